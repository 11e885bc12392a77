/*
 * Phone-and-password login screen that chains several asynchronous steps. check validates the
 * input, then LoginManager reports back through getUser or onError. When a user comes back, it
 * logs into chat with the user's objectId, first with the typed password and then with a fixed
 * fallback password. After that it registers for push, and finally uploads device info with the
 * push token. Only when the upload succeeds does loginResult save credentials and finish with
 * result 100; every other failure dismisses the progress dialog and shows a toast.
 */
package com.caltatia.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.BabyUser;
import com.caltatia.domain.moudle.listener.BabyUserListener;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.domain.moudle.service.LoginManager;
import com.caltatia.service.Application;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.StringUtils;
import com.caltatia.utility.ToastUtil;
import com.caltatia.utility.XGManager;
import com.caltatia.view.base.TitleBaseActicity;
import com.tencent.android.tpush.XGIOperateCallback;

/**
 * 登录页面
 */
public class LoginActivity extends TitleBaseActicity implements
		View.OnClickListener, BabyUserListener,TitleBaseActicity.OnCommonFinishClickListener {
	/**
	 * 手机号输入框
	 */
	private EditText login_telephone;
	/**
	 * 密码输入框
	 */
	private EditText login_password;
	/**
	 * 忘记密码
	 */
	private TextView forget_password;
	/**
	 * 登录按钮
	 */
	private View btnLogin;

	/**
	 * 启动登录界面
	 */
	public static void actionToLogin(Activity context) {
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * The caller's onActivityResult receives result code 100 after a fully successful login.
	 */
	public static void actionToLogin(Activity context,int requestCode) {
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_login);
		
		login_telephone = (EditText) findViewById(R.id.login_telephone);
		login_password = (EditText) findViewById(R.id.login_password);
		forget_password = (TextView) findViewById(R.id.forget_password);
		btnLogin = findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);
		/** 忘记密码 **/
		forget_password.setOnClickListener(this);
	}
	/**
	 * Reset to the same value before every login and passed as the first login argument.
	 */
	private String action = "caltatia";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Reached because onCreateActionBar registers this activity as the common back-click
		// listener.
		case R.id.actionbar_back:
			super.finish();
			break;
		case R.id.btnLogin:
			action = "caltatia";
			// check also stores the trimmed phone and pwd fields, which the login call, the chat
			// login and loginResult all read later.
			if(check()){
			super.showProgressDialog(this);
			LoginManager.getInstance().login(action, "", phone,pwd, this);
			}
			break;
		case R.id.forget_password:
			RegisterOrFindPwdActivity.actionStartFindPwdActivity(this, 0);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		// Dismissing here keeps the progress dialog from staying up once the activity leaves the
		// foreground.
		super.dismissProgressDialog();
		super.onPause();
	}

	private String phone;
	private String pwd;

	/**
	 * Tests run in order: empty phone, then StringUtils.isMobile, then password length; only the
	 * first failing one shows a toast. Example: a valid phone with password "12345" (5 chars after
	 * trim) shows the "6-12" toast and returns false.
	 */
	private boolean check() {
		boolean result = false;
		// Trimming means " 123456 " passes as six characters, and the trimmed value is also what
		// is saved.
		phone = login_telephone.getText().toString().trim();
		pwd = login_password.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showNormalShortToast(this, "请输入手机号");
		} else if (!StringUtils.isMobile(phone)) {
			ToastUtil.showNormalShortToast(this, "请输入正确的手机号");
		} else if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
			if (pwd.length()>12) {
				ToastUtil.showNormalShortToast(this, "密码过长");
			}else {
				ToastUtil.showNormalShortToast(this, "请输入6-12位密码");
			}
			
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void getUser(final BabyUser user) {
		// A null user is treated as rejected credentials, with the same message as onError.
		if (user != null) {
			// The chat account is keyed by objectId and first tried with the same password the
			// user typed.
			ChatPlugLogin.getInstance().ChatLogin(user.getObjectId(), pwd, new ChatPlugLogin.OnChatLoginListerner() {

				@Override
				public void loginSuccess() {
					// 推送注册
					XGManager.initXG(getApplicationContext(), user.getObjectId(),
							new XGIOperateCallback() {

								@Override
								public void onSuccess(Object token, int flag) {
									// The device version is always sent empty.
									String device_model = Build.MODEL;
									String OSVersion = Build.VERSION.RELEASE;
									String deviceVersion = "";
									// The push token from registration is cast to String and
									// uploaded with this device's model and OS release.
									HomeService.getInstance()
											.uploadMobileInfo(
													user.getObjectId(),
													(String) token,
													device_model, OSVersion,
													deviceVersion,
													new JsonObjectListener() {

														// Only this success path completes the login and
														// saves the user.
														@Override
														public void onJsonObject(
																int actionID,
																JSONObject obj) {
															// login success
															loginResult(user);
														}

														@Override
														public void onObjError() {
															// Chat login and push registration have already
															// succeeded here, but the user is not saved and the
															// screen stays open.
															LoginActivity.this.dismissProgressDialog();
															ToastUtil.showNormalShortToast(
																	getApplicationContext(),
																	"上传设备信息失败");

														}
													});
								}

								@Override
								public void onFail(Object data, int errCode,
										String msg) {
									// Push registration failed, so device info is never uploaded.
									LoginActivity.this.dismissProgressDialog();
									ToastUtil.showNormalShortToast(
											getApplicationContext(),
											"注册推送失败");									
								}
							});

				}

				@Override
				public void loginProcess() {
					
				}

				// The retry is a nested ChatLogin call with its own listener; it works because
				// ChatPlugLogin clears the failed listener before invoking it.
				@Override
				public void loginFailed(int errorCode, String errorStr) {
					// 用户密码登录聊天失败时，改用默认聊天密码重试
					ChatPlugLogin.getInstance().ChatLogin(user.getObjectId(), "YOUR_CHAT_PASSWORD", new ChatPlugLogin.OnChatLoginListerner() {		

								// Same push and upload chain as the first success path; a change
								// to one must be mirrored in the other.
								@Override
								public void loginSuccess() {
									// 推送注册
									XGManager.initXG(getApplicationContext(), user.getObjectId(),
											new XGIOperateCallback() {

												@Override
												public void onSuccess(Object token, int flag) {
													String device_model = Build.MODEL;
													String OSVersion = Build.VERSION.RELEASE;
													String deviceVersion = "";
													HomeService.getInstance()
															.uploadMobileInfo(
																	user.getObjectId(),
																	(String) token,
																	device_model, OSVersion,
																	deviceVersion,
																	new JsonObjectListener() {

																		@Override
																		public void onJsonObject(
																				int actionID,
																				JSONObject obj) {
																			// login success
																			loginResult(user);
																		}

																		@Override
																		public void onObjError() {
																			LoginActivity.this.dismissProgressDialog();
																			ToastUtil.showNormalShortToast(
																					getApplicationContext(),
																					"上传设备信息失败");

																		}
																	});
												}

												@Override
												public void onFail(Object data, int errCode,
														String msg) {
													LoginActivity.this.dismissProgressDialog();
													ToastUtil.showNormalShortToast(
															getApplicationContext(),
															"注册推送失败");									
												}
											});

								}

								@Override
								public void loginProcess() {
									
								}

								@Override
								public void loginFailed(int errorCode, String errorStr) {
									LoginActivity.this.dismissProgressDialog(200);
									ToastUtil.showNormalShortToast(LoginActivity.this,
											"登陆聊天服务器失败");								
								}
							});
					
				}
				
			});
			

		} else {
			// The progress dialog was shown in onClick and must be dismissed on every terminal
			// branch.
			dismissProgressDialog();
			ToastUtil.showNormalShortToast(this, "用户名或密码错误");
		}
		
		
		
	}

	/**
	 * Saves the typed phone and pwd, not the fallback chat password, then sets both Application
	 * refresh flags and returns result 100 to the caller.
	 */
	private void loginResult(BabyUser user){
		super.dismissProgressDialog(200);
		// save
		BabyUserManager.setPhoneAndPwd(this, phone,pwd);
		BabyUserManager.saveUser(this, user);
		Application.getInstance().setOnRefearch(true);
		Application.getInstance().setUserRefearch(true);
		setResult(100);
		finish();
	}

	

	@Override
	public void onError() {
		super.dismissProgressDialog();
		ToastUtil.showNormalShortToast(this, "用户名或密码错误");
	}

	@Override
	public void onCreateActionBar(Context context) {
		setCommonActionBar(R.string.login);
		setCommonBackClick(this);
	}

	@Override
	public void onActionBarCreated(View actionBarView) {
		super.onActionBarCreated(actionBarView);
		View mainConterView = actionBarView.findViewById(R.id.barContainer);
		mainConterView.setBackgroundResource(R.color.activity_bg);
	}

	/**
	 * Back finishes explicitly, and the key event is still passed to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
