/*
 * Callback telling the listener, as a boolean, whether a refresh is needed.
 */
package com.caltatia.domain.moudle.listener;

public interface LoginCallBackListener {
	public void onRefreshListener(boolean needRefresh);

}
