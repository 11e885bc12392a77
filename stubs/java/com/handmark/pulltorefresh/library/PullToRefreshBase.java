// Stand-in for Android-PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh.library): a pull-to-refresh frame around one refreshable view, on the project's own pull-to-refresh layout.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.belvadex.qinzi.customview.refresh.PullToRefreshLayout;

/**
 * The refreshable view (made by the subclass) fills the frame. A drag down past the header, with
 * the view at its top, calls {@link OnRefreshListener2#onPullDownToRefresh}; a drag up past the
 * footer, with the view at its bottom, {@link OnRefreshListener2#onPullUpToRefresh};
 * onRefreshComplete closes the open one.
 */
public abstract class PullToRefreshBase<T extends View> extends PullToRefreshLayout {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Makes the view inside the frame; it must be a
     * {@link cn.belvadex.qinzi.customview.refresh.Pullable} to be pulled.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(final OnRefreshListener2<T> listener) {
        setOnRefreshListener(listener == null ? null : new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout layout) {
                listener.onPullDownToRefresh(PullToRefreshBase.this);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout layout) {
                listener.onPullUpToRefresh(PullToRefreshBase.this);
            }
        });
    }

    public final void onRefreshComplete() {
        refreshFinish(0);
    }

    /** Whether the library's arrow indicators show: this frame draws none either way. */
    public void setShowIndicator(boolean showIndicator) {
    }

    /** Whether an over-scroll of the view pulls too: here only a drag pulls, either way. */
    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
    }
}
