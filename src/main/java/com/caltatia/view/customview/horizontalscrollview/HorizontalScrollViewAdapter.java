/*
 * Feeds a horizontal strip one image cell per URL and loads each image through ImageLoaderUtil.
 * While the URL list is empty, the count falls back to a placeholder number passed by a subclass,
 * and those cells show no image. The public constructor sets that number to 0.
 */
package com.caltatia.view.customview.horizontalscrollview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.belvadex.qinzi.R;

import com.caltatia.utility.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures for a horizontal strip, one per URL. A strip that keeps room for pictures still coming
 * shows that many empty cells while it has none.
 */
public class HorizontalScrollViewAdapter implements BaseHorizontalAdapter {
	protected final Context mContext;
	private final int mLayoutId;
	private final int mPlaceholders;
	private List<String> mDatas = new ArrayList<String>();

	public HorizontalScrollViewAdapter(Context context) {
		this(context, R.layout.item_home_horizontal_img, 0);
	}

	protected HorizontalScrollViewAdapter(Context context, int layoutId, int placeholders) {
		mContext = context;
		mLayoutId = layoutId;
		mPlaceholders = placeholders;
	}

	public void setmDatas(ArrayList<String> datas) {
		// null becomes an empty list; any other list is kept as passed, not copied.
		mDatas = datas == null ? new ArrayList<String>() : datas;
	}

	@Override
	public int getCount() {
		// With 3 placeholders and no URLs this returns 3; with two URLs it returns 2, placeholders
		// or not.
		return mDatas.isEmpty() ? mPlaceholders : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.isEmpty() ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused cell keeps its layout; only a new cell is inflated from mLayoutId.
		View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
		ImageView image = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);
		String url = (String) getItem(position);
		if (url != null) {
			loadImage(image, url);
		} else {
			// Clearing the image keeps a reused cell from showing the last picture it held.
			image.setImageDrawable(null);
		}
		return view;
	}

	/**
	 * Subclasses can override this to load images another way.
	 */
	protected void loadImage(ImageView image, String url) {
		ImageLoaderUtil.setLoadImage(image, url, url);
	}
}
