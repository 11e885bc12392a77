/*
 * Wraps a ListView in a FrameLayout so that group rows can be shown inside a pull-to-refresh
 * container. Each constructor runs init, which inflates the layout, attaches a
 * BBSGroupsListAdapter and adds a thin header strip. Callers fill the rows with setData and handle
 * clicks with setOnItemClickListener. The Pullable methods report whether the list sits at its top
 * or bottom edge, so the container knows when a pull may start.
 */
package com.caltatia.view.customview.bbs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.caltatia.utility.DimensionPixelUtil;
import com.caltatia.view.bbs.adapter.BBSGroupsListAdapter;
import com.lib.pulltorefreshview.pullableview.Pullable;

public class BBSGroupListView extends FrameLayout implements Pullable{

	private ListView mListView;
	private BBSGroupsListAdapter mAdapter;
	
	private Context mContext;
	
	
	public BBSGroupListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public BBSGroupListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public BBSGroupListView(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * The layout must be inflated into this view before findViewById can locate the list. The
	 * adapter is set before the header strip is added.
	 */
	private void init(Context context){
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_bbs_group_list, this);
		mListView = (ListView) findViewById(R.id.group_listview);
		
		mAdapter = new BBSGroupsListAdapter(mContext);
		mListView.setAdapter(mAdapter);
		addHeaderDiver();
	}
	
	/**
	 * listview第一个视图头加一个空的
	 */
	private void addHeaderDiver(){
		View headDivder = new View(mContext);
		headDivder.setBackgroundResource(R.color.activity_part_bg);
		int w  = AbsListView.LayoutParams.MATCH_PARENT;
		// The strip spans the full width, and its height is 5 converted by
		// DimensionPixelUtil.dip2px.
		int h = DimensionPixelUtil.dip2px(mContext, 5.0F);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(w,h);
		headDivder.setLayoutParams(params);
		mListView.addHeaderView(headDivder);
	}
	
	/**
	 * 填充Group列表的数据
	 */
	public void setData(JSONArray jsonArray){
		mAdapter.loadData(jsonArray);
	}
	
	/**
	 * 填充ListView的监听事件
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		mListView.setOnItemClickListener(listener);
	}

	/**
	 * The position is passed to the adapter unchanged.
	 */
	public String getRoleTypeInGroup(int position){
		return mAdapter.getStatuInGroup(position);
	}

	@Override
	public boolean canPullDown() {
		// A pull down is allowed when the list has no items, or when item 0 is visible and its top
		// edge is not above the list's top.
		if (mListView.getCount() == 0) {
			return true;
		} else if (mListView.getFirstVisiblePosition() == 0
				&& mListView.getChildAt(0).getTop() >= 0) {
			return true;
		} else
			return false;
	}

	@Override
	public boolean canPullUp() {
		// A pull up is allowed when the list has no items, or when the last item is visible and
		// its bottom edge lies within the list's height.
		if (mListView.getCount() == 0) {
			return true;
		} else if (mListView.getLastVisiblePosition() == (mListView.getCount() - 1)
				&& mListView.getChildAt(mListView.getChildCount() - 1).getBottom() <= mListView.getHeight()) {
			return true;
		} else
			return false;
	}

}
