package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONObject;

/**
 * Http请求回调
 * 用户查询异常时 返回onObjError
 */

public interface JsonObjectListener {
	/**
	 * 返回json对象. The form a listener leaves out hands on to the other (flag 0 from this one).
	 * */
   public default void onJsonObject(JSONObject array) {
      onJsonObject(0, array);
   }

   /**
    * 返回json对象, with the flag of the request (its interface id, or 0).
    */
   public default void onJsonObject(int flag, JSONObject object) {
      onJsonObject(object);
   }
  
   /**
    * PublicService calls this for failed requests and for bodies it rejects as empty.
    */
   public void onObjError();
	
}
