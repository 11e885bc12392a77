/*
 * Shows one web page in a WebView and connects it to native features through a JavaScript bridge.
 * onCreateView builds and configures the WebView. onViewCreated then loads a URL from the
 * arguments, or from saved state, or from the subclass's loadUrl. Pages call callback with a JSON
 * message whose func field picks a built-in action, and any other func goes to
 * setJavascriptCallAction; the string returned is the page's answer. User info reaches the page
 * through window.postMsgToMM, both on request and when the user-info broadcast arrives. Subclasses
 * write latitude and longitude, which getLocation reads.
 */
package com.caltatia.view.webfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.amap.util.MapRouteUtil;
import com.caltatia.domain.moudle.utils.MapParams;
import com.caltatia.service.Application;
import com.caltatia.utility.LogManager;
import com.caltatia.utility.ToastUtil;
import com.caltatia.utility.UserManager;
import com.caltatia.utility.Utility;
import com.caltatia.utility.share.ShareSDKHelper;
import com.caltatia.view.activity.BindThirdLoginActivity;
import com.caltatia.view.activity.MainActivity;
import com.caltatia.view.activity.NewLoginActivity;
import com.caltatia.view.activity.listener.OnActFragmentListener;
import com.caltatia.view.base.BaseFragment;
import com.caltatia.view.fragment.ActionSheetFragment;

import java.util.concurrent.Callable;

@SuppressLint("NewApi")
public abstract class BaseWebFragment extends BaseFragment{
	
	/**
	 * Global name the bridge object gets in page JavaScript; pages must call callback on exactly
	 * this name.
	 */
	protected static final String WEB_CALLBACK_NAME="MMJsBridge";
	/**
	 * Bundle key for the page URL, used both in fragment arguments and in saved instance state.
	 */
	protected static final String WEB_URL="web_url";
	/** webView 和 JS 交互的接口 */
	interface JavaScriptInterface{
		/**
		 * Takes the page's raw JSON message and returns the string the page receives as the call's
		 * result.
		 */
		public String callback(String moudle);
	}
	
	/**
	 * Created in onCreateView and null until then, so code that uses it must run after the view
	 * exists.
	 */
	protected WebView webView=null;
	
	/**
	 * Last known position, written by subclasses; while either value is 0, getLocation answers
	 * with an empty object.
	 */
	protected double latitude;
	protected double longitude;
	/**
	 * Registered on the activity in onAttach and unregistered through mContext in onDestroy.
	 */
	private UserInfoReceiver receiver;
	
	/**
	 * Handles any func the built-in actions don't cover; gets the parsed message, and its return
	 * value becomes the page's answer.
	 */
	protected abstract String setJavascriptCallAction(JSONObject moudle);
	
	/**
	 * Called from onViewCreated before the page URL is loaded.
	 */
	protected abstract void initView();
	
	/**
	 * Default page URL, used when neither the arguments nor the saved state give one; it is also
	 * what onSaveInstanceState stores.
	 */
	protected abstract String loadUrl();
	
