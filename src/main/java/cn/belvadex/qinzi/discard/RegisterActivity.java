/*
 * Runs a phone-number sign-up screen. The user enters a phone number, requests an SMS code, types
 * the code and an alphanumeric password, picks a child birthday and sex, then submits. sendSmsCode
 * records mCurrent on a successful reply, and registerCommit refuses to submit more than ten
 * minutes after that moment, then runs registerInfoCheck before posting the form. After a
 * successful registration the reply becomes the stored user; when baby_head is not null, the image
 * at that path is uploaded with the token that getToken fetched in onCreate, and the upload result
 * leads to updateUserInfo or straight to finish. The isFromLogin extra decides whether
 * MainActivity opens or a result goes back to the caller.
 */
package cn.belvadex.qinzi.discard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.belvadex.qinzi.BabyApplication;
import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.activity.BaseActicity;
import cn.belvadex.qinzi.activity.LoginActivity;
import cn.belvadex.qinzi.activity.MainActivity;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.service.UploadImageService;
import cn.belvadex.qinzi.utils.DownTimer;
import cn.belvadex.qinzi.utils.LogManager;
import cn.belvadex.qinzi.utils.MaxTextLengthFilter;
import cn.belvadex.qinzi.utils.NetworkUtil;
import cn.belvadex.qinzi.utils.SelectPhotoTool;
import cn.belvadex.qinzi.utils.SpUtils;
import cn.belvadex.qinzi.utils.StringUtils;
import cn.belvadex.qinzi.utils.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.lsqboy.autolayout.AutoRelativeLayout;
import com.pickerview.TimePopupWindow;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;

/**
 * The activity is its own click and checked-change listener, so onClick and onCheckedChanged
 * dispatch on view ids from fragment_register.
 */
