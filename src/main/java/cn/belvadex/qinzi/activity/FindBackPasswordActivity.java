/*
 * Resets a forgotten password through SMS verification. The send button validates the phone
 * number, requests a code, and starts a 60-second countdown on the button once the code has been
 * sent. Saving checks the fields in order, posts the phone, code and new password, and on success
 * stores the response as the current user, marks the login, opens MainActivity and finishes. The
 * activity registers itself with BabyApplication on create and removes itself in finish.
 */
package cn.belvadex.qinzi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.belvadex.qinzi.BabyApplication;
import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.DownTimer;
import cn.belvadex.qinzi.utils.LogManager;
import cn.belvadex.qinzi.utils.ToastUtil;
import cn.belvadex.qinzi.utils.regex_pattern;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class FindBackPasswordActivity extends BaseActicity implements
        View.OnClickListener {
    private EditText phone;
    private EditText msm_code;
    private EditText password1;
    private EditText password2;
    private TextView send_cond;
    private DownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findback_password);
        ((BabyApplication) getApplication()).addActivity(this);
        // The activity was registered with the application just above; finish() removes it again.
        setTitle(this, R.string.findback_password);
        phone = (EditText) findViewById(R.id.phone);
        msm_code = (EditText) findViewById(R.id.msm_code);
        password1 = (EditText) findViewById(R.id.password1);
        password2 = (EditText) findViewById(R.id.password2);
        send_cond = (TextView) findViewById(R.id.send_cond);
        findViewById(R.id.save_login).setOnClickListener(this);
        send_cond.setOnClickListener(this);
        // A 60000 ms countdown ticking every 1000 ms, which gives 60 ticks on send_cond.
        timer = new DownTimer(send_cond, 60000, 1000);
    }

    /**
     * No intent flags are set, unlike BabyInfoActivity.
     */
    public static void actionToActivity(Activity act) {
        Intent intent = new Intent(act, FindBackPasswordActivity.class);
        act.startActivity(intent);
        act.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.send_cond:
            sendSmsCode();
            break;
        case R.id.save_login:
            saveAndLogin();
            break;
        }
    }

    /**
     * All inputs are trimmed. The checks run in order, and the first failure shows a toast and
     * returns; for example, a 5-character code fails the length check before the passwords are
     * looked at.
     */
    private void saveAndLogin() {
        String num = phone.getText().toString().trim();
        String msmCode = msm_code.getText().toString().trim();
        String pwd1 = password1.getText().toString().trim();
        String pwd2 = password2.getText().toString().trim();

        boolean phoneNum = regex_pattern.isMobile(num);
        if (!phoneNum) {
            ToastUtil.showNormalShortToast("手机号码格式不正确！");
            return;
        }
        // The code must be exactly 6 characters; its content is not checked here.
        if (TextUtils.isEmpty(msmCode) || msmCode.length() != 6) {
            ToastUtil.showNormalShortToast("验证码不正确！");
            return;
        }
        if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
            ToastUtil.showNormalShortToast("密码不能为空");
            return;
        }
        // Only pwd1 is checked for length (6 to 20 characters); pwd2 only has to equal it.
        if (pwd1.length() < 6 || pwd1.length() > 20) {
            ToastUtil.showNormalShortToast("必须是6-20位的数字或字母");
            return;
        }
        if (!pwd1.equals(pwd2)) {
            ToastUtil.showNormalShortToast("两次密码不一致");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("phoneNum", num);
        map.put("code", msmCode);
        map.put("password", pwd1);
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.LOGIN_ACTIVITY_FORGETPASS, map,
                new JsonObjectListener() {

                    @Override
                    public void onJsonObject(JSONObject obj) {
                        // The response body is stored as the current user and the log-in marked,
                        // as LoginActivity does, without a separate login request.
                        UserManager.setUser(obj.toJSONString());
                        UserManager.loginSuccess();
                        MainActivity.actionToActivity(FindBackPasswordActivity.this);
                        FindBackPasswordActivity.this.finish();
                    }

                    @Override
                    public void onObjError() {
                        // On failure the user stays on this screen with the inputs unchanged.
                        ToastUtil.showNormalShortToast("修改密码失败！");
                    }
                });
    }

    /**
     * The number is checked first for emptiness and then for format, each with its own toast.
     */
    private void sendSmsCode() {
        String phoneNum = phone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.showNormalShortToast("请输入手机号码");
            return;
        }
        if (!regex_pattern.isMobile(phoneNum)) {
            ToastUtil.showNormalShortToast("手机号码不合规，请再核对一次吧！");
            return;
        }
        // The countdown starts once the code is sent; a failed send shows a toast and the user
        // may retry at once.
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phoneNum);
        map.put("type", "" + 4);
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.SEND_SMS_CODE, map, new JsonObjectListener() {

            @Override
            public void onJsonObject(JSONObject obj) {
                LogManager.i("Register SEND_SMS_CODE" + obj.toJSONString());
                timer.start();
                ToastUtil.showNormalShortToast("验证码获取成功");
            }

            @Override
            public void onObjError() {
                ToastUtil.showNormalShortToast("验证码获取失败！");
            }
        });
    }

    /**
     * Because setTitle's back button calls finish(), that path also removes the activity from the
     * application's list.
     */
    @Override
    public void finish() {
        super.finish();
        ((BabyApplication) getApplication()).removeActivity(this);
    }
}
