/*
 * Opens a web screen for a given address, passing it under the "web_url" extra, and answers each
 * JavaScript action by returning that action object as JSON text.
 */
package com.caltatia.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

public class JumpPageWebActivity extends BaseWebActivity{

	@Override
	protected String loadUrl() {
		return null;
	}

	@Override
	protected String setJavascriptCallAction(JSONObject action) {
		return action.toJSONString();
	}

	@Override
	protected void initView() {
		
	}
	
	public static void getInstance(Activity act,String url){
		Intent it = new Intent(act,JumpPageWebActivity.class);
		Bundle bd = new Bundle();
		bd.putString("web_url", url);
		it.putExtras(bd);
		act.startActivity(it);
	}

}
