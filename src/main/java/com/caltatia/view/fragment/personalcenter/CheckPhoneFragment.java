/*
 * Verifies a phone number with an SMS code, then opens BindPhoneFragment. The number arrives
 * through the fragment arguments and is shown read-only. Tapping the send row posts it to the send
 * endpoint and starts a 60-second countdown that blocks resending. The confirm button checks the
 * number and the code, then posts both to the verify endpoint. The countdown timer is shared by
 * sendMessage, its own callbacks and onDestroyView, which cancels it.
 */
package com.caltatia.view.fragment.personalcenter;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.caltatia.view.base.BaseFragment;

import java.util.HashMap;

/**
 * 手机验证界面
 *
 */
public class CheckPhoneFragment extends BaseFragment implements View.OnClickListener{

	private TextView mTvTittle;
	/**
	 * Holds the number passed in; onCreateView disables it so it cannot be edited, yet the confirm
	 * handler still checks its text.
	 */
	private EditText mEtPhone;
	private EditText mEtMessage;
	/**
	 * Label inside the send row; its enabled state gates sending, and it shows the countdown while
	 * the timer runs.
	 */
	private TextView mSendMessage;
	private TextView mTvConfirm;

	/**
	 * Stores the number under "phone_number", the key onCreateView reads back, so this is the way
	 * to supply the number shown on screen.
	 */
	public static Fragment newInstance(String number){
		CheckPhoneFragment fragment = new CheckPhoneFragment();
		Bundle args = new Bundle();
		args.putString("phone_number", number);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreateActionBar(BaseFragment originalFragment) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bind_phone, container, false);
		mTvTittle = (TextView) view.findViewById(R.id.tv_title);
		mEtPhone = (EditText) view.findViewById(R.id.et_phone);
		mEtPhone.setEnabled(false);
		mEtPhone.setFocusable(false);
		mEtMessage = (EditText) view.findViewById(R.id.et_check_message);
		mSendMessage = (TextView) view.findViewById(R.id.tv_message_check);

		mTvTittle.setText("手机验证");
		mEtPhone.setText(getArguments().getString("phone_number"));
		view.findViewById(R.id.ll_check_description).setVisibility(View.VISIBLE);
		view.findViewById(R.id.ll_bind1).setVisibility(View.VISIBLE);
		view.findViewById(R.id.ll_bind2).setVisibility(View.VISIBLE);
		view.findViewById(R.id.ll_bind3).setVisibility(View.VISIBLE);
		((ImageView)view.findViewById(R.id.actionbar_back)).setOnClickListener(this);
		((LinearLayout)view.findViewById(R.id.ll_message_check)).setOnClickListener(this);
		mTvConfirm = (TextView) view.findViewById(R.id.btn_confirm);
		mTvConfirm.setOnClickListener(this);
		// Confirm starts selected because the code field starts empty; the watcher below clears
		// the selection only when both fields hold text, so typing one digit next to a prefilled
		// number sets it to false.
		mTvConfirm.setSelected(true);
		mEtMessage.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length()>0 && mEtPhone.getText().toString().length()>0) {
					mTvConfirm.setSelected(false);
				} else {
					mTvConfirm.setSelected(true);
				}
				
			}
		});
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.actionbar_back:
				popBackStack();
				break;
			case R.id.btn_confirm:
				// Checks run in order: empty phone, then mobile-number format, then empty code;
				// only when all pass is the verify request sent.
				String phone = mEtPhone.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(getActivity(), "请输入手机号后再试", Toast.LENGTH_SHORT).show();
				}else {
					if (StringUtils.isMobileNO(phone)) {
						String code = mEtMessage.getText().toString();
						if (TextUtils.isEmpty(code)) {
							Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show();
						}else {
							checkPhone(phone,code);
						}
					}else {
						Toast.makeText(getActivity(), "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.ll_message_check:
				// While the countdown runs the label is disabled, so taps on the row do nothing
				// until onFinish or a failed request enables it again.
				if (mSendMessage.isEnabled()) {
					sendMessage();
				}
				break;
		}
	}

	@Override
	public void onDestroyView() {
		// Stops the countdown so later ticks do not write to the label of a destroyed view.
		timer.cancel();
		super.onDestroyView();
	}

	/**
	 * Counts 60 seconds in 1-second ticks; integer division drops the fraction, so 42500 ms left
	 * shows as 42s.
	 */
	private CountDownTimer   timer =  new CountDownTimer(60000,1000){
		public void onTick(long millisUntilFinished){
			mSendMessage.setText("还剩"+millisUntilFinished/1000 + "s");
		}
		public void onFinish(){
			mSendMessage.setEnabled(true);
			mSendMessage.setClickable(true);
			mSendMessage.setText("发送验证码");
		}
	};

	private void sendMessage() {
		String phone = mEtPhone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getActivity(),"请输入手机号后再试！", Toast.LENGTH_SHORT).show();
		}else {
			if (StringUtils.isMobileNO(phone)) {//是否是手机号
				// Disabling the label and starting the timer before the request blocks repeated
				// sends; the label comes back on error or when the timer ends.
				mSendMessage.setEnabled(false);
				mSendMessage.setClickable(false);

				HashMap<String, String> keyMap = new HashMap<String, String>();
				keyMap.put("mobile", phone);
				timer.start();
				PublicService.getInstance().doMSMRequest(
						keyMap,
						"http://203.0.113.10:8080/AppService/api/app/user/mobileSend",
						new JsonObjectListener() {

							@Override
							public void onObjError() {
								Toast.makeText(getActivity(), "请求验证码失败！", Toast.LENGTH_SHORT).show();
								// Enables sending again at once after a failed request, so a retry
								// does not wait for the timer to end.
								mSendMessage.setEnabled(true);
								mSendMessage.setClickable(true);
							}
							
							@Override
							public void onJsonObject(JSONObject obj) {

									Toast.makeText(getActivity(), "请求验证码成功！", Toast.LENGTH_SHORT).show();

							}
						});
			}else {
				Toast.makeText(getActivity(),"请输入正确的手机号！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void checkPhone(String phone, final String code){
		// The progress dialog is dismissed in both callbacks below.
		super.showProgressDialog(getActivity());
		HashMap<String, String> keyMap = new HashMap<String, String>();
		keyMap.put("mobile", phone);
		keyMap.put("code", code);
		PublicService.getInstance().doMSMRequest(
				keyMap,
				"http://appapi.example/AppService/api/app/user/mobileVerify",
				new JsonObjectListener() {

					@Override
					public void onObjError() {
						CheckPhoneFragment.this.dismissProgressDialog();
						Toast.makeText(getActivity(), "操作失败！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onJsonObject(JSONObject obj) {
						CheckPhoneFragment.this.dismissProgressDialog();
						// Success needs the "verify" key to be present and true; a missing key or
						// a false value is reported as failure.
						if (obj.containsKey("verify") && obj.getBooleanValue("verify")) {
							Toast.makeText(getActivity(), "操作成功！", Toast.LENGTH_SHORT).show();
							// Pops this screen first, then pushes BindPhoneFragment, so the bind
							// screen takes the place of the verification screen.
							popBackStack();
							addToBackStack(new BindPhoneFragment());
						}else {
							Toast.makeText(getActivity(), "操作失败！", Toast.LENGTH_SHORT).show();
						}

					}
				});
	}
}
