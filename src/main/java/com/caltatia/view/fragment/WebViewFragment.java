/*
 * Shows a web page inside the app in a WebView and lets that page ask for native actions through a
 * JavaScript bridge registered as MMJsBridge. The static factories build the arguments bundle,
 * which decides the action bar and the bottom bar. If WEB_EMPTY is present, the page gets a plain
 * titled bar; otherwise it gets a custom bar with back and share buttons, and with WEB_BOTTOM and
 * WEB_BEAN it also gets a price and sign-up bar. onCreateView restores saved state, configures the
 * WebView, registers the bridge, builds the bottom bar and loads the URL behind a progress dialog
 * that onPageFinished dismisses. Each bridge call is a JSON object whose "func" field picks the
 * action and whose "params" field carries its data.
 */
package com.caltatia.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.amap.util.MapRouteUtil;
import com.caltatia.domain.BabyUser;
import com.caltatia.domain.moudle.listener.BabyUserListener;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.domain.moudle.service.MineService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.LogManager;
import com.caltatia.utility.ToastUtil;
import com.caltatia.utility.Utility;
import com.caltatia.utility.share.ShareSDKHelper;
import com.caltatia.view.activity.NewLoginActivity;
import com.caltatia.view.fragment.bbs.BBSChatFragment;
import com.caltatia.view.fragment.bbs.message.BBSChatSingleEntity;
import com.caltatia.view.fragment.home.MerchandiseInfoFragment;
import com.caltatia.view.fragment.order.OrderFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Listens only for clicks on the custom action bar's back and share buttons, which
 * onActionBarCreated wires up when WEB_EMPTY is absent.
 */
public class WebViewFragment extends BaseFragment implements View.OnClickListener {

    /**
     * This page's own share keywords and target, kept with its saved state; a page opened from it
     * has its own.
     */
    private Map<String,String> kewordMap;
    /**
     * Share target handed to the share dialog with kewordMap; it is null when a factory without it
     * was used.
     */
    private String targetId;
    /**
     * Key names shared by the factories, onSaveInstanceState and onCreateView; the saved URL
     * reuses WEB_URL so restoring it can merge straight into the arguments.
     */
    private static final String WEB_URL = "web_url";
    private static final String WEB_BEAN = "web_bean";
    private static final String WEB_TITLE = "web_title";
    private static final String WEB_BOTTOM = "web_bottom";
    /**
     * Only the presence of this key is ever checked; its value is never read.
     */
    private static final String WEB_EMPTY = "web_empty";

    private WebView webView;

