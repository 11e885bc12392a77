/*
 * Callback for a request that yields a boolean result, or an error.
 */
package com.caltatia.domain.moudle.listener;

public interface CommonResponseBooleanListener {
	void onSucess(boolean result);

	void onError();
}
