/*
 * Collects a phone number, SMS code and a baby's birthday and gender to tie a third-party login to
 * an account, then opens the main screen. Launch extras decide the path the confirm button takes:
 * with isHaveUser true, bindPhone sends the phone, code and existing user id; otherwise
 * doRealRegister creates an account from the third-party authData plus the baby fields. The
 * send-code row requests an SMS, and on an empty-object reply a 60-second countdown keeps that row
 * disabled. Birthday and gender come from bottom popups that report back through onTimeSelect and
 * onSelect while a shadow view covers the screen. A second chain, checkPhone then checkSMSPhone,
 * bindThirdLogin, login and initXG, looks up the phone's user, verifies the code, binds, logs in
 * and registers the device for push before opening the main screen.
 */
package com.caltatia.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.service.PublicService;
import com.caltatia.utility.KeyboardUtil;
import com.caltatia.utility.ToastUtil;
import com.caltatia.utility.UserManager;
import com.caltatia.utility.XGManager;
import com.caltatia.view.base.BaseActicity;
import com.caltatia.view.customview.GenderPopupwindow;
import com.pickerview.TimePopupWindow;
import com.tencent.android.tpush.XGIOperateCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class BindThirdLoginActivity extends BaseActicity implements View.OnClickListener,TimePopupWindow.OnTimeSelectListener,GenderPopupwindow.OnSelectListener{

	/**
	 * The birthday label's text doubles as the stored value: confirm checks it is non-empty and
	 * doRealRegister sends it trimmed.
	 */
	private TextView babyBirthday,babyGender;
	private String action;
	private String actionID;
	private String authData;
	/**
	 * Chooses the confirm path: true binds the phone to userID through bindPhone, false registers
	 * a new account through doRealRegister.
	 */
	private boolean isHaveUser;
	private String userID;
	private EditText mEtPhone, mEtMessage;
	private TextView mSendMessage,mTvConfirm;
	/**
	 * Drives the send-code label for 60000 ms in 1000 ms ticks; each tick shows whole seconds left
	 * by integer division, so 45300 ms left shows 45s.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            mSendMessage.setText("还剩" + millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Re-enabling here is the only thing that lets the user request another code after a
            // successful send.
            mSendMessage.setEnabled(true);
            mSendMessage.setClickable(true);
            mSendMessage.setText("发送验证码");
        }
    };
	 /**
	  * -1 means no gender chosen yet and blocks confirm; onSelect overwrites it with the popup's
	  * code, where 0 and 1 have labels.
	  */
	 private int myBabyGender = -1;

	/**
	 * Packs the five values under the same extra keys that onCreate reads back.
	 */
	public static void actionToThirdLogin(Activity context,String action,String actionID,String authData,boolean isHaveUser,String userID){
		Intent intent = new Intent();
		intent.setClass(context, BindThirdLoginActivity.class);
		intent.putExtra("action", action);
		intent.putExtra("actionID", actionID);
		intent.putExtra("authData", authData);
		intent.putExtra("isHaveUser", isHaveUser);
		intent.putExtra("userID", userID);
		context.startActivity(intent);
	}
	private TimePopupWindow timePopupWindow;
	private GenderPopupwindow genderPop;
	
	private View viewShadow;
	/**
	 * Window attributes fetched lazily on the first popup open and shared by both popups' dismiss
	 * listeners, which reset alpha to 1.0 through it.
	 */
	WindowManager.LayoutParams params;
	private View rootView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_bind_phone);
		Intent intent = getIntent();
		action = intent.getStringExtra("action");
		actionID = intent.getStringExtra("actionID");
		userID = intent.getStringExtra("userID");
		authData = intent.getStringExtra("authData");
		// Defaults to false when the extra is absent, which routes confirm to registration.
		isHaveUser = intent.getBooleanExtra("isHaveUser", false);
		((TextView) findViewById(R.id.tv_title)).setText("绑定手机");

		findViewById(R.id.actionbar_back).setOnClickListener(this);
		rootView = findViewById(R.id.rootView);
		findViewById(R.id.ll_babyinfo).setVisibility(View.VISIBLE);
		findViewById(R.id.babyBirthdayView).setOnClickListener(this);
		findViewById(R.id.babyGenderView).setOnClickListener(this);
		babyBirthday = (TextView) findViewById(R.id.babyBirthday);
		babyGender = (TextView) findViewById(R.id.babyGender);
		viewShadow = findViewById(R.id.view_shadow);
		
		
		mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtMessage = (EditText) findViewById(R.id.et_check_message);
        mSendMessage = (TextView) findViewById(R.id.tv_message_check);
		
		((ImageView) findViewById(R.id.actionbar_back)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ll_message_check)).setOnClickListener(this);
		mTvConfirm = (TextView) findViewById(R.id.btn_confirm);
        mTvConfirm.setOnClickListener(this);
        // Starts selected; the watcher clears the selection only when both the code and phone
        // fields are non-empty.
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
                // Only the code field is watched, so the state is recomputed when the code
                // changes, not when only the phone changes.
                if (s.length() > 0 && mEtPhone.getText().toString().length() > 0) {
                    mTvConfirm.setSelected(false);
                } else {
                    mTvConfirm.setSelected(true);
                }
            }
        });
	}
	
	/**
	 * Registers the device with the push service under userID; on success it posts the returned
	 * token and the device model and OS release to the server, then clears the stored third-login
	 * id, broadcasts a user-info refresh and opens the main screen.
	 */
	private void initXG(final String userID){
		XGManager.initXG(getApplicationContext(), userID, new XGIOperateCallback() {
		    @Override
		    public void onSuccess(Object data, int flag) {
		    	String device_model = Build.MODEL;
		    	String version_release = Build.VERSION.RELEASE;
		    	HashMap<String, String> keyMap = new HashMap<String, String>();
				keyMap.put("userId", userID);
				// The push callback's data object is sent as the device token in its string form.
				keyMap.put("token", String.valueOf(data));
				keyMap.put("deviceType", "android");
				keyMap.put("deviceModel", device_model);
				keyMap.put("osVersion", version_release);
				keyMap.put("softVersion", "");
				keyMap.put("tags", "");
		    	
		    	PublicService.getInstance().doObjectRequest(keyMap, "http://api.app.example/KeegooService/api/mmshq/device/register",
		    			new JsonObjectListener() {
	
							@Override
							public void onObjError() {
								dismissProgressDialog();
							}
	
							@Override
							public void onJsonObject(JSONObject obj) {
								dismissProgressDialog();
								UserManager.removeThirdLoginID();
								sendBroadcast(new Intent("com.caltatia.GET_USER_INFO"));
								MainActivity.actionInstance(BindThirdLoginActivity.this);
								finish();
								overridePendingTransition(0, R.anim.roll_down);
							}
		    			});
		    }
		        
		    
		    
		    @Override
		    public void onFail(Object data,int errCode, String msg) {
		        dismissProgressDialog();
		        ToastUtil.showNormalShortToast(getApplicationContext(), "注册推送失败");
		    }
		});
	}
	
	/**
	 * Logs in by site name and third-party identifier, stores the whole reply as the current user,
	 * and hands its objectId to initXG so push registration runs under that id.
	 */
	private void login(){
		HashMap<String, String> keyMap = new HashMap<String, String>();
		keyMap.put("site", action);
		keyMap.put("loginIdentifying", actionID);
		PublicService.getInstance().doObjectRequest(keyMap, "http://api.app.example/KeegooService/api/mmshq/user/otherLogin",
				new JsonObjectListener() {

					@Override
					public void onObjError() {
						dismissProgressDialog();
					}

					@Override
					public void onJsonObject(JSONObject obj) {
						dismissProgressDialog();
						UserManager.setUser(obj.toJSONString());
						initXG(obj.getString("objectId"));
					}
		});
	}
	
	/**
	 * Attaches the third-party authData to an existing user; a reply that serializes to exactly
	 * "{}" counts as failure here, and any other reply continues to login.
	 */
	private void bindThirdLogin(final String userID ,String phone){
		final HashMap<String, String> keyMap = new HashMap<String, String>();
		keyMap.put("bindUserId", userID);
		keyMap.put("site", action);
		keyMap.put("authData", authData);
		PublicService.getInstance().doMSMRequest(keyMap, "http://api.app.example/KeegooService/api/mmshq/user/bindThird",
				new JsonObjectListener() {
	
					@Override
					public void onObjError() {
						
					}
	
					@Override
					public void onJsonObject(JSONObject obj) {
						if (obj.toJSONString().equals("{}")) {
							ToastUtil.showNormalShortToast(BindThirdLoginActivity.this, "绑定失败");
						} else {
							login();
						}
					}
		});
	}
	
	/**
	 * Picks siteUserId from authData by site: openid for qq, uid for weibo, unionid for weixin;
	 * any other site sends no siteUserId. authData must parse as a JSON object for those three
	 * sites.
	 */
	protected void doRealRegister(String phone,String code) {
		HashMap<String, String> keyMap = new HashMap<String, String>();

		keyMap.put("site", action);
		keyMap.put("authData", authData);
		if("qq".equals(action)){
			keyMap.put("siteUserId", JSON.parseObject(authData).getString("openid"));
		}else if("weibo".equals(action)){
			keyMap.put("siteUserId", JSON.parseObject(authData).getString("uid"));
		}else if("weixin".equals(action)){
			keyMap.put("siteUserId", JSON.parseObject(authData).getString("unionid"));
		}
		keyMap.put("mobilePhoneNumber", phone);
		keyMap.put("code", code);
		keyMap.put("babyBirthday", babyBirthday.getText().toString().trim());
		// Sends the gender code as text, so an unchosen value would be "-1"; onClick returns
		// before this point in that case.
		keyMap.put("babyGender", String.valueOf(myBabyGender));
		keyMap.put("fromSource", "android");
		PublicService.getInstance().doObjectRequest(keyMap, "http://api.app.example/KeegooService/api/mmshq/user/regThird",
				new JsonObjectListener() {
	
					@Override
					public void onObjError() {
						dismissProgressDialog();
					}
	
					@Override
					public void onJsonObject(JSONObject obj) {
						dismissProgressDialog();
						// Success requires an objectId in the reply; only then is the user stored
						// and the main screen opened.
						if(obj!=null && obj.containsKey("objectId")){
							UserManager.setUser(obj.toJSONString());
							MainActivity.actionInstance(BindThirdLoginActivity.this);
							finish();
						} else {
							ToastUtil.showNormalShortToast(BindThirdLoginActivity.this, "注册失败");
						}
					}
				});
	}
	
	/**
	 * Accepts the phone only when it starts with "1" and has exactly 11 characters, so
	 * "12345678901" passes and a 10-digit number gets the invalid-number toast.
	 */
	private void sendMessage() {
		String phone = mEtPhone.getText().toString();
		if (phone.startsWith("1") && phone.length() == 11) {
			//获取短信验证码
			mSendMessage.setEnabled(false);
			mSendMessage.setClickable(false);
			HashMap<String, String> keyMap = new HashMap<>();
			keyMap.put("mobile", phone);
			PublicService.getInstance().doMSMRequest(keyMap, "http://203.0.113.10:8080/KeegooService/api/mmshq/user/mobileSend",
					 new JsonObjectListener() {
						
						@Override
						public void onObjError() {
							Toast.makeText(BindThirdLoginActivity.this, "请求验证码失败，请重试", Toast.LENGTH_SHORT).show();
							mSendMessage.setEnabled(true);
							mSendMessage.setClickable(true);
						}
						
						@Override
						public void onJsonObject(JSONObject obj) {
							// For this endpoint an empty object means success, the reverse of the
							// check in bindThirdLogin.
							if(obj.toJSONString().equals("{}")){
								Toast.makeText(BindThirdLoginActivity.this, "请求验证码成功", Toast.LENGTH_SHORT).show();
								timer.start();
							} else {
								Toast.makeText(BindThirdLoginActivity.this, "请求验证码失败，请重试", Toast.LENGTH_SHORT).show();
								mSendMessage.setEnabled(true);
								mSendMessage.setClickable(true);
							}
						}
					});
		} else {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Looks up the user owning the phone number; only the first array element's userId is used,
	 * and an empty array ends the chain silently.
	 */
	private void checkPhone(final String phone,final String code){
		HashMap<String, String> keyMap = new HashMap<String, String>();
		keyMap.put("mobile", phone);
		PublicService.getInstance().doArrayRequest(0, keyMap, "http://api.app.example/KeegooService/api/mmshq/api/caltatia/v2/user/mobileContact/get",
				new JsonArrayListener() {
					
					@Override
					public void onJsonArray(int skip, JSONArray array) {
						if(array.size()>0){
							String userID = array.getJSONObject(0).getString("userId");
							checkSMSPhone(userID,phone,code);
						}
					}
					
					@Override
					public void onError() {
						
					}
				});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			return true;
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(0, R.anim.roll_down);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Verifies the SMS code against the phone and user; any object reply continues to
	 * bindThirdLogin, and an error dismisses the dialog and shows a toast.
	 */
	private void checkSMSPhone(final String userID,final String phone,final String code){
		HashMap<String, String> keyMap = new HashMap<String, String>();
		keyMap.put("bindUserId", userID);
		keyMap.put("mobile", phone);
		keyMap.put("code", code);
		PublicService.getInstance().doMSMRequest(keyMap, "http://api.app.example/KeegooService/api/mmshq/user/mobileVerify",
				new JsonObjectListener() {
	
					@Override
					public void onObjError() {
						dismissProgressDialog();
						ToastUtil.showNormalShortToast(BindThirdLoginActivity.this, "验证手机失败");
					}
	
					@Override
					public void onJsonObject(JSONObject obj) {
						bindThirdLogin(userID,phone);
					}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			// When no user is logged in, the login screen is opened before this one closes so the
			// user is not left without a screen.
			if (!UserManager.isLogin()) {
				NewLoginActivity.actionToLogin(this);
				finish();
			} else {
				finish();
			}
			overridePendingTransition(0, R.anim.roll_down);
			break;
			
		case R.id.babyBirthdayView:
			KeyboardUtil.hideKeyBoard(this);
			// The picker is built once and reused; its dismiss listener restores full window alpha
			// and hides the shadow view.
			if (timePopupWindow == null) {
				// 时间选择器
				timePopupWindow = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
				timePopupWindow.setCyclic(true);
				// 时间选择后回调
				timePopupWindow.setOnTimeSelectListener(this);
				timePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						params.alpha = 1.0f;
						getWindow().setAttributes(params);
						viewShadow.setVisibility(View.GONE);
					}
				});
			}

			// Fetched here because the dismiss listeners dereference params when a popup closes.
			if (params == null) {
				params = getWindow().getAttributes();
			}
			params.alpha = 1.0f;
			this.getWindow().setAttributes(params);

			// Limits selectable years to 1998 through the current year, for example 1998 to 2024
			// when the device year is 2024.
			timePopupWindow.setRange(1998, Calendar.getInstance().get(Calendar.YEAR));
			viewShadow.setVisibility(View.VISIBLE);
			// mDate is handed to the picker as its starting selection.
			timePopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0, mDate);

			break;
		case R.id.babyGenderView:
			KeyboardUtil.hideKeyBoard(this);
			if (params == null) {
				params = getWindow().getAttributes();
			}
			params.alpha = 1.0f;
			this.getWindow().setAttributes(params);
			if (genderPop == null) {
				  genderPop = new GenderPopupwindow(this, R.style.popUpwindow, this);
				genderPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						params.alpha = 1.0f;
						getWindow().setAttributes(params);
						viewShadow.setVisibility(View.GONE);
					}
				});

			}
			// Passing the current code lets the popup show the earlier choice when reopened.
			genderPop.setType(myBabyGender, 1);
			viewShadow.setVisibility(View.VISIBLE);
			genderPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

			break;
		case R.id.btn_confirm:
			String phone = mEtPhone.getText().toString();
			// Checks run in order: phone format, a 6-character code, a chosen birthday, a chosen
			// gender; the first failure shows a toast and returns before any dialog or request.
			if (phone.startsWith("1") && phone.length() == 11) {
				String code = mEtMessage.getText().toString();
				if (code.length() != 6) {
					Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				String birthday = babyBirthday.getText().toString();
				if (TextUtils.isEmpty(birthday)) {
					ToastUtil.showNormalLongToast(this, "请选择宝宝生日");
					return;
				}
				if (myBabyGender == -1) {
					ToastUtil.showNormalLongToast(this, "请选择宝宝性别");
					return;
				}

				// The dialog is shown only after every check passes; the request callbacks dismiss
				// it.
				showProgressDialog(this);
				if(isHaveUser){
					bindPhone(phone, code);
				}else{
					doRealRegister(phone, code);
				}
			} else {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ll_message_check:
			// Taps are ignored while the countdown or a pending request keeps the label disabled.
			if (mSendMessage.isEnabled()) {
				sendMessage();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Binds the phone to the userID from the launch extras; any object reply is stored as the
	 * current user before the main screen opens.
	 */
	private void bindPhone(String phone,String code){
		HashMap<String, String> keyMap = new HashMap<String, String>();
		keyMap.put("mobile", phone);
		keyMap.put("code", code);
		keyMap.put("userId", userID);
		keyMap.put("loginIdentifying", actionID);
		keyMap.put("site", action);
		PublicService.getInstance().doMSMRequest(keyMap, "http://api.app.example/KeegooService/api/mmshq/user/bingPhone",
				new JsonObjectListener() {

					@Override
					public void onObjError() {
						dismissProgressDialog();
					}

					@Override
					public void onJsonObject(JSONObject obj) {
						dismissProgressDialog();
						UserManager.setUser(obj.toJSONString());
						MainActivity.actionInstance(BindThirdLoginActivity.this);
						finish();
						
					}
		});;
	}

	/**
	 * Formats as year-month-day with zero padding, so 5 March 2020 becomes "2020-03-05"; a new
	 * formatter is made on each call.
	 */
	private String getDate(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}
	
	/**
	 * Starting date given to the birthday picker when it opens.
	 */
	private Date mDate;

	@Override
	public void onTimeSelect(Date date) {
		// The formatted text goes into the label that confirm and doRealRegister later read back
		// as the birthday.
		String dateStr = getDate(date);
		babyBirthday.setText(dateStr);
	}

	@Override
	public void onSelect(int viewType,int gender) {
		myBabyGender = gender;
		String strGender = "";
		// Codes other than 0 and 1 are still stored but leave the label empty.
		if (gender == 0) {
			strGender = "男宝";
		} else if (gender == 1) {
			strGender = "女宝";
		}
		babyGender.setText(strGender);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from writing to the label after the screen is destroyed.
		timer.cancel();
		super.onDestroy();
	}
}
