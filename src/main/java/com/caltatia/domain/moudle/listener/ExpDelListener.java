/*
 * Callback reporting an expId and whether its deletion succeeded.
 */
package com.caltatia.domain.moudle.listener;

public interface ExpDelListener {
	void onExpDel(String expId,boolean delSucess);
}
