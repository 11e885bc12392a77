/*
 * A callback that receives a property's new content as a string.
 */
package com.caltatia.view.fragment.publish;

public interface IPropertyChangeObserver {
	public void onPropertyChange(String content);
}
