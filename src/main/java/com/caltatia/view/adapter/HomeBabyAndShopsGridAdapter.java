/*
 * Fills grid cells with posts from JSON objects. Each cell shows the poster's avatar and name, a
 * badge for user type 1, the post text, a relative time, the view, like and comment counts, and
 * the first album picture. A marker appears when the post has more than one picture.
 * notifyDataSetChanged(skip, newData) replaces or appends the rows under a class lock and then
 * redraws. The photo is sized once per inflated cell as a square half the display width less 30dp.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.config.Config;
import com.caltatia.utility.CalendarUtil;
import com.caltatia.utility.DimensionPixelUtil;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.view.customview.AvatarImageView;

/**
 * desc: 适配器
 */
public class HomeBabyAndShopsGridAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private JSONArray data;
	private OnActionViewClickListener mListener;
	public HomeBabyAndShopsGridAdapter(Context context) {
		mContext = context;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the layout root's own layout parameters are not
			// applied.
			convertView = mInflater.inflate(
					R.layout.view_home_baby_and_shops_item, null); // 加载布局
			convertView.setDrawingCacheEnabled(false);
			holder.avatar = (AvatarImageView) convertView.findViewById(R.id.view_discover_usered_avatar);
			holder.content = (TextView) convertView.findViewById(R.id.view_post_content);// 内容
			holder.photo = (ImageView) convertView.findViewById(R.id.view_discover_usered_img);// 图片
			holder.moreImg = (ImageView) convertView.findViewById(R.id.view_discover_usered_more_imgs);
			holder.name = (TextView) convertView.findViewById(R.id.view_post_username);
			holder.time = (TextView) convertView.findViewById(R.id.post_time);// 发布时间
			holder.look = (TextView) convertView.findViewById(R.id.look_count);
			holder.comment = (TextView) convertView.findViewById(R.id.comment_count);
			holder.like = (TextView) convertView.findViewById(R.id.like_count);
			// For example, a 1080 px wide display at density 3 gives (1080 − 90) / 2 = 495 px for
			// each side of the square.
			int width = (Config.displayWidth - DimensionPixelUtil.dip2px(mContext, 30))/2;
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, width);
			holder.photo.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject jsonObject = data.getJSONObject(position);
		// Each row must carry a "user" object and an "albums" array, because both are read below
		// without a null check.
		JSONObject userObj = jsonObject.getJSONObject("user");
		ImageLoaderUtil.setLoadAvatarImage(mContext, holder.avatar,
				userObj.getString("iconUrl"), userObj.getString("iconUrl"));
		holder.name.setText(userObj.getString("username"));
		holder.look.setText(jsonObject.getIntValue("viewCount")+"");
		holder.like.setText(jsonObject.getIntValue("followCount")+"");
		holder.comment.setText(jsonObject.getIntValue("commentCount")+"");

		int type = userObj.getIntValue("type");
		// Type 0 clears the name's drawables, and type 1 puts the yellow badge on its right.
		if (type == 0) {
			// 用户
			holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
		} else if (type == 1) {
			Drawable right = mContext.getResources().getDrawable(
					R.drawable.v_yellow);
			holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null,
					right, null);
			right.setBounds(0, 0, 50, 50);
		}
		holder.content.setText(jsonObject.getString("content"));
		// "createdAt" is turned into relative text by CalendarUtil.friendly_time.
		holder.time.setText(CalendarUtil.friendly_time(jsonObject.getString("createdAt")));
		JSONArray albums = jsonObject.getJSONArray("albums");
		int size = albums.size();
		// The marker appears only with two or more pictures. INVISIBLE keeps its space in the
		// layout.
		if(size > 1)
			holder.moreImg.setVisibility(View.VISIBLE);
		else
			holder.moreImg.setVisibility(View.INVISIBLE);
		
		// Only the first picture is shown. With no pictures, the photo view is cleared.
		if (size > 0 ) {
			ImageLoaderUtil.setLoadImage(
				mContext, holder.photo, albums.getString(0), albums
						.getString(0));
		} else {
			// Needed because the cell may be recycled from a post that had a picture.
			holder.photo.setImageDrawable(null);
		}
		return convertView;
	}
	/**
	 * A null listener is ignored and the previous one is kept.
	 */
	public void setOnActionViewClickListener(OnActionViewClickListener listener) {
		if (listener != null)
			mListener = listener;
	}
	/**
	 * A null array is ignored with no redraw. A skip of zero or less makes the passed array the
	 * adapter's own. A positive skip appends: for example, 10 rows plus skip 10 with 10 new rows
	 * gives 20.
	 */
	public void notifyDataSetChanged(int skip, JSONArray newData) {
		if(newData!=null){
			synchronized (HomeBabyAndShopsGridAdapter.class) {
				if(skip<=0)
					data = newData;
				else
					data.addAll(newData);
			}
			super.notifyDataSetChanged();
		}
	}

	class ViewHolder {
		public AvatarImageView avatar;
		public TextView name;
		public TextView like;
		public TextView look;
		public TextView content;
		public TextView comment;
		public TextView text;
		public ImageView photo;
		public ImageView moreImg;
		public TextView time;
	}
}
