/*
 * Lists AMap PoiItem results by title, one recycled row each, with the location icon always
 * hidden. notifyDataSetChanged(List) swaps in a new set of results and refreshes the list.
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

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class MyPosAdapter extends BaseAdapter {

	/**
	 * Owned by the adapter: it is filled by copying and never by storing the caller's list.
	 */
	private List<PoiItem> mPoiList;
	private LayoutInflater inflater;

	public MyPosAdapter(Context context) {
		mPoiList = new ArrayList<PoiItem>();
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return mPoiList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPoiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mypos, root, false);
			holder = new ViewHolder();
			holder.tv_pos = (TextView) convertView.findViewById(R.id.tv_pos);
			holder.iv_loc = (ImageView) convertView.findViewById(R.id.iv_loc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PoiItem item = mPoiList.get(position);
		String name = item.getTitle();
		holder.tv_pos.setText(name);
		// Hidden on every bind, including recycled rows.
		holder.iv_loc.setVisibility(View.GONE);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_pos;
		ImageView iv_loc;
	}

	/**
	 * Clears the list and copies the elements in, so later changes to the caller's list do not
	 * reach the adapter until this is called again.
	 */
	public void notifyDataSetChanged(List<PoiItem> poiList) {
		mPoiList.clear();
		mPoiList.addAll(poiList);
		super.notifyDataSetChanged();
	}
}
