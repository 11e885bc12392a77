/*
 * Web page for a fixed URL from loadUrl. A jumpPage call that reaches setJavascriptCallAction
 * opens params.url in a new JumpPageWebFragment, and every call is answered with its own message.
 */
package com.caltatia.view.webfragment;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.view.base.BaseFragment;

public class PersonalWebFragment extends BaseWebFragment{

	@Override
	protected void initView() {
	}

	@Override
	protected String loadUrl() {
		return "http://h5.app.example/?#/tab/account";
	}

	@Override
	protected String setJavascriptCallAction(JSONObject moudle) {
		// The answer is the message unchanged, whatever func is.
		String func=moudle.getString("func");
		if(func.equals("jumpPage")){
			addToBackStack(getInstance(new JumpPageWebFragment(),moudle.getJSONObject("params").getString("url")));
		}
		return moudle.toJSONString();
	}

	@Override
	public void onCreateActionBar(BaseFragment fragment) {
		
	}

}
