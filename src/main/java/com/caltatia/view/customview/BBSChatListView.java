/*
 * A ListView for the pull-to-refresh library whose pull directions are set from outside rather
 * than worked out from scroll position; both start false, so no pull is allowed until
 * setCanPullDown or setCanPullUp turns one on.
 */
package com.caltatia.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.lib.pulltorefreshview.pullableview.Pullable;

public class BBSChatListView extends ListView implements Pullable {
	private boolean isPullDown;
	private boolean isPullUp;

	public BBSChatListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BBSChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BBSChatListView(Context context) {
		super(context);
		init();
	}

	private void init() {

	}

	public boolean canPullDown() {
		return isPullDown;
	}

	public boolean canPullUp() {
		return isPullUp;
	}

	public void setCanPullDown(boolean isDown) {
		this.isPullDown = isDown;
	}

	public void setCanPullUp(boolean isUp) {
		this.isPullUp = isUp;
	}
}
