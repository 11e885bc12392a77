/*
 * Binds discover "activity" posts, held as fastjson objects, to recycled row views for a list.
 * Each row shows the poster's avatar and name, the content, a time, an image, the distance, the
 * view and comment counts, a category tag, a start time and an address.
 * notifyDataSetChanged(skipCount, array) either replaces the rows or appends to them, and
 * setFollowed rewrites the "relation" field on matching rows. Both methods change the shared data
 * under a class-level lock and then refresh the list.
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

import java.text.DecimalFormat;

public class DiscoverActivityListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private JSONArray data;

	/**
	 * Starts as a listener that does nothing, and the setter ignores null, so this field never
	 * holds null.
	 */
	private OnActionViewClickListener mListener;

	public DiscoverActivityListAdapter(Context context) {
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
		// The row's position doubles as its id.
		return position;
	}

	@SuppressLint("ViewTag")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.view_discover_activity,
					parent, false);
			holder.avatar = (AvatarImageView) convertView
					.findViewById(R.id.view_indexuser_item_avatar);
			holder.name = (TextView) convertView
					.findViewById(R.id.post_user_name);
			holder.time = (TextView) convertView.findViewById(R.id.post_time);
			holder.title = (TextView) convertView
					.findViewById(R.id.post_title);
			holder.sTime = (TextView) convertView
					.findViewById(R.id.activity_start_time);
			holder.address = (TextView) convertView
					.findViewById(R.id.activity_address);
			holder.look = (TextView) convertView.findViewById(R.id.look_count);
			holder.comment = (TextView) convertView.findViewById(R.id.comment_count);
			holder.category = (TextView) convertView.findViewById(R.id.post_category);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.expImg =
				(RoundImageView) convertView.findViewById(R.id.view_expimage_item_img);

			// The holder is stored under a tag key, so the view's plain tag is left free.
			convertView.setTag(R.id.tag_holder_view_item, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tag_holder_view_item);
		}

		JSONObject jsonObject = data.getJSONObject(position);

		JSONObject userObj = jsonObject.getJSONObject("user");

		// The same icon URL is passed as both URL arguments.
		ImageLoaderUtil.setLoadAvatarImage(mContext, holder.avatar,
				userObj.getString("iconUrl"), userObj.getString("iconUrl"));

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

		holder.name.setText(userObj.getString("username"));

		holder.title.setText(jsonObject.getString("content"));
		// The time is shown only when an "updatedAt" key exists, but its text comes from
		// "createdAt".
		if (jsonObject.containsKey("updatedAt")) {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(CalendarUtil.friendly_time(jsonObject
					.getString("createdAt")));
		} else {
			holder.time.setVisibility(View.INVISIBLE);
		}
		
		// A missing "albums" key hides the image view, as an empty array does.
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
		
		// When "distance" is absent the view is hidden.
		if (jsonObject.containsKey("distance")) {
			holder.distance.setVisibility(View.VISIBLE);
			double merter = jsonObject.getDoubleValue("distance");
			// Values above 10000 show a fixed "unknown" text. Other values are formatted to two
			// decimals with at least one integer digit, so 1.5 becomes "1.50" and 0.25 becomes
			// "0.25", and then the unit suffix is appended.
			if (merter > 10000) {
				holder.distance.setText("距离未知");
			} else {
				DecimalFormat df = new DecimalFormat("######0.00");
		        String distanceStr = df.format(merter);
		        holder.distance.setText(distanceStr + "公里");
			}
		} else {
			holder.distance.setVisibility(View.INVISIBLE);
		}
		
		holder.look.setText("" + jsonObject.getIntValue("viewCount"));//查看次数
		holder.comment.setText("" + jsonObject.getIntValue("commentCount"));//评论次数
		
		JSONArray category = jsonObject.getJSONArray("category");
		String categoryStr = "";
		// Only the last entry in "category" is used. For example, [{name:"A"},{name:"B"}] gives "#
		// B", and an empty array gives an empty label.
		if (category.size() >= 1) {
			JSONObject categoryObj = category.getJSONObject(category.size()-1);
			categoryStr = "# " + categoryObj.getString("name");
		}
		holder.category.setText(categoryStr);
		
		holder.sTime.setText(jsonObject.getString("startTime"));
		holder.address.setText(jsonObject.getString("address"));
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
			synchronized (DiscoverActivityListAdapter.class) {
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
	 * A skipCount of zero or less replaces the rows with the given array object itself, so later
	 * changes to that array show up here. A positive skipCount appends to the current rows. A null
	 * array is ignored and no refresh happens.
	 */
	public void notifyDataSetChanged(int skipCount, JSONArray array) {
		if (array != null) {
			synchronized (DiscoverActivityListAdapter.class) {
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
		TextView sTime;
		TextView address;
		TextView look;
		TextView comment;
		TextView category;
		TextView distance;
	}
}
