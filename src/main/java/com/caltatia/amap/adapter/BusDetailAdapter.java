/*
 * Turns a list of bus route legs into list rows, each with an instruction sentence, an icon chosen
 * from the leg's line type and a connector dot that is hidden on the last row. The sentence is
 * built from the departure and arrival stations and the stop count, with walking distance added on
 * the first and last rows.
 */
package com.caltatia.amap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltatia.amap.entity.BusDetailItem;
import com.caltatia.amap.util.R;

import java.util.ArrayList;
import java.util.List;

public class BusDetailAdapter extends BaseAdapter {
	private Context mContext;
	private List<BusDetailItem> busDetailItemList = new ArrayList<BusDetailItem>();

	class ViewHolder {
		public TextView instruction;
		public ImageView leftIcon;
		public ImageView busDotIcon;
	}

	public BusDetailAdapter(Context context) {
		this.mContext = context;
	}
      
	@Override
	public int getCount() {
		return busDetailItemList != null ? busDetailItemList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return busDetailItemList != null && position < busDetailItemList.size()
				&& position >= 0 ? busDetailItemList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		BusDetailItem item = (BusDetailItem) getItem(position);
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(this.mContext).inflate(
					R.layout.map_bus_detail_item, null);
			holder.instruction = (TextView) view
					.findViewById(R.id.busInstruction);
			holder.leftIcon = (ImageView) view.findViewById(R.id.busIcon);
			holder.busDotIcon = (ImageView) view.findViewById(R.id.busDotIcon);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Recycled rows need the dot set both ways, so a row reused from the last position gets
		// its dot back.
		if (position == busDetailItemList.size() - 1) {
			holder.busDotIcon.setVisibility(View.GONE);
		} else {
			holder.busDotIcon.setVisibility(View.VISIBLE);
		}
        
		// The walking icon is the default; the ordinary-bus line type switches to the bus icon and
		// the subway line type to the subway icon.
		holder.leftIcon.setImageResource(R.drawable.map_walk_icon);
		if (item.getBusLineType() != null
				&& item.getBusLineType().equals("普通公交线路")) {
			holder.leftIcon.setImageResource(R.drawable.map_bus_change_icon);
		} else if (item.getBusLineType() != null
				&& item.getBusLineType().equals("地铁线路")) {
			holder.leftIcon.setImageResource(R.drawable.map_subway_icon);
		}

		// The stop count shown is getPassStationNum() plus one, so 3 passed stations reads as 4.
		holder.instruction.setText("从 " + item.getDepartureBusStation()
				+ " 出发，经过 " + (item.getPassStationNum() + 1) + " 站 到达 "
				+ item.getArrivalBusStation());
		// A first row with positive walk distance and a line type adds the walk to the start;
		// otherwise a last row with positive walk distance shows only the walk to the destination.
		// A single row matches both and takes the first branch when it has a line type.
		if (position == 0 && item.getWalkDistance() > 0
				&& item.getBusLineType() != null) {
			holder.instruction.setText("步行 " + item.getWalkDistance()
					+ " 米，到达起点， 从 " + item.getDepartureBusStation() + " 出发，经过 "
					+ (item.getPassStationNum() + 1) + " 站 到达 "
					+ item.getArrivalBusStation());
		} else if (position == busDetailItemList.size() - 1
				&& item.getWalkDistance() > 0) {
			holder.instruction.setText("步行 " + item.getWalkDistance()
					+ " 米，到达目的地");
		}
		return view;
	}
     
	/**
	 * Copies the legs, then empties the caller's list, so that list comes back empty.
	 */
	public void addAll(List<BusDetailItem> items) {
		busDetailItemList.addAll(items);
		items.clear();
	}

	public void clear() {
		busDetailItemList.clear();
	}
}
