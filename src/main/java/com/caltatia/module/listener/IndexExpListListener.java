/*
 * Callback for index experience lists, delivered either with an int load value or as synced data.
 */
package com.caltatia.module.listener;

import com.caltatia.data.IndexExp;

import java.util.List;

public interface IndexExpListListener {
	void onIndexExpList(int load, List<IndexExp> exps);
	void onSyncIndexExpInfo(List<IndexExp> exps);
}
