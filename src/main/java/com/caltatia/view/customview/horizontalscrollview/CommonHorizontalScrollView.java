package com.caltatia.view.customview.horizontalscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal strip that shows every view of a BaseHorizontalAdapter in a row and reports a tap
 * on one with its position. The row is the strip's own child layout, or one it adds.
 */
public class CommonHorizontalScrollView extends HorizontalScrollView {

	public interface OnItemClickListener {
		void onClick(View view, int pos);
	}

	private OnItemClickListener mOnItemClickListener;

	public CommonHorizontalScrollView(Context context) {
		super(context);
	}

	public CommonHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** Replaces the row's views with the adapter's, reusing those already there. */
	public void initDatas(BaseHorizontalAdapter adapter) {
		ViewGroup row = getRow();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < row.getChildCount() ? row.getChildAt(i) : null;
			View view = adapter.getView(i, old, row);
			if (view != old) {
				if (old != null) {
					row.removeViewAt(i);
				}
				row.addView(view, i);
			}
			final int pos = i;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onClick(v, pos);
					}
				}
			});
		}
		while (row.getChildCount() > count) {
			row.removeViewAt(row.getChildCount() - 1);
		}
	}

	private ViewGroup getRow() {
		if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
			return (ViewGroup) getChildAt(0);
		}
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		return row;
	}
}
