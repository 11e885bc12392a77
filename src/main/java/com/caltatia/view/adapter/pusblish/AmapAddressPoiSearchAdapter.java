/*
 * Shows found places through MyPosAdapter and adds one thing: the row its ListView reports as
 * checked gets the location mark made visible.
 */
package com.caltatia.view.adapter.pusblish;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.belvadex.qinzi.R;

import com.amap.api.services.core.PoiItem;
import com.caltatia.view.adapter.MyPosAdapter;

import java.util.List;

/**
 * Places found for a post's position, by title; the row checked in its list shows the location
 * mark.
 */
public class AmapAddressPoiSearchAdapter extends MyPosAdapter {
	private ListView mListView;

	public AmapAddressPoiSearchAdapter(Context context) {
		super(context);
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	public void setPoiItems(List<PoiItem> poiItems) {
		notifyDataSetChanged(poiItems);
	}

	@Override
	public PoiItem getItem(int position) {
		// Narrows MyPosAdapter's item to PoiItem; the cast fails if the list holds anything else.
		return (PoiItem) super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		View view = super.getView(position, convertView, root);
		// With no ListView set, or unless that list is in single-choice mode, no row counts as
		// checked and no mark is turned on.
		if (mListView != null && mListView.getCheckedItemPosition() == position) {
			view.findViewById(R.id.iv_loc).setVisibility(View.VISIBLE);
		}
		return view;
	}
}
