/*
 * Callback that reports the result of posting an experience as a StatusCode.
 */
package com.caltatia.module.listener;

import com.caltatia.data.StatusCode;

public interface PostExpListener {

	void onPostExp(StatusCode rc);

}
