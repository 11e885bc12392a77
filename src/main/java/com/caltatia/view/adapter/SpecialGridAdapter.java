/*
 * Binds a JSONArray of entries to grid cells, each showing an avatar and either a photo with its
 * text or, when there is no image URL, the text alone. Each entry is read as an object with an
 * "exp" object plus a "userId". Rows come in through notifyDataSetChanged(int, JSONArray), which
 * replaces or appends. Taps on an avatar go to one shared OnActionViewClickListener, which starts
 * as a no-op and can be swapped in later.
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

public class SpecialGridAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private JSONArray data;
	private OnActionViewClickListener mListener;

	/**
	 * Starts with an empty array and a listener that ignores clicks, so getView and taps work
	 * before any data or listener is set.
	 */
	public SpecialGridAdapter(Context context){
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
	public int getItemViewType(int position) {
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int imgLen =0;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView =mInflater.inflate(R.layout.gridview_item, null);
			convertView.setDrawingCacheEnabled(false);
			holder.profile=(AvatarImageView)convertView.findViewById(R.id.explist_profile);
			holder.content=(TextView) convertView.findViewById(R.id.explist_info);
			holder.text = (TextView) convertView.findViewById(R.id.explist_img_info);
			holder.photo =(ImageView) convertView.findViewById(R.id.explist_img);
			holder.view = convertView.findViewById(R.id.frame_layout);
			// The cell side is half the screen width after 30dp is taken off. If 30dp is 90px on a
			// 1080px screen, that gives (1080 - 90) / 2 = 495px. It is computed and applied to the
			// frame only when a cell is inflated.
			imgLen = (Config.displayWidth - DimensionPixelUtil.dip2px(mContext, 30)) /2;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgLen, imgLen);
			holder.view.setLayoutParams(lp);
			// The holder goes under a dedicated tag key, which is kept apart from the view's plain
			// tag.
			convertView.setTag(R.id.tag_holder_view_item, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tag_holder_view_item);
		}
		JSONObject json = (JSONObject) getItem(position);
		JSONObject obj = json.getJSONObject("exp");
		String userIcon = obj.getString("userIcon");
		ImageLoaderUtil.setLoadAvatarImage(mContext, holder.profile,userIcon, userIcon);
		String imgUrl =obj.getString("imgUrl");
		// With an image, the content goes into the explist_info view and explist_img_info is
		// hidden. Without one, explist_img_info takes the content and explist_info is blanked, so
		// a recycled cell keeps no old text.
		if (!TextUtils.isEmpty(imgUrl)) {
			holder.photo.setVisibility(View.VISIBLE);
			holder.text.setVisibility(View.GONE);
			holder.content.setText(obj.getString("content"));
			imgUrl = RetUrlSizeUtils.getResetUrl(imgLen, imgLen, imgUrl, 3);
			setLoadImage(holder.photo, imgUrl, imgUrl);
		} else{
			holder.text.setVisibility(View.VISIBLE);
			holder.photo.setVisibility(View.GONE);
			holder.content.setText("");
			holder.text.setText(obj.getString("content"));
		}
		// The userId is set as the avatar's tag on every bind, because the same listener instance
		// serves every cell and reads the user from the clicked view.
		holder.profile.setTag(json.getString("userId"));
		holder.profile.setOnClickListener(mListener);
		return convertView;

	}

	/**
	 * Does nothing for an empty URL. Otherwise it loads through Picasso with the banner drawable
	 * as both placeholder and error image, using the given tag on the request.
	 */
	private void setLoadImage(ImageView target, String url, Object tag) {
		if (!TextUtils.isEmpty(url)) {
			Picasso.with(mContext).load(url).placeholder(R.drawable.img_indeximage_banner)
					.error(R.drawable.img_indeximage_banner).tag(tag).into(target);
		}
	}

	class ViewHolder {
		public AvatarImageView profile;
		public TextView content;
		public TextView text;
		public ImageView photo;
		public View view;
	}

	/**
	 * A null listener is ignored, so the current one stays.
	 */
	public void setOnActionViewClickListener(OnActionViewClickListener l) {
		if (l != null) {
			this.mListener = l;
		}
	}

	/**
	 * A reflash of zero or less makes the adapter hold the caller's array, and a positive value
	 * appends to the current one. A null array changes nothing and triggers no redraw.
	 */
	public void notifyDataSetChanged(int reflash, JSONArray data) {
		if (data != null) {
			synchronized (SpecialGridAdapter.class) {
				if (reflash <= 0) {
					this.data = data;
				} else {
					this.data.addAll(data);
				}
			}
			super.notifyDataSetChanged();
		}
	}
}
