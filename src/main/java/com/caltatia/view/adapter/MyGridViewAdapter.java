/*
 * Splits one category array into pages of PAGE_SIZE cells: each adapter knows its page number and
 * maps its local positions 0 to 7 onto absolute indexes in the array, and getView fills a cell
 * from that entry.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.utility.ImageLoaderUtil;

/**
 * One page of the home category grid: entries page * 8 to page * 8 + 7 of the categories, each
 * with its icon and its category's name.
 */
public class MyGridViewAdapter extends BaseAdapter {
	public static final int PAGE_SIZE = 8;
	private final Context mContext;
	private int mPage;
	private JSONArray mArray;

	public MyGridViewAdapter(Context context, int page, JSONArray array) {
		mContext = context;
		mPage = page;
		mArray = array == null ? new JSONArray() : array;
	}

	/** Shows the given page of a new category list. */
	public void notifyDataSetChanged(int page, JSONArray array) {
		mPage = page;
		mArray = array == null ? new JSONArray() : array;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Entries left from this page's start, capped at one page and floored at 0: with 19
		// entries, page 2 gives 19 - 16 = 3 cells, and page 3 gives -5, so 0.
		int left = mArray.size() - mPage * PAGE_SIZE;
		return Math.max(0, Math.min(PAGE_SIZE, left));
	}

	@Override
	public Object getItem(int position) {
		return mArray.getJSONObject(mPage * PAGE_SIZE + position);
	}

	@Override
	public long getItemId(int position) {
		// The absolute index in the array, not the cell's position on the page.
		return mPage * PAGE_SIZE + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.view_home_hot_service_item, parent, false);
		JSONObject item = (JSONObject) getItem(position);
		ImageView icon = (ImageView) view.findViewById(R.id.view_home_hot_service_img);
		TextView name = (TextView) view.findViewById(R.id.view_home_hot_service_title);
		view.findViewById(R.id.view_home_hot_service_sub).setVisibility(View.GONE);
		// The default picture is set first so a reused cell does not keep the previous entry's
		// icon until the new one is set.
		icon.setImageResource(R.drawable.img_indeximage_default);
		ImageLoaderUtil.setLoadImage(icon, item.getString("targetIcon"), item.getString("targetIcon"));
		JSONObject category = item.getJSONObject("category");
		name.setText(category != null ? category.getString("name") : item.getString("targetTitle"));
		return view;
	}
}
