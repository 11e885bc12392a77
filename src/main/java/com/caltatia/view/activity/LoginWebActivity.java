/*
 * Shows the web login page and remembers whether it was opened with a roll-up animation, so
 * leaving with back can play the matching roll-down.
 */
package com.caltatia.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONObject;

public class LoginWebActivity extends BaseWebActivity{

	private boolean isHasAnimation;
	private static final String HAS_ANIMATION = "has_animation";
	@Override
	protected String loadUrl() {
		return "http://h5.app.example/?#/user/login";
	}

	@Override
	protected String setJavascriptCallAction(JSONObject action) {
		if(action.getString("func").equals("checkLogin")){
			
		}
		
		return action.toJSONString();
	}

	@Override
	protected void initView() {
		// Read from the launch intent; false unless started through actionToLoginWithAnimation.
		isHasAnimation = getIntent().getBooleanExtra(HAS_ANIMATION, false);
	}
	
	/**
	 * Sets the animation flag and plays the roll-up transition as the login page opens.
	 */
	public static void actionToLoginWithAnimation(Activity context){
		Intent intent = new Intent();
		intent.setClass(context, LoginWebActivity.class);
		intent.putExtra(HAS_ANIMATION, true);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.roll_up, R.anim.roll);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			return true;
		case KeyEvent.KEYCODE_BACK:
			// Back always opens the main screen before closing; the roll-down runs only when the
			// page was opened with animation.
			MainActivity.actionInstance(this);
			finish();
			if(isHasAnimation){
				overridePendingTransition(0, R.anim.roll_down);
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
