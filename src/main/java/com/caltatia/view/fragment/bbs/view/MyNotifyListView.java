/*
 * Lets one row at a time be dragged open sideways inside a pull-to-refresh list. onDown records
 * where the touch starts, finds the ScrollLinerLayout under the finger and closes any other open
 * row. startsSwipe decides when a move becomes a horizontal drag, then cancels the list's own
 * gesture and stops parents from intercepting. onTouchEvent drags the row by the finger's offset
 * and, on release, lets it settle open or closed and remembers it as mOpenRow.
 */
package com.caltatia.view.fragment.bbs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.lib.pulltorefreshview.pullableview.PullableListView;

/**
 * 通知列表: a pullable list whose rows hold a ScrollLinerLayout; a sideways swipe on a row moves
 * that row to show its delete button, and touching another row closes the open one.
 */
public class MyNotifyListView extends PullableListView {

    private int mTouchSlop;
    /**
     * The touch start point and the row's scroll offset at that moment; drag positions are
     * computed relative to both.
     */
    private float mDownX;
    private float mDownY;
    private int mDownScroll;
    private boolean mSwiping;
    /**
     * mTouchRow is the row under the current touch, null when the touch is off any row or on one
     * without a ScrollLinerLayout; mOpenRow is the row last released after a swipe, which may have
     * settled closed.
     */
    private ScrollLinerLayout mTouchRow;
    private ScrollLinerLayout mOpenRow;

    public MyNotifyListView(Context context) {
        super(context);
        init(context);
    }

    public MyNotifyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyNotifyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Down is recorded here as well as in onTouchEvent, because when a child takes the down
        // the list's own onTouchEvent does not see it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            // Returning true takes the rest of the gesture away from the child, so the following
            // moves reach onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSwiping || startsSwipe(ev)) {
                    // The new offset is the offset at touch-down plus how far the finger went
                    // left. For example, a row open at 120 px with the finger moved 30 px right
                    // goes to 90, and dragTo clamps the offset between 0 and the row's maximum.
                    mTouchRow.dragTo(mDownScroll + (int) (mDownX - ev.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a release that ends a swipe is consumed, so ordinary taps and flings still
                // reach the list.
                if (mSwiping) {
                    mSwiping = false;
                    mTouchRow.settle();
                    mOpenRow = mTouchRow;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        int position = pointToPosition((int) mDownX, (int) mDownY);
        // pointToPosition gives an adapter position, while getChildAt counts only the attached
        // children, so the first visible position is subtracted.
        View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        mTouchRow = findRow(row);
        // Keeping the current scroll lets a drag on a row that is already open continue from where
        // it is, instead of jumping back to closed.
        mDownScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
        // Touching the open row itself keeps it open so it can be dragged back; touching anywhere
        // else closes it smoothly.
        if (mOpenRow != null && mOpenRow != mTouchRow) {
            mOpenRow.smoothScrollTo(0);
            mOpenRow = null;
        }
    }

    /**
     * A move counts as a swipe once it goes sideways past the touch slop more than it goes up or
     * down; the list then stops its own scrolling and click for this touch.
     */
    private boolean startsSwipe(MotionEvent ev) {
        if (mSwiping) {
            return true;
        }
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        // Example: with a touch slop of 16 px, a move of 20 px sideways and 5 px down starts a
        // swipe, while 20 px sideways and 25 px down does not, and the list scrolls instead.
        if (mTouchRow != null && dx > mTouchSlop && dx > dy) {
            mSwiping = true;
            // A copy of the event, turned into a cancel, ends the list's pressed state and any
            // pending click or scroll; the copy is recycled once used.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            // Keeps parent views from intercepting the rest of this gesture once the row is being
            // dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mSwiping;
    }

    /**
     * Depth-first search for the first ScrollLinerLayout in the row, the row itself included; it
     * returns null for a null view or a row without one.
     */
    private static ScrollLinerLayout findRow(View view) {
        if (view instanceof ScrollLinerLayout) {
            return (ScrollLinerLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ScrollLinerLayout row = findRow(group.getChildAt(i));
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }
}
