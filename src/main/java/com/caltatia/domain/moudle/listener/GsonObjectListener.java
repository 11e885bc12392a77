/*
 * Base ObjectListener that parses with fastjson: parseObject maps text to one T and parse maps it
 * to a List of T. Subclasses must implement the list callback. The single-item success and error
 * callbacks default to no-ops.
 */
package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

public abstract class GsonObjectListener<T> implements ObjectListener<T> {

	public void onError() {
	};

	public abstract void onsucess(final List<T> t);

	public void onsucess(T t) {
	};

	@SuppressWarnings("unchecked")
	public T parseObject(String result, final Class<T> clazz) {
		final T t = JSONArray.parseObject(result, clazz);
		return t;
	}

	@SuppressWarnings("unchecked")
	public List<T> parse(String result, final Class<T> clazz) {
		List<T> list = JSONArray.parseArray(result, clazz);
		return list;
	}

}
