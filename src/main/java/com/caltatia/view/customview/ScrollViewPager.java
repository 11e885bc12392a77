package com.caltatia.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import cn.belvadex.qinzi.view.AutoScrollViewPager;

/**
 * The qinzi tree's self-turning banner pager that also reports a tap on a page: a touch that
 * lifts within the touch slop of where it went down.
 */
public class ScrollViewPager extends AutoScrollViewPager {

	public interface OnPageClickListener {
		void onPageClick(ScrollViewPager pager, int position);
	}

	private OnPageClickListener mOnPageClickListener;
	private float mDownX, mDownY;

	public ScrollViewPager(Context context) {
		super(context);
	}

	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPageClickListener(OnPageClickListener listener) {
		mOnPageClickListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (mOnPageClickListener != null && getAdapter() != null && getAdapter().getCount() > 0
					&& Math.abs(ev.getX() - mDownX) <= slop && Math.abs(ev.getY() - mDownY) <= slop) {
				mOnPageClickListener.onPageClick(this, getCurrentItem());
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
