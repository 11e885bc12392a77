/*
 * Lets the signed-in user bind a new mobile number with an SMS code, then signs them out. A
 * send-code tap starts a 60-second countdown and requests a code. The finish button runs preCheck,
 * then asks LoginManager whether the number is already registered, and onExits continues with the
 * bind request. isHavePhone, set once from the stored user in initOldPwdLayout, decides two
 * things: whether the password section is shown, and whether a successful bind is followed by a
 * password reset with the same code before clear logs the user out.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.CommonJsonObjectRequestListener;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.listener.UserExitsListener;
import com.caltatia.domain.moudle.service.CommonService;
import com.caltatia.domain.moudle.service.LoginManager;
import com.caltatia.domain.moudle.service.SmsVerificationCodeManager;
import com.caltatia.service.Application;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.activity.MainActivity;
import com.caltatia.view.activity.listener.OnActFragmentListener;

import java.util.HashMap;

public class ChangeBindPhoneFragment extends BaseFragment implements BaseFragment.OnCommonFinishClickListener, UserExitsListener {

    private EditText mEtPhone;
    private EditText mEtSmsCode;
    private EditText mEtNewPwd;
    private TextView mTvSendSms;
    private LinearLayout llPwdLayout;

    /**
     * True when the stored user already had a phone number; then no new password is asked for and
     * the reset step after binding is skipped.
     */
    private boolean isHavePhone = false;

    /**
     * Runs for 60,000 ms, ticking every 1,000 ms. The send-code label shows the whole seconds
     * left, so 59,800 ms remaining reads as 59s. The label becomes clickable again when the count
     * ends.
     */
    private CountDownTimer timer = new CountDownTimer(1000*60, 1000) {

        @Override 
        public void onTick(long millisUntilFinished) {
            mTvSendSms.setText("还剩"+millisUntilFinished/1000+"s");
        }

        @Override 
        public void onFinish() {
            mTvSendSms.setEnabled(true);
            mTvSendSms.setText("发送验证码");
        }
    };

    @Override 
    public void onCreateActionBar(BaseFragment source) {
        // Action bar views are looked up in the activity, not in the fragment's view, because the
        // custom bar layout is set on the host; back and finish both route their clicks to this
        // fragment's onClick.
        setCustomActionBar(R.layout.common_actionbar_with_right_button);
        getActivity().findViewById(R.id.actionbar_back).setOnClickListener(this);
        TextView btnRight = (TextView) getActivity().findViewById(R.id.btnRight);
        btnRight.setText("完成");
        btnRight.setOnClickListener(this);
        TextView tvTitle = (TextView) getActivity().findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.action_bar_change_bind_phone));
    }

    @Override 
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_change_bind_phone, null);
        return v;
    }

    @Override 
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEtPhone = (EditText) view.findViewById(R.id.et_phone);
        mEtSmsCode = (EditText) view.findViewById(R.id.et_sms_code);
        mEtNewPwd = (EditText) view.findViewById(R.id.setting_new_password);
        mTvSendSms = (TextView) view.findViewById(R.id.tv_send_sms);
        mTvSendSms.setOnClickListener(this);
        llPwdLayout = (LinearLayout) view.findViewById(R.id.llPwdLayout);
        // Runs only after the views are found, since it toggles llPwdLayout's visibility.
        initOldPwdLayout();
    }

    private void initOldPwdLayout() {
        // A null or empty stored number means the account had no phone yet, so the user must also
        // choose a password.
        String phone = BabyUserManager.getUser(getActivity()).getMobilePhoneNumber();
        if (TextUtils.isEmpty(phone)) {
            llPwdLayout.setVisibility(View.VISIBLE);
            isHavePhone = false;
        } else {
            llPwdLayout.setVisibility(View.GONE);
            isHavePhone = true;
        }
    }

    @Override 
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                popBackStack();
                break;

            case R.id.tv_send_sms:
                // An empty field only shows a toast; the countdown and the request start only when
                // some text is entered.
                String phone = mEtPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showNormalShortToast(getActivity(), "请输入手机号后再试");
                } else {
                    // The label is disabled before the request is sent, so repeated taps cannot
                    // ask for another code while the countdown runs.
                    timer.start();
                    mTvSendSms.setEnabled(false);

                    SmsVerificationCodeManager.doRequestSmsCode(phone, new JsonObjectListener() {

                        @Override 
                        public void onObjError() {
                            ToastUtil.showNormalShortToast(getActivity(), "请求验证码失败，请重试");
                            // Re-enables the label so the user can ask again after a failed
                            // request.
                            mTvSendSms.setEnabled(true);
                        }

                        @Override 
                        public void onJsonObject(int skipCount, JSONObject res) {
                            ToastUtil.showNormalShortToast(getActivity(), "请求验证码成功");
                        }
                    });
                }
                break;

            case R.id.btnRight:
                // Nothing is sent unless every field check passes.
                if (preCheck()) {
                    doChangeBindPhone();
                }
                break;
        }
    }

    private void doChangeBindPhone() {
        // The existence check answers through onExits, which sends the bind request only for an
        // unused number.
        LoginManager.getInstance().getUserExits(mEtPhone.getText().toString(), this);
    }

    private boolean preCheck() {
        // Checks run in order and only the first failure is shown, so an empty phone hides any
        // code or password problem. The password is trimmed and must have at least six characters,
        // but only when isHavePhone is false. For example, " 12345 " trims to length 5 and is
        // rejected.
        boolean legal = false;
        String newPwd = mEtNewPwd.getText().toString().trim();
        String phone = mEtPhone.getText().toString();
        String smsCode = mEtSmsCode.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showNormalShortToast(getActivity(), "请输入手机号码");
        } else if (TextUtils.isEmpty(smsCode)) {
            ToastUtil.showNormalShortToast(getActivity(), "请输入验证码");
        } else if (!isHavePhone && (TextUtils.isEmpty(newPwd) || newPwd.length() < 6)) {
            ToastUtil.showNormalShortToast(getActivity(), "请输入6-12位密码");
        } else {
            legal = true;
        }
        return legal;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from touching the label after the fragment is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onExits(boolean isExits) {
        // A registered number stops the flow with a toast; an unused one goes on to the bind
        // request.
        if (isExits) {
            ToastUtil.showNormalShortToast(getActivity(), "手机号码已存在，请更换后再试");
        } else {
            changeBindPhone();
        }
    }

    private void changeBindPhone() {
        // Sends the user id, the new number and the SMS code. The phone is read once here, so the
        // number stored on success is the one that was sent, even if the field changes meanwhile.
        HashMap<String, Object> paramBody = new HashMap<String, Object>();
        paramBody.put("userId", BabyUserManager.getUserID(getActivity()));
        String phone = mEtPhone.getText().toString();
        paramBody.put("mobile", phone);
        paramBody.put("code", mEtSmsCode.getText().toString());
        CommonService.getInstance().doRequest(new CommonJsonObjectRequestListener("https://api.service.example/api/app/v2/user/mobile/bind") {

            @Override 
            public void OnSuccess(JSONObject dataObject) {
                super.OnSuccess(dataObject);
                // Success needs a non-empty objectId in the response; a null response shows no
                // message here.
                if (dataObject != null) {
                    String parseObjectId = dataObject.getString("objectId");
                    if (!TextUtils.isEmpty(parseObjectId)) {
                        // The new number is saved locally before either branch, so it is kept even
                        // if the following password reset fails.
                        BabyUserManager.reSetPhone(getActivity(), phone);
                        // An account that already had a phone is logged out at once. One that had
                        // none first gets the password from mEtNewPwd set through reSetPwd, which
                        // reuses the same SMS code.
                        if (isHavePhone) {
                            clear();
                        } else {
                            reSetPwd();
                        }
                    } else {
                        ToastUtil.showNormalShortToast(getActivity(), "修改绑定手机失败");
                    }
                }
            }

            @Override 
            public void OnError() {
                super.OnError();
                ToastUtil.showNormalShortToast(getActivity(), "修改绑定手机失败");
            }
        }, paramBody);
    }

    protected void reSetPwd() {
        // Sends the new number, the trimmed password and the code already used for binding; the
        // user is logged out only when the response carries a non-empty objectId.
        HashMap<String, Object> paramBody = new HashMap<String, Object>();

        String phone = mEtPhone.getText().toString();
        paramBody.put("mobile", phone);
        paramBody.put("password", mEtNewPwd.getText().toString().trim());
        paramBody.put("code", mEtSmsCode.getText().toString());
        CommonService.getInstance().doRequest(new CommonJsonObjectRequestListener("https://api.service.example/api/app/v2/user/password/reset") {

            @Override 
            public void OnSuccess(JSONObject dataObject) {
                super.OnSuccess(dataObject);
                // A null response and a response without objectId both show the failure toast.
                if (dataObject != null) {
                    String parseObjectId = dataObject.getString("objectId");
                    if (!TextUtils.isEmpty(parseObjectId)) {
                        clear();
                    } else {
                        ToastUtil.showNormalShortToast(getActivity(), "修改绑定手机失败");
                    }
                } else {
                    ToastUtil.showNormalShortToast(getActivity(), "修改绑定手机失败");
                }
            }

            @Override 
            public void OnError() {
                super.OnError();
                ToastUtil.showNormalShortToast(getActivity(), "修改绑定手机失败");
            }
        }, paramBody);
    }

    private void clear() {
        // Signs out of each linked social platform, marks app data for refresh, wipes the stored
        // user and opens MainActivity. It then tells a host that implements OnActFragmentListener
        // about the logout before emptying the fragment back stack.
        ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME).removeAccount(true);
        ShareSDK.getPlatform(getActivity(), QQ.NAME).removeAccount(true);
        ShareSDK.getPlatform(getActivity(), Wechat.NAME).removeAccount(true);
        ShareSDK.getPlatform(getActivity(), QZone.NAME).removeAccount(true);
        Application.getInstance().setOnRefearch(true);
        Application.getInstance().setUserRefearch(true);
        BabyUserManager.clear(getActivity());
        MainActivity.actionInstance(getActivity());

        FragmentActivity activity = getActivity();
        if (activity instanceof OnActFragmentListener)
            ((OnActFragmentListener) activity).onLogout();
        super.popBackAllStack();
    }
}
