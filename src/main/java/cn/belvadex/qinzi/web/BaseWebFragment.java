/*
 * Hosts an H5 page in a WebView and links it to native screens in both directions. The inflater
 * form of initView inflates the layout, wires the back button and calls initView(View), which
 * configures the WebView: its settings, a chrome client for location prompts, a client that routes
 * link clicks, and a JavaScript object named MMJsBridge. initData then loads the URL from the
 * arguments, or the subclass's loadUrl() if there is none. Page calls arrive as JSON with "func"
 * and "params": the actions handled here open screens or build answers, and anything else goes to
 * the subclass's setJavascriptCallAction. Messages to the page are wrapped as
 * window.postMsgToMM({func, params}) and posted to the WebView.
 */
package cn.belvadex.qinzi.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.belvadex.qinzi.BabyApplication;
import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.activity.LoginActivity;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.fragment.BaseFragment;
import cn.belvadex.qinzi.fragment.EducationFragment;
import cn.belvadex.qinzi.fragment.GoodsDetailsEduFragment;
import cn.belvadex.qinzi.fragment.GoodsDetailsPlayFragment;
import cn.belvadex.qinzi.fragment.PlayMerchantFragment;
import cn.belvadex.qinzi.utils.CommonUtil;
import cn.belvadex.qinzi.utils.LogManager;
import cn.belvadex.qinzi.utils.ShareUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.Callable;

/**
 * h5运用的Fragment基类
 */
@SuppressLint("NewApi")
public abstract class BaseWebFragment extends BaseFragment {

	/**
	 * Argument key for the page URL; share() reads the same key as a literal.
	 */
	protected static final String WEB_URL = "web_url";
	protected static final String WEB_TITLE = "web_title";
	/**
	 * Name under which page scripts reach the bridge object.
	 */
	protected static final String WEB_CALLBACK_NAME = "MMJsBridge";

	protected WebView webView = null;
	protected TextView actionbar_title;
	/**
	 * Sent to the page for getLocation; a zero in either coordinate means no coordinates are sent.
	 */
	protected double latitude;
	protected double longitude;

