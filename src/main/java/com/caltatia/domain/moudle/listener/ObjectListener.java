/*
 * Contract to parse response text into one T or a list of T, then report success or error.
 */
package com.caltatia.domain.moudle.listener;

import java.util.List;

public interface ObjectListener<T> {
	void onsucess(T result);

	void onsucess(final List<T> result);

	T parseObject(String response, final Class<T> clazz);

	List<T> parse(String response, final Class<T> clazz);

	void onError();
}
