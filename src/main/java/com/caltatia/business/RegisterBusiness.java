/*
 * Signs up the AvosUser that setParameters takes as objects[0], so setParameters must run before
 * doBusiness. Success sends RegisterActivity code 1, and a failure goes to parseExceptionCode.
 */
package com.caltatia.business;

import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SignUpCallback;
import com.caltatia.avos.avobject.AvosUser;
import com.caltatia.module.MessageHandlerList;
import com.caltatia.view.activity.RegisterActivity;

public class RegisterBusiness extends BaseBusiness implements BusinessInterface {

	AvosUser user;
	
	@Override
	public void doBusiness() {
		Log.d("business", "register business");
		user.signUpInBackground(new SignUpCallback() {
			@Override
			public void done(AVException arg0) {
				if(arg0 == null){
					MessageHandlerList.sendMessage(RegisterActivity.class,
							1);
				} else{
					parseExceptionCode(arg0);
				}
			}
		});
	}

	@Override
	public void setParameters(Object... objects) {
		user = (AvosUser) objects[0];	
	}
}
