/*
 * Lists candidate driving routes, one row per DrivePathItem in map_drive_route_item, with the road
 * passed, the duration and the distance, the last two formatted by TimeUtil and DistanceUtil.
 * Routes come in through add or addAll, and getList exposes the backing list itself.
 */
package com.caltatia.amap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltatia.amap.entity.DrivePathItem;
import com.caltatia.amap.util.DistanceUtil;
import com.caltatia.amap.util.R;
import com.caltatia.amap.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 类的功能描述--开车路径实现adapter
 */
public class MapCarAdapter extends BaseAdapter {
	private Context mContext;
	private List<DrivePathItem> drivePathItemList = new ArrayList<DrivePathItem>();

	/**
	 * Holds a row's three text views so recycled rows skip the lookups.
	 */
	class ViewHolder {
		public TextView roadname;
		public TextView durationtext;
		public TextView distancetext;
	}

	public MapCarAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return drivePathItemList != null ? drivePathItemList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return drivePathItemList != null && position < drivePathItemList.size() && position >= 0 ? drivePathItemList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		DrivePathItem item = (DrivePathItem) getItem(position);
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(this.mContext).inflate(R.layout.map_drive_route_item, null);
			holder.roadname = (TextView) view.findViewById(R.id.roadname);
			holder.durationtext = (TextView) view.findViewById(R.id.durationtext);
			holder.distancetext = (TextView) view.findViewById(R.id.distancetext);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The road name gets the "via" prefix.
		holder.roadname.setText("途经" + item.getRoadName());
		// The duration is divided by 60 before formatting, e.g. 600 becomes 10.
		holder.durationtext.setText(TimeUtil.calculatede(mContext, item.getDuratation() / 60));
		holder.distancetext.setText(DistanceUtil.calculate(mContext, item.getDistance()));
		return view;
	}

	/**
	 * Moves the routes in: the caller's list is cleared afterwards.
	 */
	public void addAll(List<DrivePathItem> listitem) {
		drivePathItemList.addAll(listitem);
		listitem.clear();
	}
	public void add(DrivePathItem drivePathItem) {
		drivePathItemList.add(drivePathItem);
	}

	/**
	 * Live backing list; edits through it change what the adapter shows after a data change
	 * notification.
	 */
	public List<DrivePathItem> getList() {
		return drivePathItemList;
	}

	public void clear() {
		drivePathItemList.clear();
	}
}
