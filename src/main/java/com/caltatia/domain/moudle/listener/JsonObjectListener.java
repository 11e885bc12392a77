package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONObject;

/**
 * Http请求回调
 * 用户查询异常时 返回onObjError
 */

public interface JsonObjectListener {
	/**
	 * 返回json对象
	 * */
   public void onJsonObject(JSONObject array);
  
   /**
    * PublicService calls this for failed requests and for bodies it rejects as empty.
    */
   public void onObjError();
	
}
