/*
 * After each layout, collects the descendants of the single child whose tag equals "sticky",
 * without searching inside a tagged view. On every scroll and layout, showStickyView picks the
 * tagged view whose top has passed the visible top by the least, plus an offset that pushes it up
 * as the next tagged view arrives. dispatchDraw then draws that view a second time at the top of
 * the visible area.
 */
package com.caltatia.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView whose descendants tagged "sticky" stay drawn at the top once scrolled past it,
 * until the next sticky view pushes them up.
 */
public class StickyScrollView extends ScrollView {
	public static final String STICKY_TAG = "sticky";

	protected final List<View> mStickyViews = new ArrayList<View>();
	protected View mCurrentStickyView;
	protected int mStickyViewTopOffset;
	protected boolean redirectTouchToStickyView;
	protected boolean hasNotDoneActionDown = true;
	/**
	 * A single instance is both posted and removed, so removeCallbacks finds what was posted.
	 */
	protected final Runnable mInvalidataRunnable = new Runnable() {
		@Override
		public void run() {
			invalidate();
		}
	};

	public StickyScrollView(Context context) {
		this(context, null);
	}

	public StickyScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.scrollViewStyle);
	}

	public StickyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mStickyViews.clear();
		if (getChildCount() > 0) {
			findStickyViews(getChildAt(0));
		}
		showStickyView();
	}

	private void findStickyViews(View v) {
		// A tagged view's own children are not searched, so tags nested under it are ignored.
		if (STICKY_TAG.equals(v.getTag())) {
			mStickyViews.add(v);
		} else if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				findStickyViews(group.getChildAt(i));
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showStickyView();
	}

	/** Picks the sticky view scrolled past the top last, and how far the next one pushes it up. */
	protected void showStickyView() {
		View current = null;
		View next = null;
		for (View v : mStickyViews) {
			int diff = topInContent(v) - getScrollY();
			// A diff of 0 or less means the view's top is at or above the visible top.
			if (diff <= 0) {
				if (current == null || diff > topInContent(current) - getScrollY()) {
					current = v;
				}
			} else if (next == null || diff < topInContent(next) - getScrollY()) {
				next = v;
			}
		}
		if (current != null) {
			// For example, with the next view 30px below the top and the current one 50px tall,
			// min(0, 30 - 50) gives -20, so the current view is drawn 20px higher. Once the next
			// view is 50px or more away, the offset is 0.
			mStickyViewTopOffset = next == null ? 0
					: Math.min(0, topInContent(next) - getScrollY() - current.getHeight());
			mCurrentStickyView = current;
			post(mInvalidataRunnable);
		} else if (mCurrentStickyView != null) {
			mCurrentStickyView = null;
			removeCallbacks(mInvalidataRunnable);
			invalidate();
		}
	}

	private int topInContent(View v) {
		int top = 0;
		// Adds up the tops of the view and each ancestor up to this scroll view. Tops are relative
		// to the parent and ignore scrolling, so the sum is a position in the content.
		for (View p = v; p != null && p != this; p = (View) p.getParent()) {
			top += p.getTop();
			if (!(p.getParent() instanceof View)) {
				break;
			}
		}
		return top;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mCurrentStickyView != null) {
			canvas.save();
			// Adding getScrollY moves the drawing to the visible top, since the canvas is in
			// content coordinates.
			canvas.translate(getPaddingLeft() + mCurrentStickyView.getLeft(), getScrollY() + mStickyViewTopOffset);
			mCurrentStickyView.draw(canvas);
			canvas.restore();
		}
	}
}
