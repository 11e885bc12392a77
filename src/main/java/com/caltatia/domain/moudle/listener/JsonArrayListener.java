/*
 * Callback for requests answered with a JSON array, or with an error.
 */
package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONArray;

/**
 * Http请求回调
 * 用户查询异常时 返回onError
 */

public interface JsonArrayListener {
	/**
	 * 返回json数组
	 * */
  public void onJsonArray( int flag,JSONArray array);
  
  public void onError();
	
}
