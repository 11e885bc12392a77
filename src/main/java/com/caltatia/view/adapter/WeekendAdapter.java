/*
 * Backs a list with the weekends string array from resources, read once in the constructor,
 * showing one text row per entry.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

public class WeekendAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private String[] weekends = null;

	public WeekendAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		weekends = mContext.getResources().getStringArray(R.array.weekends);
	}

	@Override
	public int getCount() {
		return weekends.length;
	}

	@Override
	public Object getItem(int position) {
		return weekends[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item_weekend layout must have a TextView as its root, because the row view itself is
		// cast to TextView, both when freshly inflated and when recycled.
		TextView tv_weekend = (TextView) (convertView == null ? inflater.inflate(R.layout.item_weekend, parent, false) : convertView);
		tv_weekend.setText(weekends[position]);
		return tv_weekend;
	}
}
