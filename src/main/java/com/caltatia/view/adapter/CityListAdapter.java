/*
 * Shows rows of a fastjson array as plain text, one provinceName each, with paging done by the
 * two-argument notifyDataSetChanged that callers feed each loaded page to.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The provinces and cities to choose from, by their provinceName.
 */
public class CityListAdapter extends BaseAdapter {
	private final Context mContext;
	private JSONArray mList = new JSONArray();

	public CityListAdapter(Context context) {
		mContext = context;
	}

	/** A skip of 0 replaces the rows, a larger one appends the next page; null changes nothing. */
	public void notifyDataSetChanged(int skipCount, JSONArray array) {
		if (array == null) {
			return;
		}
		if (skipCount <= 0) {
			// The first page's array itself becomes the list, so the pages added after it go into
			// that same array object.
			mList = array;
		} else {
			mList.addAll(array);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.getJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.choose_item, parent, false));
		JSONObject city = mList.getJSONObject(position);
		// getString gives null when the key is absent, which shows as an empty row.
		view.setText(city.getString("provinceName"));
		return view;
	}
}
