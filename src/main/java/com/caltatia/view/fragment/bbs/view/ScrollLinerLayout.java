package com.caltatia.view.fragment.bbs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 可侧滑的行: a horizontal row whose last child (the delete button) lies past its right edge and
 * is shown by scrolling the row to the left (MyNotifyListView moves it with the finger).
 */
public class ScrollLinerLayout extends LinearLayout {

    private Scroller mScroller;

    public ScrollLinerLayout(Context context) {
        super(context);
        mScroller = new Scroller(context);
    }

    public ScrollLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    /**
     * How far the row scrolls to show its last child whole.
     */
    public int getMaxScroll() {
        if (getChildCount() == 0) {
            return 0;
        }
        View last = getChildAt(getChildCount() - 1);
        return Math.max(0, last.getRight() - getWidth());
    }

    /**
     * Follows the finger: the offset is kept between closed (0) and open.
     */
    public void dragTo(int x) {
        mScroller.forceFinished(true);
        scrollTo(Math.max(0, Math.min(x, getMaxScroll())), 0);
    }

    /**
     * Opens the row when it was pulled past half its delete button, else closes it.
     */
    public void settle() {
        smoothScrollTo(getScrollX() > getMaxScroll() / 2 ? getMaxScroll() : 0);
    }

    public boolean isOpen() {
        return getScrollX() != 0;
    }

    public void smoothScrollTo(int x) {
        mScroller.forceFinished(true);
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
