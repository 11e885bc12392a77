/*
 * Handles phone-number login with an SMS verification code and a baby nickname, plus an
 * endpoint-switching dialog. The user requests a code, which starts a countdown and may prefill
 * the nickname from the server. When the code field reaches six characters it is checked remotely,
 * and a "1" response reveals the nickname row. If READ_SMS is granted, an observer on the SMS
 * provider copies digits from the newest recent message into the code field, which feeds the same
 * check. Login posts phone, code and nickname, stores the returned user, then either finishes or
 * completes the baby profile before calling the shared static callback.
 */
package cn.belvadex.qinzi.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.BabyApplication;
import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.interfaces.LoginCallBack;
import cn.belvadex.qinzi.listener.JsonForOneListener;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.DownTimer;
import cn.belvadex.qinzi.utils.SpUtils;
import cn.belvadex.qinzi.utils.StringUtils;
import cn.belvadex.qinzi.utils.ToastUtil;
import cn.belvadex.qinzi.utils.regex_pattern;
import cn.belvadex.qinzi.widght.MyDialog2;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class LoginActivity extends BaseActicity implements View.OnClickListener {
    private EditText phone_num, et_password;
    private String phoneNum;
    private String msmCode;
    private TextView send_code;
    /**
     * Delivers SMS provider changes on smsHandler; registered in onCreate only when READ_SMS is
     * granted, unregistered in onDestroy.
     */
    private SmsObserver smsObserver;
    /**
     * Created anew for each valid send request but started only from the success callback of that
     * request.
     */
    private DownTimer timer;
    /**
     * Static, so the callback from the latest actionToActivity call is the one any LoginActivity
     * instance invokes after login.
     */
    private static LoginCallBack mLoginCallBack;
    private EditText et_babyname;
    /**
     * Nickname returned by the send-code request; starts empty and is used at login only when the
     * user typed none.
     */
    private String nickName_net="";
    /**
     * Nickname read from et_babyname at login time; preferred over nickName_net when non-empty.
     */
    private String nickName_local="";
    /**
     * Shown, together with line, when checkCode's response is "1".
     */
    LinearLayout ll_babyName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ((BabyApplication) getApplication()).addActivity(this);
        line=findViewById(R.id.v_line);
        phone_num = (EditText) findViewById(R.id.phone_num);
        et_password = (EditText) findViewById(R.id.password);
        // Watching the code field lets both typed and SMS-filled codes trigger checkCode once they
        // reach six characters.
        et_password.addTextChangedListener(textWatcher);
        et_babyname = (EditText) findViewById(R.id.et_babyname);
        send_code = (TextView) findViewById(R.id.send_code);
        send_code.setOnClickListener(this);
        ll_babyName = (LinearLayout) findViewById(R.id.ll_babyname);
        findViewById(R.id.first_look).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        smsObserver = new SmsObserver(this, smsHandler);
        // Without READ_SMS the observer is never registered and the code must be typed.
        if (check()) {
            getContentResolver().registerContentObserver(
                    SMS_INBOX, true, smsObserver);
        }

    }


    /**
     * showDialog(初始化弹框)
     */
    protected void showDialog() {
        // Builds the endpoint dialog; every button dismisses it, may store new endpoints in
        // UserManager, and then ends the process through appExit.
        View view = getLayoutInflater().inflate(R.layout.dialog_api, null);
        final Dialog builder =
                new MyDialog2(this, view, R.style.dialog);
        final EditText et_host = (EditText) view.findViewById(R.id.et_host);
        final EditText et_search = (EditText) view.findViewById(R.id.et_search);
        final EditText et_home_url = (EditText) view.findViewById(R.id.et_home_url);
        // Host and search fields are prefilled only when the stored value contains "172",
        // otherwise they start empty; the home URL is always prefilled.
        if (UserManager.getHost().contains("172")) {
            et_host.setText(UserManager.getHost());
        }
        if (UserManager.getSearch().contains("172")) {
            et_search.setText(UserManager.getSearch());
        }
        et_home_url.setText(UserManager.getHomeUrl());
        // Places the cursor at the end of the prefilled host text.
        et_host.setSelection(et_host.getText().toString().length());
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissed before the switch so the dialog closes whatever button was pressed.
                builder.dismiss();
                switch (v.getId()) {
                    case R.id.tv_host_confirm:
                        UserManager.setHost(et_host.getText().toString());
                        break;
                    case R.id.tv_search_confirm:
                        UserManager.setSearch(et_search.getText().toString());
                        break;
                    case R.id.tv_home_url_confirm:
                        UserManager.setHomeUrl(et_home_url.getText().toString());
                        break;
                    // Preset buttons replace all three endpoints at once; each confirm button
                    // replaces only the field it belongs to.
                    case R.id.tv_api_a:
                        UserManager.setHost("http://t.uservice.example");
                        UserManager.setSearch("http://t.search.example");
                        UserManager.setHomeUrl("http://t.h5.example/app-h5/app_index/index.html");
                        break;
                    case R.id.tv_api_b:
                        UserManager.setHost("http://203.0.113.10:10086");
                        UserManager.setSearch("http://203.0.113.10:10083");
                        UserManager.setHomeUrl("http://203.0.113.10:10087/app-h5/app_index/index.html");
                        break;
                    case R.id.tv_api_c:
                        UserManager.setHost("http://203.0.113.20:10086");
                        UserManager.setSearch("http://203.0.113.20:10083");
                        UserManager.setHomeUrl("http://203.0.113.20:10087/app-h5/app_index/index.html");
                        break;
                    case R.id.tv_api_d:
                        UserManager.setHost("https://d.uservice.example");
                        UserManager.setSearch("https://d.search.example");
                        UserManager.setHomeUrl("http://d.h5.example/app-h5/app_index/index.html");
                        break;
                    default:
                        break;
                }
                // Runs for every button, including the default branch, so any choice ends the
                // process after saving.
                appExit();
            }
        };
        view.findViewById(R.id.tv_host_confirm).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_search_confirm).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_home_url_confirm).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_api_a).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_api_b).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_api_c).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_api_d).setOnClickListener(clickListener);
        builder.show();
    }

    /**
     * Sends the user to the home screen, finishes all activities tracked by BabyApplication, then
     * kills the process so later use starts from a new process.
     */
    private void appExit() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
        ((BabyApplication) getApplication()).removeAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so the provider stops calling into a destroyed
        // activity.
        getContentResolver().unregisterContentObserver(smsObserver);
        super.onDestroy();
    }

    private Uri SMS_INBOX = Uri.parse("content://sms/");

    /**
     * Stores the callback in the static field before launching; CLEAR_TOP with SINGLE_TOP reuses
     * an existing LoginActivity on the stack instead of stacking another.
     */
    public static void actionToActivity(Activity act, LoginCallBack loginCallBack) {
        mLoginCallBack = loginCallBack;
        Intent intent = new Intent(act, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        act.startActivity(intent);
        act.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Entry point with a no-op callback, so goNext does nothing after login.
     */
    public static void actionToActivity(Activity act) {
        actionToActivity(act, new LoginCallBack() {
            @Override
            public void goNext() {

            }
        });
    }

    /**
     * Reads only the newest message received in the last two minutes and posts its digits to
     * smsHandler; if no row matches, nothing is posted.
     */
    public void getSmsFromPhone() {
        ContentResolver cr = getContentResolver();
        String[] projection = new String[]{"body"};

        // The window is 2 * 60 * 1000 = 120000 ms before now, compared against the provider's date
        // column.
        String where = " date >  " + (System.currentTimeMillis() - 2 * 60 * 1000);
        Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
        if (null == cur) {
            return;
        }
        try {
        // With "date desc" ordering the first row is the newest message; older ones are ignored.
        if (cur.moveToNext()) {
            String number = cur.getString(cur.getColumnIndex("body"));

            char[] msgs = number.toCharArray();

            StringBuffer sb = new StringBuffer();
            // Keeps every digit in order, e.g. body "Your code is 123456." yields "123456"; digits
            // anywhere else in the body are appended as well.
            for (int i = 0; i < msgs.length; i++) {
                if ('0' <= msgs[i] && msgs[i] <= '9') {
                    sb.append(msgs[i]);
                }
            }

            Message msg = new Message();

            msg.obj = sb.toString();

            // The handler writes the digits into et_password, which in turn triggers textWatcher.
            smsHandler.sendMessage(msg);
        }
        } finally {
            cur.close();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.first_look:
                finish();
                break;
            case R.id.send_code:

                sendSmsCode();

                break;
            case R.id.login:

                login();
                break;

            default:
                break;
        }

    }

    /**
     * Validates the phone, then requests a code; the countdown starts and the server nickname is
     * applied only after a successful response.
     */
    private void sendSmsCode() {
        String bindPhone = phone_num.getText().toString().trim();

        // Empty input is checked before format so each case gets its own message.
        if (TextUtils.isEmpty(bindPhone)) {
            ToastUtil.showNormalShortToast("手机号不能为空");
        } else if (!isMobile(bindPhone)) {
            ToastUtil.showNormalShortToast("手机号码不合规，请再核对一次吧");
        } else {
            // 60000 ms total with a 1000 ms tick, shown on send_code.
            timer = new DownTimer(send_code, 60000, 1000);

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("mobile", bindPhone);
            map.put("type", "8");
            String httpStr = ConfigUrls.SEND_SMS_CODE;
            if (!httpStr.startsWith("https")) {
                httpStr = httpStr.replace("http", "https");
            }
            PublicService.getInstance().postJsonObjectRequest(httpStr, map, new JsonObjectListener() {

                @Override
                public void onObjError() {

                }

                @Override
                public void onJsonObject(JSONObject obj) {
                    timer.start();
                    nickName_net = obj.getString("nickName");
                    // The server nickname fills the field only if it passes the name pattern, but
                    // nickName_net keeps the value either way and login checks it again.
                    if(nickName_net.matches(name)){
                        et_babyname.setText(nickName_net);
                    }
                }
            });
        }
    }
    //检验验证码的正确性
    public void checkCode(Editable code) {

        // Sends the current phone and the typed code; only a response of exactly "1" reveals the
        // nickname row, errors and other values change nothing.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phone", phone_num.getText().toString().trim());
        map.put("code", code.toString());
        PublicService.getInstance().postJsonObjectRequestForOne(ConfigUrls.CHECK_SMS_CODE, map, new JsonForOneListener() {

            @Override
            public void onObjError() {

            }

            @Override
            public void onJsonObjectForOne(String obj) {
                //if验证码正确
                if(obj.equals("1")){
                    ll_babyName.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 验证手机格式
     */
    private boolean isMobile(String phone) {
        // A 1 followed by exactly 10 digits, 11 in total; "13800000000" matches, "1380000000" does
        // not.
        String num = "1[0-9]{10}";
        return phone.matches(num);
    }

    /**
     * 验证是否获取读取短信的权限
     */

    public boolean check() {
        // Checks READ_SMS for the package name given here; PackageManager reports
        // PERMISSION_GRANTED as 0.
        int perm = this.getPackageManager().checkPermission(
                "android.permission.READ_SMS", "cn.belvadex.qinzi");
        if (perm == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Created on the main thread, so digits posted by getSmsFromPhone are applied to the UI there.
     */
    public Handler smsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Appending "" turns msg.obj into a String, giving "null" if obj was null.
            et_password.setText(msg.obj + "");

        }
    };
    View line;


    @Override
    protected void onResume() {
        super.onResume();
        // Clears any earlier code each time the screen returns; the empty text does not reach
        // checkCode because it is not six characters.
        et_password.setText("");

    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Fires the server check each time the text becomes exactly six characters, after
            // typing or an SMS fill; the content is not checked for digits.
            if (s.toString().length() == 6) {
                checkCode(s);
            }


        }
    };

    /**
     * Validates inputs in a fixed order and shows the first failure; on success posts the login
     * and routes by the profile state returned.
     */
    private void login() {
        HashMap<String, String> map = new HashMap<String, String>();

        phoneNum = phone_num.getText().toString().trim();
        msmCode = et_password.getText().toString().trim();

        nickName_local=et_babyname.getText().toString().trim();

        // Order matters: phone empty, code empty, code length six, phone format, then a nickname
        // from either source.
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.showNormalShortToast("请输入手机号！");
        } else if (TextUtils.isEmpty(msmCode)) {
            ToastUtil.showNormalShortToast("请输入验证码！");
        } else if (msmCode.length() != 6) {
            ToastUtil.showNormalShortToast("验证码必须是6位数字！");
        } else if (!regex_pattern.isMobile(phoneNum)) {
            ToastUtil.showNormalShortToast("手机号格式不正确！");
        } else if (TextUtils.isEmpty(nickName_net) && TextUtils.isEmpty(nickName_local)) {
           ToastUtil.showNormalShortToast("请填写宝宝的名字");
        }else {
            // The typed name wins; typed "Tom" with server "Lily" sends "Tom", an empty field
            // sends "Lily".
            String babyName="";
            if(!TextUtils.isEmpty(nickName_local)){
                babyName=nickName_local;
            }else{
                babyName=nickName_net;
            }
            // Must match name: 2 to 25 characters of CJK ideographs, ASCII letters, digits,
            // underscore or fullwidth hyphen; "A" fails for being one character.
            if(!babyName.matches(name)){
                ToastUtil.showNormalShortToast("名字不合法，请重新输入");
            }else {
                // The progress dialog is dismissed in both callbacks of the login request.
                showProgressDialog(this);
                map.put("phoneNum", phoneNum);
                map.put("code", msmCode);
                map.put("regType","1");
                map.put("nickname",babyName);

                PublicService.getInstance().postJsonObjectRequest(ConfigUrls.LOGIN_ACTIVITY_USERLOGIN,
                        map, new JsonObjectListener() {
                            @Override
                            public void onObjError() {
                                dismissProgressDialog();
                                // A failed login clears the code so a new one must be entered.
                                et_password.setText("");
                            }

                            @Override
                            public void onJsonObject(JSONObject obj) {
                                dismissProgressDialog(200);
                                // Posted after the login response, before user data is stored; its
                                // result is not waited for.
                                updateChannelIds();
                                String isFinished = obj.getString("isFinished");
                                // The whole response is stored as the user before routing, so the
                                // profile request below runs with it saved.
                                UserManager.setUser(obj.toJSONString());
                                // "0" means profile data is still needed; any other value,
                                // including null, logs in directly.
                                if ("0".equals(isFinished)) {
                                    // Locally stored sex (default true) and birthday under the
                                    // HomeBabyInfoFragment keys let the profile be completed
                                    // without asking.
                                    Boolean isman = SpUtils.getBoolean(LoginActivity.this, "HomeBabyInfoFragment_isman", true);
                                    String babybirthday = SpUtils.getString(LoginActivity.this, "HomeBabyInfoFragment_babybirthday");
                                    // Without a stored birthday the user fills the profile in
                                    // BabyInfoActivity, which receives the same callback.
                                    if (StringUtils.isEmpty(babybirthday)) {
                                        BabyInfoActivity.actionToActivity(LoginActivity.this, mLoginCallBack);
                                        finish();
                                    } else {
                                        sendToNet(babybirthday, isman);
                                    }
                                } else {
                                    // loginSuccess runs before finish, and goNext runs last.
                                    UserManager.loginSuccess();
                                    finish();
                                    if (mLoginCallBack != null) {
                                        mLoginCallBack.goNext();
                                    }
                                }
                            }

                            // Completes the profile from stored values; on success ends login as
                            // the direct path does, on failure falls back to BabyInfoActivity.
                            private void sendToNet(String babyBir, boolean isMan) {
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("babyBirthday", babyBir);
                                // Sex is sent as "0" when isMan is true and "1" otherwise.
                                params.put("babySex", isMan ? "0" : "1");
                                PublicService.getInstance().postJsonObjectRequest(ConfigUrls.FINISHUSERINFO_BABY, params, new JsonObjectListener() {

                                    @Override
                                    public void onJsonObject(JSONObject obj) {
                                        UserManager.loginSuccess();
                                        finish();
                                        if (mLoginCallBack != null) {
                                            mLoginCallBack.goNext();
                                        }

                                    }

                                    @Override
                                    public void onObjError() {
                                        BabyInfoActivity.actionToActivity(LoginActivity.this, mLoginCallBack);
                                        finish();
                                    }
                                });
                            }

                            /**
                             * 上报推送的ChannelId
                             */
                            private void updateChannelIds() {
                                // Skipped when the stored channel id is the empty string; the
                                // request's outcome is ignored.
                                if (!"".equals(UserManager.getChannelId())) {
                                    String id = UserManager.getChannelId();
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("channelId", id);
                                    map.put("deviceType", "1");
                                    PublicService.getInstance().postJsonObjectRequest(ConfigUrls.START_UPDATE_CHANNELID, map, new JsonObjectListener() {
                                        @Override
                                        public void onJsonObject(JSONObject obj) {

                                        }

                                        @Override
                                        public void onObjError() {

                                        }
                                    });
                                }
                            }
                        });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The menu key is consumed so it has no effect on this screen.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true; //拦截
        }
        boolean handled = false;
        // Back finishes with a roll-down exit animation, and because handled stays false the key
        // still reaches the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();

            overridePendingTransition(0, R.anim.roll_down);
        }
        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }


    /**
     * Created with smsHandler, so onChange is delivered on that handler's thread; the context
     * argument is not used.
     */
    class SmsObserver extends ContentObserver {

        public SmsObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Every change under the SMS URI runs a fresh query, so several changes can fill the
            // field more than once.
            getSmsFromPhone();
        }
    }

    @Override
    public void finish() {
        // Also removes this activity from BabyApplication's list, matching the addActivity call in
        // onCreate.
        super.finish();
        ((BabyApplication) getApplication()).removeActivity(this);
    }

    /**
     * Used by sendSmsCode and login for nickname checks; anchored, so the whole string must match.
     */
    public static final String name = "^[\\u4e00-\\u9fa5a-zA-Z0-9_－]{2,25}$";
}
