/*
 * Callback reporting an expId and whether it was saved.
 */
package com.caltatia.domain.moudle.listener;

public interface SaveExpListener {
	void onSaveExp(String expId,boolean saved);
}
