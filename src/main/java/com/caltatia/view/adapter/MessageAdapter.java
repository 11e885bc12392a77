/*
 * Binds a JSON array of notification messages to list rows. Each row shows the sender's avatar and
 * name, a relative time, a line of text picked by the integer "action" field, and a right-hand
 * area holding a picture, text or arrow. Pages arrive through notifyDataSetChanged(skipCount,
 * array), which either replaces the list or appends to it and then refreshes. Taps on the profile
 * area and on the right-hand area both go to one OnActionViewClickListener, with the tapped view's
 * tag set to the userId or expId. Rows are recycled, so getView resets every visibility it may
 * have changed for an earlier item.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.utility.NewCalendarUtil;
import com.caltatia.view.customview.CircleImageView;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class MessageAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Backing list of messages, and getView casts each element to JSONObject. It starts empty and
	 * is only replaced or extended through notifyDataSetChanged(int, JSONArray).
	 */
	private JSONArray mMsgList;
	private int[] resIds = { R.drawable.ic_interest, R.drawable.ic_comment,
			R.drawable.ic_zan, R.drawable.ic_zan };
	private LayoutInflater inflater;

	/**
	 * Never null: the constructor installs a no-op listener and the setter ignores null, so
	 * getView can attach it without a check.
	 */
	private OnActionViewClickListener mListener;

	public MessageAdapter(Context context) {
		mContext = context;
		mMsgList = new JSONArray();
		inflater = LayoutInflater.from(mContext);
		mListener = new OnActionViewClickListener() {
			@Override
			public void onClick(View v) {

			}
		};
	}

	@Override
	public int getCount() {
		return mMsgList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMsgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		ViewHolder holder;
		// On first use of a row, inflate without attaching to root, since the parent attaches it
		// later. Cache the child views in a ViewHolder stored as the tag so recycled rows skip the
		// lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_message, root, false);
			holder = new ViewHolder();
			holder.tv_userName = (TextView) convertView
					.findViewById(R.id.tv_userName);
			holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_right = (TextView) convertView
					.findViewById(R.id.tv_right);
			holder.iv_profile = (CircleImageView) convertView
					.findViewById(R.id.iv_profile);
			holder.iv_right = (ImageView) convertView
					.findViewById(R.id.iv_right);
			holder.fl_profile_area = convertView.findViewById(R.id.fl_profile);
			holder.fl_right_area = convertView.findViewById(R.id.fl_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject item = (JSONObject) mMsgList.get(position);
		int action = item.getIntValue("action");
		// Parses createdAt only in this exact pattern; a value in any other layout also throws
		// ParseException and lands in the catch below.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// Reset here because a recycled row may come from an action 3 item, which hides the time.
		holder.tv_time.setVisibility(View.VISIBLE);
		// A missing createdAt becomes "", which parse rejects. The ParseException is logged,
		// and tv_time is cleared on that path.
		try {
			holder.tv_time
					.setText((NewCalendarUtil.friendly_time(formatter
							.parse(item.getString("createdAt") == null ? ""
									: item.getString("createdAt")))));
		} catch (ParseException e) {
			e.printStackTrace();
			holder.tv_time.setText("");
		}

		// A null or empty userIcon shows the default avatar; otherwise Picasso loads it keyed by
		// the Integer position.
		if (!TextUtils.isEmpty(item.getString("userIcon"))) {
			setLoadImage(holder.iv_profile,
					item.getString("userIcon"), position);
		} else {
			holder.iv_profile.setImageResource(R.drawable.avatar);
		}
		String nickName = item.getString("username");

		// A null or empty username falls back to a fixed placeholder nickname.
		if (TextUtils.isEmpty(nickName)) {
			nickName = "暂无昵称";
		}
		holder.tv_userName.setText(nickName);
		String expId = item.getString("expId");
		// The right-hand area has three cases: expId with expUrl shows a picture, expId without
		// expUrl shows the expContent text, and no expId shows an arrow icon. Each branch sets
		// both views' visibility, so a recycled row never shows both.
		if (!TextUtils.isEmpty(expId)) {
			String picUrl = item.getString("expUrl");
			if (!TextUtils.isEmpty(picUrl)) {
				holder.tv_right.setVisibility(View.GONE);
				holder.iv_right.setVisibility(View.VISIBLE);
				// Keyed by a String such as "tag5" for position 5, unlike the Integer key used for
				// the same row's avatar.
				setLoadImage(holder.iv_right, picUrl, "tag"+position);

			} else {
				holder.iv_right.setVisibility(View.GONE);
				holder.tv_right.setVisibility(View.VISIBLE);
				holder.tv_right.setText(item.getString("expContent"));
			}
		} else {
			holder.tv_right.setVisibility(View.GONE);
			holder.iv_right.setVisibility(View.VISIBLE);
			holder.iv_right.setImageResource(R.drawable.ic_right_arrow);
		}

		
		// Profile taps carry the sender's userId in the view tag.
		holder.fl_profile_area.setTag(item.getString("userId"));
		holder.fl_profile_area.setOnClickListener(mListener);
		String content = "";
		// Actions 0 to 2 make the right-hand area clickable with expId as its tag, and action 3
		// hides the time and removes that click handling. Any other value leaves the info text
		// empty and does not touch the right-hand area's tag or listener.
		switch (action) {
		case 0:
			holder.fl_right_area.setTag(item.getString("expId"));
			holder.fl_right_area.setOnClickListener(mListener);
			content = "评论了你的内容";
			break;
		case 1:// 回复
			holder.fl_right_area.setTag(item.getString("expId"));
			holder.fl_right_area.setOnClickListener(mListener);
			content = "回复了你的内容";
			break;
		case 2:// 点赞
			holder.fl_right_area.setTag(item.getString("expId"));
			holder.fl_right_area.setOnClickListener(mListener);
			content = "赞了你的内容";
			break;
		case 3:
			content = "关注了你";
			holder.tv_time.setVisibility(View.GONE);
			holder.fl_right_area.setTag(null);
			holder.fl_right_area.setOnClickListener(null);
			break;
		}
		holder.tv_info.setText(content);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_userName;
		TextView tv_info;
		TextView tv_time;
		TextView tv_right;
		CircleImageView iv_profile;
		ImageView iv_right;
		View fl_profile_area;
		View fl_right_area;
	}

	private int getResIdByType(int type) {
		int resId = resIds[type];
		return resId;
	}

	/**
	 * Loads url into target resized to 100 by 100 with centerInside, showing the avatar drawable
	 * both while loading and on failure; key becomes the Picasso request tag.
	 */
	private void setLoadImage(ImageView target, String url,
			Object key) {
		Picasso.with(mContext).load(url).placeholder(R.drawable.avatar)
				.error(R.drawable.avatar).centerInside().tag(key)
				.resize(100, 100).into(target);

	}

	/**
	 * A null listener is ignored and the previous one stays.
	 */
	public void setOnActionViewClickListener(OnActionViewClickListener listener) {
		if (listener != null) {
			this.mListener = listener;
		}
	}

	/**
	 * skipCount <= 0 stores the given array itself as the list, while a positive skipCount appends
	 * its items to the current list. For example, skipCount 0 with 20 items gives 20 rows, then
	 * skipCount 20 with 20 more gives 40. A null array changes nothing and triggers no refresh.
	 */
	public void notifyDataSetChanged(int skipCount, JSONArray array) {
		if (array != null) {

			// The lock is the class object, so every MessageAdapter instance shares it.
			synchronized (MessageAdapter.class) {
				if (skipCount <= 0) {
					mMsgList = array;
				} else {
					mMsgList.addAll(array);
				}
			}
			super.notifyDataSetChanged();
		}
	}
}
