/*
 * Turns recommendation beans into a list of image urls and hands it to an inner
 * HorizontalScrollViewAdapter, which does the counting and the cells; this class only forwards the
 * BaseHorizontalAdapter calls to it.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.belvadex.qinzi.R;

import com.caltatia.domain.HomeRecommendImgBean;
import com.caltatia.view.customview.horizontalscrollview.BaseHorizontalAdapter;
import com.caltatia.view.customview.horizontalscrollview.HorizontalScrollViewAdapter;

import java.util.ArrayList;

/**
 * A home strip of recommended pictures (mums' shares, recommendations, second-hand): a picture
 * strip of the beans' image URLs, ten empty cells until the list comes.
 */
public class MyHomeHorizontalScrollViewAdapter implements BaseHorizontalAdapter {
	private final HorizontalScrollViewAdapter mStrip;

	public MyHomeHorizontalScrollViewAdapter(Context context) {
		// The empty body adds nothing to HorizontalScrollViewAdapter's own behaviour.
		mStrip = new HorizontalScrollViewAdapter(context, R.layout.item_home_horizontal_img, 10) {
		};
	}

	public void setmDatas(ArrayList<HomeRecommendImgBean> beans) {
		ArrayList<String> urls = new ArrayList<String>();
		// A null list still sends an empty url list on; each bean's url is taken as it is, null
		// included.
		if (beans != null) {
			for (HomeRecommendImgBean bean : beans) {
				urls.add(bean.getImageUrl());
			}
		}
		mStrip.setmDatas(urls);
	}

	@Override
	public int getCount() {
		return mStrip.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mStrip.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Always the position, not any id the inner strip would give.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mStrip.getView(position, convertView, parent);
	}
}
