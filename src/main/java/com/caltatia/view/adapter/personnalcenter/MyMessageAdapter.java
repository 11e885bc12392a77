package com.caltatia.view.adapter.personnalcenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.db.entity.Notify;
import com.caltatia.view.adapter.MessageAdapter;

import java.util.List;

/**
 * The user's stored notices (comments, replies, likes, follows), shown as the message list shows
 * them: each notice's payload gives who did what, when, and on which post.
 */
public class MyMessageAdapter extends MessageAdapter {

	public MyMessageAdapter(Context context) {
		super(context);
	}

	/** The first page replaces the rows, a later one is added after them. */
	public void addData(boolean isFirstPage, List<Notify> notifies) {
		JSONArray rows = new JSONArray();
		for (Notify notify : notifies) {
			JSONObject payload = JSONObject.parseObject(notify.getJsonArray());
			if (payload == null) {
				continue;
			}
			JSONObject row = new JSONObject();
			row.put("action", payload.getIntValue("action"));
			row.put("createdAt", payload.getString("ct"));
			JSONObject user = payload.getJSONObject("user");
			if (user != null) {
				row.put("userId", user.getString("objectId"));
				row.put("username", user.getString("username"));
				row.put("userIcon", user.getString("iconUrl"));
			}
			JSONObject target = payload.getJSONObject("target");
			if (target != null) {
				row.put("expId", target.getString("objectId"));
				row.put("expContent", target.getString("content"));
				JSONArray albums = target.getJSONArray("albums");
				if (albums != null && albums.size() > 0) {
					row.put("expUrl", albums.getString(0));
				}
			}
			rows.add(row);
		}
		notifyDataSetChanged(isFirstPage ? 0 : 1, rows);
	}
}
