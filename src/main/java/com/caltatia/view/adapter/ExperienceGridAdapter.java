/*
 * Fills grid cells from a JSONArray of works. Each cell shows the author's avatar and then either
 * a picture with its caption or, when expUrl is empty, only the text version. When a cell is first
 * inflated, its image frame is sized as a square of half the screen width minus a margin, and that
 * edge length is passed to RetUrlSizeUtils to build the picture URL. Pages come in through
 * notifyDataSetChanged(skip, arr), and avatar clicks go to mListener with the userId as the view's
 * tag.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.config.Config;
import com.caltatia.domain.moudle.utils.RetUrlSizeUtils;
import com.caltatia.utility.DimensionPixelUtil;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.view.customview.AvatarImageView;
import com.squareup.picasso.Picasso;

/**
 * 网格列表适配器
 * 
 */
public class ExperienceGridAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private JSONArray data;

	private OnActionViewClickListener mListener;

	public ExperienceGridAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.data = new JSONArray();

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

	/**
	 * -1 is AdapterView.ITEM_VIEW_TYPE_IGNORE, the type that list views leave out of their view
	 * recycling.
	 */
	public int getItemViewType(int position) {
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 仅在新建条目视图时计算，复用时为0
		int p = 0;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.gridview_item, null);
			convertView.setDrawingCacheEnabled(false);
			/** 头像 */
			holder.profile = (AvatarImageView) convertView
					.findViewById(R.id.explist_profile);
			/** 画作介绍 */
			holder.content = (TextView) convertView
					.findViewById(R.id.explist_info);
			/** 文字版画作 */
			holder.text = (TextView) convertView
					.findViewById(R.id.explist_img_info);
			/** 图片版 */
			holder.photo = (ImageView) convertView
					.findViewById(R.id.explist_img);
			holder.view = convertView.findViewById(R.id.frame_layout);

			// Two equal columns: with displayWidth 1080 and dip2px returning 90 for 30dp, p =
			// (1080 - 90) / 2 = 495, which gives a 495 x 495 frame.
			p = (Config.displayWidth - DimensionPixelUtil.dip2px(
					mContext, 30)) / 2;
			// LinearLayout.LayoutParams fit only if frame_layout's parent in gridview_item is a
			// LinearLayout, since they replace the frame's layout params directly.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(p, p);
			holder.view.setLayoutParams(lp);
			// 将holder绑定到convertView
			convertView.setTag(R.id.tag_holder_view_item, holder);
		} else {
			holder = (ViewHolder) convertView
					.getTag(R.id.tag_holder_view_item);
		}

		JSONObject data = (JSONObject) getItem(position);

		String icon = data.getString("userIcon");
		/**头像 **/
		ImageLoaderUtil.setLoadImage(mContext, icon, icon).resize(160, 160)
				.into(holder.profile);
		// 默认值
		holder.content.setText("双肩包");
		String url = data.getString("expUrl");
		// 判断是否有图片版,没有在显示文字
		if (!TextUtils.isEmpty(url)) {
			// Both photo and text get their visibility set in each branch, because a recycled cell
			// may still show the other variant.
			holder.photo.setVisibility(View.VISIBLE);
			holder.text.setVisibility(View.GONE);

			// 画作介绍
			holder.content.setText(data.getString("expContent"));

			String newUrl = RetUrlSizeUtils.getResetUrl(p, p, url, 3);
			// 图片
			setLoadImage(holder.photo,newUrl, newUrl);
		} else {
			holder.text.setVisibility(View.VISIBLE);
			holder.photo.setVisibility(View.GONE);
			// The caption is blanked so a recycled cell keeps no caption from an earlier picture
			// item.
			holder.content.setText("");
			// 文字版介绍
			holder.text.setText(data.getString("expContent"));
		}

		// 达人信息
		holder.profile.setTag(data.getString("userId"));
		// The listener gets the avatar view, whose tag is the userId string set just above.
		holder.profile.setOnClickListener(mListener);
		return convertView;
	}

	/**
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
			synchronized (ExperienceGridAdapter.class) {
				// skip <= 0 replaces the list with arr itself; a positive skip appends arr to the
				// current items.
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
		/** 头像 */
		public AvatarImageView profile;
		/** 画作介绍 */
		public TextView content;
		/** 文字版画作 */
		public TextView text;
		/** 图片版 */
		public ImageView photo;

		/**
		 * Square frame around the picture; its size is set only when the cell is inflated.
		 */
		public View view;
	}

	/**
	 * 设置图片
	 * 
	 * @param img
	 * @param url
	 * @param object
	 */
	private void setLoadImage(ImageView img, String url, Object object) {
		// An empty url loads nothing, so the ImageView keeps whatever it showed before. Otherwise
		// the banner drawable shows while loading and on failure, and tag(object) groups the
		// request so Picasso can pause or cancel it by that tag.
		if (!TextUtils.isEmpty(url)) {
			Picasso.with(mContext).load(url)
					.placeholder(R.drawable.img_indeximage_banner)
					.error(R.drawable.img_indeximage_banner).tag(object)
					.into(img);
		}
	}
}