public class RegisterActivity extends BaseActicity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    private TextView send_code;
    private EditText register_user_phone;
    private EditText register_input_pwd;
    private EditText register_sms_code;
    private TextView baby_birthday;
    private TimePopupWindow timePopupWindow;
    private TextView register_phone_commit;
    /**
     * Read from the isFromLogin extra; after registration it chooses between opening MainActivity
     * and handing a result back to the caller.
     */
    private Boolean mIsFromLogin = false;
    /**
     * Countdown bound to the send-code button, built in onCreate with 60000 ms total and 1000 ms
     * steps, and started only after a successful send-code reply.
     */
    private DownTimer timer;
    /**
     * Time in milliseconds of the last successful send-code reply; it stays 0 until one arrives.
     */
    private long mCurrent;
    private AutoRelativeLayout select_baby_birthday;
    private CheckBox iv_register_male;
    private CheckBox iv_register_female;
    private TextView tv_male;
    private TextView tv_female;
    /**
     * Both bounds are recomputed each time the picker opens: END_YEAR is the current year and
     * START_YEAR is 18 years earlier.
     */
    private int END_YEAR;
    private int START_YEAR;
    /**
     * Set from the isUnLogin extra when that key is present.
     */
    private boolean mIsUnLogin = false;
    /**
     * File path read from the stored user object in getUnLoginBabyInfo and later passed to
     * uploadImg as a local file.
     */
    private String baby_head = "";
    /**
     * Upload token from getToken; it stays null unless that callback delivers a non-empty domain.
     */
    private String mToken;
    /**
     * Domain from getToken; uploadImg prefixes it to the returned key to build iconUrl.
     */
    private String host;
    private String key;
    private String iconUrl;
    private SelectPhotoTool tool;
    /**
     * Static, so actionToActivity can set it before this screen exists; finish clears it.
     */
    private static Activity mLoginActivity;
    private RegisterSuccess mRegisterSuccess;

    /**
     * Gives host, key and iconUrl non-null starting values, so the string comparisons in uploadImg
     * never see null for them.
     */
    public RegisterActivity() {
        host = "";
        key = "";
        iconUrl = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_register);
        ((BabyApplication) getApplication()).addActivity(this);
        Bundle bundle = getIntent().getExtras();
        // Extras may be absent; each flag keeps its false default unless its own key is present.
        if (bundle != null) {
            if (bundle.containsKey("isFromLogin")) {
                boolean isFromLogin = bundle.getBoolean("isFromLogin");
                mIsFromLogin = isFromLogin;
            }
            if (bundle.containsKey("isUnLogin")) {
                boolean isUnLogin = bundle.getBoolean("isUnLogin");
                mIsUnLogin = isUnLogin;
            }
        }
        setTitle(this, R.string.register_title);

        tv_male = findViewById(R.id.tv_male);
        tv_female = findViewById(R.id.tv_female);

        send_code = findViewById(R.id.register_send_code);
        send_code.setOnClickListener(this);

        register_user_phone = findViewById(R.id.register_user_phone);

        //限定密码长度，只保留字母和数字
        register_input_pwd = findViewById(R.id.register_input_pwd);
        // The filter gets 21 as its argument, while the 6 to 20 length rule itself is enforced
        // only in registerInfoCheck at submit time.
        register_input_pwd.setFilters(new InputFilter[]{new MaxTextLengthFilter(21)});
        register_input_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String editable = register_input_pwd.getText().toString();
                String str = stringFilter(editable.toString());
                if (!editable.equals(str)) {
                    register_input_pwd.setText(str);
                    //设置新的光标所在位置
                    register_input_pwd.setSelection(str.length());
                    ToastUtil.showNormalShortToast("必须是6-20位的数字或字母");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        register_sms_code = findViewById(R.id.register_sms_code);
        register_sms_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the raw field length is exactly six, the trimmed phone and code are posted
                // to the check URL that StringUtils.makeUrl builds.
                if (s.length() == 6) {
                    String registerPhone = register_user_phone.getText().toString().trim();
                    String smsCode = register_sms_code.getText().toString().trim();

                    PublicService.getInstance()
                            .postJsonObjectRequest(StringUtils.makeUrl(ConfigUrls.CHECK_CODE, registerPhone, smsCode, "1"), null, new JsonObjectListener() {

                                @Override
                                public void onJsonObject(JSONObject obj) {
                                    int success = obj.getIntValue("success");

                                }

                                @Override
                                public void onObjError() {
                                }
                            });


                }
            }
        });

        select_baby_birthday = findViewById(R.id.select_baby_birthday);
        select_baby_birthday.setOnClickListener(this);
        baby_birthday = findViewById(R.id.baby_birthday);

        //性别选择
        iv_register_male = findViewById(R.id.iv_male);
        iv_register_male.setOnCheckedChangeListener(this);
        iv_register_female = findViewById(R.id.iv_female);
        iv_register_female.setOnCheckedChangeListener(this);

        register_phone_commit = findViewById(R.id.register_phone_commit);
        register_phone_commit.setOnClickListener(this);

        // The send-code view is handed to the countdown; sendSmsCode starts it only when the
        // server reports success.
        timer = new DownTimer(send_code, 60000, 1000);

        //默认情况下
        iv_register_male.setChecked(true);//默认男色
        tv_male.setTextColor(tv_male.getResources().getColor(R.color.black_text));

        iv_register_female.setChecked(false);
        tv_female.setTextColor(tv_female.getResources().getColor(R.color.gray_text));

        getUnLoginBabyInfo();
        getToken();
    }

    /**
     * 获取宝宝信息
     */
    private void getUnLoginBabyInfo(){
        // Sex defaults to male when nothing is stored under its key.
        Boolean isman = SpUtils.getBoolean(this,"HomeBabyInfoFragment_isman", true);
        String babybirthday = SpUtils.getString(this,"HomeBabyInfoFragment_babybirthday");
        baby_head = UserManager.getUserObj().getString("baby_head");
        LogManager.i("Register----------------"+baby_head+"-------------");
        // Checking one box also fires onCheckedChanged, which flips the other, so the explicit
        // second call just keeps the pair consistent either way.
        if(isman){
            iv_register_male.setChecked(true);
            iv_register_female.setChecked(false);
        }else if(!isman){
            iv_register_female.setChecked(true);
            iv_register_male.setChecked(false);
        }
        // The birthday label is overwritten only when the stored string is non-empty.
        if(!"".equals(babybirthday)){
            baby_birthday.setText(babybirthday);
        }
    }

    /**
     * 只允许字母数字
     *
     * @param str 字符串
     * @return 返回过滤后的字符串
     */
    public static String stringFilter(String str)
            throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[^a-zA-Z0-9]";
        // Removes every character outside ASCII letters and digits; for example, 'a b-1' gives
        // 'ab1'.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }


    /**
     * Stores the caller in the static field only when it is a LoginActivity, passes isFromLogin as
     * an extra, starts this screen and plays the slide transition.
     */
    public static void actionToActivity(Activity act, Boolean isFromLogin){
        if(act instanceof LoginActivity){
            mLoginActivity = act;
        }
        Intent intent = new Intent(act, RegisterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromLogin",isFromLogin);
        intent.putExtras(bundle);
        act.startActivity(intent);
        act.overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
    }



    /**
     * Opens a year-month-day picker covering the last 18 calendar years, and builds a new one on
     * each click. In the earliest year a date is refused if it falls before today's month and day.
     * If today is the 15th of month 3, a START_YEAR date in month 2, or in month 3 on day 14, gets
     * the out-of-range toast, while month 3 day 15 is shown. Dates in any later year are always
     * accepted.
     */
    private void showTimePicker(View v) {
        final Calendar cal = Calendar.getInstance();
        END_YEAR = cal.get(Calendar.YEAR);
        START_YEAR = END_YEAR - 18;
        timePopupWindow = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        timePopupWindow.setRange(START_YEAR, END_YEAR);
        timePopupWindow.setCyclic(true);
        timePopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 200, 100, null);
        timePopupWindow.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(int index, Date date) {
                // The date is formatted and split on '-' so year, month and day can be compared as
                // integers; Calendar.MONTH counts from zero, hence the +1 in the checks below.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String dateString = formatter.format(date);
                String[] strings = dateString.split("-");
                if (Integer.parseInt(strings[0]) == START_YEAR) {
                    if (Integer.parseInt(strings[1]) < Calendar.getInstance().get(Calendar.MONTH) + 1) {
                        //提示年龄已超出范围
                        ToastUtil.showNormalShortToast("宝宝年龄已超出范围");
                    } else if (Integer.parseInt(strings[1]) == Calendar.getInstance().get(Calendar.MONTH) + 1) {
                        if (Integer.parseInt(strings[2]) < Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
                            //提示年龄已超出范围
                            ToastUtil.showNormalShortToast("宝宝年龄已超出范围");
                        } else {
                            baby_birthday.setText(dateString);
                        }

                    } else {
                        baby_birthday.setText(dateString);
                    }

                } else {
                    baby_birthday.setText(dateString);
                }
                System.out.println(dateString);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //发送验证码
            case R.id.register_send_code:
                sendSmsCode();
                break;
            //选择宝宝出生日期
            case R.id.select_baby_birthday:
                showTimePicker(v);
                break;
            //提交数据
            case R.id.register_phone_commit:
                registerCommit();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.iv_male:
                if (isChecked) {
                    tv_female.setTextColor(tv_male.getResources().getColor(R.color.gray_text));
                    tv_male.setTextColor(tv_male.getResources().getColor(R.color.black_text));
                } else {
                    tv_male.setTextColor(tv_female.getResources().getColor(R.color.gray_text));
                    tv_female.setTextColor(tv_male.getResources().getColor(R.color.black_text));
                }
                iv_register_female.setChecked(isChecked ? false : true);

                break;
            case R.id.iv_female:
                if (isChecked) {
                    tv_male.setTextColor(tv_male.getResources().getColor(R.color.gray_text));
                    tv_female.setTextColor(tv_female.getResources().getColor(R.color.black_text));
                } else {
                    tv_female.setTextColor(tv_male.getResources().getColor(R.color.gray_text));
                    tv_male.setTextColor(tv_female.getResources().getColor(R.color.black_text));
                }
                iv_register_male.setChecked(isChecked ? false : true);
                break;
        }
    }

    /*
    注册------提交数据
     */
    private void registerCommit() {
        // The code is accepted for 10 * 60 * 1000 = 600000 ms after a successful send-code reply.
        // If no code was ever requested, mCurrent is still 0, so the elapsed time is huge and
        // submission is always refused.
        if (System.currentTimeMillis() - mCurrent > 10 * 60 * 1000) {
            ToastUtil.showNormalShortToast("注册验证码超时，请重新发送");
            return;
        }
        // All fields are read trimmed; the male box maps babySex to 0 and anything else to 1.
        String registerPhone = register_user_phone.getText().toString().trim();
        String smsCode = register_sms_code.getText().toString().trim();
        String registerPwd = register_input_pwd.getText().toString().trim();
        String registerBirthday = baby_birthday.getText().toString().trim();
        int babySex;
        if (iv_register_male.isChecked()) {// 0: 男, 1 : 女
            babySex = 0;
        } else {
            babySex = 1;
        }
        //判断信息
        if (!registerInfoCheck(registerPhone, smsCode, registerPwd, registerBirthday)) {
            String regType = UserManager.getRegType();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("phoneNum", registerPhone);
            map.put("code", smsCode);
            map.put("password", registerPwd);
            map.put("regType", regType);
            map.put("babyBirthday", registerBirthday);
            map.put("babySex", babySex + "");


            // With no network the request is skipped and no message is shown.
            if (NetworkUtil.isNetworkConnected(this)) {
                PublicService.getInstance().postJsonObjectRequest(ConfigUrls.REGISTER, map, new JsonObjectListener() {

                    @Override
                    public void onJsonObject(JSONObject obj) {
                        // The register reply uses the isSuccess field, unlike the send-code reply,
                        // which uses success; any value other than 1 stops here and the stored
                        // user stays unchanged.
                        int success = obj.getIntValue("isSuccess");
                        if (success != 1) {
                            ToastUtil.showNormalShortToast("注册失败");
                            return;
                        }
                        //注册成功用户信息初始化
                        UserManager.setUser(obj.toJSONString());
                        //注册成功
                        ToastUtil.showNormalShortToast("注册成功");

                        // Login flow: opens MainActivity and closes the new-guide screen if one is
                        // registered. With a non-null baby_head the upload runs and its callbacks
                        // call finish; otherwise finish is called at once.
                        if (mIsFromLogin) {
                            UserManager.setIsAuthLog(false);
                            if(baby_head== null){
                                finish();
                                MainActivity.actionToActivity(RegisterActivity.this);
                            }else{
                                uploadImg(baby_head, mToken);
                                MainActivity.actionToActivity(RegisterActivity.this);
                            }

                            if(BabyApplication.getInstance().getNewGuideActivity() != null) {
                                BabyApplication.getInstance().getNewGuideActivity().finish();//新手引导页
                            }
                        } else {
                            // Otherwise the caller gets result code 100 with register_success set
                            // to true, and finish comes either immediately or from the upload
                            // callbacks.
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), LoginActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("register_success", true);
                            intent.putExtras(bundle);
                            setResult(100, intent);
                            UserManager.setIsAuthLog(false);
                            if(baby_head== null){
                                finish();
                            }else{
                                uploadImg(baby_head, mToken);
                            }
                        }

                    }

                    @Override
                    public void onObjError() {
                        ToastUtil.showNormalShortToast("注册失败，请重试");
                    }
                });
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        mLoginActivity = null;
        ((BabyApplication) getApplication()).removeActivity(this);
    }

    /**
     * @param registerPhone    注册手机号
     * @param smsCode          验证码
     * @param registerPwd      注册密码
     * @param registerBirthday 注册宝宝生日
     * @return 信息有误时返回true
     */
    private boolean registerInfoCheck(String registerPhone, String smsCode, String registerPwd, String registerBirthday) {
        // Starts as true and becomes false only when every check passes. Checks run in order
        // (phone empty, phone format, code empty, code length 6, password empty, password length 6
        // to 20, birthday empty), and only the first failure shows its toast.
        boolean result = true;
        //正确的手机号
        if (TextUtils.isEmpty(registerPhone)) {
            ToastUtil.showNormalShortToast("请输入手机号码");
        } else if (!isMobile(registerPhone)) {
            ToastUtil.showNormalShortToast("手机号码不合规，请再核对一次吧！");
        } else if (TextUtils.isEmpty(smsCode)) {//校验验证码
            ToastUtil.showNormalShortToast("请输入验证码");
        } else if (smsCode.length() != 6) {
            ToastUtil.showNormalShortToast("验证码格式不正确");
        } else if (TextUtils.isEmpty(registerPwd)) {//密码校验
            ToastUtil.showNormalShortToast("请输入密码");
        } else if (registerPwd.length() < 6 || registerPwd.length() > 20) {
            ToastUtil.showNormalShortToast("密码必须为6~20位的数字或字母组合");
        } else if (TextUtils.isEmpty(registerBirthday)) {
            ToastUtil.showNormalShortToast("请选择宝宝出生日期");
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Validates the phone the same way registerInfoCheck does, then posts it with type 1; with no
     * network nothing is sent and nothing is shown.
     */
    private void sendSmsCode() {
        String registerPhone = register_user_phone.getText().toString().trim();

        if ("".equals(registerPhone)) {
            ToastUtil.showNormalShortToast("请输入手机号码");
        } else if (!isMobile(registerPhone)) {
            ToastUtil.showNormalShortToast("手机号码不合规，请再核对一次吧！");
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("phone", registerPhone);
            map.put("type", "1");
            if (NetworkUtil.isNetworkConnected(this)) {
                PublicService.getInstance().postJsonObjectRequest(ConfigUrls.SEND_SMS_CODE, map, new JsonObjectListener() {

                    @Override
                    public void onJsonObject(JSONObject obj) {
                        int success = obj.getIntValue("success");
                        if (success == 1) {
                            // The ten-minute window starts only when the send succeeds.
                            mCurrent = System.currentTimeMillis();
                            timer.start();
                            // The send-code reply also overwrites the stored user; a successful
                            // registration replaces it again later.
                            UserManager.setUser(obj.toJSONString());
                            ToastUtil.showNormalShortToast("验证码获取成功");
                        } else {
                            ToastUtil.showNormalShortToast("验证码获取失败");
                        }
                        LogManager.i("Register SEND_SMS_CODE" + obj.toJSONString());
                    }

                    @Override
                    public void onObjError() {
                        ToastUtil.showNormalShortToast("验证码获取失败，请重新获取");
                    }
                });
            }
        }
    }

    /**
     * Accepts exactly eleven digits whose first three match a listed prefix: 130 to 139, 15
     * followed by any digit but 4, 180 to 189, 170, 176 to 178, or 146 to 148. A number starting
     * 138 with eight more digits matches; one starting 154 does not.
     */
    private boolean isMobile(String str) {
        Pattern p = null;
        Matcher m = null;
        boolean b = false;
        String telelTelecom = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[06-8])|(14[6-8]))\\d{8}$"; // 匹配手机号码
        p = Pattern.compile(telelTelecom);
        m = p.matcher(str);
        b = m.matches();
        return b;
    }

    /**
     * 获取Token
     */
    private void getToken() {
        // Token and domain are kept only when the domain is non-empty; otherwise the progress
        // dialog is dismissed and mToken stays null.
        UploadImageService.getInstance().getToken(new UploadImageService.onSucessListener() {
            @Override
            public void onSucess(String token, String domain) {
                if (!TextUtils.isEmpty(domain)) {
                    host = domain;
                    // 获取到的token值

                    mToken = token;
                } else {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * 上传头像图片
     *
     * @param path
     * @param token
     */
    private void uploadImg(String path, String token) {

        UploadManager uploadManager = new UploadManager();
        // Passes null as the key, so the key actually used is read from the upload response.
        uploadManager.put(new File(path), null, token, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
                // Any answer but HTTP 200 with a key (and a known domain) ends the flow here and
                // closes the screen.
                if (info.statusCode == 200) {
                    if (response != null) {

                        try {
                            RegisterActivity.this.key = response.getString("key");
                            // iconUrl is host and key joined with no separator added; a host 'h/'
                            // and key 'k' give 'h/k'.
                            iconUrl = host + RegisterActivity.this.key;
                            // updateUserInfo runs only when both host and key are non-empty;
                            // otherwise the dialog is dismissed and the screen closes.
                            if (!"".equals(host) && !"".equals(RegisterActivity.this.key)) {
                                updateUserInfo();
                            } else {
                                dismissProgressDialog();
                                finish();
                            }

                        } catch (JSONException e) {
                            dismissProgressDialog();
                            e.printStackTrace();
                            finish();
                        }
                    } else {
                        dismissProgressDialog();
                        finish();
                    }
                } else {
                    dismissProgressDialog();
                    finish();
                }
            }
        }, null);
    }

    /**
     * 更新用户头像地址
     */
    private void updateUserInfo() {
        // Posts the new avatar URL as a single-field update with paramType 1. Success and error
        // both dismiss the dialog and finish, so the screen closes whatever the server answers.
        HashMap<String, String> keyMap = new HashMap<String, String>();
        keyMap.put("paramType", "1");
        keyMap.put("paramValue", iconUrl);
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.UPDATE_BASIC_SINGLE_INFO, keyMap, new JsonObjectListener() {


            @Override
            public void onObjError() {
                dismissProgressDialog();
                finish();
            }

            @Override
            public void onJsonObject(JSONObject obj) {
                dismissProgressDialog();
                finish();
            }
        });
    }

    //返回键关闭时间选择器
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so only the open picker closes and the screen
        // stays.
        if (timePopupWindow != null && keyCode == KeyEvent.KEYCODE_BACK && timePopupWindow.isShowing()) {
            timePopupWindow.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface RegisterSuccess {
        void jumpToNext();
    }

    /**
     * Stores the callback in mRegisterSuccess.
     */
    public void setRegisterSuccessListener(RegisterSuccess registerSuccess) {
        this.mRegisterSuccess = registerSuccess;
    }
}
