/*
 * Callback that delivers one user's details together with the request's StatusCode.
 */
package com.caltatia.module.listener;

import com.caltatia.data.StatusCode;
import com.caltatia.data.User;

public interface UserListener {
	void onUserDetail(StatusCode rc, User info);
}
