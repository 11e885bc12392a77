/*
 * Shows category names from mList in a grid. The cell at the grid's checked position gets black
 * text and all other cells get dark text.
 */
package com.caltatia.view.bbs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.utility.ViewHolder;

public class BBSGroupCreateCategoryAdapter extends BabyBaseAdapter {
	private GridView mGridView;
	/**
	 * Only this constructor stores the grid view that getView reads the checked position from.
	 */
	public BBSGroupCreateCategoryAdapter(Context context, JSONArray list, GridView gridview) {
		super(context, list);
		mGridView = gridview;
	}
	
	public BBSGroupCreateCategoryAdapter(Context context) {
		super(context);
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.getViewHolder(mContext, convertView,
				parent, R.layout.adapter_bbs_category, position);
		TextView tv = (TextView) holder.getView(R.id.tag_name);
		tv.setText(mList.get(position).getString("categoryName"));
		int black_color = mContext.getResources().getColor(R.color.activity_text_black);
		int dark_color = mContext.getResources().getColor(R.color.activity_text_dark);
		// This is -1 when nothing is checked, so every cell uses the dark colour.
		int checkPos = mGridView.getCheckedItemPosition();
		if(checkPos == position){
			tv.setTextColor(black_color);
		}else{
			tv.setTextColor(dark_color);
		}
		return holder.getConverView();
	}
	
}
