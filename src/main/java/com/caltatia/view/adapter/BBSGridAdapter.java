/*
 * Supplies a fixed four-row list of group cards. Each card shows either four small avatars or one
 * large avatar, plus a title and a fixed info line, with images loaded through ImageLoaderUtil.
 * getView inflates a row once and caches its child views in a ViewHolder stored as the row's tag.
 * It sizes the four photo views through setSize only on that first inflation. What each row shows
 * depends on its position alone.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.caltatia.config.Config;
import com.caltatia.utility.DimensionPixelUtil;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.view.customview.AvatarImageView;

public class BBSGridAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts as an empty array, so a first notifyDataSetChanged call with a positive page can
	 * append to it directly.
	 */
	private JSONArray data;
	private LayoutInflater inflater;
	/**
	 * Defaults to a no-op listener so it is never null; setOnActionViewClickListener only ever
	 * replaces it with a non-null one.
	 */
	private OnActionViewClickListener mListener;

	public BBSGridAdapter(Context context) {
		mContext = context;
		data = new JSONArray();
		inflater = LayoutInflater.from(context);
		mListener = new OnActionViewClickListener() {

			@Override
			public void onClick(View view) {

			}
		};
	}

	@Override
	public int getCount() {
		// The row count is fixed at 4 whatever data holds, so positions run 0 to 3 and position 3
		// is the single-avatar row in getView.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child lookups and photo sizing happen only on first inflation; a recycled row takes its
		// holder from the tag and keeps the layout params set then.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.view_bbs_grid_item, parent, false);
			holder = new ViewHolder();
			holder.img1 = (AvatarImageView) convertView
					.findViewById(R.id.view_bbs_avatar1);
			holder.img2 = (AvatarImageView) convertView
					.findViewById(R.id.view_bbs_avatar2);
			holder.img3 = (AvatarImageView) convertView
					.findViewById(R.id.view_bbs_avatar3);
			holder.img4 = (AvatarImageView) convertView
					.findViewById(R.id.view_bbs_avatar4);
			holder.img5 = (AvatarImageView) convertView
					.findViewById(R.id.view_bbs_avatar5);
			holder.photo1 = (ImageView) convertView
					.findViewById(R.id.view_bbs_photo1);
			holder.photo2 = (ImageView) convertView
					.findViewById(R.id.view_bbs_photo2);
			holder.photo3 = (ImageView) convertView
					.findViewById(R.id.view_bbs_photo3);
			holder.photo4 = (ImageView) convertView
					.findViewById(R.id.view_bbs_photo4);
			holder.title = (TextView) convertView.findViewById(R.id.view_post_username);
			holder.info = (TextView) convertView.findViewById(R.id.view_bbs_info);
			holder.lin = convertView.findViewById(R.id.view_bbs_avatar_lin);
			
			// Each photo gets a type from 1 to 4 that picks its margins in setSize.
			setSize(holder.photo1, 1);
			setSize(holder.photo2, 2);
			setSize(holder.photo3, 3);
			setSize(holder.photo4, 4);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String avatar = "http://img5.imgtn.bdimg.com/it/u=209082428,1735545267&fm=11&gp=0.jpg";
		holder.info.setText("50米 | 125人");
		// getCount()-1 is 3, so only the last row takes the single large avatar. Both branches set
		// the visibility of img5 and lin because a recycled row may have been the other kind.
		if(position == getCount()-1){
			holder.img5.setVisibility(View.VISIBLE);
			holder.lin.setVisibility(View.GONE);
			ImageLoaderUtil.setLoadAvatarImage(mContext, holder.img5, avatar, avatar);
			holder.title.setText("辣妈群----");
		}else{
			holder.img5.setVisibility(View.GONE);
			holder.lin.setVisibility(View.VISIBLE);
			ImageLoaderUtil.setLoadAvatarImage(mContext, holder.img1, avatar, avatar);
			ImageLoaderUtil.setLoadAvatarImage(mContext, holder.img2, avatar, avatar);
			ImageLoaderUtil.setLoadAvatarImage(mContext, holder.img3, avatar, avatar);
			ImageLoaderUtil.setLoadAvatarImage(mContext, holder.img4, avatar, avatar);
			holder.title.setText("辣妈群");
		}

		return convertView;
	}

	private void setSize(ImageView iv, int type) {
		// Four equal square cells share the screen width minus 54dp. For example, with a
		// 1080-pixel display and dip2px returning 162 for 54dp, imgW is (1080 - 162) / 4 = 229
		// after integer division.
		int imgW = (Config.displayWidth - DimensionPixelUtil.dip2px(mContext,54))/4;
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(imgW,imgW);
		// Type 1 gets a 2dp right margin, type 3 a 1dp top and 2dp right margin, type 4 only a 1dp
		// top margin, and type 2 no margin at all.
		if(type == 1){
			llParams.setMargins(0, 0,DimensionPixelUtil.dip2px(mContext,2), 0);
		}else if(type == 3){
			llParams.setMargins(0, DimensionPixelUtil.dip2px(mContext,1), DimensionPixelUtil.dip2px(mContext,2), 0);
		}else if(type == 4){
			llParams.setMargins(0, DimensionPixelUtil.dip2px(mContext,1), 0, 0);
		}
		// These are LinearLayout params, so they take effect as set only while each photo view
		// sits inside a LinearLayout.
		iv.setLayoutParams(llParams);
	}

	class ViewHolder {
		AvatarImageView img1;
		AvatarImageView img2;
		AvatarImageView img3;
		AvatarImageView img4;
		AvatarImageView img5;
		ImageView photo1;
		ImageView photo2;
		ImageView photo3;
		ImageView photo4;
		TextView title;
		TextView info;
		View lin;
		ImageButton select;
	}

	public void setOnActionViewClickListener(OnActionViewClickListener listener) {
		if (listener != null) {
			mListener = listener;
		}
	}

	public void notifyDataSetChanged(int page, final JSONArray array) {
		if (array != null) {
			// The lock is the class object, so it is shared by every instance; the refresh call
			// runs after the lock is released.
			synchronized (BBSGridAdapter.class) {
				// Page 0 or below replaces the array with the one passed in, keeping that
				// reference; higher pages append to the current array. A null array changes
				// nothing and triggers no refresh.
				if (page <= 0) {
					data = array;
				} else {
					data.addAll(array);
				}
			}
			super.notifyDataSetChanged();
		}
	}

}
