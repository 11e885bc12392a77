/*
 * Feeds a pager of banner pictures: notifyDataSetChanged swaps in the list, getCount sizes the
 * pager from it, and getView fills one reused or newly inflated item per position, passing the
 * banner's url to ImageLoaderUtil.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.belvadex.qinzi.R;

import com.caltatia.domain.IndexHomeBanderDataBean;
import com.caltatia.utility.ImageLoaderUtil;
import com.jakewharton.salvage.RecyclingPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The banners of the picked page: one picture per banner, from its url.
 */
public class BannerPagerAdapter extends RecyclingPagerAdapter {
	private final Context mContext;
	/**
	 * Starts empty so getCount is 0 before any list arrives; a list passed in later is held as
	 * given, not copied.
	 */
	private List<IndexHomeBanderDataBean> mBanners = new ArrayList<IndexHomeBanderDataBean>();

	public BannerPagerAdapter(Context context) {
		mContext = context;
	}

	/** Replaces the banners (none for null). */
	public void notifyDataSetChanged(List<IndexHomeBanderDataBean> banners) {
		mBanners = banners == null ? new ArrayList<IndexHomeBanderDataBean>() : banners;
		notifyDataSetChanged();
	}

	public Object getItem(int position) {
		return mBanners.get(position);
	}

	@Override
	public int getCount() {
		return mBanners.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		// A view handed back for reuse is refilled rather than inflated again.
		View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.view_indeximage_item, container, false);
		ImageView image = (ImageView) view.findViewById(R.id.view_indeximage_item_img);
		String url = mBanners.get(position).getUrl();
		ImageLoaderUtil.setLoadImage(image, url, url);
		return view;
	}
}
