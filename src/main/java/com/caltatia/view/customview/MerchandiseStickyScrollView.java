/*
 * Pins one header at the top of the scroll view, taking each sticky view's position from its
 * nearest TabHost ancestor rather than from the view itself. showStickyView chooses the pinned
 * view and its upward offset from the scroll position. dispatchTouchEvent shifts touches on the
 * pinned band to the TabHost's content position so its children get them, and onTouchEvent undoes
 * that shift for the scroll view's own handling.
 */
package com.caltatia.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TabHost;

/**
 * Description : 商品页面 tab 实现覆盖式悬浮竖向 scrollview
 */
public class MerchandiseStickyScrollView extends StickyScrollView {
    public MerchandiseStickyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MerchandiseStickyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void showStickyView() {
        View curStickyView = null;
        View nextStickyView = null;

        // diff is the TabHost top relative to the visible top. The current view is the one with
        // the largest diff at or below zero, and the next is the one with the smallest positive
        // diff. Pinned state is recomputed after each view, so what remains after the loop covers
        // all views.
        for (final View v : mStickyViews) {
            ViewParent stickyView = getTabHost(v.getParent());
            if (stickyView == null || !(stickyView instanceof TabHost))
                continue;

            int diff = ((TabHost) stickyView).getTop() - getScrollY();
            if (diff <= 0) {
                if (curStickyView == null || diff > ((TabHost) getTabHost(curStickyView.getParent())).getTop() - getScrollY())
                    curStickyView = v;
            } else if (nextStickyView == null || diff < ((TabHost) getTabHost(nextStickyView.getParent())).getTop() - getScrollY()) {
                nextStickyView = v;
            }

            if (curStickyView != null) {
                // Lets the next header push the pinned one up. With scrollY 500, next TabHost top
                // 540 and pinned height 100, the offset is min(0, -60) = -60; with the top at 700
                // it is 0.
                if (nextStickyView == null)
                    mStickyViewTopOffset = 0;
                else
                    mStickyViewTopOffset = Math.min(
                            0, ((TabHost) getTabHost(nextStickyView.getParent())).getTop() - getScrollY() - curStickyView.getHeight());

                mCurrentStickyView = curStickyView;
                post(mInvalidataRunnable);
            } else {
                mCurrentStickyView = null;
                removeCallbacks(mInvalidataRunnable);
            }
        }
    }

    /**
     * Returns the given parent if it is a TabHost, otherwise the nearest TabHost further up, or
     * null if there is none.
     */
    private ViewParent getTabHost(ViewParent stickyView) {
        ViewParent parent = stickyView;
        if (parent == null)
            parent = null;
        else if (parent instanceof TabHost)
            ;
        else {
            parent = parent.getParent();
            while (parent != null
                    && !(parent instanceof TabHost))
                parent = getTabHost(parent);
        }

        return parent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each gesture starts out redirected. Once an event falls outside the pinned band,
        // redirection stays off until the next ACTION_DOWN.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
            redirectTouchToStickyView = true;
        if (redirectTouchToStickyView) {
            redirectTouchToStickyView = (mCurrentStickyView != null);
            if (redirectTouchToStickyView) {
                redirectTouchToStickyView =
                        (ev.getY() <= mCurrentStickyView.getHeight() + mStickyViewTopOffset)
                                && ev.getX() >= mCurrentStickyView.getLeft()
                                && ev.getX() <= mCurrentStickyView.getRight();
            }
        }
        if (redirectTouchToStickyView) {
            final ViewParent stickyView = getTabHost(mCurrentStickyView.getParent());
            if (stickyView != null && stickyView instanceof TabHost) {
                // Shifts y by the TabHost top minus scrollY minus the offset. With scrollY 500,
                // top 300 and offset 0, a tap at y 10 is passed on at y -190.
                ev.offsetLocation(0, (getScrollY() - ((TabHost) stickyView).getTop() + mStickyViewTopOffset) * -1);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mCurrentStickyView != null) {
            final ViewParent stickyView = getTabHost(mCurrentStickyView.getParent());
            if (stickyView != null && stickyView instanceof TabHost) {
                if (redirectTouchToStickyView) {
                    // Adds the same amount back, which restores screen coordinates for scrolling.
                    ev.offsetLocation(0, (getScrollY() - ((TabHost) stickyView).getTop() + mStickyViewTopOffset));
                }

                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    hasNotDoneActionDown = false;
                }

                // When this view missed the gesture's ACTION_DOWN, a copy relabelled as a down
                // goes to the superclass first so its scroll tracking starts.
                if (hasNotDoneActionDown) {
                    final MotionEvent down = MotionEvent.obtain(ev);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    super.onTouchEvent(down);
                    down.recycle();
                    hasNotDoneActionDown = false;
                }

                if (ev.getAction() == MotionEvent.ACTION_UP
                        || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    hasNotDoneActionDown = true;
                }
            }
        }
        return super.onTouchEvent(ev);
    }
}
