package com.caltatia.view.bbs.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.belvadex.qinzi.adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The qinzi tree's fragment pager adapter, whose pages are given after it is made.
 */
public class BBSInviteAdapter extends FragmentAdapter {
	private final List<Fragment> mFragments;

	public BBSInviteAdapter(FragmentManager fm) {
		this(fm, new ArrayList<Fragment>());
	}

	private BBSInviteAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
		mFragments = fragments;
	}

	/** The pages, one fragment each, in list order. */
	public void setData(List<Fragment> fragments) {
		mFragments.clear();
		if (fragments != null) {
			mFragments.addAll(fragments);
		}
		notifyDataSetChanged();
	}
}
