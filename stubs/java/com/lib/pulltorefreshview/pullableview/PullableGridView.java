// Stand-in for the PullToRefreshLayout library's PullableGridView (com.lib.pulltorefreshview.pullableview): a GridView that can be pulled at its top and bottom, by the project's PullableListView rules.
package com.lib.pulltorefreshview.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * It can be pulled down when its first row is fully shown at the top, and up when its last row is
 * fully shown at the bottom. An empty grid can be pulled both ways.
 */
public class PullableGridView extends GridView implements Pullable {

    public PullableGridView(Context context) {
        super(context);
    }

    public PullableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        return cn.belvadex.qinzi.customview.refresh.PullableListView.atTop(this);
    }

    @Override
    public boolean canPullUp() {
        return cn.belvadex.qinzi.customview.refresh.PullableListView.atBottom(this);
    }
}
