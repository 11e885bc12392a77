/*
 * Sends an SMS verification code to a mobile number and later checks the code the user entered,
 * both as static calls that pass the parsed server JSON to a JsonObjectListener.
 */
package com.caltatia.domain.moudle.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.caltatia.domain.moudle.listener.CaltaTiaListener;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.utils.MapParams;
import com.caltatia.http.AsyHttp;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class SmsVerificationCodeManager implements CaltaTiaListener {

	public static void doRequestSmsCode(final String mobile,
			final JsonObjectListener listener) {
		try {
			// Parameters come from getParamsMap with a fixed id and the mobile number, not from a
			// hand-built map as in verifySmsCode.
			new AsyHttp(MapParams.getInstance().getParamsMap(253,
					new String[] { mobile }),
					new AsyHttp.IPostCallback() {

						@Override
						public void onException() {
							listener.onObjError();
						}

						@Override
						public void onAsyHttpSuccess(String result) {
							if (!TextUtils.isEmpty(result)) {
								// Both methods tag the response with 150, so a listener shared by
								// the two calls cannot tell send from verify by that code.
								listener.onJsonObject(150,
										JSON.parseObject(result));
							} else {
								listener.onObjError();
							}
						}

						@Override
						public void onAsyHttpProgress(int progress) {

						}
					})
					.execute(
							new String[] { "http://api.appserver.example/api/app/v2/user/mobile/send" });
		} catch (UnsupportedEncodingException e) {
			// Only UnsupportedEncodingException is caught, a checked exception declared by a call
			// in the try; unchecked exceptions reach the caller.
			e.printStackTrace();
			listener.onObjError();
		}
	}

	public static void verifySmsCode(final String mobile,String code,final JsonObjectListener listener) {
		try {
			// The mobile number and the entered code are the only request fields besides those
			// addCommonPara adds.
			HashMap<String, Object> paramsMap = new HashMap<>();
			paramsMap.put("mobile", mobile);
			paramsMap.put("code", code);
			new AsyHttp(MapParams.getInstance().addCommonPara(paramsMap),
					new AsyHttp.IPostCallback() {

						@Override
						public void onException() {
							listener.onObjError();
						}

						@Override
						public void onAsyHttpSuccess(String result) {
							if (!TextUtils.isEmpty(result)) {
								listener.onJsonObject(150,
										JSON.parseObject(result));
							} else {
								listener.onObjError();
							}
						}

						@Override
						public void onAsyHttpProgress(int progress) {

						}
					})
					.execute(
							new String[] { "http://api.appserver.example/api/app/v2/user/mobile/verify" });
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			listener.onObjError();
		}
	}

}
