/*
 * Base screen that hosts a full-screen WebView, configures it for JavaScript, storage and
 * geolocation, and loads the page a subclass names or the one passed in the start intent. Links to
 * the first page's host stay in the view, tel: links open the dialer, and links to other hosts
 * open outside. Page script calls native code through the MMJsBridge object's callback, which
 * takes a JSON string with a func field and returns a string. Built-in funcs cover location, going
 * back, login, user info, a payment sign and opening a page, and any other func goes to
 * setJavascriptCallAction. User info is pushed back by calling window.postMsgToMM in the page.
 */
package com.caltatia.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.utils.MapParams;
import com.caltatia.utility.LogManager;
import com.caltatia.utility.UserManager;
import com.caltatia.utility.Utility;
import com.caltatia.view.base.BaseActicity;

@SuppressLint("NewApi") public abstract class BaseWebActivity extends BaseActicity {

	/**
	 * Intent extra holding the page to open when loadUrl returns null.
	 */
	protected static final String WEB_URL = "web_url";
	/**
	 * Name under which the bridge is exposed to page script, as window.MMJsBridge.callback(...).
	 */
	protected static final String WEB_CALLBACK_NAME = "MMJsBridge";

	/** WebView控件 */
	protected WebView webView = null;
	
	/**
	 * getLocation sends these only when both are nonzero; otherwise the page receives an empty
	 * object.
	 */
	protected double longitude, latitude;

