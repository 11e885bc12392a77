/*
 * Provides the login screen, with phone-number and password login plus third-party login through
 * ShareSDK for QQ, WeChat and Sina Weibo. Phone login posts the credentials through PublicService.
 * A third-party login asks the platform for the user's profile, and the ShareSDK callbacks are
 * forwarded as Handler messages to handleMessage, which calls LoginAuth to post the profile and
 * token to the server. The regType field ties this flow together: a platform button sets it,
 * LoginAuth reads it to choose which profile keys to use, onResume reads it to decide how to treat
 * the progress dialog, and cancel, error and failure reset it to "-1". On success the user is
 * stored in UserManager, result 200 is set and the activity finishes, and isFromSplash decides
 * whether MainActivity is also launched.
 */
package cn.belvadex.qinzi.discard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.belvadex.qinzi.BabyApplication;
import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.activity.BaseActicity;
import cn.belvadex.qinzi.activity.FindBackPasswordActivity;
import cn.belvadex.qinzi.activity.MainActivity;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.data.UserInfo;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.CheckAppAvailable;
import cn.belvadex.qinzi.utils.SpUtils;
import cn.belvadex.qinzi.utils.ToastUtil;
import cn.belvadex.qinzi.utils.regex_pattern;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

/**
 * 登录
 *
 */