	/**
	 * Back sends "finish" to the page before popping this fragment.
	 */
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_webpage, container, false);
		actionbar_title = (TextView) view.findViewById(R.id.actionbar_title);
		view.findViewById(R.id.actionbar_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendFinish();
						popBackStack();
					}
				});
		initView(view);
		return view;
	}

	/**
	 * 初始化View
	 */
	protected void initView(View view) {
		webView = (WebView) view.findViewById(R.id.myWebView);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setScrollbarFadingEnabled(false);
		initWebView(webView);
	}

	@Override
	protected void initData(View view, Bundle savedInstanceState) {
		// The subclass hook runs before any page is loaded.
		initView();
		Bundle bundle = getArguments();

		if (bundle != null && bundle.containsKey(WEB_URL)) {
			String url = bundle.getString(WEB_URL);
			if (webView != null && !TextUtils.isEmpty(url)) {
				webView.loadUrl(url);
			}
			 // A non-empty shareTitle argument shows the share button and hands it to
			 // onShareClick.
			 if(bundle.getString("shareTitle") == null || "".equals(bundle.getString("shareTitle"))){

			 }else{
				 setCommonRightImgBtn(view, R.mipmap.share_black);
				 onShareClick(view.findViewById(R.id.actionbar_message));
			 }
			// With an empty or missing title argument, the title view keeps its layout text.
			if(bundle.getString(WEB_TITLE) == null || "".equals(bundle.getString(WEB_TITLE))){

			} else {
				actionbar_title.setText(bundle.getString(WEB_TITLE));
			}
		} else {
			webView.loadUrl(loadUrl());
		}
	}

	protected abstract void initView();

	protected abstract String loadUrl();

	/**
	 * Builds the share popup from the arguments' shareTitle, describe, picUrl and web_url values;
	 * it reads getArguments() without a null check.
	 */
	protected void share(View v) {
		Bundle bundle = getArguments();
		String title = bundle.getString("shareTitle");
		String picUrl = bundle.getString("picUrl");
		String description = bundle.getString("describe");
		String url = bundle.getString("web_url");
		ShareUtil shareUtil = new ShareUtil(mContext, title,description,picUrl, url);
		shareUtil.showSharePopupWindow(v);
	}

	/**
	 * Hook given the share button view when a share title is present; it does nothing here.
	 */
	protected void onShareClick(View v){

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Bundle arguments = getArguments();
		if (arguments != null && arguments.containsKey(WEB_URL)) {
			arguments.putString(WEB_URL, arguments.getString(WEB_URL));
		}
		if (arguments != null && arguments.containsKey(WEB_TITLE)) {
			arguments.putString(WEB_TITLE, arguments.getString(WEB_TITLE));
		}
	}

	/**
	 * Removes "secretKey" from the passed object itself, then sends e.g.
	 * window.postMsgToMM({"func":"getUserInfo","params":{...}}).
	 */
	private void sendMsgToH5(JSONObject json) {
		json.remove("secretKey");
		JSONObject resultBean = new JSONObject();
		resultBean.put("func", "getUserInfo");
		resultBean.put("params", json);
		final String call = "javascript:window.postMsgToMM("
				+ resultBean.toJSONString() + ")";
		webView.post(new Runnable() {
			@Override
			public void run() {
				// Below API 18 the script runs as a javascript: URL; from 18 on it goes through
				// evaluateJavascript, and its result is ignored.
				if (Build.VERSION.SDK_INT < 18) {
					webView.loadUrl(call);
				} else {
					webView.evaluateJavascript(call, new ValueCallback<String>() {

						@Override
						public void onReceiveValue(String arg0) {

						}
					});
				}
			}
		});
	}

	/**
	 * Same wrapping as the user-info message, with func "getBabyInfo"; the passed object is left
	 * unchanged.
	 */
	protected void sendBabyToH5(JSONObject json) {
		JSONObject resultBean = new JSONObject();
		resultBean.put("func", "getBabyInfo");
		resultBean.put("params", json);
		final String call = "javascript:window.postMsgToMM("
				+ resultBean.toJSONString() + ")";
		LogManager.i("--------------" + resultBean.toJSONString());
		webView.post(new Runnable() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT < 18) {
					webView.loadUrl(call);
				} else {
					webView.evaluateJavascript(call, new ValueCallback<String>() {

						@Override
						public void onReceiveValue(String arg0) {

						}
					});
				}
			}
		});
	}

	protected void reload(boolean isReload) {
	}

	/**
	 * Gets user agent.
	 * 
	 * @param view
	 *            the view
	 * @param context
	 * @return the user agent
	 */
	public static String getUserAgent(WebView view, Context context) {
		String userAgent = "";
		// Before KitKat the agent is read from this view's settings; from KitKat on the default
		// agent needs only a context.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			WebSettings webSettings = view.getSettings();
			userAgent = webSettings.getUserAgentString();
		} else {
			userAgent = WebSettings.getDefaultUserAgent(context);
		}
		return userAgent;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@SuppressWarnings("deprecation")
	protected void initWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		String userAgentString = getUserAgent(webView, mContext);
		// The page sees the app version at the end of its user agent, e.g. "... MomLife/2.1".
		settings.setUserAgentString(userAgentString + " MomLife/" + BabyApplication.getInstance().getAppVersionName());

		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSavePassword(true);
		settings.setSaveFormData(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		String cacheDirPath = getActivity().getApplicationContext().getDir(
				"webCaCheDatabase", Context.MODE_PRIVATE).getPath();
		settings.setAppCacheMaxSize(8 * 1024 * 1024);
		settings.setAppCachePath(cacheDirPath);
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(false);
		settings.setJavaScriptEnabled(true);

		settings.setBlockNetworkImage(false);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setBuiltInZoomControls(true);

		// Pages may mix HTTP content into HTTPS pages on API 21 and later.
		if (Build.VERSION.SDK_INT >= 21) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		if (Build.VERSION.SDK_INT >= 11) {
			settings.setPluginState(WebSettings.PluginState.ON);
			settings.setDisplayZoomControls(false);
		}

		settings.setDatabaseEnabled(true);
		// This private directory holds the geolocation database.
		String dir = getActivity().getApplicationContext().getDir("database",
				Context.MODE_PRIVATE).getPath();

		// 启用地理定位
		settings.setGeolocationEnabled(true);
		// 设置定位的数据库路径
		settings.setGeolocationDatabasePath(dir);

		settings.setDomStorageEnabled(true);

		webView.setWebChromeClient(new WebChromeClient() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// CommonUtil.askLocation is handed the prompt's origin and callback, and the
				// default handling runs after it.
				CommonUtil.askLocation(getActivity(), origin, callback);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Phone links open the dialer. Other links open outside the app when
				// CommonUtil.isOtherSite returns true for the current URL and the link, and load
				// in this view otherwise. Returning true always stops the WebView's own loading.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse(url));
					startActivity(intent);
				} else {
					if (CommonUtil.isOtherSite(view.getUrl(), url)) {
						CommonUtil.openOutside(getActivity(), url);
					} else {
						view.loadUrl(url);
					}
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The progress dialog stays up from page start to page finish; each finished page
				// then has its onPageLoad() function called.
				showProgressDialog(mContext);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissProgressDialog();

				view.loadUrl("javascript:onPageLoad()");
			}
		});

		webView.addJavascriptInterface(new JavaScriptInterface() {
			@Override
			@JavascriptInterface
			public String callback(final String message) {
				// The WebView calls the bridge on a thread of its own; the call is handled on the main
				// thread, and the page gets its answer once that is done.
				return CommonUtil.callOnMainThread(new Callable<String>() {
					@Override
					public String call() {
						// Unless an action below replaces it, the raw message is what the page
						// gets back, including when it has no "func" key.
						String moudle = message;
						LogManager.i(moudle);
						JSONObject json = JSON.parseObject(moudle);
						if (json != null) {
							// May be null; only the jump actions read from it.
							JSONObject jsonParam = json.getJSONObject("params");
							if(json.containsKey("func")) {
								String action = json.getString("func");
								if (action.equals("getLocation")) {
									JSONObject entity = new JSONObject();
									// Example: lat 31.2 and lng 121.5 give
									// {"lng":121.5,"lat":31.2}; if either is 0.0 the answer is
									// "{}".
									if (longitude != 0.0 && latitude != 0.0) {
										entity.put("lng", longitude);
										entity.put("lat", latitude);
									}
									moudle = entity.toJSONString();
								} else if (action.equals("backPage")) {
									popBackStack();
								} else if (action.equals("requestLogin")) {
									LoginActivity.actionToActivity(getActivity());
								} else if (action.equals("getUserInfo")) {
									// Without a userId the login screen opens. Otherwise the user
									// info is pushed to the page separately through postMsgToMM.
									// Either way the call answers with the request re-serialized.
									JSONObject userObj = UserManager.getUserObj();
									if (!userObj.containsKey("userId")) { // 如果未登录
										LoginActivity.actionToActivity(getActivity());
										moudle = json.toJSONString();
									} else {
										sendMsgToH5(userObj);
										moudle = json.toJSONString();
									}
								} else if (action.equals("androidVersion")) {
									JSONObject jsonObj = new JSONObject();
									// sysversion is 1 below API 19 (KitKat) and 0 from 19 on.
									if (Build.VERSION.SDK_INT < 19) {
										jsonObj.put("sysversion", 1);
									} else {
										jsonObj.put("sysversion", 0);
									}
									moudle = jsonObj.toJSONString();
								} else if("jumpTeacherPage".equals(action)){
									String storeId = jsonParam.getString("storeId");
									addToBackStack(EducationFragment.newInstance(storeId));
								} else if("jumpShopPlayPage".equals(action)){
									String storeId = jsonParam.getString("storeId");
									addToBackStack(PlayMerchantFragment.newInstance(storeId));
								} else if("jumpPage".equals(action)) {
									int serviceType = jsonParam.getIntValue("serviceType");
									// 1: 教育类商品, 0: 玩乐类商品
									if(serviceType == 1) {
										addToBackStack(GoodsDetailsEduFragment.newInstance(jsonParam.getString("skuId"),
												jsonParam.getString("serviceId")));
									} else if(serviceType == 0) {
										addToBackStack(GoodsDetailsPlayFragment.newInstance(jsonParam.getString("serviceId"), ""));
									}
								} else if("jumpWebPage".equals(action)) {
									String url = jsonParam.getString("jumpUrl");
									String title = jsonParam.getString("title");
									String shareTitle = jsonParam.getString("shareTitle");
									String describe = jsonParam.getString("describe");
									String picUrl = jsonParam.getString("picUrl");
									// Opens a new web fragment with the page's URL, title and
									// share fields.
									addToBackStack(JumpPageWebFragment.getInstance(url,title,shareTitle,describe,picUrl));
								} else {
									// The subclass's return value becomes the page's answer.
									moudle = setJavascriptCallAction(json);
								}
							}
						}
						return moudle;
					}
				});
			}

		}, WEB_CALLBACK_NAME);
	}

	/**
	 * Gets every parsed bridge message whose func is not handled above; its returned string is
	 * given back to the page.
	 */
	protected abstract String setJavascriptCallAction(JSONObject json);

	/**
	 * Sends {"func":"finish"} with no params, both from the back button and from the back key.
	 */
	protected void sendFinish() {
		JSONObject resultBean = new JSONObject();
		resultBean.put("func", "finish");
		final String call = "javascript:window.postMsgToMM("
				+ resultBean.toJSONString() + ")";
		LogManager.i("--------------" + resultBean.toJSONString());
		webView.post(new Runnable() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT < 18) {
					webView.loadUrl(call);
				} else {
					webView.evaluateJavascript(call, new ValueCallback<String>() {

						@Override
						public void onReceiveValue(String arg0) {

						}
					});
				}
			}
		});
	}

	/**
	 * The single method the page calls as MMJsBridge.callback(message); the returned string is its
	 * answer.
	 */
	interface JavaScriptInterface {
		String callback(String mudule);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The page is told about the back key, but the key is still handed on to the parent's
			// handling.
			sendFinish();
		}
		return super.onKeyDown(keyCode, e);
	}

}
