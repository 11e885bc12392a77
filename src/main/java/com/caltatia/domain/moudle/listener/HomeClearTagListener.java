/*
 * Callback reporting, as a boolean, whether clearing a tag finished.
 */
package com.caltatia.domain.moudle.listener;

public interface HomeClearTagListener {
	void onClearTag(boolean cleaDonered);
}
