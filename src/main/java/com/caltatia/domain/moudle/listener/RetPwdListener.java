/*
 * Callback reporting a retSucess boolean through its onRetPwd method.
 */
package com.caltatia.domain.moudle.listener;

public interface RetPwdListener {
	void onRetPwd(boolean retSucess);
}
