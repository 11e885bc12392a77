package cn.belvadex.qinzi.customview.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView for {@link PullToRefreshLayout}: it can be pulled down when its first row is fully
 * shown at the top, and up when its last row is fully shown at the bottom. An empty list can be
 * pulled both ways.
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        return atTop(this);
    }

    @Override
    public boolean canPullUp() {
        return atBottom(this);
    }

    /**
     * Whether the list's first row is fully shown at its top (or it is empty).
     */
    public static boolean atTop(AbsListView list) {
        if (list.getCount() == 0) {
            return true;
        }
        View first = list.getChildAt(0);
        return list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
    }

    /**
     * Whether the list's last row is fully shown at its bottom (or it is empty).
     */
    public static boolean atBottom(AbsListView list) {
        if (list.getCount() == 0) {
            return true;
        }
        View last = list.getChildAt(list.getLastVisiblePosition() - list.getFirstVisiblePosition());
        return list.getLastVisiblePosition() == list.getCount() - 1 && last != null
                && last.getBottom() <= list.getMeasuredHeight();
    }
}
