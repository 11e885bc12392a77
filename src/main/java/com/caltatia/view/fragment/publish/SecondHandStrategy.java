/*
 * Publish strategy for the second-hand page: it gives PublishFragment its title, returns null for
 * the property map and click listener, and reports properties as not ready.
 */
package com.caltatia.view.fragment.publish;

import java.util.HashMap;
import java.util.List;

public class SecondHandStrategy extends AbsPublishStrategy {
	
	/**
	 * PublishFragment.onCreate re-creates strategies by class name, which needs this public
	 * no-argument constructor.
	 */
	public SecondHandStrategy() {
	}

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
		return "闲置二手";
	}

	@Override
	public boolean isPropertyOk() {
		// With false here, PublishFragment's right button stops at its missing-information toast
		// before doPublish.
		return false;
	}

	@Override
	public void doPublish(String despStr, List<String> fileList) {
	}
}