	/**
	 * Host of the first page; shouldOverrideUrlLoading opens links to other hosts outside the
	 * view, and while this is null every non-tel link stays in the view.
	 */
	private String homeHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(mContext);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setScrollbarFadingEnabled(false);
		// initWebView runs before initView, so subclasses see a configured view.
		initWebView(webView);
		setContentView(webView);
		initView();
		// The page: the subclass's own, else the one it was started with.
		String url = loadUrl() != null ? loadUrl() : getIntent().getStringExtra(WEB_URL);
		if (url != null) {
			homeHost = Uri.parse(url).getHost();
			webView.loadUrl(url);
		}
	}
	
	/**
	 * Below API 19 the agent comes from this view's settings; from 19 on, the static default is
	 * used.
	 */
	public static String getUserAgent(WebView webView, Context ctx) {
        String userAgent = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            WebSettings settings = webView.getSettings();
            userAgent = settings.getUserAgentString();
        } else {
            userAgent = WebSettings.getDefaultUserAgent(ctx);
        }
        return userAgent;
    }

	/**
	 * Removes secretKey from the object passed in, then wraps it as func getUserInfo with the user
	 * as params and calls window.postMsgToMM with that JSON.
	 */
	private void sendMsgToH5(JSONObject userObj) {
		userObj.remove("secretKey");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("func", "getUserInfo");
		jsonObject.put("params", userObj);

		final String call = "javascript:window.postMsgToMM(" + jsonObject.toJSONString() + ")";
		// Posted because the bridge callback runs off the UI thread, and the WebView must be
		// driven from the UI thread.
		webView.post(new Runnable() {
			@Override
			public void run() {
				// evaluateJavascript 需要 API 19
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
					webView.loadUrl(call);
				}
				else {
					webView.evaluateJavascript(call, new ValueCallback<String>() {
						   @Override
						   public void onReceiveValue(String s) {

						   }
					   }
					);
				}
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled") private void initWebView(WebView webView) {
		WebSettings webSettings = webView.getSettings();

		// 添加客户标示
		String userAgent = getUserAgent(webView, mContext);
		// Appends an app marker and the app version name to the default agent string.
		webSettings.setUserAgentString(userAgent + " MomLife/" + Utility.getAppVersionName(mContext));
		
		// 布局算法
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		
		// 调整到适合webview大小
		webSettings.setUseWideViewPort(true);
		
		// 两者合用
		webSettings.setLoadWithOverviewMode(true);
		
		// 设置弹出密码提示
		webSettings.setSavePassword(true);
		
		// 保存表单数据
		webSettings.setSaveFormData(true);
		
		// 启用DOM存储
		webSettings.setDomStorageEnabled(true);
		
		// 设置允许访问文件数据
		webSettings.setAllowFileAccess(true);

		// 启用JavaScript
		webSettings.setJavaScriptEnabled(true);
		
		// 支持通过JS打开新窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		
		// 应用缓存
		String dir = mContext.getApplicationContext().getDir("webCaCheDatabase", Context.MODE_PRIVATE).getPath();
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		webSettings.setAppCachePath(dir);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(false);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		
		// 设置显示缩放按钮,默认false
		webSettings.setBuiltInZoomControls(true);
		// setDisplayZoomControls needs API 11; together with built-in zoom, it keeps pinch zoom
		// without on-screen buttons.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			webSettings.setPluginState(WebSettings.PluginState.ON);
			webSettings.setDisplayZoomControls(false);
		}
		// 启用数据库
        webSettings.setDatabaseEnabled(true);
        String dir2 = mContext.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        // 启用地理定位
        webSettings.setGeolocationEnabled(true);
        // 设置定位的数据库路径
        webSettings.setGeolocationDatabasePath(dir2);
        // 开启DomStorage缓存
        webSettings.setDomStorageEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                cn.belvadex.qinzi.utils.CommonUtil.askLocation(BaseWebActivity.this, origin, callback);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        
        webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true in every case means this client handles all navigation: tel:
				// opens the dialer, a different host (compared ignoring case) opens outside, and
				// the same or no host loads here.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse(url));
					startActivity(intent);
				} else if (homeHost != null && Uri.parse(url).getHost() != null
						&& !homeHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
					cn.belvadex.qinzi.utils.CommonUtil.openOutside(BaseWebActivity.this, url);
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each page start shows the progress dialog and each finish hides it.
				showProgressDialog(mContext);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissProgressDialog();
				// Calls the page's onPageLoad() after every load.
				view.loadUrl("javascript:onPageLoad()");
			}
		});
        webView.addJavascriptInterface(new JavaScriptInterface(){
        	@Override
        	@JavascriptInterface
        	public String callback(String moudle) {
        		LogManager.i(moudle);
        		// Without a func key, the input string is returned as received.
        		JSONObject jsobj = JSON.parseObject(moudle);
        		if(jsobj != null && jsobj.containsKey("func")){
        			String action = jsobj.getString("func");
        			if(action.equals("getLocation")){
        				JSONObject jsonObject = new JSONObject();
        				// For example, lng 116.4 and lat 39.9 return both values; if either is 0,
        				// the page gets {}.
        				if (longitude != 0 && latitude != 0) {
        					jsonObject.put("lng", longitude);
        					jsonObject.put("lat", latitude);
						}
        				moudle = jsonObject.toJSONString();
        			}else if(action.equals("backPage")){
        				finish();
        			}else if(action.equals("requestLogin")){
        				NewLoginActivity.actionToLoginWithAnimation(BaseWebActivity.this);
        			}else if(action.equals("getUserInfo")){
        				// A user object containing objectId is treated as signed in; user info
        				// reaches the page only through sendMsgToH5, and the return value is the
        				// request, never the user.
        				JSONObject user = UserManager.getUserObj();
        				if (user.containsKey("objectId")) {
							if (UserManager.getThirdLoginID() != null) {
								// Third-party accounts whose mobileIsBind isn't 1 get the binding
								// screen and no user info; action, actionID and authData are read
								// from the stored third-login JSON.
								if (user.getIntValue("mobileIsBind")!=1) {
								//并且未绑定手机号
									JSONObject thirdLogin = JSON.parseObject(UserManager.getThirdLoginID());
			                        BindThirdLoginActivity.actionToThirdLogin(mContext,
			                                thirdLogin.getString("action"), thirdLogin.getString("actionID"),
			                                thirdLogin.getString("authData"),true,"");
			    					mContext.overridePendingTransition(R.anim.roll_up, R.anim.roll);
								} else {
									sendMsgToH5(user);
								}
								moudle = jsobj.toJSONString();
							}else {
								sendMsgToH5(user);
							}
						}else {
							NewLoginActivity.actionToLoginWithAnimation(BaseWebActivity.this);
							moudle = jsobj.toJSONString();						}
        			}else if(action.equals("getSign")){
        				// Returns the payment signature string in place of the request.
        				moudle = MapParams.getInstance().getOrderPaySign();
        			}else if(action.equals("jumpPage")){
        				// Requires params.url in the request; the new page opens and the input is
        				// echoed back.
        				JumpPageWebActivity.getInstance(mContext, jsobj.getJSONObject("params").getString("url"));
        			}else {
        				// Other funcs belong to the subclass, and whatever it returns goes back to
        				// the page.
        				moudle = setJavascriptCallAction(jsobj);
        			}
        		}
        		return moudle;
        	}
        }, WEB_CALLBACK_NAME);
	}

	/**
	 * Page for this screen, or null to use the WEB_URL extra.
	 */
	protected abstract String loadUrl();
	
	protected abstract void initView();
	
	/**
	 * Handles the funcs the base class doesn't; its return value becomes the bridge's reply.
	 */
	protected abstract String setJavascriptCallAction(JSONObject moudle);
	
	interface JavaScriptInterface {
		/**
		 * 接收js推送的数据
		 *
		 * @param moudle 传送过来的数据
		 */
		public String callback(String moudle);
	}
}
