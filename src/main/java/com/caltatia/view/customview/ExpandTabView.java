/*
 * Builds a horizontal row of equal-width text tabs, each paired by index with a view that drops
 * down under the row in a PopupWindow. mSelected holds the open tab's index. open sets it and
 * highlights the tab, and closed undoes both and tells a ViewBaseAction view to hide. A tap first
 * closes whatever is open through onPressBack, then opens the tapped tab only if it was not the
 * one already open, so a second tap on the same tab just closes it.
 */
package com.caltatia.view.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A row of filter tabs. Tapping a tab drops its view down under the row (a view that is a
 * ViewBaseAction is told show and hide); tapping it again, or another tab, closes it.
 */
public class ExpandTabView extends LinearLayout {
	private final ArrayList<TextView> mTabs = new ArrayList<TextView>();
	private final ArrayList<View> mViews = new ArrayList<View>();
	private PopupWindow mPopup;
	/**
	 * -1 means no drop-down is open.
	 */
	private int mSelected = -1;

	public ExpandTabView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** One tab per text, dropping down the view at the same index. */
	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		removeAllViews();
		mTabs.clear();
		mViews.clear();
		// Views are matched to tabs by index, so viewArray needs at least as many entries as
		// textArray; views past the last tab are never opened.
		mViews.addAll(viewArray);
		for (int i = 0; i < textArray.size(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(textArray.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setTextColor(Color.DKGRAY);
			// This is 10dp of vertical padding in pixels; at density 2 it comes to 20px.
			int pad = (int) (10 * getResources().getDisplayMetrics().density);
			tab.setPadding(0, pad, 0, pad);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// This is read before onPressBack, which resets mSelected to -1.
					boolean reopen = mSelected != index;
					onPressBack();
					if (reopen) {
						open(index);
					}
				}
			});
			// A width of 0 with weight 1 splits the row evenly among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			mTabs.add(tab);
		}
	}

	private void open(int index) {
		View view = mViews.get(index);
		// A view can have only one parent, so it is taken out of any earlier parent, such as the
		// popup from a previous opening, before a new popup holds it.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mPopup.setOutsideTouchable(true);
		mPopup.setFocusable(true);
		// Dismissal by an outside touch or by Back also runs closed, so the tab state resets
		// however the popup goes away.
		mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				closed();
			}
		});
		if (view instanceof ViewBaseAction) {
			((ViewBaseAction) view).show();
		}
		mSelected = index;
		mTabs.get(index).setSelected(true);
		mTabs.get(index).setTextColor(Color.rgb(0xFF, 0x66, 0x99));
		mPopup.showAsDropDown(this);
	}

	private void closed() {
		if (mSelected >= 0) {
			View view = mViews.get(mSelected);
			if (view instanceof ViewBaseAction) {
				((ViewBaseAction) view).hide();
			}
			mTabs.get(mSelected).setSelected(false);
			mTabs.get(mSelected).setTextColor(Color.DKGRAY);
			mSelected = -1;
		}
	}

	/** Closes the open drop-down; false when none was open. */
	public boolean onPressBack() {
		if (mPopup != null && mPopup.isShowing()) {
			mPopup.dismiss();
			// closed may already have run from the dismiss listener; its mSelected check makes
			// this second call do nothing.
			closed();
			return true;
		}
		return false;
	}

	public String getTitle(int position) {
		return mTabs.get(position).getText().toString();
	}

	public void setTitle(String title, int position) {
		mTabs.get(position).setText(title);
	}
}
