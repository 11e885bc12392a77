/*
 * Callback reporting, as a boolean, whether posting succeeded.
 */
package com.caltatia.domain.moudle.listener;

public interface PostExpSuccessListener {
	void onPostExp(boolean postSucess);
}
