/*
 * Binds a list of avatar image URLs to a horizontal RecyclerView, one ImageView per item, loaded
 * through ImageLoaderUtil. The list is set with setmDatas. A null or empty list still reports ten
 * items, which bind nothing.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.belvadex.qinzi.R;

import com.caltatia.utility.ImageLoaderUtil;

import java.util.List;

/**
 * desc: 适配器
 */
public class HomeAvatarImgAdapter extends
		RecyclerView.Adapter<HomeAvatarImgAdapter.ViewHolder> {
	private List<String> mDatas;
	private Context context;

	public void setmDatas(List<String> mDatas) {
		this.mDatas = mDatas;
	}

	public List<String> getDatas() {
		return mDatas;
	}

	public HomeAvatarImgAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.item_home_horizontal_avatar_img, viewGroup, false);
		ViewHolder vh = new ViewHolder(v);
		// The ImageView is looked up here and stored on the holder, because the holder's
		// constructor only passes the view up.
		vh.mImg = (ImageView) v.findViewById(R.id.id_index_gallery_item_image);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		// With no data nothing is loaded, so a recycled holder keeps whatever image it last
		// showed.
		if (mDatas != null && mDatas.size() > 0 && mDatas != null
				&& mDatas.size() > 0) {
			
			ImageLoaderUtil.setLoadAvatarImage(context, viewHolder.mImg, mDatas.get(position),mDatas.get(position));
		}
	}

	@Override
	public int getItemCount() {
		if (mDatas != null && mDatas.size() != 0) {
			return mDatas.size();
		} else {
			// Fallback count for a null or empty list.
			return 10;
		}
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView mImg;

		public ViewHolder(View v) {
			super(v);
		}

	}
}
