/*
 * Shows a list of participation records: each row gives the user's avatar and name, whether the
 * user commented (type 0) or liked (type 1), and a relative time taken from createdAt. Rows are
 * recycled through convertView, with the holder stored under the R.id.tag_holder_view_item key.
 * Data arrives through notifyDataSetChanged(skip, arr), which either replaces the list or appends
 * a page. Avatar clicks go to mListener with the userId as the view's tag.
 */
package com.caltatia.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.NewCalendarUtil;
import com.caltatia.view.customview.AvatarImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 参与人列表
 * 
 */
public class ExpJoinListAdapter extends BaseAdapter {
	/** 评论 **/
	private static final int TYPE_COMMENT = 0;
	/** 点赞 **/
	private static final int TYPE_PRAISE = 1;

	private Context mContext;
	private LayoutInflater mInflater;
	private JSONArray data;

	private OnActionViewClickListener mListener;

	public ExpJoinListAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.data = new JSONArray();

		mListener = new OnActionViewClickListener() {

			@Override
			public void onClick(View v) {

			}
		};
	}

	/**
	 * Empties the backing array without notifying the list; the rows only disappear after a later
	 * notify call.
	 */
	public void clear() {
		data.clear();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("ViewTag")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is stored under a keyed tag because the row's plain tag is overwritten with
		// the item JSON at the end of getView.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.join_list_item, parent, false);

			// 头像
			holder.img = (AvatarImageView) convertView
					.findViewById(R.id.view_commonexpuser_item_img);
			// 用户名称
			holder.title = (TextView) convertView
					.findViewById(R.id.view_commonexpuser_item_title);
			// 参与类型
			holder.info = (TextView) convertView
					.findViewById(R.id.view_commonexpuser_item_info);
			// 创建时间
			holder.sub = (TextView) convertView
					.findViewById(R.id.view_commonexpuser_item_sub);

			// 将holder绑定到convertView
			convertView.setTag(R.id.tag_holder_view_item, holder);
		} else {
			holder = (ViewHolder) convertView
					.getTag(R.id.tag_holder_view_item);
		}

		JSONObject json = (JSONObject) getItem(position);
		// 参与type 0 评论 1 点赞
		int type = json.getIntValue("type");
		// 头像
		String userIcon = (json.getString("userIcon") == null ? ""
				: json.getString("userIcon"));
		// 用户名称
		String userName = (json.getString("userName") == null ? ""
				: json.getString("userName"));
		// 参与类型
		String typeStr = "";
		// Any other type value leaves typeStr empty, which also clears the label left over from a
		// recycled row.
		switch (type) {
		case TYPE_COMMENT:
			typeStr = " 评论了这条";
			break;
		case TYPE_PRAISE:
			typeStr = " 赞了这条";
			break;
		}

		holder.title.setText(userName);
		holder.info.setText(typeStr);

		SimpleDateFormat timeFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// A null or unparsable createdAt throws ParseException, which is caught here. sub is then
		// cleared, so a recycled row shows no earlier time text.
		try {
			Date createAt = timeFormat
					.parse(json.getString("createdAt") == null ? "" : json
							.getString("createdAt"));

			holder.sub.setText(NewCalendarUtil.friendly_time(createAt));
		} catch (ParseException e) {
			holder.sub.setText("");
			e.printStackTrace();
		}

		holder.img.setTag(json.getString("userId"));
		holder.img.setOnClickListener(mListener);
		// An empty or missing userIcon, turned into "" above, shows the bundled default avatar
		// drawable.
		if (!TextUtils.isEmpty(userIcon)) {
			ImageLoaderUtil.setLoadAvatarImage(mContext, holder.img, userIcon,
					userIcon);
		} else {
			holder.img.setImageResource(R.drawable.avatar);
		}

		// The row's plain tag holds this item's JSON, while the holder stays intact under its
		// keyed tag.
		convertView.setTag(json);
		return convertView;
	}

	/**
	 * 事件
	 * 
	 * @param lis
	 */
	public void setOnActionViewClickListener(OnActionViewClickListener lis) {
		// A null argument is ignored, keeping the current listener.
		if (lis != null) {
			mListener = lis;
		}
	}

	/**
	 * 数据改变
	 * 
	 * @param skip
	 * @param arr
	 */
	public void notifyDataSetChanged(int skip, JSONArray arr) {
		if (arr != null) {
			synchronized (ExpJoinListAdapter.class) {
				// skip <= 0 replaces the list with arr itself as the first page; a positive skip
				// appends arr to the current items.
				if (skip <= 0) {
					data = arr;
				} else {
					data.addAll(arr);
				}
			}
			super.notifyDataSetChanged();
		}
	}

	class ViewHolder {
		AvatarImageView img; // 头像
		TextView title; // 用户名称
		TextView info;// 参与类型
		TextView sub; // 创建时间
		TextView follow;
	}
}
