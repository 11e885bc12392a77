/*
 * A singleton that looks up a business by code through the factory and runs doBusiness with
 * whatever parameters it already holds.
 */
package com.caltatia.business;

import com.caltatia.service.Application;

public class BussinessDataManage {

	private static class BussinessDBHolder {
		private static final BussinessDataManage INSTANCE = new BussinessDataManage();
	}

	private BussinessDataManage() {}

	public static final BussinessDataManage getInstance() {
		return BussinessDBHolder.INSTANCE;
	}

	/**
	 * Synchronized, so only one call at a time runs per instance.
	 */
	public synchronized void nextBussiness(int buss,String method){
		
		BusinessInterface business =Application.getBusinessFactory()
				.getBusiness(buss);
		business.doBusiness();

	}

}
