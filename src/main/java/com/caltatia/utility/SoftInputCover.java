/*
 * Watches the activity's content view for layout changes and treats a drop of more than a quarter
 * in the visible window height as the soft keyboard appearing. When the keyboard appears, it
 * scrolls the content up by 13 dp after a 200 ms delay. When the keyboard goes away, it cancels or
 * undoes that scroll, resets the layout height, refreshes the list's adapter and hides the
 * scrollBy view. isOpen and pendingScroll together ensure an upward scroll is either cancelled or
 * undone, never repeated. assistActivity is the only entry point, and the registered listener
 * keeps the instance alive.
 */
package com.caltatia.utility;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

public class  SoftInputCover {

	private View mChildOfContent;
	/**
	 * Starts at 0, so the first layout pass always runs the check.
	 */
	private int usableHeightPrevious;
	private FrameLayout.LayoutParams frameLayoutParams;
	private View scrollBy;
	private boolean isOpen = true;
	private Activity activity;
	private ListView adapter;
	private Handler handler = new Handler();
	private Runnable pendingScroll;

	private SoftInputCover(Activity activity, View scrollBy, ListView adapter) {
		this.scrollBy = scrollBy;
		this.activity = activity;
		this.adapter = adapter;

		FrameLayout content = (FrameLayout) activity
				.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);

		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						possiblyResizeChildOfContent();
					}
				});
		
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent
				.getLayoutParams();
	}

	public static void assistActivity(Activity activity, View scrollBy,
			ListView adapter) {
		new SoftInputCover(activity, scrollBy, adapter);
	}



	private void possiblyResizeChildOfContent() {
		int usableHeightNow = computeUsableHeight();
		

		// 13 dp rounded to pixels; for example, density 3.0 gives 39.5, truncated to 39.
		final int by = (int) (13 * activity.getResources()
				.getDisplayMetrics().density + 0.5);

		if (usableHeightNow != usableHeightPrevious) {
			
			int usableHeightSansKeyboard = mChildOfContent.getRootView()
					.getHeight();
			
			
			// Example: a root view 1920 px high with 1100 px visible gives 820, which is above
			// 480, so the keyboard counts as shown.
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;
			// Keyboard is considered shown when it takes more than a quarter of the screen
			if (heightDifference > (usableHeightSansKeyboard / 4)) {
				
				// isOpen true means no upward scroll is done or pending. It prevents a second
				// upward scroll.
				if (isOpen) {

					isOpen = false;
					pendingScroll = new Runnable() {

						public void run() {

							int[] l = new int[2];
							mChildOfContent.getLocationOnScreen(l);

							int locationY = l[1];
							
							mChildOfContent.scrollBy(0, by);
							pendingScroll = null;
						}
					};
					handler.postDelayed(pendingScroll, 200);

				}

			}

			else {
				
				if (!isOpen) {

					frameLayoutParams.height = usableHeightSansKeyboard;
					if (pendingScroll != null) {
						handler.removeCallbacks(pendingScroll);
						pendingScroll = null;
					} else {
						mChildOfContent.scrollBy(0, -by);
					}
					
					// The list's adapter must be a BaseAdapter for this cast.
					if (adapter != null && adapter.getAdapter() != null) ((BaseAdapter)adapter.getAdapter()).notifyDataSetChanged();
					scrollBy.setVisibility(View.GONE);
					isOpen = true;

				}

			}

			mChildOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}

	}

	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);

		return (r.bottom - r.top);
	}

}
