// Stand-in for the PullToRefreshLayout library's PullableListView (com.lib.pulltorefreshview.pullableview): the project's own PullableListView under the library's name.
package com.lib.pulltorefreshview.pullableview;

import android.content.Context;
import android.util.AttributeSet;

public class PullableListView extends cn.belvadex.qinzi.customview.refresh.PullableListView
        implements Pullable {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
