/*
 * Receives ShareSDK results for third-party login and for other platform actions. The method
 * string given at construction decides the role. When it names SinaWeibo or QQ, a completed action
 * passes the platform's stored user id, icon and name, with the flags, to business 257 under
 * "jump_third_login". For any other method, completions and errors are posted to KeegooBabyService
 * as message 7 carrying true or false.
 */
package com.caltatia.module.listener;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.caltatia.business.BusinessInterface;
import com.caltatia.module.MessageHandlerList;
import com.caltatia.service.Application;
import com.caltatia.service.KeegooBabyService;

import java.util.HashMap;

public class ThirdSharedPlatformActionListener implements
		PlatformActionListener {

	private String method = "";
	/**
	 * These flags are passed unchanged to the login business call in onComplete.
	 */
	private boolean isLogin = false;
	private boolean isRegister = false;
	private boolean isValid = false;

	public ThirdSharedPlatformActionListener() {

	}
	
	public ThirdSharedPlatformActionListener(String method) {
		this.method = method;
	}

	public ThirdSharedPlatformActionListener(String method, boolean isLogin) {
		this.method = method;
		this.isLogin = isLogin;
	}

	public ThirdSharedPlatformActionListener(String method, boolean isLogin,
			boolean isRegister) {
		this.method = method;
		this.isLogin = isLogin;
		this.isRegister = isRegister;
	}

	@Override
	public void onCancel(Platform platform, int arg1) {
        // Cancellation takes no action for any method.
        if (SinaWeibo.NAME.equals(method)) {
            
        } else if (QQ.NAME.equals(method)) {
            
        }
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> arg2) {
		// PlatformDb holds the account the platform authorized; its id, icon and name are read
		// before branching on method.
		PlatformDb db = platform.getDb();
		String userId = db.getUserId();
		String iconPath = db.getUserIcon();
		String name = db.getUserName();

		if (SinaWeibo.NAME.equals(method)) {
			BusinessInterface bussiness = Application.getBusinessFactory()
					.getBusiness(257);
			bussiness.setParameters("jump_third_login", SinaWeibo.NAME,
					isRegister, isLogin, isValid, userId, iconPath, name);
			bussiness.doBusiness();
		} else if (QQ.NAME.equals(method)) {
			BusinessInterface bussiness = Application.getBusinessFactory()
					.getBusiness(257);
			bussiness.setParameters("jump_third_login", QQ.NAME, isRegister,
					isLogin, isValid, userId, iconPath, name);
			bussiness.doBusiness();
		} else {
			// Platform names are compared ignoring case. A completion from QQ, Wechat,
			// WechatMoments or SinaWeibo sends nothing here; only other platforms post the success
			// message.
			if (QQ.NAME.equalsIgnoreCase(platform.getName())
					|| Wechat.NAME.equalsIgnoreCase(platform.getName())
					|| WechatMoments.NAME.equalsIgnoreCase(platform.getName())
					|| SinaWeibo.NAME.equalsIgnoreCase(platform.getName())) {
				
			} else {
				MessageHandlerList.sendMessage(KeegooBabyService.class,
						7, Boolean.valueOf(true));
			}
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable arg2) {
		// Errors under the QQ or SinaWeibo login methods are ignored, and no message is sent.
		if (QQ.NAME.equals(method)) {
			
		} else if (SinaWeibo.NAME.equals(method)) {
			
		} else {
			// Wechat errors are told apart by the simple class name of the platform object, but
			// neither branch acts. Every error in this branch is logged and reported as false.
			if (Wechat.NAME.equalsIgnoreCase(platform.getName())) {
				String platformClassName = platform.getClass()
						.getSimpleName();
				if ("WechatClientNotExistException"
						.equals(platformClassName)) {
					
				} else if ("WechatTimelineNotSupportedException"
						.equals(platformClassName)) {
					
				}
			}
			arg2.printStackTrace();
			MessageHandlerList.sendMessage(KeegooBabyService.class,
					7, Boolean.valueOf(false));
		}
	}

}
