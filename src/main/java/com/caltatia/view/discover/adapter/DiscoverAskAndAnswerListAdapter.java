/*
 * Binds question-and-answer posts, held as fastjson objects, to recycled row views. Each row shows
 * the poster's avatar and name, the content, a relative created time, the first album image, the
 * view and comment counts, and a category tag. notifyDataSetChanged(skipCount, array) replaces or
 * appends rows, and setFollowed updates the "relation" field on matching rows. Both change the
 * shared data under a class-level lock and then refresh the list.
 */
package com.caltatia.view.discover.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.utility.CalendarUtil;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.caltatia.view.customview.AvatarImageView;
import com.caltatia.view.customview.RoundImageView;

public class DiscoverAskAndAnswerListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private JSONArray data;
	/**
	 * Starts as a listener that does nothing. The setter ignores null, so this field never becomes
	 * null.
	 */
	private OnActionViewClickListener mListener;

	public DiscoverAskAndAnswerListAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		data = new JSONArray();
		mListener = new OnActionViewClickListener() {

			@Override
			public void onClick(View v) {
			}

		};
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

	@SuppressLint("ViewTag")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.view_discover_ask_and_answer,
					parent, false);
			holder.avatar = (AvatarImageView) convertView
					.findViewById(R.id.view_indexuser_item_avatar);
			holder.name = (TextView) convertView
					.findViewById(R.id.view_indexuser_item_username);
			holder.time = (TextView) convertView.findViewById(R.id.view_indexuser_item_posttime);
			holder.title = (TextView) convertView
					.findViewById(R.id.view_discover_ask_and_answer_content);
			holder.look = (TextView) convertView.findViewById(R.id.look_count);
			holder.comment = (TextView) convertView.findViewById(R.id.comment_count);
			holder.category = (TextView) convertView.findViewById(R.id.view_indexuser_item_posttype);
			holder.expImg = (RoundImageView) convertView
					.findViewById(R.id.view_expimage_item_img);
			// Unlike the activity adapter, the holder is kept in the view's plain tag, with no
			// key.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JSONObject jsonObject = data.getJSONObject(position);
		JSONObject userObj = jsonObject.getJSONObject("user");
		// The icon URL is passed twice, once for each URL argument.
		ImageLoaderUtil.setLoadAvatarImage(mContext, holder.avatar,
				userObj.getString("iconUrl"), userObj.getString("iconUrl"));
		holder.name.setText(userObj.getString("username"));
		
		holder.title.setText(jsonObject.getString("content"));
		
		int type = userObj.getIntValue("type");
		// Type 1 sets the title drawable and every other type clears it.
		if (type != 1) {
			holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
		} else {
			Drawable right = mContext.getResources().getDrawable(R.drawable.v_yellow);
			right.setBounds(0, 0, 50, 50);
			holder.title.setCompoundDrawables(null, null, right, null);
		}
		
		// The time is always shown here, taken from "createdAt", with no visibility toggle.
		holder.time.setText(CalendarUtil.friendly_time(jsonObject.getString("createdAt")));
		
		// A missing "albums" key hides the image view.
		try {
			JSONArray albums = jsonObject.getJSONArray("albums");
			if (albums != null && albums.size() >= 1) {
				holder.expImg.setVisibility(View.VISIBLE);
				ImageLoaderUtil.setLoadImage(mContext, holder.expImg, albums.getString(0),
						albums.getString(0));
			} else {
				holder.expImg.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		holder.look.setText("" + jsonObject.getIntValue("viewCount"));//查看次数
		holder.comment.setText("" + jsonObject.getIntValue("commentCount"));//评论次数
		
		JSONArray category = jsonObject.getJSONArray("category");
		String categoryStr = "";
		// The label comes from the last category entry with "# " in front. If there are no
		// entries, the label is empty.
		if (category.size() >= 1) {
			JSONObject categoryObj = category.getJSONObject(category.size()-1);
			categoryStr = "# " + categoryObj.getString("name");
		}
		holder.category.setText(categoryStr);
		
		return convertView;
	}

	/**
	 * 点击关注按钮回调
	 * 
	 * @param listener
	 */
	public void setOnActionViewClickListener(OnActionViewClickListener listener) {
		if (listener != null) {
			mListener = listener;
		}
	}

	/**
	 * 设置是否关注
	 * 
	 * @param userId
	 * @param followed
	 */
	synchronized public void setFollowed(String userId, boolean followed) {
		if (!TextUtils.isEmpty(userId)) {
			synchronized (DiscoverAskAndAnswerListAdapter.class) {
				for (Object obj : data) {
					JSONObject d = (JSONObject) obj;
					if (d != null && userId.equals(d.getString("userId"))) {
						d.put("relation", followed ? 1 : 0);
					}
				}
			}
			super.notifyDataSetChanged();
		}
	}

	/**
	 * A skipCount of zero or less makes the given array itself the row list. A positive skipCount
	 * appends to the current rows. A null array leaves everything unchanged.
	 */
	public void notifyDataSetChanged(int skipCount, JSONArray array) {
		if (array != null) {
			synchronized (DiscoverAskAndAnswerListAdapter.class) {
				if (skipCount <= 0) {
					data = array;
				} else {
					data.addAll(array);
				}
			}
			super.notifyDataSetChanged();
		}
	}

	/**
	 * 设置按钮状态
	 * 
	 * @param followed
	 * @param followBtn
	 */
	@SuppressLint("ResourceAsColor")
	private void setFollowBtn(boolean followed, TextView followBtn) {
		if (followBtn != null) {
			Resources resources = mContext.getResources();
			int color = resources.getColor(followed ? R.color.follow_pressed
					: R.color.follow_normal);
			followBtn.setSelected(followed);
			followBtn.setText(followed ? "已关注" : "关注");
			followBtn.setTextColor(color);
		}
	}
	
	class ViewHolder {
		AvatarImageView avatar;
		RoundImageView expImg;
		TextView title;
		TextView name;
		TextView time;
		TextView info;
		TextView look;
		TextView comment;
		TextView category;
	}
}
