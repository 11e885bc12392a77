/*
 * Callbacks the more-actions popup uses to hand user choices back to its host.
 */
package com.caltatia.view.customview.share;

public interface MorePopCall {

	void reportByReson(int resid);

	void delUserShared();

	void addBlacklist();

	void publishUserShared();

	void thirdSharedInfo(int sharedToType, int shared_type, String third_shared_id);

}