    /**
     * Set only when the custom action bar is used and a title was passed.
     */
    private String title = "";

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        // Assumes arguments exist, which holds for instances made through any of the factories
        // below.
        Bundle bundle = getArguments();
        if (bundle.containsKey(WEB_EMPTY)) {
            setCommonActionBar(bundle.getString(WEB_TITLE));
        } else {
            setCustomActionBar(R.layout.actionbar_share);
        }
    }

    @Override
    public void onActionBarCreated(View view) {
        super.onActionBarCreated(view);
        Bundle argument = getArguments();
        // Title and button wiring are skipped for the plain bar, whose title setCommonActionBar
        // already received.
        if (!argument.containsKey(WEB_EMPTY)) {
            if (argument.containsKey(WEB_TITLE)) {
                title = argument.getString(WEB_TITLE);
                ((TextView) view.findViewById(R.id.tv_title)).setText(title);
            }
        }
        if (!argument.containsKey(WEB_EMPTY)) {
            ((ImageButton)view.findViewById(R.id.actionbar_back)).setOnClickListener(this);
            ((TextView)view.findViewById(R.id.tv_setting_share)).setOnClickListener(this);
        }


    }

    /**
     * Custom-bar page with a product bean and bottom-bar flag; kewordMap and targetId stay null,
     * so sharing gets a null map and target.
     */
    public static Fragment actionInstanceByUrl(String url , JSONObject bean, String title, boolean show) {
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(WEB_URL, url);
        bundle.putSerializable(WEB_BEAN, bean);
        bundle.putString(WEB_TITLE, title);
        bundle.putBoolean(WEB_BOTTOM, show);

        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }

    /**
     * As above, but also keeps the caller's keyword map and target; the map is stored by
     * reference, not copied.
     */
    public static Fragment actionInstanceByUrl(String url , JSONObject bean, String title, boolean show,
                                               Map<String,String> mkewordMap,String mTargetId) {
        WebViewFragment webViewFragment = new WebViewFragment();
        webViewFragment.kewordMap = mkewordMap;
        webViewFragment.targetId = mTargetId;
        Bundle bundle = new Bundle();
        bundle.putString(WEB_URL, url);
        bundle.putSerializable(WEB_BEAN, bean);
        bundle.putString(WEB_TITLE, title);
        bundle.putBoolean(WEB_BOTTOM, show);

        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }

    /**
     * The only factory that puts WEB_EMPTY, so its page gets the plain bar with no share button;
     * with no bean it never shows the bottom bar.
     */
    public static Fragment actionInstanceByUrl(String url, String title) {
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(WEB_EMPTY, "");
        bundle.putString(WEB_URL, url);
        bundle.putString(WEB_TITLE, title);

        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }

    /**
     * Custom bar with share keywords and target, but no bean or bottom flag, so the bottom bar
     * stays hidden.
     */
    public static Fragment actionInstanceByUrl(String url, String title,
                                               Map<String,String> mkewordMap,String mTargetId) {
        WebViewFragment webViewFragment = new WebViewFragment();
        webViewFragment.kewordMap = mkewordMap;
        webViewFragment.targetId = mTargetId;
        Bundle bundle = new Bundle();
        bundle.putString(WEB_URL, url);
        bundle.putString(WEB_TITLE, title);

        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }


    /**
     * Saves what a recreated instance cannot get from its arguments alone: the URL plus the two
     * fields set directly by the factories.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle argument = getArguments();
        if (argument != null) {
            if (argument.containsKey(WEB_URL)) {
                outState.putString(WEB_URL, argument.getString(WEB_URL));
            }
        }
        if (kewordMap != null) {
            // The map is copied into a HashMap because putSerializable needs a Serializable value,
            // and the field is only typed as Map.
            outState.putSerializable("kewordMap", new HashMap<String, String>(kewordMap));
        }
        // A null targetId is stored as null and comes back as null in onCreateView.
        outState.putString("targetId", targetId);
    }

    /**
     * Because the factories keep the caller's map by reference, clear() here also empties that
     * caller's map, not only this page's.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (kewordMap != null) {
            kewordMap.clear();
            kewordMap = null;
        }
        targetId = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Merges the saved URL back into the arguments so the load below finds it; the
            // kewordMap and targetId entries are merged in too, and are also read back into the
            // fields.
            getArguments().putAll(savedInstanceState);
            kewordMap = (Map<String, String>) savedInstanceState.getSerializable("kewordMap");
            targetId = savedInstanceState.getString("targetId");
        }
        View view = inflater.inflate(R.layout.fragment_web, container, false);

        webView = (WebView) view.findViewById(R.id.webView);
        // Settings and clients must be in place before loadUrl at the end of this method, so the
        // first page already sees them.
        initWebView();
        // Registered before the URL is loaded, so the page's scripts can reach the bridge from the
        // first load.
        webView.addJavascriptInterface(new JavaScriptInterface() {
            @Override
            @JavascriptInterface
            public void callback(String moudle) {
                LogManager.i(moudle);
                final JSONObject obj = JSON.parseObject(moudle);
                // The page calls the bridge on a thread of the WebView's own; what it asks for is
                // done on the main thread.
                cn.belvadex.qinzi.utils.CommonUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (obj.getString("func").equals("test")) {
                            ToastUtil.showNormalShortToast(getActivity(),"test");
                        } else if (obj.getString("func").equals("jumpToProduct")) {
                            // Opens another WebViewFragment on the product-details page, with
                            // params appended to the base URL, using the plain-bar factory.
                            addToBackStack(WebViewFragment.actionInstanceByUrl("http://h5.shop.example/pub/product/details/" + obj.getString("params" ), "商品详情"));
                        } else if (obj.getString("func").equals("jumpToMerchant")) {
                            // Fetches the merchant asynchronously with the current user's id; only
                            // a non-null result opens the merchant page, and errors are dropped
                            // silently.
                            HomeService.getInstance().getMerchantInfoWithObj(obj.getString("params"), BabyUserManager.getUserID(mContext), new JsonObjectListener() {
                                @Override
                                public void onObjError() {
                                }

                                @Override
                                public void onJsonObject(int skip, JSONObject obj) {
                                    if (obj != null) {
                                        addToBackStack(MerchandiseInfoFragment.actionMerchandiseInfo(obj));
                                    }
                                }
                            });
                        } else if (obj.getString("func").equals("location")) {
                            // params is a JSON array string; its second element is passed to
                            // mapRoute first and its first element second.
                            JSONArray array = JSON.parseArray(obj.getString("params"));
                            if (array != null && array.size() > 0) {
                                MapRouteUtil.mapRoute(getActivity(),array.getDouble(1),array.getDouble(0),null);
                            } else {
                                ToastUtil.showNormalLongToast(getActivity(),"没有提供商家经纬度");
                            }

                        } else if (obj.getString("func").equals("callmerchant")) {
                            // Here params is an object whose "phones" field holds a JSON array
                            // string of numbers.
                            JSONArray array = JSON.parseArray(obj.getJSONObject("params").getString("phones"));
                            if (array != null && array.size() > 0){
                                // Sized to the list and filled by toArray below, so a button index
                                // from the action sheet picks the same number here.
                                final String[] phonesArray = new String[array.size()];
                                ActionSheetFragment.dialUserMobile(getActivity(), new ActionSheetFragment.ActionSheetListener() {
                                    @Override
                                    public void onDismiss(ActionSheetFragment actionSheet, boolean isCancel) {
                                    }

                                    @Override
                                    public void onOtherButtonClick(ActionSheetFragment actionSheet, int index) {
                                        Utility.makeCall(mContext, phonesArray[index]);
                                    }
                                }, array.toArray(phonesArray));
                            } else {
                                ToastUtil.showNormalLongToast(getActivity(), "没有提供联系电话");
                            }
                        } else if (obj.getString("func").equals("mmservice")) {
                            // Customer-service entry: params holds the phone list and, optionally,
                            // a userId for an in-app chat.
                            JSONObject paramObj = obj.getJSONObject("params");
                            String serviceUserId = null;
                            if (paramObj.containsKey("userId")) {
                                serviceUserId = paramObj.getString("userId");
                            }
                            JSONArray array = JSON.parseArray(paramObj.getString("phones"));
                            if (array != null) {
                                // Inserts "私信" (private message) as the first option, so index 0
                                // means chat and later indexes are phones: ["a","b"] becomes
                                // ["私信","a","b"], and tapping 2 dials "b".
                                array.add(0, "私信");
                                final String[] phonesArray = new String[array.size()];
                                // Final copy so the listener below can read the optional user id.
                                final String suid = serviceUserId;
                                ActionSheetFragment.dialUserMobile(getActivity(), new ActionSheetFragment.ActionSheetListener() {
                                    @Override
                                    public void onDismiss(ActionSheetFragment actionSheet, boolean isCancel) {
                                    }

                                    @Override
                                    public void onOtherButtonClick(ActionSheetFragment actionSheet, int index) {
                                        if (index == 0) {
                                            if(!BabyUserManager.isLogin(getActivity())){
                                                NewLoginActivity.actionToLoginWithAnimation(getActivity());
                                            }else if(null != suid && !("").equals(suid)){
                                                showProgressDialog(mContext);
                                                // Loads the service user's profile to fill the chat
                                                // entity; the progress dialog is dismissed on both
                                                // outcomes.
                                                MineService.getInstance().getUserByID(suid, new BabyUserListener() {
                                                    @Override
                                                    public void onError() {
                                                        dismissProgressDialog();
                                                        ToastUtil.showNormalShortToast(
                                                                getActivity(),
                                                                "获取信息出错，请重试");
                                                    }

                                                    @Override
                                                    public void getUser(BabyUser user) {
                                                        dismissProgressDialog(200);
                                                        if(!BabyUserManager
                                                                .isLogin(getActivity())){
                                                            NewLoginActivity
                                                                    .actionToLoginWithAnimation(
                                                                            getActivity());
                                                        }

                                                        // Stops a logged-in user from opening a chat with
                                                        // their own account.
                                                        if(isMine(suid)){
                                                            ToastUtil
                                                                    .showNormalLongToast(
                                                                            getActivity(),
                                                                            "自己无需和自己聊天！");
                                                        }else{
                                                            BBSChatSingleEntity singleEntity = new BBSChatSingleEntity();
                                                            singleEntity.babyAge = user.getBabyBirthday();
                                                            singleEntity.babySex = user.getBabyGender()+"";
                                                            singleEntity.groupIdOrUserIdFromHx = suid;
                                                            // An empty icon URL leaves the entity's avatar at
                                                            // its default instead of overwriting it.
                                                            if(!TextUtils.isEmpty(user.getIconUrl())){
                                                                singleEntity.userAvatar = user.getIconUrl();
                                                            }

                                                            singleEntity.userName = user.getUsername();
                                                            addToBackStack(BBSChatFragment.newInstance(singleEntity));
                                                        }
                                                    }
                                                });
                                            } else {
                                                ToastUtil.showNormalLongToast(getActivity(),"没有获取到客服ID");
                                            }
                                        } else {
                                            Utility.makeCall(mContext, phonesArray[index]);
                                        }
                                    }
                                }, array.toArray(phonesArray));
                            } else {
                                ToastUtil.showNormalLongToast(getActivity(), "没有提供客服联系方式");
                            }
                        }
                    }
                });
            }
        },"MMJsBridge");

        initBottomView(view);

        // Shown before the load starts; onPageFinished dismisses it.
        super.showProgressDialog(getActivity());
        Bundle argument = getArguments();
        // A missing URL leaves the WebView blank, and the dialog then stays up because no page
        // finishes.
        if (argument.containsKey(WEB_URL)) {
            String url = argument.getString(WEB_URL);
            if (webView != null && url != null) {
                webView.loadUrl(url);
            }
        }
        return view;
    }

    /**
     * False when userId is null or no user id is stored; otherwise a plain string match, so "42"
     * against a stored "42" gives true.
     */
    private boolean isMine(String userId) {
        return userId == null || TextUtils.isEmpty(BabyUserManager
                .getUserID(getActivity())) ? false : userId
                .equals(BabyUserManager.getUserID(getActivity()));
    }

    private void initBottomView(View v) {
        Bundle argument = getArguments();
        // The bar needs both the flag and the bean; the two-argument and keyword-only factories
        // never set the bean, so their pages skip it.
        boolean isShow = argument.getBoolean(WEB_BOTTOM, false);
        if(isShow && argument.containsKey(WEB_BEAN)){
            final JSONObject jsonObject = (JSONObject)argument.getSerializable(WEB_BEAN);

            v.findViewById(R.id.web_bottom).setVisibility(View.VISIBLE);
            TextView special_price = (TextView)v.findViewById(R.id.special_price);
            // getDouble renders whole numbers with a decimal, so a currentPrice of 99 shows as
            // "99.0元".
            special_price.setText(jsonObject.getDouble("currentPrice") + "元");
            TextView special_old_price = (TextView)v.findViewById(R.id.special_old_price);
            special_old_price.setText(jsonObject.getDouble("price") + "元");
            special_old_price.getPaint().setAntiAlias(true);
            // setFlags replaces every paint flag, so anti-aliasing is set again alongside the
            // strikethrough.
            special_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // Type 3 items relabel the button to "立即报名" (sign up now); other types keep the
            // layout's label.
            if(jsonObject.getIntValue("type") == 3){
                ((TextView)v.findViewById(R.id.special_signup)).setText("立即报名");
            }

            // Ordering requires login; a logged-out tap opens the login screen instead, and the
            // user must tap again after logging in.
            v.findViewById(R.id.special_signup).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!BabyUserManager.isLogin(getActivity())){
                        NewLoginActivity.actionToLoginWithAnimation(getActivity());
                    }else{
                        addToBackStack(OrderFragment.actionInstance(jsonObject));
                    }
                }
            });
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings websettings = webView.getSettings();
        String user_agent = websettings.getUserAgentString();
        // Appends an app marker and the app version name to the default user agent, so requests
        // from this view identify the app build.
        websettings.setUserAgentString((user_agent + " MomLife/" + Utility.getAppVersionName(getActivity())));
        websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        websettings.setUseWideViewPort(true);
        websettings.setLoadWithOverviewMode(true);
        websettings.setSavePassword(true);
        websettings.setSaveFormData(true);
        websettings.setDomStorageEnabled(true);
        websettings.setAllowFileAccess(true);
        websettings.setJavaScriptEnabled(true);
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);
        String cacheDirPath = getActivity().getApplicationContext()
                .getDir("webCaCheDatabase", Context.MODE_PRIVATE).getPath();
        // App cache limit is 8 × 1024 × 1024 bytes (8 MiB) in a private app directory, though the
        // app cache is switched off three lines below.
        websettings.setAppCacheMaxSize(1024 * 1024 * 8);
        websettings.setAppCachePath(cacheDirPath);
        websettings.setAllowFileAccess(true);
        websettings.setAppCacheEnabled(false);

        // /////////////////////////触摸放大缩小/////////////////////////
        websettings.setBuiltInZoomControls(true);
        webView.setBackgroundColor(Color.argb(255, 251, 247, 237));

        // On Honeycomb and later, the on-screen zoom buttons are hidden while the pinch zoom
        // enabled above keeps working.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            websettings.setPluginState(WebSettings.PluginState.ON);
            websettings.setDisplayZoomControls(false);
        }
        websettings.setDatabaseEnabled(true);
        // The geolocation database gets its own private directory, separate from the web cache
        // directory.
        String databasePath = getActivity().getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        // //启用地理定位
        websettings.setGeolocationEnabled(true);
        // //设置定位的数据库路径
        websettings.setGeolocationDatabasePath(databasePath);
        // ////启用DOM storage API功能
        websettings.setDomStorageEnabled(true);
        // Site requests for location are passed to CommonUtil.askLocation together with the origin
        // and the callback that grants or refuses it.
        webView.setWebChromeClient(new WebChromeClient() {
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                cn.belvadex.qinzi.utils.CommonUtil.askLocation(getActivity(), origin, callback);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

        });
        webView.setWebViewClient(new WebViewClient() {
            // Always returns true, so the WebView never follows a link on its own. Dial links open
            // the phone dialer, and same-site links are loaded by an explicit loadUrl.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                            .parse(url));
                    startActivity(intent);
                } else if (cn.belvadex.qinzi.utils.CommonUtil.isOtherSite(view.getUrl(), url)) {
                    // A link to another site opens outside the app, away from the bridge.
                    cn.belvadex.qinzi.utils.CommonUtil.openOutside(getActivity(), url);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Runs on every finished page, including same-site navigations, and calls the page's
            // own onPageLoad function once loading ends.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgressDialog();
                view.loadUrl("javascript:onPageLoad()");
            }
        });
    }

    interface JavaScriptInterface {
        public void callback(String moudle);
    }

    @Override
    public void onClick(View v) {
        // Only the two action bar buttons wired in onActionBarCreated reach this switch.
        switch (v.getId()) {
            case R.id.actionbar_back:
                popBackStack();
                break;
            case R.id.tv_setting_share:
                // Sharing needs a login. initConfig must run before showShareUiShell, which gets
                // this page's keyword map and target, both possibly null.
                if(!BabyUserManager.isLogin(getActivity())){
                    NewLoginActivity.actionToLoginWithAnimation(getActivity());
                }else {
                    ShareSDKHelper.getInstance().initConfig("http://h5.shop.example/pub/application/share", 1);
                    ShareSDKHelper.getInstance().showShareUiShell(getActivity(), kewordMap, targetId);
                }
                break;
        }
    }
}
