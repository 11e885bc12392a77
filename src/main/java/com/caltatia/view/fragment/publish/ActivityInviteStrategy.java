/*
 * A publish strategy for activity invitations that supplies only a page title; its other methods
 * return null or false, or do nothing.
 */
package com.caltatia.view.fragment.publish;

import java.util.HashMap;
import java.util.List;

public class ActivityInviteStrategy extends AbsPublishStrategy{

	@Override
	public HashMap<String, Integer> getPropertyData() {
		return null;
	}

	@Override
	public OnPropertyLayoutClickListener getClickListener() {
		return null;
	}

	@Override
	public String getFragmentPageTilte() {
		return "活动邀约";
	}

	@Override
	public void doPublish(String despStr, List<String> fileList) {

	}

	@Override
	public boolean isPropertyOk() {
		// As written, the properties are never reported as complete.
		return false;
	}

}
