/*
 * Two-step contract: setParameters stores the inputs, then doBusiness acts on them.
 */
package com.caltatia.business;

public interface BusinessInterface {

	public void setParameters(Object... obj);
	
	public void doBusiness();
}
