package com.caltatia.domain.moudle.service;

import com.caltatia.http.AsyHttp;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * The answer to one request of the services' later methods, which post through here: a request
 * that cannot be built is answered as a failure.
 */
abstract class Answer implements AsyHttp.IPostCallback {

	static void post(Map<String, String> params, String url, Answer answer) {
		try {
			new AsyHttp(params, answer).execute(url);
		} catch (UnsupportedEncodingException e) {
			answer.onException();
		}
	}

	@Override
	public void onAsyHttpProgress(int progress) {
	}
}
