/*
 * Adapts WalkDetailItem steps into rows of map_drive_detail_item, each showing the step's
 * instruction and its distance with an "m" suffix. Rows are recycled through a ViewHolder kept in
 * the view's tag.
 */
package com.caltatia.amap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltatia.amap.entity.WalkDetailItem;
import com.caltatia.amap.util.R;

import java.util.ArrayList;
import java.util.List;

public class DriveDetailAdapter extends BaseAdapter {
	private Context mContext;
	private List<WalkDetailItem> walkDetailItemList = new ArrayList<WalkDetailItem>();

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView instruction;
		public TextView distance;
		public ImageView leftIcon;
		public ImageView walkDotIcon;
	}

	public DriveDetailAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return walkDetailItemList != null ? walkDetailItemList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return walkDetailItemList != null && position < walkDetailItemList.size() && position >= 0 ? walkDetailItemList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		// getItem yields null outside the list, so this relies on positions below getCount.
		WalkDetailItem item = (WalkDetailItem) getItem(position);
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(this.mContext).inflate(R.layout.map_drive_detail_item, null);
			holder.instruction = (TextView) view.findViewById(R.id.walkInstruction);
			holder.distance = (TextView) view.findViewById(R.id.walkDistance);
			holder.leftIcon = (ImageView) view.findViewById(R.id.walkIcon);
			holder.walkDotIcon = (ImageView) view.findViewById(R.id.walkDotIcon);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.instruction.setText(item.getInstruction());
		// E.g. a distance of 120 shows as "120m".
		holder.distance.setText(item.getDistance() + "m");
		return view;
	}

	/**
	 * Copies the steps in, then clears the caller's list.
	 */
	public void addAll(List<WalkDetailItem> items) {
		walkDetailItemList.addAll(items);
		items.clear();
	}

	public void clear() {
		walkDetailItemList.clear();
	}
}
