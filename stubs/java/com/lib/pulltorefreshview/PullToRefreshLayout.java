// Stand-in for the PullToRefreshLayout library (com.lib.pulltorefreshview): the project's own pull-to-refresh layout (cn.belvadex.qinzi.customview.refresh) under the library's names.
package com.lib.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A drag down past the header's height, with the content at its top, calls
 * {@link OnRefreshListener#onRefresh}; a drag up past the footer's, with the content at its
 * bottom, {@link OnRefreshListener#onLoadMore}. refreshFinish(0 success, else failure) closes
 * whichever is open. The content is the one child that is a
 * {@link com.lib.pulltorefreshview.pullableview.Pullable}.
 */
public class PullToRefreshLayout extends cn.belvadex.qinzi.customview.refresh.PullToRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(listener == null ? null
                : new cn.belvadex.qinzi.customview.refresh.PullToRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh(cn.belvadex.qinzi.customview.refresh.PullToRefreshLayout layout) {
                        listener.onRefresh(PullToRefreshLayout.this);
                    }

                    @Override
                    public void onLoadMore(cn.belvadex.qinzi.customview.refresh.PullToRefreshLayout layout) {
                        listener.onLoadMore(PullToRefreshLayout.this);
                    }
                });
    }
}
