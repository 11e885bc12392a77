/*
 * Shows a four-page intro in a ViewPager. The start button on the last page opens MainActivity and
 * closes the guide. All page views are inflated once into mListViews, and the adapter attaches and
 * detaches those same instances as pages scroll.
 */
package com.caltatia.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import cn.belvadex.qinzi.R;

import java.util.ArrayList;
import java.util.List;

public class UserGuideActivity extends Activity {
	private ViewPager myViewPager;
	private LayoutInflater mInflater;
	private List<View> mListViews;
	private MyPagerAdapter myPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_guide_activity);
		mListViews = new ArrayList<View>();
		myPagerAdapter = new MyPagerAdapter();
		mInflater = getLayoutInflater();
		// The last page is inflated on its own so its start button can be found and wired.
		View viewFour = mInflater.inflate(R.layout.user_guide_four, null);
		ImageButton btnStart = (ImageButton) viewFour.findViewById(R.id.btnStart);
		mListViews.add(mInflater.inflate(R.layout.user_guide_one, null));
		mListViews.add(mInflater.inflate(R.layout.user_guide_two, null));
		mListViews.add(mInflater.inflate(R.layout.user_guide_three, null));
		mListViews.add(viewFour);
		myViewPager = (ViewPager) findViewById(R.id.myViewPager);
		myViewPager.setAdapter(myPagerAdapter);
		
		btnStart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				start();
			}
		});
		
	}

	private void start(){
		MainActivity.actionInstance(this);
		// Finishing removes the guide from the back stack.
		finish();
	}
	
	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mListViews.size();
		}

		/**
		 * Returns the page view itself as the key, which isViewFromObject matches by identity.
		 */
		@Override
		public Object instantiateItem(View collection, int position) {
			((ViewPager) collection).addView(mListViews.get(position), 0);

			return mListViews.get(position);
		}

		/**
		 * Detaches the view from the pager but keeps it in the list, so it is reused when the page
		 * returns.
		 */
		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView(mListViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
	}
}
