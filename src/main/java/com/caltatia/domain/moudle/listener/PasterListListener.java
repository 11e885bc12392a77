/*
 * Callback notified with the old stick paster list string when the list changes.
 */
package com.caltatia.domain.moudle.listener;

public interface PasterListListener {
	public void onPasterListChanged(String oldStickPasterList);
}
