/*
 * Lists candidate bus routes, one row per BusPathItem with its line name, duration and walking
 * distance, the last two formatted by TimeUtil and DistanceUtil. Routes arrive through add or
 * addAll, and getList exposes the backing list itself.
 */
package com.caltatia.amap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltatia.amap.entity.BusPathItem;
import com.caltatia.amap.util.DistanceUtil;
import com.caltatia.amap.util.R;
import com.caltatia.amap.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 类的功能描述--公交路径实现adapter
 */
public class MapBusAdapter extends BaseAdapter {
	private Context mContext;
	private List<BusPathItem> busPathItemList = new ArrayList<BusPathItem>();

	class ViewHolder {
		public TextView buslinename;
		public TextView durationtext;
		public TextView walkdistancetext;
	}

	public MapBusAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return busPathItemList != null ? busPathItemList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return busPathItemList != null && position < busPathItemList.size() && position >= 0 ? busPathItemList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		BusPathItem item = (BusPathItem) getItem(position);
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(this.mContext).inflate(R.layout.map_bus_route_item, null);
			holder.buslinename = (TextView) view.findViewById(R.id.buslinename);
			holder.durationtext = (TextView) view.findViewById(R.id.durationtext);
			holder.walkdistancetext = (TextView) view.findViewById(R.id.walkdistancetext);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.buslinename.setText(item.getBusLineName());
		// The duration is divided by 60 before formatting, e.g. 1800 becomes 30.
		holder.durationtext.setText(TimeUtil.calculatede(mContext, item.getDuratation() / 60));
		// The walking distance gets the walking prefix before its formatted value.
		holder.walkdistancetext.setText("步行" + DistanceUtil.calculate(mContext, item.getWalkDistance()));
		return view;
	}

	/**
	 * Copies the routes, then empties the caller's list; a null argument throws
	 * NullPointerException from ArrayList.addAll.
	 */
	public void addAll(List<BusPathItem> listitem) {
		busPathItemList.addAll(listitem);
		listitem.clear();
	}
	public void add(BusPathItem busPathItem) {
		busPathItemList.add(busPathItem);
	}

	/**
	 * Returns the live list, so changes made through it show in the adapter once the list view is
	 * notified.
	 */
	public List<BusPathItem> getList() {
		return busPathItemList;
	}

	public void clear() {
		busPathItemList.clear();
	}
}
