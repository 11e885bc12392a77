/*
 * Base for publish strategies: it keeps a list of property-change observers and broadcasts a
 * string to them. Subclasses supply the property rows, click handler, page title, publish action
 * and validity check.
 */
package com.caltatia.view.fragment.publish;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class  AbsPublishStrategy {

	/**
	 * Observers in attach order; duplicates are allowed and each copy is notified.
	 */
	private List<IPropertyChangeObserver> list = new ArrayList<IPropertyChangeObserver>() ;
	
	public void attach(IPropertyChangeObserver observer){
		list.add(observer);
	}
	public void detach(IPropertyChangeObserver observer){
		// Removes only the first matching observer.
		list.remove(observer);
	}
	public void nodifyObservers(String str){
		for (IPropertyChangeObserver iObserver : list) {
			iObserver.onPropertyChange(str);
		}
	}
	public abstract HashMap<String, Integer> getPropertyData();
	public abstract OnPropertyLayoutClickListener getClickListener();
	public abstract String getFragmentPageTilte();
	public abstract void doPublish(String despStr,List<String> fileList);
	public abstract boolean isPropertyOk();
}
