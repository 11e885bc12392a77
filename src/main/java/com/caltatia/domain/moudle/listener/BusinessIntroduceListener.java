/*
 * Callback delivering integer score, env and service values, or signalling an error.
 */
package com.caltatia.domain.moudle.listener;

public interface BusinessIntroduceListener {
	void onIntroduce(int score,int env,int service);
	void onIntroduceError();
}
