/*
 * Callback that delivers a list of joins along with the request's StatusCode.
 */
package com.caltatia.module.listener;

import com.caltatia.data.ExpJoin;
import com.caltatia.data.StatusCode;

import java.util.List;

public interface ExpJoinListListener {
	void onExpJoinList(StatusCode rc, List<ExpJoin> joins);
}
