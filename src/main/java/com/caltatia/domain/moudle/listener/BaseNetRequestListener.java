/*
 * Abstract callback that pairs a request's interface id and URL with a parser from the raw
 * response string to T, plus success and error hooks that do nothing unless overridden.
 */
package com.caltatia.domain.moudle.listener;

public abstract class BaseNetRequestListener<T> {

	public int currentInterfaceId;
	public String url;

	public BaseNetRequestListener(int currentInterfaceId, String url) {
		this.currentInterfaceId = currentInterfaceId;
		this.url = url;
	}
	
	/**
	 * With this constructor currentInterfaceId stays 0, which no CaltaTiaListener id uses.
	 */
	public BaseNetRequestListener(String url) {
		this.url = url;
	}
	
	public void OnSuccess(final T result){};
	
	/**
	 * Subclasses must supply this; it turns the raw body into T.
	 */
	public abstract T parseResponse(final String jsonString);
	
	public void OnError(){}
}
