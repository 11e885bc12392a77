/*
 * Callback pair through which EventMessageListener delivers the text of new and offline chat
 * messages.
 */
package com.caltatia.view.fragment.bbs.business;

public interface OnMessageReceivelistener{
	
	void onReceiveNewMessage(String str);
	
	void onReceiveOffLineMessage(String str);
}
