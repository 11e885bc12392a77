/*
 * Web page shown for a URL passed in its arguments, with payment support. The URL comes from this
 * class's getInstance or from BaseWebFragment.getInstance. A payOrder call whose params has
 * orderId hands the order fields to toPay. Every call, payOrder included, is answered with its own
 * message.
 */
package com.caltatia.view.webfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.view.base.BaseFragment;
import com.caltatia.view.base.OrderPayBaseFragment;

public class JumpPageWebFragment extends OrderPayBaseFragment{

	@Override
	protected void initView() {
		
	}

	@Override
	protected String loadUrl() {
		// There is no default URL, so this page relies on the URL in its arguments.
		return null;
	}

	@Override
	protected String setJavascriptCallAction(JSONObject moudle) {
		String func=moudle.getString("func");
		if(func.equals("payOrder")){
			JSONObject paramsObj=moudle.getJSONObject("params");
			if(paramsObj.containsKey("orderId")){
				// cardId is an empty string when params has none; payPrice is passed as text, so
				// 12.5 becomes "12.5".
				String cardId="";
				if(paramsObj.containsKey("cardId")){
					cardId=paramsObj.getString("cardId");
				}
				toPay(paramsObj.getIntValue("orderGroup"), paramsObj.getString("orderId"), paramsObj.getString("payPlatform"), 
					paramsObj.getString("callbackUrl"), paramsObj.getString("orderType"), 
					paramsObj.getIntValue("buyCount"), paramsObj.getDouble("payPrice")+"", cardId, 
					paramsObj.getString("studentName"), paramsObj.getIntValue("studentAge"), 
					paramsObj.getIntValue("studentSex"), paramsObj.getString("parentsName"), 
					paramsObj.getString("phone"));
			}
		}
		return moudle.toJSONString();
	}

	@Override
	public void onCreateActionBar(BaseFragment fragment) {
		
	}

	public static Fragment getInstance(String url) {
		JumpPageWebFragment f = new JumpPageWebFragment();
		Bundle b=new Bundle();
		b.putString(WEB_URL,url);
		f.setArguments(b);
		return f;
	}
	
}
