/*
 * Singleton that sends asynchronous HTTP requests through AsyHttp, after MapParams adds common
 * parameters, then routes each response to a listener by one of four rules. Login succeeds only on
 * the exact body "[]"; doMSMRequest accepts any non-empty body that parses as an object;
 * doObjectRequest also rejects "{}"; doArrayRequest rejects empty or "[]" bodies and parse
 * failures. Network exceptions, and exceptions while building or starting a request, go to the
 * listener's error callback; progress is ignored.
 */
package com.caltatia.domain.moudle.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.utils.MapParams;
import com.caltatia.http.AsyHttp;

import java.util.HashMap;

/**
 * 公共服务类
 */
public class PublicService {

	/**
	 * Private, so the holder's single instance is the only one.
	 */
	private PublicService() {
		
	}
	
	/**
	 * The instance is created on first call, when the JVM initializes IntanceHolder; class
	 * initialization makes this thread-safe without locking.
	 */
	public static final PublicService getInstance() {
		return IntanceHolder.INSTANCE;
	}
	
	private static class IntanceHolder {
		private static final PublicService INSTANCE = new PublicService();
	}
	
	//登陆的对象 需要单独处理：只有返回"[]"时才回调成功
	public void doLoginRequest(HashMap<String,String> paraMap , String interfaceUrl , final JsonArrayListener listener) {
		// Each call builds and starts a fresh AsyHttp; if setup throws, onError runs before this
		// method returns.
		try {
		   // 异步调用接口
		    AsyHttp req = new AsyHttp(MapParams.getInstance().addCommonPara(paraMap), new AsyHttp.IPostCallback() {
		        @Override
		        public void onAsyHttpSuccess(String json) {
		        	// Only the literal body "[]" counts as success: body "[]" gives onJsonArray(0,
		        	// empty array), while a body such as "{"x":1}" gives onError.
		        	if(!TextUtils.isEmpty(json) && "[]".equals(json)){
		        		listener.onJsonArray(0, JSON.parseArray(json));
		        	} else {
		        		listener.onError();
		        	}
		           
		           
		        }
		        @Override
		        public void onException() {
		        	listener.onError();
		        }
		        @Override
		        public void onAsyHttpProgress(int arg0) {
		        	
		        }
			 });
	        // 启动请求调用执行
	            req.execute(interfaceUrl);   
	    
		
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError();
		}
	
	}
	
	
	/** Hands the listener the object json holds, or onObjError when json holds no object. */
	private static void handOn(String json, JsonObjectListener listener) {
		// A malformed body ends in onObjError and returns before the success call.
		JSONObject obj;
		try {
			obj = JSON.parseObject(json);
		} catch (Exception e) {
			e.printStackTrace();
			listener.onObjError();
			return;
		}
		// Calls the one-argument form, which by JsonObjectListener's default forwards to the flag
		// form with flag 0.
		listener.onJsonObject(obj);
	}

	//只判断返回是否为空的对象请求
	public void doMSMRequest(HashMap<String,String> paraMap , String interfaceUrl , final JsonObjectListener listener) {
		try {
		   // 异步调用接口
		    AsyHttp req = new AsyHttp(MapParams.getInstance().addCommonPara(paraMap), new AsyHttp.IPostCallback() {
		        @Override
		        public void onAsyHttpSuccess(String json) {
		        	// Unlike doObjectRequest, an empty object "{}" is passed on as success; only a
		        	// null or empty body is an error.
		        	if(!TextUtils.isEmpty(json)){
		        		handOn(json, listener);
		        	} else {
		        		listener.onObjError();
		        	}
		        }
		        @Override
		        public void onException() {
		        	listener.onObjError();
		        }
		        @Override
		        public void onAsyHttpProgress(int arg0) {
		       
		        
		        }
			 });
	        // 启动请求调用执行
	            req.execute(interfaceUrl);   
	    
		
		} catch (Exception e) {
			e.printStackTrace();
			listener.onObjError();
		}
	
	}
	
	
	
	//正常的对象请求
	public void doObjectRequest(HashMap<String,String> paraMap , String interfaceUrl , final JsonObjectListener listener) {
		try {
		   // 异步调用接口
		    AsyHttp req = new AsyHttp(MapParams.getInstance().addCommonPara(paraMap), new AsyHttp.IPostCallback() {
		        @Override
		        public void onAsyHttpSuccess(String json) {
		        	// Both an empty body and the literal "{}" count as failure, so a "{}" response
		        	// goes to onObjError instead of onJsonObject.
		        	if(TextUtils.isEmpty(json) || "{}".equals(json)){
		        		listener.onObjError();
		        	} else {
		        		handOn(json, listener);
		        	}
		           
		           
		        }
		        @Override
		        public void onException() {
		        	listener.onObjError();
		        }
		        @Override
		        public void onAsyHttpProgress(int arg0) {
		       
		        
		        }
			 });
	        // 启动请求调用执行
	            req.execute(interfaceUrl);   
	    
		
		} catch (Exception e) {
			e.printStackTrace();
			listener.onObjError();
		}
	
	}
	
	
	//查询列表内部接口
	public void doArrayRequest(final int skip  ,HashMap<String,String> paraMap , String interfaceUrl , final JsonArrayListener listener) {
		try {
		   // 异步调用接口
		    AsyHttp req = new AsyHttp(MapParams.getInstance().addCommonPara(paraMap), new AsyHttp.IPostCallback() {
		        @Override
		        public void onAsyHttpSuccess(String json) {
		        	// An empty list "[]" is treated as an error, the opposite of doLoginRequest.
		        	if(TextUtils.isEmpty(json) || "[]".equals(json)){
		        		listener.onError();
		        	} else {
		        		JSONArray array;
		        		try {
		        			array = JSON.parseArray(json);
		        		} catch (Exception e) {
		        			e.printStackTrace();
		        			listener.onError();
		        			return;
		        		}
		        		// The caller's skip value is echoed back as the flag, so one listener can
		        		// tell which request a result belongs to.
		        		listener.onJsonArray(skip, array);
		        	}
		           
		           
		        }
		        @Override
		        public void onException() {
		        	listener.onError();
		        }
		        @Override
		        public void onAsyHttpProgress(int arg0) {
		       
		        
		        }
			 });
	        // 启动请求调用执行
	            req.execute(interfaceUrl);   
	    
		
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError();
		}
	
	}
	
}
