/*
 * Lets the user confirm the bound phone number with an SMS code before moving on to
 * BindPhoneFragment. The phone number arrives as the "param1" argument and is shown read-only. It
 * feeds both requests. sendSmsCode posts it with type "2". On each response it starts the timer
 * and stamps mCurrentTime. unBindPhone then checks the typed code against CHECK_CODE, but only
 * while that stamp is under ten minutes old. A code must be sent before committing, because
 * mCurrentTime starts at 0 and would count as expired.
 */
package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.listener.SettingCallBack;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.DownTimer;
import cn.belvadex.qinzi.utils.LogManager;
import cn.belvadex.qinzi.utils.StringUtils;
import cn.belvadex.qinzi.utils.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnbindPhoneFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Key under which newInstance stores the phone number and onCreate reads it back; both sides
     * must use this same key.
     */
    private static final String ARG_PARAM1 = "param1";
    private String bindPhone;
    private TextView unbind_user_phone;
    private TextView unbind_sms_code;
    private TextView send_code;
    private TextView unbind_phone_commit;
    /**
     * Sent with CHECK_CODE in unBindPhone, while sendSmsCode posts the literal "2", so the two
     * requests agree only while this stays 2.
     */
    private int type =2;
    private DownTimer timer;
    /**
     * Epoch milliseconds of the last send-code response. It stays 0 until a code has been sent.
     */
    private long mCurrentTime;
    private String mUserId;
    private SettingCallBack settingCallBack;

    public UnbindPhoneFragment() {
    }

    /**
     * Puts the phone number into the fragment arguments instead of a field, so onCreate can read
     * it again after Android recreates the fragment.
     */
    public static UnbindPhoneFragment newInstance(String param1) {
        UnbindPhoneFragment fragment = new UnbindPhoneFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bindPhone = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unbindphone, container, false);
        return view;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        setTitle(view, R.string.unbind_phone);
        unbind_user_phone = (TextView) view.findViewById(R.id.unbind_user_phone);
        unbind_user_phone.setText(bindPhone);
        unbind_sms_code = (TextView) view.findViewById(R.id.unbind_sms_code);
        // The send button uses the id register_send_code, and onClick switches on that id, so the
        // two must match.
        send_code = (TextView) view.findViewById(R.id.register_send_code);
        unbind_phone_commit = (TextView) view.findViewById(R.id.unbind_phone_commit);
        send_code.setOnClickListener(this);
        unbind_phone_commit.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.register_send_code:
                sendSmsCode();
                break;
            case R.id.unbind_phone_commit:
                // The input is trimmed first, so a code of only spaces counts as empty and never
                // reaches the network.
                String smsCode = unbind_sms_code.getText().toString().trim();
                if (TextUtils.isEmpty(smsCode)) {
                    ToastUtil.showNormalShortToast("验证码不能为空");
                } else {
                    unBindPhone();
                }
                break;
        }
    }

    /**
     * 验证码发送后10分钟内才可以解绑当前手机号
     * */
    private void unBindPhone() {
        // The window is 600*1000 = 600000 ms, which is ten minutes. If no code was sent,
        // mCurrentTime is 0 and the difference is the whole current epoch time, so this branch
        // shows the timeout toast and clears the code field.
        if (System.currentTimeMillis()- mCurrentTime >600*1000) {
            ToastUtil.showNormalShortToast("解绑超时，请重新绑定");
            unbind_sms_code.setText("");
        } else {
            final String smsCode = unbind_sms_code.getText().toString().trim();
            // The phone number, the code and the type go into the URL itself, and the post body is
            // null.
            String url = StringUtils.makeUrl(ConfigUrls.CHECK_CODE,bindPhone,smsCode,type+"");
            PublicService.getInstance().postJsonObjectRequest(url, null, new JsonObjectListener() {
                @Override
                public void onJsonObject(JSONObject obj) {
                    if (obj.getIntValue("success") == 1) {
                        // Pops this screen before pushing the next one. The next fragment gets the
                        // same phone number, the verified code and the send time, so it can go on
                        // with them.
                        popBackStack();
                        addToBackStack(BindPhoneFragment.getInstance(bindPhone,smsCode,mCurrentTime));
                    } else {
                        ToastUtil.showNormalShortToast("验证码错误");
                    }
                }

                @Override
                public void onObjError() {

                }
            });

        }
    }


    private void sendSmsCode() {
        if (TextUtils.isEmpty(bindPhone)) {
            ToastUtil.showNormalShortToast("手机号不能为空");
        } else if (!isMobile(bindPhone)) {
            ToastUtil.showNormalShortToast("手机号格式不正确");
        } else {
            // A new timer is built on each valid tap, from the send button, 60000 and 1000. It is
            // started only when a response arrives.
            timer = new DownTimer(send_code,60000,1000);
            HashMap<String,String> map = new HashMap<>();
            map.put("phone", bindPhone);
            map.put("type", "2");
            PublicService.getInstance().postJsonObjectRequest(ConfigUrls.SEND_SMS_CODE, map, new JsonObjectListener() {
                @Override
                public void onJsonObject(JSONObject obj) {
                    // Runs for each parsed response, before the success flag is read, so the timer
                    // and the ten-minute stamp start whatever the server answered.
                    timer.start();
                    mCurrentTime = System.currentTimeMillis();
                    LogManager.i("unbindphone SEND_SMS_CODE" + obj.toJSONString());
                    if (obj.getIntValue("success") == 1) {

                    }
                }

                @Override
                public void onObjError() {
                }
            });
        }
    }

    /**
     * 验证是否是手机号
     */
    private boolean isMobile(String str) {
        Pattern p = null;
        Matcher m = null;
        boolean b = false;
        // Requires a three-digit prefix from the listed 13x, 14x, 15x, 17x and 18x ranges,
        // followed by exactly 8 digits. That is 11 digits in all, with no spaces or country code.
        p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[06-8])|(14[6-8]))\\d{8}$"); // 验证手机号
        m = p.matcher(str);
        b = m.matches();
        return b;
    }

    public void setUnbindPhoneCallBack(SettingCallBack  unbindPhoneCallBack){
        this.settingCallBack = unbindPhoneCallBack;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics session covers only the time this
        // screen is visible.
        MobclickAgent.onPageStart("解绑手机");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("解绑手机");
    }
}