public class LoginActivity extends BaseActicity implements View.OnClickListener,
        Handler.Callback, PlatformActionListener {
    /**
     * Read from the intent extras in onCreate; it decides whether "first look" and a successful
     * login also launch MainActivity, and how the back key behaves.
     */
    private Boolean isFromSplash = true;
    /**
     * Time of the last back press, used by the double-press exit; it starts at 0, so the first
     * press always shows the toast.
     */
    private long mExitTime;

    private EditText et_password;
    private ImageView iv_qq, iv_weixin, iv_weibo;
    private Platform platform;
    private EditText phone_num;
    private String phoneNum;
    private String password;
    private static final int MSG_SMSSDK_CALLBACK = 1;
    /**
     * Message codes sent by the ShareSDK callbacks; handleMessage switches on them.
     */
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;
    private String action = "caltatia";

    private boolean isBack = true;
    /**
     * "-1" also means no third-party flow is pending, which is what onResume checks.
     */
    private String regType = "-1"; // 手机号登录 -1,qq 3,微博 2,微信 1

    /** handler 回调 */
    private Handler handler;
    /**
     * When true, the back key needs two presses within 2000 ms to exit the process.
     */
    private boolean isUnLogin = false;
    /**
     * Set by onComplete and onError so that the delayed dismissal scheduled in onResume leaves the
     * dialog alone once a callback has arrived.
     */
    private Boolean hasBackCall=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_login);
        ((BabyApplication)getApplication()).addActivity(this);
        // ShareSDK must be initialised before any platform lookup in onClick; onDestroy stops it.
        ShareSDK.initSDK(this);
        // The extras may be null, and each key is checked separately, so a missing key keeps its
        // field's default.
        Bundle mect = getIntent().getExtras();
        if (mect != null && mect.containsKey("isFromSplash")) {
            isFromSplash = mect.getBoolean("isFromSplash");
        }
        if (mect != null && mect.containsKey("isUnLogin")) {
            isUnLogin = mect.getBoolean("isUnLogin");
        }
        // The Handler is created on the main thread in onCreate, so the callback messages are
        // handled there, through this activity's handleMessage.
        handler = new Handler(this);
        iv_qq = (ImageView) findViewById(R.id.qq);
        iv_weixin = (ImageView) findViewById(R.id.weixin);
        iv_weibo = (ImageView) findViewById(R.id.weibo);
        phone_num = (EditText) findViewById(R.id.phone_num);
        et_password = (EditText) findViewById(R.id.password);
        et_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Fires only when the length is exactly 20, for example when the 20th character is
                // typed; it warns but does not change the text.
                if (s.length() == 20) {
                    ToastUtil.showNormalShortToast("必须是6~20位的数字或字母");
                }
            }
        });
        findViewById(R.id.first_look).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.regest).setOnClickListener(this);
        findViewById(R.id.forgot_password).setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        iv_weixin.setOnClickListener(this);
        iv_weibo.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    /**
     * CLEAR_TOP with SINGLE_TOP removes activities above an existing login screen rather than
     * stacking a second one.
     */
    public static void actionToActivity(Activity act, Boolean isFromSplash) {
        Intent intent = new Intent(act, LoginActivity.class);
        Bundle extras = new Bundle();
        extras.putBoolean("isFromSplash", isFromSplash);
        intent.putExtras(extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        act.startActivity(intent);
        act.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Same as the other factory, but also passes isUnLogin, which turns on the double-press exit.
     */
    public static void actionToActivity(Activity act, Boolean isFromSplash,
            Boolean isUnLogin) {
        Intent intent = new Intent(act, LoginActivity.class);
        Bundle extras = new Bundle();
        extras.putBoolean("isFromSplash", isFromSplash);
        extras.putBoolean("isUnLogin", isUnLogin);
        intent.putExtras(extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        act.startActivity(intent);
        act.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            // Browsing without logging in clears the auth-login flag; MainActivity is started only
            // when coming from the splash screen, otherwise the activity just finishes back to its
            // caller.
            case R.id.first_look:
                UserManager.setIsAuthLog(false);
                if (isFromSplash) {
                    MainActivity.actionToActivity(this);
                }
                LoginActivity.this.finish();
                break;
            case R.id.login:
                // Resetting regType here makes onResume treat the flow as a phone login.
                regType = "-1";
                Login();
                break;
            case R.id.forgot_password:
                FindBackPasswordActivity.actionToActivity(this);
                break;
            case R.id.regest:
                // Outside the splash flow, registration is started for a result with request code
                // 1, and onActivityResult treats result 100 from it as a login.
                if (isFromSplash) {
                    RegisterActivity.actionToActivity(this, isFromSplash);
                } else {
                    Intent it = new Intent(getApplicationContext(),
                            RegisterActivity.class);
                    Bundle extras = new Bundle();
                    // In this branch isFromSplash is false, so "isFromLogin" is always sent as
                    // false.
                    extras.putBoolean("isFromLogin", isFromSplash);
                    it.putExtras(extras);
                    startActivityForResult(it, 1);
                }

                break;
            case R.id.qq: {
                // The dialog stays up until handleMessage dismisses it 500 ms after a callback, or
                // until the timer in onResume fires.
                showProgressDialog(LoginActivity.this);
                Platform plat = ShareSDK.getPlatform(LoginActivity.this,
                        QQ.NAME);
                // Any stored QQ session is removed first, so authorization asks the user again
                // instead of reusing the old account.
                if (plat.isAuthValid()) {
                    plat.removeAccount();
                    plat.removeAccount(true);
                }
                if (plat.isValid()) {
                    plat.removeAccount();
                    plat.removeAccount(true);
                }
                authorize(plat);
                // regType is read later by LoginAuth when the user-info callback arrives, and by
                // onResume when the platform's screen returns here.
                regType = "3";
            }
                break;
            case R.id.weixin:

                // WeChat login needs the WeChat app installed; without it only a toast is shown
                // and no dialog opens.
                boolean is_wx = CheckAppAvailable.isWeixinAvilible(this);
                if (is_wx) {
                    showProgressDialog(LoginActivity.this);
                    Platform plat1 = ShareSDK.getPlatform(Wechat.NAME);
                    if (plat1.isAuthValid()) {
                        plat1.removeAccount();
                        plat1.removeAccount(true);
                    }
                    if (plat1.isValid()) {
                        plat1.removeAccount();
                        plat1.removeAccount(true);
                    }
                    authorize(plat1);
                    regType = "1";
                } else {
                    ToastUtil.showNormalShortToast("微信未安装，请先安装微信。");
                }

                break;
            case R.id.weibo:
                showProgressDialog(LoginActivity.this);
                // Weibo clears a stored session only through removeAccount(true).
                Platform plat2 = ShareSDK.getPlatform(SinaWeibo.NAME);
                if (plat2.isAuthValid()) {
                    plat2.removeAccount(true);
                }
                if (plat2.isValid()) {
                    plat2.removeAccount(true);
                }

                authorize(plat2);
                regType = "2";
                break;
        }
    }

    /**
     * Both trimmed fields must be non-empty and the phone must pass regex_pattern.isMobile before
     * anything is posted. On success the user JSON is stored, the push channel id is sent and the
     * activity navigates away; on error the password field is cleared.
     */
    private void Login() {
        final HashMap<String, String> params = new HashMap<String, String>();
        phoneNum = phone_num.getText().toString().trim();
        password = et_password.getText().toString().trim();
        if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(password)) {
            // 手机号格式不对
            if (!regex_pattern.isMobile(phoneNum)) {
                ToastUtil.showNormalShortToast("手机号格式不正确！");

            } else {
                showProgressDialog(LoginActivity.this);
                params.put("phoneNum", phoneNum);
                params.put("password", password);
                PublicService.getInstance().postJsonObjectRequest(
                        ConfigUrls.LOGIN_ACTIVITY_USERLOGIN, params,
                        new JsonObjectListener() {

                            @Override
                            public void onJsonObject(JSONObject obj) {
                                dismissProgressDialog(200L);
                                UserManager.setUser(obj.toJSONString());
                                updateChannelIds();
                                if (isFromSplash) {
                                    MainActivity
                                            .actionToActivity(LoginActivity.this);
                                    // The bound phone is stored only in the splash flow, and only
                                    // when the value is not the empty string.
                                    if (!"".equals(obj.getString("bindPhone"))) {
                                        UserManager.setBindMouble(obj
                                                .getString("bindPhone"));
                                    }

                                }
                                // Result 200 with login_success=true tells a caller that started
                                // this screen for a result that the login succeeded; setResult is
                                // called before finish so the result is delivered.
                                Intent intent = new Intent();
                                intent.setClass(LoginActivity.this,
                                        MainActivity.class);
                                Bundle args = new Bundle();
                                args.putBoolean("login_success", true);
                                intent.putExtras(args);
                                setResult(200, intent);
                                // Phone login clears the auth-login flag, whereas LoginAuth sets
                                // it to true.
                                UserManager.setIsAuthLog(false);
                                LoginActivity.this.finish();
                            }

                            // When a channel id is stored, it is posted with deviceType "1"; both
                            // the success and error responses are ignored.
                            private void updateChannelIds() {
                                if (!"".equals(UserManager.getChannelId())) {
                                    String id = UserManager.getChannelId();
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("channelId", id);
                                    map.put("deviceType", "1");
                                    PublicService.getInstance()
                                            .postJsonObjectRequest(
                                                    ConfigUrls.START_UPDATE_CHANNELID,
                                                    map,
                                                    new JsonObjectListener() {

                                                        @Override
                                                        public void onJsonObject(
                                                                JSONObject obj) {

                                                        }

                                                        @Override
                                                        public void onObjError() {

                                                        }
                                                    });

                                }

                            }

                            @Override
                            public void onObjError() {
                                // The dialog is dismissed at once and the password is cleared so
                                // it must be typed again; no toast is shown here.
                                dismissProgressDialog();
                                et_password.setText("");
                            }
                        });
            }
        } else {
            ToastUtil.showNormalShortToast("手机号和密码不能为空！");
        }
    }

    /**
     * Registers this activity as the listener and calls showUser(null), whose results arrive in
     * onComplete, onError or onCancel with ACTION_USER_INFOR.
     */
    private void authorize(Platform plat) {
        if (plat == null) {
            return;
        }
        ShareSDK.initSDK(this);
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);
        plat.showUser(null);

    }

    /**
     * Coming back from a platform's screen while a third-party login is pending keeps the dialog
     * shown. Otherwise a 5000 ms timer dismisses it unless a callback has set hasBackCall.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(!"-1".equals(regType)){
            showProgressDialog(LoginActivity.this);
        }else{
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!hasBackCall) {
                        dismissProgressDialog();
                    }
                }
            }, 1000 * 5);
        }

    }

    /**
     * Only user-info results are handled. The message carries an array of platform name, token
     * map, openId and the raw profile map, in that order, because handleMessage and LoginAuth read
     * it by index 0 to 3.
     */
    @Override
    public void onComplete(Platform platform, int action,
            HashMap<String, Object> hashMap) {
        if (action == Platform.ACTION_USER_INFOR) {
            hasBackCall=true;
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            HashMap<String, String> map = new HashMap<String, String>();
            String openId = platform.getDb().getUserId();
            String accessToken = platform.getDb().getToken();
            // The expiry value is turned into a string so the whole token map holds strings.
            String expiresIn = platform.getDb().getExpiresIn() + "";
            map.put("access_token", accessToken);
            map.put("expires_in", expiresIn);
            map.put("openid", openId);
            msg.obj = new Object[] { platform.getName(), map, openId, hashMap };
            // Sending a message moves the rest of the work onto the handler's main thread.
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            hasBackCall=true;
            Message msg = new Message();
            msg.what = MSG_AUTH_ERROR;
            msg.arg2 = action;
            msg.obj = t;
            handler.sendMessage(msg);

        }
        // The stack trace is printed for every action, while a message is sent only for user-info
        // errors.
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Cancel does not set hasBackCall, so an onResume timer that is already scheduled may
        // still dismiss the dialog.
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_AUTH_CANCEL;
            msg.arg2 = action;
            msg.obj = platform;
            handler.sendMessage(msg);
        }

    }

    /**
     * Cancel and error reset regType to "-1" and show a toast; every branch dismisses the dialog
     * after 500 ms. Returning true marks the message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            case MSG_AUTH_CANCEL: {
                // 取消授权
                regType = "-1";
                Toast.makeText(this, R.string.auth_cancel,
                        Toast.LENGTH_SHORT).show();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                }, 500);
            }
                break;
            case MSG_AUTH_ERROR: {
                // 授权失败
                regType = "-1";
                Toast.makeText(this, R.string.auth_error,
                        Toast.LENGTH_SHORT).show();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                }, 500);
            }
                break;

            case MSG_AUTH_COMPLETE: {
                // 授权成功
                Toast.makeText(this, R.string.auth_complete,
                        Toast.LENGTH_SHORT).show();
                // objs[1] is the token map, objs[2] is the openId and objs[3] is the raw profile,
                // as packed in onComplete.
                Object[] objs = (Object[]) msg.obj;
                String platformName = (String) objs[0];
                HashMap<String, String> userMap = (HashMap<String, String>) objs[1];
                String loginIdentifying = (String) objs[2]; // 标识
                LoginAuth(objs);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                }, 500);
            }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 登录接口第三方登录
     */
    private void LoginAuth(final Object[] objs) {
        final HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, Object> hashMap = (HashMap<String, Object>) objs[3];
        // QQ's gender value is passed through unchanged.
        if ("3".equals(regType)) {
            SpUtils.saveValue(this, "nickname_auth",
                    (String) hashMap.get("nickname"));
            SpUtils.saveValue(this, "headurl_auth",
                    (String) hashMap.get("figureurl_qq_2"));
            params.put("picUrl", (String) hashMap.get("figureurl_qq_2"));
            params.put("nickname", (String) hashMap.get("nickname"));
            params.put("sex", (String) hashMap.get("gender"));
        } else if (regType.equals("2")) {
            SpUtils.saveValue(this, "nickname_auth",
                    (String) hashMap.get("name"));
            SpUtils.saveValue(this, "headurl_auth",
                    (String) hashMap.get("avatar_large"));
            params.put("picUrl", (String) hashMap.get("avatar_large"));
            params.put("nickname", (String) hashMap.get("name"));
            params.put("sex",
                    ((String) hashMap.get("gender")).equals("m") ? "男" : "女");
        } else if ("1".equals(regType)) {
            SpUtils.saveValue(this, "nickname_auth",
                    (String) hashMap.get("nickname"));
            SpUtils.saveValue(this, "headurl_auth",
                    (String) hashMap.get("headimgurl"));
            params.put("picUrl", (String) hashMap.get("headimgurl"));
            params.put("nickname", (String) hashMap.get("nickname"));
            // WeChat gives sex as an Integer, which is unboxed for the comparison with 1.
            params.put("sex", (Integer) hashMap.get("sex") == 1 ? "男" : "女");
        }

        // If regType is "-1", for example after a cancel, site stays "" and no profile fields are
        // added.
        String site = "";
        if ("1".equals(regType)) {
            site = "weixin";
            UserManager.setRegType("1");
        } else if ("2".equals(regType)) {
            site = "weibo";
            UserManager.setRegType("2");
        } else if ("3".equals(regType)) {
            site = "qq";
            UserManager.setRegType("3");
        }
        // The token map is sent as JSON in authData, and the openId is also sent on its own as
        // loginIdentifying.
        JSONObject object = new JSONObject((HashMap) objs[1]);
        params.put("loginIdentifying", (String) objs[2]);
        params.put("site", site);
        params.put("authData", object.toJSONString());
        PublicService.getInstance().postJsonObjectRequest(
                ConfigUrls.LOGIN_ACTIVITY_AUTHLOGIN, params,
                new JsonObjectListener() {

                    @Override
                    public void onJsonObject(JSONObject obj) {
                        String bindPhone = obj.getString("bindPhone");
                        UserManager.setUser(obj.toJSONString());
                        // TextUtils.isEmpty is true for both null and "", so a missing bindPhone
                        // is stored as "".
                        if (TextUtils.isEmpty(bindPhone)) {
                            UserManager.setBindMouble("");
                        } else {
                            UserManager.setBindMouble(bindPhone);
                        }
                        UserManager.setIsAuthLog(true);
                        UserManager.setOpenID((String) objs[2]);
                        if (isFromSplash) {
                            MainActivity.actionToActivity(LoginActivity.this);

                        }
                        Intent intent = new Intent();
                        intent.setClass(LoginActivity.this, MainActivity.class);
                        Bundle args = new Bundle();
                        args.putBoolean("login_success", true);
                        intent.putExtras(args);
                        setResult(200, intent);
                        LoginActivity.this.finish();
                    }

                    @Override
                    public void onObjError() {
                        // Failure undoes the third-party state: regType goes back to "-1", the
                        // auth flag and bound phone are cleared, and cleanAuthRight is called.
                        ToastUtil.showNormalShortToast("第三方登陆失败！");
                        regType = "-1";
                        UserManager.setIsAuthLog(false);
                        UserManager.setBindMouble("");
                        UserManager.cleanAuthRight(LoginActivity.this);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the registration started in onClick; its result 100 is passed on
        // to this screen's caller as 200.
        if (requestCode == 1 && resultCode == 100) {
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, MainActivity.class);
            Bundle args = new Bundle();
            args.putBoolean("login_success", true);
            intent.putExtras(args);
            setResult(200, intent);
            LoginActivity.this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed. For back, outside the splash flow MainActivity is opened and
        // this screen finishes. When isUnLogin is set, the first press shows a toast and records
        // the time; a second press within 2000 ms exits the process, for example after 1500 ms,
        // while after 2500 ms the toast shows again. Otherwise the roll_down exit animation is set
        // and default back handling follows.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                return true;
            case KeyEvent.KEYCODE_BACK:

                if (!isFromSplash) {
                    MainActivity.actionToActivity(this);
                    finish();
                }
                if (isUnLogin) {
                    if ((System.currentTimeMillis() - mExitTime) > 2000) {
                        String strExitMsg = "再按一次退出程序";
                        ToastUtil.showNormalShortToast(strExitMsg);
                        mExitTime = System.currentTimeMillis();

                    } else {
                        finish();
                        BabyApplication.getInstance().onTerminate();
                        System.exit(0);
                    }
                    return true;
                } else {
                    overridePendingTransition(0, R.anim.roll_down);
                    break;
                }
        }
        return super.onKeyDown(keyCode, event);
    }
    
	@Override
	public void finish() {
		super.finish();
		((BabyApplication)getApplication()).removeActivity(this);
	}

    /**
     * Redeclares the parent interface's onSignin and onSignUp and adds no new members.
     */
    public interface OnLoginListener extends
            cn.belvadex.qinzi.data.OnLoginListener {
        @Override
        public boolean onSignin(String account,
                HashMap<String, Object> data);

        @Override
        public boolean onSignUp(UserInfo info);
    }

}
