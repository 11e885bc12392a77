/*
 * Contract for an object holding an arbitrary execution-scope value.
 */
package com.caltatia.utility.eventbus.util;

public interface HasExecutionScope {

	Object getExecutionScope();

	void setExecutionScope(Object executionScope);

}
