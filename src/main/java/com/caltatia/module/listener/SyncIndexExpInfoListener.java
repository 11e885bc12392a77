/*
 * Callback that delivers synced index experiences as a list of IndexExp.
 */
package com.caltatia.module.listener;

import com.caltatia.data.IndexExp;

import java.util.List;

public interface SyncIndexExpInfoListener {
	void onSyncIndexExpInfo(List<IndexExp> exps);
}