	/**
	 * Replaces f's arguments with a bundle holding only the URL and returns the same fragment, so
	 * its onViewCreated later loads that URL.
	 */
	public static Fragment getInstance(Fragment f,String productUrl) {
		Bundle b=new Bundle();
		b.putString(WEB_URL, productUrl);
		f.setArguments(b);
		return f;
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Each attach registers a new receiver on the activity for the user-info broadcast.
		receiver = new UserInfoReceiver();
		IntentFilter filter= new IntentFilter("com.caltatia.GET_USER_INFO");
		activity.registerReceiver(receiver, filter);
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		// receiver is null only when onAttach never ran.
		if(receiver!=null){
			mContext.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		// The WebView is the fragment's whole view; it is configured before it is returned, so
		// settings and clients are in place before any URL loads.
		webView=new WebView(mContext);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setScrollbarFadingEnabled(false);
		initWebView(webView);
		return webView;
	}
	
	@Override
	public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
		Bundle bundle = getArguments();
		// The URL comes first from the arguments, then from saved state, then from loadUrl; a
		// fragment made with getInstance therefore always loads the URL it was given.
		if(bundle!=null&&bundle.containsKey(WEB_URL)){
			String url=bundle.getString(WEB_URL);
			if(webView!=null&&url!=null){
				webView.loadUrl(url);
			}
		}else{
			if(savedInstanceState!=null){
				// This value is the loadUrl result that onSaveInstanceState wrote.
				webView.loadUrl(savedInstanceState.getString(WEB_URL));
			}else{
				webView.loadUrl(loadUrl());
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Bundle argument = getArguments();
			// A URL held in the arguments stays there; only pages without one get loadUrl's value
			// saved in outState, which onViewCreated reads back.
			if(argument!=null&&argument.containsKey(WEB_URL)){
				argument.putString(WEB_URL,argument.getString(WEB_URL));
		}else{
			outState.putString(WEB_URL,loadUrl());
		}
	}
	
	/** 发送用户信息到Js */
	private void sendMsgToH5(final JSONObject userObj){
		// Removes secretKey from the passed object itself, before the object is serialised into
		// the script.
		userObj.remove("secretKey");
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("func","getUserInfo");
		jsonObject.put("params", userObj);
		// The message {func:"getUserInfo", params:user} is inlined as a JavaScript object literal
		// into a javascript: URL that calls window.postMsgToMM.
		final String call="javascript:window.postMsgToMM("+jsonObject.toJSONString()+")";
		// Posted to the WebView so the script runs on the UI thread, whichever thread calls this
		// method.
		webView.post(new Runnable() {
			
			@Override
			public void run() {
				// evaluateJavascript is only available from API 19
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			        webView.loadUrl(call);
			    }else{
			        webView.evaluateJavascript(call, new ValueCallback<String>() {
			            @Override
			            public void onReceiveValue(String value) {
			                //此处为 js 返回的结果
			            }
			        });
			    }
			}
		});
	}
	
	
	/**
	  * 获取系统的 UserAgent 配置项
	  * @param webView
	  * @param ctx
	  * @return UserAgentString
	  */
	 public static String getUserAgent(WebView webView, Context ctx) {
		 String userAgent;
		 
		    // Below API 19 the user agent is read from this view's settings; from 19 on the system
		    // default is read from the context.
		    if (Build.VERSION.SDK_INT < 19) {
		    WebSettings settings=webView.getSettings();
	        userAgent = settings.getUserAgentString();
		    } else {
		        userAgent = WebSettings.getDefaultUserAgent(ctx);
		    }
		    return userAgent;
		}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(WebView webView){
		WebSettings webSettings = webView.getSettings();
		String user_agent = BaseWebFragment.getUserAgent(webView,mContext);
		// The result is the default agent, a space, a fixed token, a slash and the app's version
		// name.
		webSettings.setUserAgentString(user_agent+" MomLife/"+Utility.getAppVersionName(getActivity()));
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The app cache gets a path and an 8 MiB limit (1024*1024*8), but it is switched off
        // below; loading follows LOAD_DEFAULT.
        String cacheDirPath=getActivity().getApplicationContext().getDir("webCaCheDatabase", Context.MODE_PRIVATE).getPath();//路径
        webSettings.setAppCacheMaxSize(1024*1024*8);
        webSettings.setAppCachePath(cacheDirPath);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(false);//是否进行缓存
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setBuiltInZoomControls(true);
		// Plugin state and hiding the zoom buttons need API 11; built-in zoom stays on either way.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			webSettings.setPluginState(WebSettings.PluginState.ON);
			webSettings.setDisplayZoomControls(false);
		}
		
		//是否可以证地理位置
		webSettings.setDatabaseEnabled(true);
		// Page geolocation permissions are stored in this private app directory.
		String dir = getActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath(dir);
		webSettings.setDomStorageEnabled(true);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// Delegates the prompt to CommonUtil.askLocation with the origin and callback,
				// then runs the default handling as well.
				cn.belvadex.qinzi.utils.CommonUtil.askLocation(getActivity(), origin, callback);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation is handled here and true is returned, so the WebView never
				// follows a URL on its own: tel: opens the dialer with the number filled in, and
				// any other URL that is not for another site loads into this same view.
				if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } else if (cn.belvadex.qinzi.utils.CommonUtil.isOtherSite(view.getUrl(), url)) {
                	// A link to another site opens outside the app, away from the bridge.
                	cn.belvadex.qinzi.utils.CommonUtil.openOutside(getActivity(), url);
                }else {
                	view.loadUrl(url);
                }
				return true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// A progress dialog shows for each page start and is dismissed in onPageFinished.
				showProgressDialog(mContext);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissProgressDialog();
				// Calls the page's global onPageLoad function each time a load finishes.
				view.loadUrl("javascript:onPageLoad()");
			}
		});
		webView.addJavascriptInterface(new JavaScriptInterface(){

			@Override
			@JavascriptInterface
			public String callback(final String message) {
				// The WebView calls the bridge on a thread of its own; the call is handled on the main
				// thread, and the page gets its answer once that is done.
				return cn.belvadex.qinzi.utils.CommonUtil.callOnMainThread(new Callable<String>() {
					@Override
					public String call() {
						// moudle starts as the raw message, so any branch that sets nothing sends
						// the message back unchanged.
						String moudle = message;
						LogManager.i(moudle);
						// A message that parses to null or has no func is returned as received.
						JSONObject obj= JSON.parseObject(moudle);
						if(obj!=null&&obj.containsKey("func")){
							String action=obj.getString("func");
								if(action.equals("getLocation")){
								//定位
								JSONObject jsonObject=new JSONObject();
								// Both values must be nonzero; otherwise the answer is the empty
								// object {}.
								if(longitude!=0&&latitude!=0){
									jsonObject.put("lng",longitude);
									jsonObject.put("lat",latitude);
								}
								moudle=jsonObject.toJSONString();
							}else if(action.equals("backPage")){
								//返回
								popBackStack();
							}else if(action.equals("requestLogin")){
								//登录
								NewLoginActivity.actionToLoginWithAnimation(getActivity());
							}else if(action.equals("getUserInfo")){
								final JSONObject userObj=UserManager.getUserObj();
								// Without objectId no user is signed in, so the login screen opens
								// and the page gets its own message back.
								if(!userObj.containsKey("objectId")){
									NewLoginActivity.actionToLoginWithAnimation(getActivity());	
									moudle=obj.toJSONString();
								}else{
									/** 判断是否已绑定过手机号码 */
									if(UserManager.getThirdLoginID()!=null){
										// A third-party sign-in whose mobileIsBind is not 1 opens
										// the binding screen with the stored action, actionID and
										// authData instead of sending user info.
										if(userObj.getIntValue("mobileIsBind")!=1){
											JSONObject jsonObject=JSON.parseObject(UserManager.getThirdLoginID());
										BindThirdLoginActivity.actionToThirdLogin(mContext,jsonObject.getString("action"),
												jsonObject.getString("actionID"),jsonObject.getString("authData"),true,"");
										mContext.overridePendingTransition(R.anim.roll_up,R.anim.roll);
										}else{
											sendMsgToH5(userObj);
										}
										moudle=obj.toJSONString();
									}else{
										// Without a third-party login ID the user info goes
										// straight to the page, and the answer stays the raw
										// message.
										sendMsgToH5(userObj);
									}
								}
							}else if(action.equals("getSign")){
								moudle=MapParams.getInstance().getOrderPaySign();
							}else if(action.equals("jumpPage")){
								// Opens params.url in a new JumpPageWebFragment on the back stack.
								addToBackStack(getInstance(new JumpPageWebFragment(),obj.getJSONObject("params").getString("url")));
							}else if(action.equals("share")){
								// Sharing needs a network connection; without one a toast is shown
								// instead.
								if(checkNetWorkShowLog()){
									ShareSDKHelper.getInstance().initConfig();
									ShareSDKHelper.getInstance().showShareUiShell(mContext,obj.getJSONObject("params"));
								}else{
									ToastUtil.showNormalLongToast(mContext,"网络异常，请检查您的网络设置");
								}
							}else if(action.equals("setTabBarHidden")){
								//隐藏
								FragmentActivity activity=getActivity();
								// Only an activity that implements OnActFragmentListener reacts;
								// params.hidden and params.animation are passed on.
								if(activity!=null&&activity instanceof OnActFragmentListener){
									((OnActFragmentListener)activity).onHidenTab(
											obj.getJSONObject("params").getIntValue("hidden"),
											obj.getJSONObject("params").getBooleanValue("animation"));
								}
							}else if(action.equals("jumpLocation")){//商家地图
								// params is read back as text and parsed again; elements 0 and 1
								// of position go to mapRoute in that order, along with name.
								JSONObject paramsObj=JSON.parseObject(obj.getString("params"));
								JSONArray array=JSON.parseArray(paramsObj.getString("position"));
								if(array!=null&&array.size()>0){
									MapRouteUtil.mapRoute(getActivity(),array.getDouble(0),array.getDouble(1),paramsObj.getString("name"));
								}else{
									ToastUtil.showNormalLongToast(getActivity(),"没有提供商家经纬度");
								}
							}else if(action.equals("callmerchant")){//调用商家
								// phones must be a non-empty array; toArray copies it into
								// phonesArray, and the index picked in the sheet selects the
								// number to call.
								JSONArray array=JSON.parseArray(obj.getJSONObject("params").getString("phones"));
								if(array!=null&&array.size()>0){
									final String[] phonesArray=new String[array.size()];
									ActionSheetFragment.dialUserMobile(getActivity(), new ActionSheetFragment.ActionSheetListener() {
								
										@Override
										public void onOtherButtonClick(ActionSheetFragment actionSheet,int index) {
											Utility.makeCall(mContext, phonesArray[index]);
										}
								
										@Override
										public void onDismiss(ActionSheetFragment actionSheet,boolean isCancel) {
										}
									}, array.toArray(phonesArray));
								}else{
									ToastUtil.showNormalLongToast(getActivity(),"没有提供联系电话");
								}
							}else if(action.equals("jumpMainTab")){//跳转主tab
								JSONObject tabObj=obj.getJSONObject("params");
								int tab=tabObj.getIntValue("tab");
								// Closes the jump pages, opens MainActivity, then passes
								// params.tab to the host activity's onMine.
								removeJumpFragment(getActivity());
								MainActivity.actionInstance(mContext);
								FragmentActivity activity=mContext;
								if(activity instanceof OnActFragmentListener){
									((OnActFragmentListener)activity).onMine(tab);
								}
							}else if (action.equals("getFirstOpen")) {
						
								SharedPreferences sp = Application.getInstance().getSharedPreferences("isfirst", Context.MODE_PRIVATE);
								JSONObject jsonObject = new JSONObject();
								// Only the first call ever answers 0 and then stores 1, so every
								// later call answers 1; commit writes the 1 before the answer is
								// returned.
								if(sp.getInt("firstOpen", 0) == 0){
									jsonObject.put("firstOpen", 0);
									sp.edit().putInt("firstOpen", 1).commit();
								}else{
									jsonObject.put("firstOpen", 1);
								}
				
								moudle=jsonObject.toJSONString();
						
							}else{
								moudle=setJavascriptCallAction(obj);
							}
						}
						return moudle;
					}
				});
			}
		}, WEB_CALLBACK_NAME);
	}
	
	/**
	 * Forwards the current user info to the page each time the user-info broadcast arrives, doing
	 * the work on the UI thread.
	 */
	private class UserInfoReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.caltatia.GET_USER_INFO")){
				LogManager.i("回调-----");
				mContext.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						final JSONObject userObj=UserManager.getUserObj();
						sendMsgToH5(userObj);
					}
				});
			}
		}
		
	}
}
