/*
 * Lists candidate walking routes, one row per WalkPathItem, with the road passed, the duration and
 * the distance, in the same map_drive_route_item row layout as the driving list. TimeUtil and
 * DistanceUtil format the numbers; routes arrive through add or addAll, and getList hands out the
 * backing list itself.
 */
package com.caltatia.amap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltatia.amap.entity.WalkPathItem;
import com.caltatia.amap.util.DistanceUtil;
import com.caltatia.amap.util.R;
import com.caltatia.amap.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 类的功能描述--步行路径实现adapter
 */
public class MapFootAdapter extends BaseAdapter {
	private Context mContext;
	private List<WalkPathItem> walkPathItemList = new ArrayList<WalkPathItem>();

	class ViewHolder {
		public TextView roadname;
		public TextView durationtext;
		public TextView distancetext;
	}

	public MapFootAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return walkPathItemList != null ? walkPathItemList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return walkPathItemList != null && position < walkPathItemList.size() && position >= 0 ? walkPathItemList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		// getItem yields null outside the list, so this relies on positions below getCount.
		WalkPathItem item = (WalkPathItem) getItem(position);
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
		holder.roadname.setText("途经" + item.getRoadName());
		// Read through getDuration here and divided by 60 before formatting, e.g. 900 becomes 15.
		holder.durationtext.setText(TimeUtil.calculatede(mContext, item.getDuration() / 60));
		holder.distancetext.setText(DistanceUtil.calculate(mContext, item.getDistance()));
		return view;
	}

	/**
	 * Copies the routes in and then clears the caller's list, so calling it again with that same
	 * list adds nothing.
	 */
	public void addAll(List<WalkPathItem> listitem) {
		walkPathItemList.addAll(listitem);
		listitem.clear();
	}
	public void add(WalkPathItem walkPathItem) {
		walkPathItemList.add(walkPathItem);
	}

	/**
	 * Returns the adapter's own list rather than a copy.
	 */
	public List<WalkPathItem> getList() {
		return walkPathItemList;
	}

	public void clear() {
		walkPathItemList.clear();
	}
}
