/*
 * Abstract base for a screen with a row of segmented tabs above a paging view. Subclasses supply
 * the tab labels and the child fragments, and the two counts must match or view creation throws.
 * Each tab is inflated from a layout, given its list index as its view id, and handled by this
 * class's click listener, so that id is both the page index and the key for finding the tab again.
 * The pager adapter is filled from the child list, and the first tab is selected at startup.
 */
package com.caltatia.view.fragment.bbs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.view.bbs.adapter.BBSInviteAdapter;
import com.caltatia.view.customview.TableViewPager;
import com.caltatia.view.fragment.BaseFragment;

import java.util.List;

public abstract class BaseViewPagerFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener
{
	protected TableViewPager mViewPage;
	private LinearLayout mLayout;
	protected BBSInviteAdapter mAdapter;
	private LayoutInflater mInflater;

	public abstract String[] addTabText();
	public abstract List<Fragment> addChildsFragment();

	@Override
	public void onCreateActionBar(BaseFragment fragment)
	{
		//Do nothing
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mInflater = inflater;
		return inflater.inflate(R.layout.fragment_base_tab, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		mViewPage = (TableViewPager) view.findViewById(R.id.viewpager);
		mLayout = (LinearLayout)view.findViewById(R.id.tab_bar);
		// Both abstract methods are called again below, in the loop and for the adapter, so they
		// need to return the same contents on every call.
		if(addChildsFragment().size() != addTabText().length)
		{
			throw new RuntimeException("addTabText()与addChildFragment()的大小不一致，请检查!");
		}
		for(int i = 0; i < addTabText().length; i++)
		{
			TextView tv = getTextView();
			// The first tab starts with white text, matching the selected state that
			// setCurrentItemTab(0) sets later; the other tabs start black. The end tabs get the
			// left or right background and the rest get the middle one; a single tab takes only
			// the left branch.
			if(i == 0)
			{
				tv.setBackgroundResource(R.drawable.tab_left_selector);
				tv.setTextColor(getResources().getColor(R.color.white));
			}
			else if(i == addTabText().length - 1)
			{
				tv.setBackgroundResource(R.drawable.tab_right_selector);
				tv.setTextColor(getResources().getColor(R.color.black));
			}
			else
			{
				tv.setBackgroundResource(R.drawable.tab_middle_selector);
				tv.setTextColor(getResources().getColor(R.color.black));
			}
			tv.setText(addTabText()[i]);
			tv.setTextSize(14);
			// Ids 0..n-1 let onClick and setCurrentItemTab find a tab by its position.
			tv.setId(i);
			tv.setOnClickListener(this);

			// Zero width with weight 1 splits the bar evenly; with three tabs, each takes a third
			// of the width.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 1.0f;
			tv.setLayoutParams(params);
			mLayout.addView(tv, params);
		}

		mAdapter = new BBSInviteAdapter(getChildFragmentManager());
		mAdapter.setData(addChildsFragment());
		mViewPage.setAdapter(mAdapter);
		setCurrentItemTab(0);
	}

	@Override
	public void onClick(View v)
	{
		mViewPage.setCurrentItem(v.getId());
		final int count = mLayout.getChildCount();
		for (int i = 0; i < count; i++)
		{
			// This lookup works only because each tab's id equals its index. The tapped tab
			// becomes selected with white text, and every other tab becomes unselected with black
			// text.
			final TextView textView = (TextView)mLayout.findViewById(i);
			if (i == v.getId())
			{
				textView.setSelected(true);
				textView.setTextColor(getResources().getColor(R.color.white));
			}
			else
			{
				textView.setSelected(false);
				textView.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}

	protected void setCurrentItemTab(final int position)
	{
		mLayout.findViewById(position).setSelected(true);
	}
	
	private TextView getTextView()
	{
		return (TextView)mInflater.inflate(R.layout.textview_tab_item, null);
	}
	
	/**
	 * The page callbacks are left empty here; anything a page change should trigger belongs to
	 * subclasses that override them.
	 */
	@Override
	public void onPageScrollStateChanged(int state)
	{
		
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		
	}
	
	@Override
	public void onPageSelected(int position)
	{
		
	}
}
