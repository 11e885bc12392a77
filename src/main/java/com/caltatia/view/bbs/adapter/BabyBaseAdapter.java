package com.caltatia.view.bbs.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the bbs lists: the rows are the JSON objects of the array last loaded, one per item.
 */
public abstract class BabyBaseAdapter extends BaseAdapter {
	protected Context mContext;
	protected List<JSONObject> mList = new ArrayList<JSONObject>();

	public BabyBaseAdapter(Context context) {
		mContext = context;
	}

	public BabyBaseAdapter(Context context, JSONArray list) {
		this(context);
		fill(list);
	}

	/** Replaces the rows with the array's objects (none for null) and redraws. */
	public void loadData(JSONArray list) {
		fill(list);
		notifyDataSetChanged();
	}

	private void fill(JSONArray list) {
		mList = new ArrayList<JSONObject>();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				mList.add(list.getJSONObject(i));
			}
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
