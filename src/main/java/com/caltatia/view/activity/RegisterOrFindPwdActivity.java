/*
 * Runs one screen in two modes, registration or password reset, picked by an intent extra that
 * also picks the layout. Text watchers turn the confirm button on once the typed fields look
 * complete, and the SMS button starts a 60-second lockout before it asks for a code. Confirm calls
 * doDataCheck, which copies the inputs into fields and shows a progress dialog. checkPhone then
 * asks the server whether the number exists, and onExits routes by mode and answer to
 * doRealRegister, reSetPwd or an error toast. On success the activity sets result code 100 and
 * finishes.
 */
package com.caltatia.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.service.PublicService;
import com.caltatia.utility.KeyboardUtil;
import com.caltatia.utility.StringUtils;
import com.caltatia.utility.ToastUtil;
import com.caltatia.utility.UserManager;
import com.caltatia.view.base.BaseActicity;
import com.caltatia.view.base.TitleBaseActicity;
import com.caltatia.view.customview.GenderPopupwindow;
import com.pickerview.TimePopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Acts as click listener for the back button, the SMS button, the confirm button and the two baby
 * pickers. It also receives the gender and date picks from the two popups.
 */
public class RegisterOrFindPwdActivity extends BaseActicity implements
		TitleBaseActicity.OnCommonFinishClickListener, GenderPopupwindow.OnSelectListener,
		TimePopupWindow.OnTimeSelectListener {

	/**
	 * Intent extra key for the mode; onCreate reads it with register as the default, so an intent
	 * without it opens the register screen.
	 */
	private static final String INTENT_ACTIVITY = "intent_activity";

	/* 注册 */
	private static final int INTENT_REGISTER_ACTIVITY = 1;

	/* 找回密码 */
	private static final int INTENT_FIND_PWD_ACTIVITY = 2;

	/**
	 * btnConfirm is bound in both modes, but babyBirthday and babyGender only in register mode;
	 * every read of them in this class is guarded by a register-mode check.
	 */
	private TextView btnConfirm, babyBirthday, babyGender, tv_send_sms;

	/**
	 * etPwdRepeat is bound only in find-password mode.
	 */
	private EditText et_phone, et_sms_code, etPwd, etPwdRepeat;

	/**
	 * phone, smsCode and pwd are filled by doDataCheck and read later by the async request
	 * methods, so they hold the values typed when confirm was pressed, not any later edits.
	 */
	private String phone;
	private String smsCode;
	//真实密码
	private String pwd;
	private String pwdRepeat;

	/**
	 * etpwdCheck toggles how etPwd is shown, llpwdCheck does the same for etPwdRepeat.
	 */
	private CheckBox etpwdCheck, llpwdCheck;

	/* 当前的Activity类型 */
	private int currentActivityType;

	/**
	 * Created on the first birthday tap and reused afterwards.
	 */
	private TimePopupWindow timePopupWindow;

	private Date mDate;

	private GenderPopupwindow genderPop;

	private View rootView;

	/**
	 * viewShadow is shown while a picker popup is open and hidden again by each popup's dismiss
	 * listener.
	 */
	View viewShadow;

	WindowManager.LayoutParams params;

	/**
	 * Watches phone, code and password in register mode. Trimmed, the phone must be 11 chars, the
	 * code 6 and the password 6 to 20; for example an 11-digit phone with a 5-char code keeps the
	 * button off.
	 */
	TextWatcher watcherRegister = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void afterTextChanged(Editable s) {
			if (et_phone.getText().toString().trim().length() != 11
					|| et_sms_code.getText().toString().trim().length() != 6) {
				btnConfirm.setClickable(false);
				// Selected marks the off look here, so selected is always the opposite of enabled.
				btnConfirm.setSelected(true);
				btnConfirm.setEnabled(false);
				btnConfirm.invalidate();
			} else if (etPwd.getText().toString().trim().length() < 6
					|| etPwd.getText().toString().trim().length() > 20) {
				btnConfirm.setClickable(false);
				btnConfirm.setSelected(true);
				btnConfirm.setEnabled(false);
				btnConfirm.invalidate();
			} else {
				// afterTextChanged already runs on the UI thread, so runOnUiThread runs this at
				// once.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						btnConfirm.setClickable(true);
						btnConfirm.setSelected(false);
						btnConfirm.setEnabled(true);
						btnConfirm.invalidate();
					}
				});
			}
		}
	};

	/**
	 * Same rules as watcherRegister plus the repeat field, but only its trimmed length is
	 * compared. When lengths differ the button keeps its last state; the exact match is checked in
	 * doDataCheck.
	 */
	TextWatcher watcherFindpwd = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void afterTextChanged(Editable s) {
			if (et_phone.getText().toString().trim().length() != 11
					|| et_sms_code.getText().toString().trim().length() != 6) {
				btnConfirm.setClickable(false);
				btnConfirm.setSelected(true);
				btnConfirm.setEnabled(false);
				btnConfirm.invalidate();
			} else if (etPwd.getText().toString().trim().length() < 6
					|| etPwd.getText().toString().trim().length() > 20) {
				btnConfirm.setClickable(false);
				btnConfirm.setSelected(true);
				btnConfirm.setEnabled(false);
				btnConfirm.invalidate();
			} else if (etPwdRepeat
					.getText()
					.toString()
					.trim()
					.length() != etPwd.getText()
					.toString().trim()
					.length()) {
				// 长度不同时按钮状态保持不变
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						btnConfirm.setClickable(true);
						btnConfirm.setSelected(false);
						btnConfirm.setEnabled(true);
						btnConfirm.invalidate();
					}
				});
			}
		}

	};

	/**
	 * The started activity ends with result code 100 on success.
	 */
	public static void actionStartRegisterActivity(Activity context,
			int requestCode) {
		Intent intent = new Intent(context, RegisterOrFindPwdActivity.class);
		intent.putExtra(INTENT_ACTIVITY, INTENT_REGISTER_ACTIVITY);
		context.startActivityForResult(intent, requestCode);
	}

	public static void actionStartFindPwdActivity(Activity context,
			int requestCode) {
		Intent intent = new Intent(context, RegisterOrFindPwdActivity.class);
		intent.putExtra(INTENT_ACTIVITY, INTENT_FIND_PWD_ACTIVITY);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * While the date popup is showing, a key press only closes it and returns false instead of
	 * calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = false;
		if (timePopupWindow != null && timePopupWindow.isShowing()) {
			timePopupWindow.dismiss();
		} else {
			isBack = super.onKeyDown(keyCode, event);
		}

		return isBack;
	}

	/**
	 * The page name depends on the mode so each screen is timed apart; it pairs with onPageStart
	 * in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (currentActivityType == INTENT_REGISTER_ACTIVITY) {
			MobclickAgent.onPageEnd("注册界面");
		} else if (currentActivityType == INTENT_FIND_PWD_ACTIVITY) {
			MobclickAgent.onPageEnd("找回密码界面");
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (currentActivityType == INTENT_REGISTER_ACTIVITY) {
			MobclickAgent.onPageStart("注册界面");
		} else if (currentActivityType == INTENT_FIND_PWD_ACTIVITY) {
			MobclickAgent.onPageStart("找回密码界面");
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra falls back to register mode.
		currentActivityType = getIntent().getIntExtra(INTENT_ACTIVITY,
				INTENT_REGISTER_ACTIVITY);

		// Any other mode value sets no layout and binds no views.
		if (currentActivityType == INTENT_REGISTER_ACTIVITY) {
			setContentView(R.layout.activity_register);
			initPublic();
			initRegister();
		} else if (currentActivityType == INTENT_FIND_PWD_ACTIVITY) {
			setContentView(R.layout.activity_findpwd);
			initPublic();
			initPWD();
		}
	}

	// 将共有代码提出，公用
	private void initPublic() {
		// Binds views both layouts share; it must run before initRegister or initPWD, which attach
		// watchers to et_phone, et_sms_code and etPwd.
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_sms_code = (EditText) findViewById(R.id.et_sms_code);

		tv_send_sms = (TextView) findViewById(R.id.tv_send_sms);
		tv_send_sms.setOnClickListener(this);

		etPwd = (EditText) findViewById(R.id.etPwd);

		etpwdCheck = (CheckBox) findViewById(R.id.etpwd_check);
		etpwdCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked shows the password in plain text, unchecked masks it.
				if (isChecked) {
					etPwd.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
				} else {
					etPwd.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
				}
				// Puts the cursor back at the end of the text after the display changes.
				etPwd.setSelection(etPwd.getText().toString().length());
			}
		});
	}

	/**
	 * The button starts off and only watcherRegister turns it on.
	 */
	private void initRegister() {
		((TextView) findViewById(R.id.actionbar_title)).setText("注册");
		rootView = findViewById(R.id.rootView);
		findViewById(R.id.babyBirthdayView).setOnClickListener(this);
		findViewById(R.id.babyGenderView).setOnClickListener(this);
		viewShadow = findViewById(R.id.view_shadow);
		babyBirthday = (TextView) findViewById(R.id.babyBirthday);
		babyGender = (TextView) findViewById(R.id.babyGender);

		btnConfirm = (TextView) findViewById(R.id.btnConfirm);
		btnConfirm.setText("注册");
		btnConfirm.setClickable(false);
		btnConfirm.setSelected(true);
		btnConfirm.setEnabled(false);
		btnConfirm.setOnClickListener(this);

		et_phone.addTextChangedListener(watcherRegister);
		et_sms_code.addTextChangedListener(watcherRegister);
		etPwd.addTextChangedListener(watcherRegister);
	}

	private void initPWD() {
		((TextView) findViewById(R.id.actionbar_title)).setText("找回密码");
		llpwdCheck = (CheckBox) findViewById(R.id.llpwd_check);
		// This listener is set before etPwdRepeat is assigned below; that works because the
		// callback reads the field only when the box is toggled.
		llpwdCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					etPwdRepeat
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					etPwdRepeat
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
				etPwdRepeat.setSelection(etPwdRepeat.getText().toString()
						.length());
			}
		});
		
		etPwdRepeat = (EditText) findViewById(R.id.etPwdRepeat);
		
		btnConfirm = (TextView) findViewById(R.id.btnConfirm);
		btnConfirm.setText("保存并登录");
		btnConfirm.setClickable(false);
		btnConfirm.setSelected(true);
		btnConfirm.setEnabled(false);
		btnConfirm.setOnClickListener(this);

		et_phone.addTextChangedListener(watcherFindpwd);
		et_sms_code.addTextChangedListener(watcherFindpwd);
		etPwd.addTextChangedListener(watcherFindpwd);
		etPwdRepeat.addTextChangedListener(watcherFindpwd);
	}

	/**
	 * Checks in order and toasts only the first failure. Unlike the watchers it does not trim, so
	 * a code typed as "123456 " turns the button on but fails here as 7 chars.
	 */
	private boolean doDataCheck() {
		boolean isRightInfo = true;

		phone = et_phone.getText().toString();
		smsCode = et_sms_code.getText().toString();
		pwd = etPwd.getText().toString();

		if (!StringUtils.isMobileNO(phone)) {
			isRightInfo = false;
			ToastUtil.showNormalLongToast(RegisterOrFindPwdActivity.this,
					"请输入正确的手机号");
		} else if (smsCode.length() != 6) {
			isRightInfo = false;
			ToastUtil.showNormalLongToast(RegisterOrFindPwdActivity.this,
					"请输入手机验证码");
		} else if (pwd.length() < 6 || pwd.length() > 20) {
			isRightInfo = false;
			ToastUtil.showNormalLongToast(RegisterOrFindPwdActivity.this,
					"密码不在允许范围内");
		} else {
			if (currentActivityType == INTENT_REGISTER_ACTIVITY) {
				String birthday = babyBirthday.getText().toString();
				if (TextUtils.isEmpty(birthday)) {
					ToastUtil.showNormalLongToast(RegisterOrFindPwdActivity.this,
							"请选择宝宝生日");
					isRightInfo = false;
				} else if (myBabyGender == -1) {
					ToastUtil.showNormalLongToast(RegisterOrFindPwdActivity.this,
							"请选择宝宝性别");
					isRightInfo = false;
				}
			} else if (currentActivityType == INTENT_FIND_PWD_ACTIVITY) {
				pwdRepeat = etPwdRepeat.getText().toString();
				// The repeat must be non-empty and exactly equal to pwd, not just the same length.
				if (TextUtils.isEmpty(pwdRepeat) || !pwdRepeat.equals(pwd)) {
					/** 两次密码不一致 */
					ToastUtil.showNormalLongToast(RegisterOrFindPwdActivity.this,
							"两次密码不一致！");
					isRightInfo = false;
				}
			}
		}

		return isRightInfo;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		// Checks the number first; only a valid number starts the countdown and the request.
		case R.id.tv_send_sms: {
			String phone = et_phone.getText().toString();
			if (TextUtils.isEmpty(phone)
					|| !StringUtils.isMobileNO(phone)) {
				ToastUtil.showNormalShortToast(RegisterOrFindPwdActivity.this,
						"请输入正确的手机号");
			} else {
				// The countdown starts and the button locks before the request is sent, so repeat
				// taps can't send more requests during the wait.
				timer.start();
				tv_send_sms.setEnabled(false);
				tv_send_sms.setClickable(false);

				HashMap<String, String> keyMap = new HashMap<String, String>();
				keyMap.put("mobile", phone);
				PublicService.getInstance().doMSMRequest(
						keyMap,
						"http://203.0.113.10:8080/service/api/user/mobileSend",
						new JsonObjectListener() {
							@Override
							public void onObjError() {
								ToastUtil
										.showNormalShortToast(
												RegisterOrFindPwdActivity.this,
												"请求验证码失败，请重试");
								// timer is null after onDestroy, so a late error reply skips the
								// cancel.
								if (timer != null) {
									timer.cancel();
								}
								tv_send_sms.setText("发送验证码");
								tv_send_sms.setEnabled(true);
								tv_send_sms.setClickable(true);
							}

							@Override
							public void onJsonObject(JSONObject obj) {
								ToastUtil.showNormalShortToast(RegisterOrFindPwdActivity.this,
										"请求验证码成功");
							}

						});
			}
			break;
		}

		// Both modes share this button; the mode picks the flow.
		case R.id.btnConfirm:
			KeyboardUtil.hideKeyBoard(this);
			if (currentActivityType == INTENT_REGISTER_ACTIVITY) {
				doRegister();
			} else if (currentActivityType == INTENT_FIND_PWD_ACTIVITY) {
				doFindPwd();
			}
			break;

		case R.id.babyBirthdayView:
			KeyboardUtil.hideKeyBoard(this);
			// Built once; its dismiss listener restores the window and hides the shadow.
			if (timePopupWindow == null) {
				timePopupWindow = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
				timePopupWindow.setCyclic(true);
				timePopupWindow.setOnTimeSelectListener(this);
				timePopupWindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
								params.alpha = 1.0f;
								getWindow().setAttributes(params);
								viewShadow.setVisibility(View.GONE);

							}
						});
			}
			// params is read from the window once and cached. alpha is 1.0 both here and on
			// dismiss, so only viewShadow's visibility changes.
			if (params == null) {
				params = getWindow().getAttributes();
			}
			params.alpha = 1.0f;
			getWindow().setAttributes(params);
			viewShadow.setVisibility(View.VISIBLE);
			// Birthday years run from 1998 to the current year.
			timePopupWindow.setRange(1998, Calendar.getInstance().get(
					Calendar.YEAR));
			timePopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0,
					mDate);
			break;

		case R.id.babyGenderView:
			KeyboardUtil.hideKeyBoard(this);
			if (params == null) {
				params = getWindow().getAttributes();
			}
			params.alpha = 1.0f;
			viewShadow.setVisibility(View.VISIBLE);
			getWindow().setAttributes(params);
			if (genderPop == null) {
				genderPop = new GenderPopupwindow(this, R.style.popUpwindow,
						this);
				genderPop
						.setOnDismissListener(new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
								params.alpha = 1.0f;
								getWindow().setAttributes(params);
								viewShadow.setVisibility(View.GONE);
							}
						});
			}
			// Passes the current pick, or -1 when none, so the popup can show it.
			genderPop.setType(myBabyGender, 1);
			genderPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
			break;
		}
	}

	/**
	 * 判断手机号码存不存在
	 */
	private void checkPhone() {
		// The progress dialog opened by the caller stays up until an error, a reply without
		// "exists", or the path chosen in onExits closes it.
		HashMap<String, String> keyMap = new HashMap<String, String>();
		keyMap.put("mobile", et_phone.getText().toString());
		PublicService.getInstance().doObjectRequest(
				keyMap,
				"https://appapi.example/service/api/user/mobileExists",
				new JsonObjectListener() {
					@Override
					public void onObjError() {
						dismissProgressDialog();
					}

					@Override
					public void onJsonObject(JSONObject obj) {
						// onExits runs only when the reply carries "exists"; any other reply
						// closes the dialog.
						if (null != obj && obj.containsKey("exists")) {
							onExits(obj.getBoolean("exists"));
						} else {
							dismissProgressDialog();
						}
					}

				});
	}

	/**
	 * 忘记密码
	 */
	private void doFindPwd() {
		// Same steps as doRegister; the two modes split only in onExits after the server answers.
		if (doDataCheck()) {// 如果通过检查，进入重置密码
			super.showProgressDialog(this);
			checkPhone();
		}
	}

	/**
	 * 用户注册
	 */
	private void doRegister() {
		// A passing check shows the dialog, then starts the existence lookup.
		if (doDataCheck()) {// 如果通过检查，进入注册
			super.showProgressDialog(this);
			checkPhone();
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the watchers the mode's init added. Nulling timer makes the SMS error callback
		// skip the cancel.
		super.onDestroy();
		if (currentActivityType == INTENT_REGISTER_ACTIVITY) {
			et_phone.removeTextChangedListener(watcherRegister);
			et_sms_code.removeTextChangedListener(watcherRegister);
			etPwd.removeTextChangedListener(watcherRegister);
		} else if (currentActivityType == INTENT_FIND_PWD_ACTIVITY) {
			et_phone.removeTextChangedListener(watcherFindpwd);
			et_sms_code.removeTextChangedListener(watcherFindpwd);
			etPwd.removeTextChangedListener(watcherFindpwd);
			etPwdRepeat.removeTextChangedListener(watcherFindpwd);
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Register with an existing number shows a toast, register with a new number registers; reset
	 * with an existing number resets, reset with an unknown number shows a toast. In both request
	 * paths the dialog stays open.
	 */
	private void onExits(boolean isHave) {
		if (isHave) {// 手机号码已存在
			if (currentActivityType == INTENT_REGISTER_ACTIVITY) {
				dismissProgressDialog();
				ToastUtil.showNormalLongToast(RegisterOrFindPwdActivity.this,
						"该手机号已存在，请直接登录或换一个");
			} else if (currentActivityType == INTENT_FIND_PWD_ACTIVITY) {// 重置密码
				reSetPwd();
			}

		} else {// 手机号码不存在
			if (currentActivityType == INTENT_REGISTER_ACTIVITY) {// 继续注册
				doRealRegister();
			} else if (currentActivityType == INTENT_FIND_PWD_ACTIVITY) {
				dismissProgressDialog();
				ToastUtil.showNormalLongToast(RegisterOrFindPwdActivity.this, "该手机号不存在，请检查后再试");
			}
		}
	}

	/**
	 * A 60-second countdown that ticks each second; integer division truncates, so 59500 ms left
	 * shows as 59s.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			tv_send_sms.setText("还剩" + millisUntilFinished / 1000 + "s");
		}

		@Override
		public void onFinish() {
			// At the end the SMS button is usable again.
			tv_send_sms.setEnabled(true);
			tv_send_sms.setClickable(true);
			tv_send_sms.setText("发送验证码");
		}
	};
	
	/**
	 * 执行注册
	 */
	protected void doRealRegister() {
		// Sends the values copied by doDataCheck plus the birthday text and the gender as a
		// string, such as "1".
		HashMap<String, String> keyMap = new HashMap<String, String>();
		keyMap.put("site", "caltatia");

		/* mobilePhoneNumber手机号码作为用户名，code验证码 */
		keyMap.put("mobilePhoneNumber", phone);
		keyMap.put("password", pwd);
		keyMap.put("code", smsCode);
		keyMap.put("babyBirthday", babyBirthday.getText().toString().trim());
		keyMap.put("babyGender", String.valueOf(myBabyGender));
		PublicService.getInstance().doObjectRequest(
				keyMap,
				"https://appapi.example/service/api/user/regPhone",
				new JsonObjectListener() {
					@Override
					public void onObjError() {
						dismissProgressDialog();
					}

					@Override
					public void onJsonObject(JSONObject obj) {
						// Success needs a non-empty objectId; the user JSON is stored, result 100
						// is set and the screen closes. A reply without objectId only closes the
						// dialog.
						dismissProgressDialog(200);
						if (null != obj && obj.containsKey("objectId")) {
							String objID = obj.getString("objectId");
							if (TextUtils.isEmpty(objID)) {
								ToastUtil.showNormalShortToast(RegisterOrFindPwdActivity.this,
										"注册失败");
							} else {
								UserManager.setUser(obj.toJSONString());
								setResult(100);
								finish();
							}
						}
					}
				});
	}

	/**
	 * 重置密码
	 */
	protected void reSetPwd() {
		// Uses the phone, password and code copied by doDataCheck; the dialog opened by the caller
		// closes in either callback.
		HashMap<String, String> keyMap = new HashMap<String, String>();
		keyMap.put("mobile", phone);
		keyMap.put("password", pwd);
		keyMap.put("code", smsCode);
		PublicService.getInstance().doObjectRequest(
				keyMap,
				"https://appapi.example/service/api/user/resetPassword",
				new JsonObjectListener() {
					@Override
					public void onObjError() {
						dismissProgressDialog();
					}

					@Override
					public void onJsonObject(JSONObject obj) {
						dismissProgressDialog();
						if (null != obj && obj.containsKey("success")) {
							// Only success equal to 1 counts; any other value or a missing key
							// shows the failure toast.
							if (obj.getIntValue("success") == 1) {
								clear(phone, pwd);
							} else {
								ToastUtil.showNormalShortToast(RegisterOrFindPwdActivity.this,
										"找回密码失败");
							}
						} else {
							ToastUtil.showNormalShortToast(RegisterOrFindPwdActivity.this,
									"找回密码失败");
						}
					}
				});
	}

	/**
	 * Removes the Weibo, QQ and WeChat accounts and the local user, then returns the number and
	 * new password as extras with result 100.
	 */
	private void clear(String phone, String pwd) {
		ShareSDK.getPlatform(RegisterOrFindPwdActivity.this, SinaWeibo.NAME)
				.removeAccount(true);
		ShareSDK.getPlatform(RegisterOrFindPwdActivity.this, QQ.NAME)
				.removeAccount(true);
		ShareSDK.getPlatform(RegisterOrFindPwdActivity.this, Wechat.NAME)
				.removeAccount(true);
		UserManager.clearUser();

		/**
		 * 回传手机号和密码
		 */
		Bundle bundle = new Bundle();
		bundle.putString("phone", phone);
		bundle.putString("pwd", pwd);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(100, intent);
		finish();
	}

	/**
	 * -1 means nothing picked; onSelect labels 0 and 1, and any other value gives an empty label.
	 */
	private int myBabyGender = -1;

	@Override
	public void onSelect(int viewType, int gender) {
		myBabyGender = gender;
		String genderStr = "";
		if (gender == 0) {
			genderStr = "男宝";
		} else if (gender == 1) {
			genderStr = "女宝";
		}
		babyGender.setText(genderStr);

	}

	/**
	 * Formats as zero-padded year-month-day with a new formatter on each call.
	 */
	private String getDate(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	@Override
	public void onTimeSelect(Date date) {
		// The text set here is what doDataCheck checks for emptiness and doRealRegister sends.
		String dateStr = getDate(date);
		babyBirthday.setText(dateStr);
	}
}
