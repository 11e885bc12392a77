/*
 * Displays stickers from a fastjson array of objects with a "url" field, each as a square
 * ImageView cell. The array given to a constructor is used directly as the backing list. The
 * second constructor also stores a boolean flag, which is false otherwise.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.config.Config;
import com.caltatia.utility.DimensionPixelUtil;
import com.caltatia.utility.ImageLoaderUtil;

public class StickerAdapter extends BaseAdapter {

	private boolean mInnerTag= false;
	private Context mContext;
	private JSONArray pasterList;

	public StickerAdapter(Context context, JSONArray data) {
		this.mContext = context;
		this.pasterList = data;
	}
	
	public StickerAdapter(boolean tag,Context context, JSONArray data) {
		this.mInnerTag = tag;
		this.mContext = context;
		this.pasterList = data;
	}

	@Override
	public int getCount() {
		return this.pasterList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.pasterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {

		if (convertView == null) {

			ImageView iv_sticker = new ImageView(this.mContext);
			// five square cells per row
			int w = (Config.displayWidth - DimensionPixelUtil.dip2px(mContext,
					50)) / 5;
			
			// The size is set only when a cell is first created, and recycled cells keep it. For
			// example, if 50dp is 150px on a 1080px display, each side is (1080 - 150) / 5 =
			// 186px.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(w, w);
			convertView = iv_sticker;
			convertView.setLayoutParams(lp);
		}
		JSONObject jsonObject = this.pasterList.getJSONObject(position);
		String url = jsonObject.getString("url");
		
		// The cell's tag is refreshed on every bind, so a recycled cell always carries the URL of
		// the sticker it currently shows.
		convertView.setTag(url);

		ImageLoaderUtil.setLoadImage(mContext, (ImageView) convertView , url, url);

		return convertView;
	}

}
