/*
 * Builds a LinearLayout's children from a BaseAdapter, without recycling views the way a list
 * does. Setting the adapter registers an observer and fills the layout, and each data change
 * rebuilds every child and shows or hides an optional empty view. The empty view sits in the same
 * layout as the items, after them.
 */
package com.caltatia.view.customview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 描述：自定义 adapter 的 linear layout
 */
public class CustomLinearLayout extends LinearLayout {
    private BaseAdapter mAdapter;
    private View mEmptyView;

    /**
     * One instance is kept so the same object can be unregistered from the old adapter when a new
     * one is set.
     */
    private AdapterDataSetObserver dataObserver = new AdapterDataSetObserver();

    public CustomLinearLayout(Context context) {
        super(context);
        setChildrenDrawingCacheEnabled(false);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingCacheEnabled(false);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setChildrenDrawingCacheEnabled(false);
    }

    public void setCustomAdapter(BaseAdapter adapter) {
        // Unregistering first stops the previous adapter from rebuilding this layout; passing null
        // detaches the adapter but keeps the existing children.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(dataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(dataObserver);
            fillLinearLayout();
        }
    }

    /**
     * Needs a non-null adapter. Every call discards all children and asks the adapter for fresh
     * views with no convertView, so nothing is reused. The empty view is re-added first, but items
     * are inserted at indexes 0 to n-1, which leaves it last.
     */
    @SuppressLint("NewApi")
    public void fillLinearLayout() {
        removeAllViews();
        setEmptyView(mEmptyView);
        int itemCount = mAdapter.getCount();
        for (int i = 0; i < itemCount; i++) {
            View view = mAdapter.getView(i, null, null);
            // Left and right padding are forced to zero, while each item's top and bottom padding
            // is kept.
            view.setPadding(0, view.getPaddingTop(), 0, view.getPaddingBottom());
            addView(view, i);
        }
    }

    /**
     * Removing the view before adding it stops a repeated call with the same view from adding it
     * twice; it is added to fill the layout's width and height.
     */
    public void setEmptyView(View view) {
        mEmptyView = view;
        if (mEmptyView != null) {
            removeView(mEmptyView);
        }

        if (view != null) {
            addView(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void checkAdapterEmpty() {
        if (mEmptyView != null) {
            final boolean empty = ((mAdapter == null) || mAdapter.isEmpty());
            updateEmptyStatus(empty);
        }
    }

    private void updateEmptyStatus(boolean empty) {
        if (empty) {
            if (mEmptyView != null)
                mEmptyView.setVisibility(View.VISIBLE);
        } else {
            if (mEmptyView != null)
                mEmptyView.setVisibility(View.GONE);
        }
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    /**
     * onChanged rebuilds the children and then sets the empty view's visibility; onInvalidated
     * only updates visibility and leaves the children as they are.
     */
    class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            fillLinearLayout();
            checkAdapterEmpty();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            checkAdapterEmpty();
        }
    }
}
