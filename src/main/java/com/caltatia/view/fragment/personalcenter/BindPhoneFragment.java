/*
 * Binds a mobile number to the current user after checking an SMS code. The user enters a number
 * and taps the code row. If the number passes StringUtils.isMobileNO, the send label is disabled,
 * a 60-second countdown starts and a code is requested; the label comes back when the countdown
 * finishes or the request fails. The confirm button re-checks the number and needs a non-empty
 * code before bindPhone posts the number, the code and the current user's objectId. On success the
 * number and a bind flag are saved through UserManager, a broadcast is sent and the fragment pops
 * itself.
 */
package com.caltatia.view.fragment.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.service.PublicService;
import com.caltatia.utility.StringUtils;
import com.caltatia.utility.UserManager;
import com.caltatia.view.base.BaseFragment;

import java.util.HashMap;

/**
 * ------------------------
 *
 * 绑定个人手机号码Fragment
 */
public class BindPhoneFragment extends BaseFragment implements View.OnClickListener {

    private TextView mTvTittle;

    private EditText mEtPhone;//输入手机号码
    private EditText mEtMessage;//输入手机验证码
    private TextView mSendMessage;//发送验证码
    private TextView mTvConfirm;//点击绑定手机号码

    public BindPhoneFragment() {
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.fragment_bind_phone, container, false);
        mTvTittle = (TextView) contentView.findViewById(R.id.tv_title);
        mEtPhone = (EditText) contentView.findViewById(R.id.et_phone);//输入绑定手机号码
        mEtMessage = (EditText) contentView.findViewById(R.id.et_check_message);//输入验证码
        mSendMessage = (TextView) contentView.findViewById(R.id.tv_message_check);//发送验证码

        mTvTittle.setText("绑定手机");
        TextView mTvHint = (TextView) contentView.findViewById(R.id.tv_bind);//绑定提示
        mTvHint.setText("为了确保您的账户安全，您需要绑定手机后方可进入账户，查看订单等个人信息");
        View mLlDescription = contentView.findViewById(R.id.ll_check_description);//验证码的描述
        mLlDescription.setVisibility(View.VISIBLE);
        View mLlBind = contentView.findViewById(R.id.ll_bind1);//点击按钮
        mLlBind.setVisibility(View.VISIBLE);
        ImageView imgBack = (ImageView) contentView.findViewById(R.id.actionbar_back);//返回
        imgBack.setOnClickListener(this);

        // The whole row receives the click, not the send label. onClick then uses the label's
        // enabled state to decide whether a send is allowed.
        LinearLayout ll_message_check = (LinearLayout) contentView.findViewById(R.id.ll_message_check);
        ll_message_check.setOnClickListener(this);

        mTvConfirm = (TextView) contentView.findViewById(R.id.btn_confirm);
        mTvConfirm.setOnClickListener(this);
        // Confirm starts selected but stays clickable, so onClick validates the number and code
        // itself.
        mTvConfirm.setSelected(true);

        mEtMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This is re-evaluated only when the code field changes, and it checks only that
                // the phone field is non-empty, not that the number is valid.
                if (editable.length() > 0 && mEtPhone.getText().toString().length() > 0) {
                    mTvConfirm.setSelected(false);
                } else {
                    mTvConfirm.setSelected(true);
                }
            }
        });

        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm://点击按钮绑定手机号码
                // The number is used as typed, without trimming, for both the empty check and
                // isMobileNO.
                String phoneNumber = mEtPhone.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(getActivity(), "请输入手机号后再试", Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isMobileNO(phoneNumber)) {
                    String message = mEtMessage.getText().toString();
                    if (TextUtils.isEmpty(message)) {
                        Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        bindPhone(phoneNumber, message);//绑定手机号码
                    }
                } else {
                    Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_message_check://获取短信验证码
                // The label is disabled from the start of a valid send until onFinish or the error
                // callback re-enables it, so taps in between do nothing.
                if (mSendMessage.isEnabled()) {
                    sendMessage();
                }
                break;
            case R.id.actionbar_back://点击返回
                popBackStack();
                break;
        }
    }

    /**
     * Built together with the fragment: 60000 ms in 1000 ms steps. Each tick shows the whole
     * seconds left by integer division, so 59999 ms shows "还剩59s".
     */
    private CountDownTimer timer = new CountDownTimer(60000L, 1000L) {

        @Override
        public void onTick(long millisUntilFinished) {
            mSendMessage.setText("还剩" + (millisUntilFinished / 1000L) + "s");
        }

        @Override
        public void onFinish() {
            // Restores the label so onClick accepts another send request.
            mSendMessage.setClickable(true);
            mSendMessage.setEnabled(true);
            mSendMessage.setText("发送验证码");
        }
    };

    @Override
    public void onDestroyView() {
        // Cancelled before the views are torn down, so no later tick writes to the label of a
        // destroyed view.
        timer.cancel();
        super.onDestroyView();
    }

    private void sendMessage() {
        mSendMessage.setClickable(false);
        String phoneNumber = mEtPhone.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(getActivity(), "请输入手机号后再试", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isMobileNO(phoneNumber)) {
            mSendMessage.setEnabled(false);
            mSendMessage.setClickable(false);
            HashMap<String, String> keyMap = new HashMap<>();
            keyMap.put("mobile", phoneNumber);
            // The countdown starts when the request is sent, not when the server replies, so the
            // label counts down while the request is in flight.
            timer.start();
            PublicService.getInstance().doMSMRequest(keyMap, "http://203.0.113.10:8080/AppService/api/user/mobileSend", new JsonObjectListener() {
                @Override
                public void onObjError() {
                    // On failure the label is re-enabled at once so a new send is possible. On
                    // success there is only a toast, and the countdown's onFinish restores the
                    // label.
                    Toast.makeText(getActivity(), "请求验证码失败！", Toast.LENGTH_SHORT).show();
                    mSendMessage.setClickable(true);
                    mSendMessage.setEnabled(true);
                }

                @Override
                public void onJsonObject(JSONObject jsonObject) {
                    Toast.makeText(getActivity(), "请求验证码成功！", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        }
    }

    private void bindPhone(final String phone, String code) {
        super.showProgressDialog(getActivity());
        HashMap<String, String> keyMap = new HashMap<>();
        keyMap.put("mobile", phone);
        keyMap.put("code", code);
        // The account being bound is the one in UserManager's stored user object, identified by
        // its objectId.
        keyMap.put("bindUserId", UserManager.getUserObj().getString("objectId"));
        PublicService.getInstance().doMSMRequest(keyMap, "http://api.app.example/AppService/api/user/bingPhone", new JsonObjectListener() {
            @Override
            public void onObjError() {
                dismissProgressDialog();
            }

            @Override
            public void onJsonObject(JSONObject jsonObject) {
                dismissProgressDialog();
                // Only a "success" value of "1" counts; any other value shows the failure toast
                // and keeps the fragment open.
                if (jsonObject.getString("success").equals("1")) {
                    Toast.makeText(getActivity(), "操作成功！", Toast.LENGTH_SHORT).show();
                    // The stored user record is updated to match the server, with the flag set to
                    // "1", so later reads show the number as bound.
                    UserManager.setUserAtu("mobilePhoneNumber", phone);
                    UserManager.setUserAtu("mobileIsBind", "1");
                    //发送更新我的个人资料的广播
                    Intent intent_broadcast = new Intent("com.caltatia.qinzi.PERSONAL_EDIT_NAME");
                    getActivity().sendBroadcast(intent_broadcast);
                    popBackStack();
                } else {
                    Toast.makeText(getActivity(), "操作失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
