/*
 * Runs one GET or form POST off the UI thread and hands the outcome to a callback on the UI
 * thread. The constructor used picks the method: GET yields the response bytes and POST the body
 * string, and onPostExecute tells them apart by type, parsing the string as JSON. A static cookie
 * store is set into each new client and replaced after each 200 response, so every task shares
 * session cookies. On failure a do* method returns null and leaves a message in errMsg, which
 * onPostExecute passes to onFail.
 */
package com.caltatia.http;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpTask extends AsyncTask<String, Object, Object> {

	private METHOD method;
	private ICallback callback;
	private List<NameValuePair> params;
	private List<byte[]> files;
	private String url;
	/**
	 * Written by the do* methods on the background thread and read later in onPostExecute.
	 */
	private String errMsg;

	/**
	 * Static, so shared by all tasks; it stays null until the first 200 response, and until then
	 * each client uses its own store.
	 */
	private static CookieStore cookies;

	public interface ICallback {
		void onFail(String msg);
		void onPrePost();
	}

	public interface IGetCallback extends ICallback {
		void onSuccess(byte[] content);
	}

	public interface IPostCallback extends ICallback {
		void onSuccess(JSONObject json);
	}

	public enum METHOD {
		GET, POST
	}

	public HttpTask(String url, IGetCallback callback) {
		this.url = url;
		this.method = METHOD.GET;
		this.callback = callback;
	}

	public HttpTask(String url, List<NameValuePair> params,
			IPostCallback callback) {
		this.url = url;
		this.method = METHOD.POST;
		this.params = params;
		this.callback = callback;
	}

	public HttpTask(String url, List<NameValuePair> params, List<byte[]> files,
			IPostCallback callback) {
		this.url = url;
		this.method = METHOD.POST;
		this.params = params;
		this.files = files;
		this.callback = callback;
	}

	private byte[] doGet() {
		byte[] content = null;

		// A cached array for this url is returned with no network call. The cache is written only
		// after a 200 response, so failures are fetched again next time.
		Cache cache = Cache.getInstance();
		byte[] tmp = cache.getbinaryCache(url);
		if (tmp != null) {
			content = tmp;
		} else {
			HttpGet get = new HttpGet(url);
			DefaultHttpClient client = new DefaultHttpClient();
			if (cookies != null) {
				client.setCookieStore(cookies);
			}

			try {
				HttpResponse response;
				try {
					response = client.execute(get);
				} catch (Exception e) {
					errMsg = "网络连接错误,请检查网络是否打开！";
					return content;
				}

				int res = response.getStatusLine().getStatusCode();
				// Every status but 200, even another 2xx, counts as a failure, and its code is
				// added to the message.
				if (res != 200) {
					errMsg = "服务器正忙！ 返回代码为：" + res;
				} else {
					// The store is taken before the body is read, so cookies are kept even if
					// reading then fails.
					cookies = client.getCookieStore();

					tmp = EntityUtils.toByteArray(response.getEntity());
					cache.setbinaryCache(url, tmp);

					content = tmp;
				}
			} catch (UnsupportedEncodingException e2) {
				errMsg = "错误：UnsupportedEncodingException";
			} catch (IOException e1) {
				errMsg = "错误：读取流出错！";
			} finally {
				// Each call creates its own client and shuts it down here; cookies outlive it only
				// through the static field.
				client.getConnectionManager().shutdown();
			}
		}

		return content;
	}

	private String doPost(String... params) {
		String content = null;
		HttpPost post = new HttpPost(url);
		// A null list becomes empty, so an empty form body is sent.
		if (this.params == null)
			this.params = new ArrayList<NameValuePair>();

		DefaultHttpClient client = new DefaultHttpClient();
		if (cookies != null)
			client.setCookieStore(cookies);

		HttpResponse response;
		
		try {
			// The pairs are sent URL-encoded as UTF-8.
			UrlEncodedFormEntity urlencode = new UrlEncodedFormEntity(
					this.params, HTTP.UTF_8);
			post.setEntity(urlencode);
			
			try {
				response = client.execute(post);
			} catch (Exception e) {
				errMsg = "网络连接错误,请检查网络是否打开！";
				return content;
			}
			int res = response.getStatusLine().getStatusCode();
			if (res != 200) {
				errMsg = "服务器正忙！ 返回代码为：" + res;
			} else {
				cookies = client.getCookieStore();
				// UTF-8 is used when the response names no charset.
				content = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			}
		} catch (UnsupportedEncodingException e2) {
			errMsg = "错误：UnsupportedEncodingException";
		} catch (IOException e1) {
			errMsg = "错误：读取流出错！";
		} finally {
			client.getConnectionManager().shutdown();
		}

		return content;
	}

	/**
	 * Chosen by doInBackground when files is non-null; it builds the form from params and handles
	 * the response as doPost does.
	 */
	private String doMultipartPost() {
		String content = null;
		HttpPost post = new HttpPost(url);

		if (params == null)
			params = new ArrayList<NameValuePair>();

		HttpResponse response;
		DefaultHttpClient client = new DefaultHttpClient();
		if (cookies != null) {
			client.setCookieStore(cookies);
		}

		try {
			UrlEncodedFormEntity urlencode = new UrlEncodedFormEntity(params,
					HTTP.UTF_8);
			post.setEntity(urlencode);

			try {
				response = client.execute(post);
			} catch (Exception e) {
				errMsg = "网络连接错误,请检查网络是否打开！";
				return content;
			}

			int res = response.getStatusLine().getStatusCode();
			if (res != 200) {
				errMsg = "服务器正忙！ 返回代码为：" + res;
			} else {
				cookies = client.getCookieStore();
				content = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			}
		} catch (UnsupportedEncodingException e2) {
			errMsg = "错误：UnsupportedEncodingException";
		} catch (IOException e1) {
			errMsg = "错误：读取流出错！";
		} finally {
			client.getConnectionManager().shutdown();
		}
		return content;
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before the request starts.
		if (callback != null)
			callback.onPrePost();
	}

	@Override
	protected Object doInBackground(String... params) {
		// POST gives a String or null and GET a byte array or null; onPostExecute relies on this
		// pairing.
		return method == METHOD.POST ? (files == null ? doPost()
				: doMultipartPost()) : doGet();
	}

	@Override
	protected void onPostExecute(Object result) {
		if (callback != null) {
			if (result != null) {
				try {
					// Only a String result is parsed as JSON, and a byte array from GET takes the
					// other branch. The casts hold because the POST constructors take an
					// IPostCallback and the GET one an IGetCallback.
					if (result.getClass().toString()
							.equalsIgnoreCase("class java.lang.String")) {

						JSONObject json = new JSONObject((String) result);
						// Only "result" equal to 1 reaches onSuccess. Any other value, or
						// unparsable JSON, calls onFail with a message.
						if (json.getInt("result") == 1) {
							((IPostCallback) callback).onSuccess(json);
						} else {
							// For {"result":0,"msg":"x"} onFail gets "x". With no "msg", getString
							// throws and the catch below reports the exception message.
							errMsg = json.getString("msg");
							callback.onFail(errMsg);
						}
					} else {
						((IGetCallback) callback).onSuccess((byte[]) result);
					}
				} catch (JSONException e) {
					callback.onFail(e.getMessage());
				}

			} else {
				// A null result means a do* method failed and set errMsg.
				callback.onFail(errMsg);
			}
		}
	}
}
