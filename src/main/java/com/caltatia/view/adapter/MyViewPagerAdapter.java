package com.caltatia.view.adapter;

import android.app.Activity;
import android.view.View;

import com.caltatia.view.customview.MyGridView;

import cn.belvadex.qinzi.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The qinzi tree's pager of ready-made views: one category grid per page.
 */
public class MyViewPagerAdapter extends ViewPagerAdapter {

	public MyViewPagerAdapter(Activity activity, List<MyGridView> grids) {
		super(new ArrayList<View>(grids), activity);
	}
}
