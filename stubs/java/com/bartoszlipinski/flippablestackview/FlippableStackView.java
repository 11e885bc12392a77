// Stand-in for FlippableStackView (com.bartoszlipinski.flippablestackview): a ViewPager whose pages form a stack; with VERTICAL orientation it is flipped by vertical swipes.
package com.bartoszlipinski.flippablestackview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FlippableStackView extends ViewPager {

    private boolean vertical;

    public FlippableStackView(Context context) {
        super(context);
    }

    public FlippableStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * numberOfStacked pages show behind the current one; the scales and the overlap are
     * fractions of the page size (see StackPageTransformer).
     */
    public void initStack(int numberOfStacked, StackPageTransformer.Orientation orientation,
                          float currentPageScale, float topStackedScale, float overlapFactor,
                          StackPageTransformer.Gravity gravity) {
        vertical = orientation == StackPageTransformer.Orientation.VERTICAL;
        // Reverse drawing order puts the current page in front of the ones stacked after it.
        setPageTransformer(true, new StackPageTransformer(numberOfStacked, orientation,
                currentPageScale, topStackedScale, overlapFactor, gravity));
        setOffscreenPageLimit(numberOfStacked + 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!vertical) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(vertical ? swapXY(ev) : ev);
    }

    /** Maps an upward swipe to a leftward one, so a vertical swipe pages like a horizontal one. */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width == 0 || height == 0) {
            return ev;
        }
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }
}
