/*
 * Receives a share's outcome: cancel, success with its platform, or an error message.
 */
package com.caltatia.utility.share;

import cn.sharesdk.framework.Platform;

public interface CallBackListener {
	void OnCancel();
	
	void OnShareSucess(Platform platform);
	
	void onShareError(String msg);
}
