/*
 * Login screen that signs the user in either with a phone number and password or through QQ, Weibo
 * or WeChat authorization. A phone login is validated by check() and posted to the phone-login
 * endpoint. A third-party login runs authorize(), whose SDK callback posts the Platform to
 * shareHandler, which calls thirdLoginSuccess; WeChat first fetches a unionid through
 * getWeixinUnionid. thirdLoginSuccess posts the platform identity, then either stores the user and
 * finishes through loginResult or hands off to BindThirdLoginActivity with JSON auth data from
 * buildAuthData. The fields action, actionID, phone and pwd carry the current attempt between
 * these steps.
 */
package com.caltatia.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.belvadex.qinzi.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.service.PublicService;
import com.caltatia.utility.LogManager;
import com.caltatia.utility.NetworkUtil;
import com.caltatia.utility.StringUtils;
import com.caltatia.utility.ToastUtil;
import com.caltatia.utility.UserManager;
import com.caltatia.view.base.BaseActicity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as a ViewFactory only through makeView; onClick dispatches every click listener registered
 * with this in initViews.
 */
public class NewLoginActivity extends BaseActicity implements ViewSwitcher.ViewFactory,
		View.OnClickListener {
	/**
	 * Key of the boolean intent extra that actionToLoginWithAnimation sets and onCreate reads into
	 * isHasAnimation.
	 */
	private static final String HAS_ANIMATION = "has_animation";
	/** 授权回调成功 */
	private static final int MSG_AUTH_COMPLETE = 4;
	/** 授权失败 */
	private static final int MSG_AUTH_ERROR = 3;
	/** 授权取消 */
	private static final int MSG_AUTH_CANCEL = 2;
	private EditText login_telephone, login_password;
	private TextView forget_password;

	/**
	 * Site tag for phone login; login() resets it to caltatia on each attempt, while
	 * thirdLoginSuccess works from its own parameter of the same name.
	 */
	private String action = "caltatia";
	private View btnLogin;
	private TextView tvCommonRegister;

	/**
	 * Trimmed input of the last phone login, filled by onClick and filled again inside check().
	 */
	private String phone, pwd;

	/**
	 * Created with the no-argument constructor while the activity is built, so messages sent from
	 * the SDK callbacks in authorize() are handled on that thread's looper; only MSG_AUTH_COMPLETE
	 * leads to any action.
	 */
	private Handler shareHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj is the Platform passed by onComplete, and its name picks the action tag: QQ
			// and Weibo go straight to thirdLoginSuccess with an empty unionid, while WeChat first
			// needs a unionid.
			case MSG_AUTH_COMPLETE:
				Platform platform = (Platform) msg.obj;
				if (platform.getName().equals(QQ.NAME)) {
					String action = "qq";
					thirdLoginSuccess(platform, action, "");
				} else if (platform.getName().equals(SinaWeibo.NAME)) {
					String action = "weibo";
					thirdLoginSuccess(platform, action, "");
				} else if (platform.getName().equals(Wechat.NAME)) {
					String action = "weixin";
					getWeixinUnionid(platform, action);

				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Calls the WeChat user-info API with the platform's stored token and user id, then continues
	 * to thirdLoginSuccess with the unionid field of the response.
	 */
	private void getWeixinUnionid(final Platform platform, final String action) {
		String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
				+ platform.getDb().getToken() + "&openid="
				+ platform.getDb().getUserId();
		PublicService.getInstance().doObjectRequest(null, url,
				new JsonObjectListener() {

					@Override
					public void onObjError() {
					}

					@Override
					public void onJsonObject(JSONObject obj) {
						LogManager.i(obj.toJSONString());
						thirdLoginSuccess(platform, action,
								obj.getString("unionid"));
					}

				});
	}

	/**
	 * Identity sent as loginIdentifying and passed on to BindThirdLoginActivity: the unionid for
	 * WeChat, otherwise the platform user id.
	 */
	private String actionID = "";

	/**
	 * Posts site and loginIdentifying to the third-party login endpoint. If the response has
	 * mobileIsBind, the user is stored; a value of 0 then opens the bind screen with true and the
	 * objectId, and any other value clears the stored third-party id and finishes through
	 * loginResult. A response without the key opens the bind screen with false and an empty
	 * objectId.
	 */
	protected void thirdLoginSuccess(final Platform platform,
			final String action, final String unionid) {
		super.showProgressDialog(this);
		JSONObject userObj = new JSONObject();
		userObj.put("action", action);
		if (action.equals("weixin")) {
			actionID = unionid;
			userObj.put("actionID", unionid);
		} else {
			actionID = platform.getDb().getUserId();
			userObj.put("actionID", platform.getDb().getUserId());
		}
		HashMap<String, String> keyMap = new HashMap<String, String>();
		keyMap.put("site", action);
		keyMap.put("loginIdentifying", actionID);
		PublicService.getInstance().doMSMRequest(
				keyMap,
				"http://appapi.caltatia.example/KeegooService/api/mmshq/user/otherLogin",
				new JsonObjectListener() {

					@Override
					public void onObjError() {
						NewLoginActivity.this.dismissProgressDialog();
					}

					@Override
					public void onJsonObject(JSONObject obj) {
						if (obj.containsKey("mobileIsBind")) {
							int isBind = obj.getIntValue("mobileIsBind");
							if (isBind == 0) {
								UserManager.setUser(obj.toJSONString());// 先登录
								BindThirdLoginActivity.actionToThirdLogin(
										NewLoginActivity.this, action,
										NewLoginActivity.this.actionID,
										buildAuthData(platform, action,
												unionid), true, obj
												.getString("objectId"));
								// finish() follows each hand-off, which removes this screen from
								// the back stack.
								finish();

							} else {
								UserManager.setUser(obj.toJSONString());
								UserManager.removeThirdLoginID();
								loginResult();
							}
						} else {
							BindThirdLoginActivity
									.actionToThirdLogin(
											NewLoginActivity.this,
											action,
											NewLoginActivity.this.actionID,
											buildAuthData(platform, action,
													unionid), false, "");// 需要绑定手机号
							finish();

						}
					}
				});

	}

	/**
	 * Serializes the platform token, the expiry as a string and the user id into a JSON string.
	 * The id key is openid for QQ and WeChat and uid for Weibo, and WeChat also carries unionid;
	 * any other action returns null. For example, weibo with token t, expiry 7200 and id 42 yields
	 * access_token t, expires_in "7200" and uid "42".
	 */
	private String buildAuthData(Platform plat, String action, String unionid) {

		String authData = null;
		if ("qq".equals(action)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("access_token", plat.getDb().getToken());
			map.put("expires_in", plat.getDb().getExpiresIn() + "");
			map.put("openid", plat.getDb().getUserId());
			authData = new JSONObject(map).toJSONString();
		} else if ("weibo".equals(action)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("access_token", plat.getDb().getToken());
			map.put("expires_in", plat.getDb().getExpiresIn() + "");
			map.put("uid", plat.getDb().getUserId());
			authData = new JSONObject(map).toJSONString();
		} else if ("weixin".equals(action)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("access_token", plat.getDb().getToken());
			map.put("expires_in", plat.getDb().getExpiresIn() + "");
			map.put("openid", plat.getDb().getUserId());
			map.put("unionid", unionid);
			authData = new JSONObject(map).toJSONString();
		}

		return authData;
	}

	/**
	 * True when the screen was opened through actionToLoginWithAnimation; onKeyDown then plays the
	 * roll_down exit.
	 */
	private boolean isHasAnimation;

	/**
	 * 启动登陆界面
	 * 
	 * @param context
	 */
	public static void actionToLogin(Activity context) {
		Intent intent = new Intent();
		intent.setClass(context, NewLoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 启动登陆界面，从下往上进入
	 * 
	 * @param context
	 */
	public static void actionToLoginWithAnimation(Activity context) {
		Intent intent = new Intent();
		intent.setClass(context, NewLoginActivity.class);
		intent.putExtra(HAS_ANIMATION, true);
		context.startActivity(intent);
		// Applies the roll_up enter and roll exit transitions to the start just made; it must
		// follow startActivity to take effect.
		context.overridePendingTransition(R.anim.roll_up, R.anim.roll);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView, since the window rejects feature
		// requests once content is added.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_login_new);
		isHasAnimation = getIntent().getBooleanExtra(HAS_ANIMATION, false);
		initViews();
		// Clears the cached Weibo, QQ and WeChat authorizations each time the screen is created,
		// so a later third-party login authorizes again instead of reusing a stored account.
		removeAuth();
	}

	private void removeAuth() {
		Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		sina.removeAccount(true);
		Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
		qq.removeAccount(true);
		Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
		wechat.removeAccount(true);
	}

	/**
	 * Shows the soft keyboard for editText after a 300 ms delay, using a new Timer on each call.
	 */
	public static void openKeyBoardPayInput(final EditText editText) {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
			}

		}, 300);

	}

	@SuppressLint("NewApi")
	private void initViews() {
		// Clears any stored user while the screen is built, so the screen starts signed out.
		UserManager.clearUser();
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.llWechatLogin).setOnClickListener(this);
		findViewById(R.id.llWeiboLogin).setOnClickListener(this);
		findViewById(R.id.llQQLogin).setOnClickListener(this);
		login_telephone = (EditText) findViewById(R.id.login_telephone);
		login_telephone.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				openKeyBoardPayInput(login_telephone);
				
			}
		});
		
		login_password = (EditText) findViewById(R.id.login_password);
		login_password.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				openKeyBoardPayInput(login_password);
			}
		});
		forget_password = (TextView) findViewById(R.id.forget_password);
		btnLogin = findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);
		forget_password.setOnClickListener(this);
		tvCommonRegister = (TextView) findViewById(R.id.tvCommonRegister);
		tvCommonRegister.setOnClickListener(this);
	}

	/**
	 * Supplies a full-size ImageView stretched with FIT_XY for a ViewSwitcher.
	 */
	@Override
	public View makeView() {
		ImageView image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return image;
	}

	/**
	 * Ends the analytics page and session and dismisses the progress dialog whenever the screen
	 * leaves the foreground.
	 */
	protected void onPause() {
		super.onPause();
		// Uses the same page name as onResume so that the start and end events pair up.
		MobclickAgent.onPageEnd("登录界面"); // 统计页面
		MobclickAgent.onPause(this);
		dismissProgressDialog();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		MobclickAgent.onPageStart("登录界面"); // 统计页面
		MobclickAgent.onResume(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back from the action bar opens MainActivity and always plays roll_down, whereas the back
		// key plays it only when isHasAnimation is set.
		case R.id.actionbar_back:
			finish();
			overridePendingTransition(0, R.anim.roll_down);
			MainActivity.actionInstance(this);
			break;
		// Each third-party button shows the progress dialog, then calls authorize() with a new
		// platform instance; the result comes back through shareHandler.
		case R.id.llWechatLogin:// 微信登录
			super.showProgressDialog(this);
			Platform wechat = new Wechat(this);
			authorize(wechat);
			break;
		case R.id.llWeiboLogin:// 微博登录
			super.showProgressDialog(this);
			Platform sina = new SinaWeibo(this);
			authorize(sina);
			break;
		case R.id.llQQLogin:// QQ登录
			super.showProgressDialog(this);
			Platform qq = new QQ(this);
			authorize(qq);
			break;
		case R.id.forget_password:
			RegisterOrFindPwdActivity.actionStartFindPwdActivity(this, 0);// 启动忘记密码
			break;
		case R.id.btnLogin:
			phone = login_telephone.getText().toString().trim();
			pwd = login_password.getText().toString().trim();
			login(phone, pwd);
			break;
		case R.id.tvCommonRegister:
			RegisterOrFindPwdActivity.actionStartRegisterActivity(this, 1);
			break;
		default:
			break;
		}

	}

	/**
	 * Validates with check(), then posts site caltatia, an empty siteUserId, the phone and the
	 * password to the phone-login endpoint. On success, the phone and the user JSON are stored and
	 * loginResult finishes the screen. The parameters are what get sent, not the fields that
	 * check() re-reads.
	 */
	private void login(final String phone, String pwd) {
		// Reset so that the site tag is caltatia on every phone attempt.
		action = "caltatia";
		if (check()) {
			super.showProgressDialog(this);
			HashMap<String, String> keyMap = new HashMap<String, String>();
			keyMap.put("site", action);
			keyMap.put("siteUserId", "");
			keyMap.put("loginIdentifying", phone);
			keyMap.put("password", pwd);

			PublicService.getInstance().doObjectRequest(keyMap,
					"http://appapi.caltatia.example/KeegooService/api/mmshq/user/phoneLogin",
					new JsonObjectListener() {

						@Override
						public void onObjError() {
							NewLoginActivity.this.dismissProgressDialog();
						}

						@Override
						public void onJsonObject(JSONObject obj) {
							UserManager.setPhone(phone);
							UserManager.setUser(obj.toJSONString());
							loginResult();
							
						}

					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 with result 100 fills both fields from the returned extras and logs in
		// with them. Code 1 with 100 goes to MainActivity, and code 3 with 500 also goes there
		// after a toast; other combinations are ignored.
		if (requestCode == 0 && resultCode == 100) {// 忘记密码成功返回的参数
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				login_telephone.setText(bundle.getString("phone").trim());
				login_password.setText(bundle.getString("pwd").trim());
				login(bundle.getString("phone").trim(), bundle.getString("pwd")
						.trim());
			}
		} else if (requestCode == 1 && resultCode == 100) {// 注册成功返回的参数
			MainActivity.actionInstance(NewLoginActivity.this);
			finish();
		} else if (requestCode == 3 && resultCode == 500) {
			MainActivity.actionInstance(NewLoginActivity.this);
			ToastUtil.showNormalShortToast(this, "500");
			finish();

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens MainActivity and finishes, then falls through to super.onKeyDown; the menu
		// key is consumed by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainActivity.actionInstance(this);
			finish();
			if (isHasAnimation) {
				overridePendingTransition(0, R.anim.roll_down);
			}
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Returns false after a single toast for the first rule that fails: no network, a phone that
	 * fails StringUtils.isMobileNO, or a trimmed password outside 6 to 20 characters. For example,
	 * a 5-character password fails, while 6 or 20 pass.
	 */
	private boolean check() {

		if (!NetworkUtil.checkNetWork(this)) {
			ToastUtil.showNormalShortToast(this, "网络问题，请重试");
			return false;
		}
		phone = login_telephone.getText().toString().trim();
		pwd = login_password.getText().toString().trim();

		if (!StringUtils.isMobileNO(phone)) {
			ToastUtil.showNormalShortToast(this, "请输入正确的手机号");
			return false;
		}
		if (pwd.length() > 20 || pwd.length() < 6) {
			ToastUtil.showNormalShortToast(this, "请输入6-20位密码");
			return false;
		}
		return true;
	}

	/** 授权 */
	private void authorize(Platform plat) {
		// A null platform does nothing and shows no message.
		if (plat != null) {

			// Forwards only user-info and authorizing actions: onComplete sends MSG_AUTH_COMPLETE
			// with the Platform as obj, while error and cancel send empty messages.
			plat.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int action,
						Throwable throwable) {
					// 错误信息在Throwable中
					// 在平台的回调函数中不能进行UI操作，需要发送消息到操作UI的线程中
					if (action == Platform.ACTION_USER_INFOR
							|| action == Platform.ACTION_AUTHORIZING) {
						shareHandler.sendEmptyMessage(MSG_AUTH_ERROR);
					}
					throwable.printStackTrace();
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> res) {
					if (action == Platform.ACTION_USER_INFOR
							|| action == Platform.ACTION_AUTHORIZING) {
						Message msg = new Message();
						msg.what = MSG_AUTH_COMPLETE;
						msg.obj = platform;
						shareHandler.sendMessage(msg);
					}

				}

				@Override
				public void onCancel(Platform platform, int action) {
					if (action == Platform.ACTION_USER_INFOR
							|| action == Platform.ACTION_AUTHORIZING) {
						shareHandler.sendEmptyMessage(MSG_AUTH_CANCEL);
					}
				}
			});
			plat.SSOSetting(false);// 设置不使用SSO授权
			plat.showUser(null); // 授权并获取用户信息
		}
	}

	/**
	 * Common end of every successful login: it dismisses the dialog through the base class with
	 * 200, broadcasts com.caltatia.GET_USER_INFO, opens MainActivity and finishes with roll_down.
	 */
	private void loginResult() {

		super.dismissProgressDialog(200);
		sendBroadcast(new Intent("com.caltatia.GET_USER_INFO"));
		MainActivity.actionInstance(this);
		finish();
		overridePendingTransition(0, R.anim.roll_down);

	}

}
