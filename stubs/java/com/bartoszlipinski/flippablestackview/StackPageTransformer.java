// Stand-in for FlippableStackView's StackPageTransformer (com.bartoszlipinski.flippablestackview): lays the pages after the current one as a shrinking stack behind it.
package com.bartoszlipinski.flippablestackview;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The current page is drawn at currentPageScale. The next numberOfStacked pages stay in place
 * behind it, each smaller than the one before, down to topStackedScale for the last, and each
 * showing (1 - overlapFactor) of the page's size past the one in front, on the gravity side.
 * A page being flipped away slides out along the orientation.
 */
public class StackPageTransformer implements ViewPager.PageTransformer {

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public enum Gravity {
        TOP, CENTER, BOTTOM
    }

    private final int numberOfStacked;
    private final Orientation orientation;
    private final float currentPageScale;
    private final float topStackedScale;
    private final float overlapFactor;
    private final Gravity gravity;

    public StackPageTransformer(int numberOfStacked, Orientation orientation, float currentPageScale,
                                float topStackedScale, float overlapFactor, Gravity gravity) {
        this.numberOfStacked = numberOfStacked;
        this.orientation = orientation;
        this.currentPageScale = currentPageScale;
        this.topStackedScale = topStackedScale;
        this.overlapFactor = overlapFactor;
        this.gravity = gravity;
    }

    @Override
    public void transformPage(View page, float position) {
        int width = page.getWidth();
        int height = page.getHeight();
        boolean vertical = orientation == Orientation.VERTICAL;
        float size = vertical ? height : width;

        if (position < -1 || position > numberOfStacked) {
            page.setAlpha(0f);
            return;
        }
        page.setAlpha(1f);

        if (position <= 0) {
            // The current page, or the one flipped away: it leaves along the orientation.
            page.setScaleX(currentPageScale);
            page.setScaleY(currentPageScale);
            page.setTranslationX(vertical ? -position * width : 0f);
            page.setTranslationY(vertical ? position * height : 0f);
            return;
        }

        // A stacked page: held in place (the pager would move it aside) and pushed back.
        float scale = currentPageScale - (currentPageScale - topStackedScale) * position / numberOfStacked;
        page.setScaleX(scale);
        page.setScaleY(scale);
        float shrink = size * (currentPageScale - scale) / 2f;
        float peek = size * (1f - overlapFactor) * position;
        float shift;
        if (gravity == Gravity.TOP) {
            shift = -(shrink + peek);
        } else if (gravity == Gravity.BOTTOM) {
            shift = shrink + peek;
        } else {
            shift = 0f;
        }
        if (vertical) {
            page.setTranslationX(-position * width);
            page.setTranslationY(shift);
        } else {
            page.setTranslationX(-position * width + shift);
            page.setTranslationY(0f);
        }
    }
}
