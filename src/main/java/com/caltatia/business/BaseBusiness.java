/*
 * Base class for the business classes: holds the application Context and turns AVException codes
 * into long toast messages.
 */
package com.caltatia.business;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.caltatia.service.Application;
import com.caltatia.utility.ToastUtil;

public class BaseBusiness {

	/**
	 * Read from the static Application.app when the object is built, so it must be set before any
	 * subclass is created.
	 */
	Context context=Application.app;
	
	public void parseExceptionCode(AVException e){
		
		// Each listed code shows a fixed Chinese message; any other code shows nothing.
		switch(e.getCode()){
		case 200:
			ToastUtil.showNormalLongToast(context, "用户名为空");
			break;
		case 201:
			ToastUtil.showNormalLongToast(context, "密码为空");
			break;
		case 202:
			ToastUtil.showNormalLongToast(context, "用户名已经被占用");
			break;
		case 210:
			ToastUtil.showNormalLongToast(context, "用户名和密码不匹配");
			break;
		case 211:
			
			ToastUtil.showNormalLongToast(context, "找不到用户");
			break;
		case 214:
			ToastUtil.showNormalLongToast(context, "手机号码已经被注册");
			break;
		case 125:
			ToastUtil.showNormalLongToast(context, "电子邮箱地址无效");
			break;
		case 203:
			
			ToastUtil.showNormalLongToast(context, "电子邮箱地址已经被占用");
			break;
		case 208:
			ToastUtil.showNormalLongToast(context, "第三方帐号已经绑定到一个用户，不可绑定到其他用户");
			break;
		case 250:
			ToastUtil.showNormalLongToast(context, "第三方账户没有返回用户唯一标示 id");
			default:
		}
		
	}
}
