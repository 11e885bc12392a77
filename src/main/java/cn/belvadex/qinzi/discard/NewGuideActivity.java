/*
 * Runs a first-launch guide: a ViewPager shows three intro pages followed by a login page, with a
 * row of dots marking the current page. The login page offers phone/password login posted to the
 * server, or third-party login through ShareSDK for QQ, WeChat and Weibo. Platform callbacks are
 * wrapped into Messages and passed to the handler, which on success calls LoginAuth to post the
 * authorization data. The shared field regType records which platform's login is pending; onClick
 * sets it, and both LoginAuth and onResume read it.
 */
package cn.belvadex.qinzi.discard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.belvadex.qinzi.BabyApplication;
import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.activity.BaseActicity;
import cn.belvadex.qinzi.activity.FindBackPasswordActivity;
import cn.belvadex.qinzi.activity.MainActivity;
import cn.belvadex.qinzi.adapter.ViewPagerAdapter;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.CheckAppAvailable;
import cn.belvadex.qinzi.utils.SpUtils;
import cn.belvadex.qinzi.utils.ToastUtil;
import cn.belvadex.qinzi.utils.regex_pattern;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 引导页
 */
public class NewGuideActivity extends BaseActicity implements ViewPager.OnPageChangeListener,
View.OnTouchListener,PlatformActionListener,View.OnClickListener{
	private ViewPager pager;
	private ImageView[] point;
	private List<View> views;
	private ViewPagerAdapter adapter;
	private EditText et_password,phone_num;
	/**
	 * Index of the selected page. setPoint uses it to pick the highlighted dot, and onTouch uses
	 * it to detect the last page.
	 */
	private int currentId = 0;
	/**
	 * Compared with the x of each move event in onTouch to measure a leftward swipe.
	 */
	private int lastX = 0;//触摸按下时的x轴坐标
	private ImageView iv_qq,iv_weixin,iv_weibo;
	private String phoneNum,password;
	/**
	 * "-1" means no third-party login is pending; onClick sets "3" for QQ, "1" for WeChat and "2"
	 * for Weibo. LoginAuth chooses profile keys and the site name from it, and onResume keeps the
	 * progress dialog up while it is not "-1".
	 */
	private String regType="-1";
	private static final int MSG_SMSSDK_CALLBACK = 1;
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR= 3;
	private static final int MSG_AUTH_COMPLETE = 4;

	/**
	 * Created on the thread that builds the activity, so platform callbacks become UI work here.
	 * Each branch shows a toast and dismisses the progress dialog after a 500 ms delay.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_AUTH_CANCEL: {
				//取消授权
				Toast.makeText(NewGuideActivity.this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
				regType = "-1";

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
					}
				}, 500);
			} break;
			case MSG_AUTH_ERROR: {
				//授权失败
				Toast.makeText(NewGuideActivity.this, R.string.auth_error, Toast.LENGTH_SHORT).show();
				regType = "-1";

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
					}
				}, 500);
			} break;
			case MSG_AUTH_COMPLETE: {
				//授权成功
				Toast.makeText(NewGuideActivity.this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
				// Array built in onComplete: [platform name, token map, openId, raw user info].
				// LoginAuth reads it by index 1, 2 and 3.
				Object[] objs = (Object[]) msg.obj;
				String platform = (String) objs[0];
				@SuppressWarnings("unchecked")
				HashMap<String, String> res = (HashMap<String, String>) objs[1];
				LoginAuth(objs);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
					}
				}, 500);
			} break;
			default:
				break;
			}
		}
	};

	/**
	 * Set to true by onComplete and onError but not by onCancel; the delayed check in onResume
	 * skips dismissing the dialog once it is true.
	 */
	private Boolean hasBackCall = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_guide);
		((BabyApplication) getApplication()).addActivity(this);
		initView();
		setPoint();
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Enters the main screen without logging in, marking the session as not a third-party
		// login.
		case R.id.first_look:
			UserManager.setIsAuthLog(false);
			MainActivity.actionToActivity(this);
			finish();
			break;

		case R.id.login:
			// Reset so that onResume does not treat a leftover third-party attempt as pending.
			regType = "-1";
			Login();
			break;

		case R.id.forgot_password:
			FindBackPasswordActivity.actionToActivity(NewGuideActivity.this);
			break;

		case R.id.regest:
			Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isFromLogin", true);
			intent.putExtras(bundle);

			// Opens registration with request code 1, flagging through "isFromLogin" that it came
			// from the login page.
			startActivityForResult(intent, 1);
			break;

		case R.id.qq:
			showProgressDialog(this);
			Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
			// Drops any stored QQ authorization so that authorize asks the user again.
			if(qq.isAuthValid()){ qq.removeAccount(); qq.removeAccount(true);}
			if(qq.isValid()){ qq.removeAccount(); qq.removeAccount(true);}
			authorize(qq);
			regType = "3";
			break;

		case R.id.weixin:
			// WeChat login needs the app installed; without it only a toast appears, and neither
			// the dialog nor regType changes.
			boolean IsHasWeixin = CheckAppAvailable.isWeixinAvilible(this);
			if(IsHasWeixin){
				showProgressDialog(this);
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				if(wechat.isAuthValid()){ wechat.removeAccount(); wechat.removeAccount(true);}
				if(wechat.isValid()){ wechat.removeAccount(); wechat.removeAccount(true);}
				authorize(wechat);
				regType = "1";
			}else ToastUtil.showNormalShortToast("微信未安装，请先安装微信。");
			break;

		case R.id.weibo:
			showProgressDialog(this);
			Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
			if(sina.isAuthValid()) sina.removeAccount(true);
			if(sina.isValid()) sina.removeAccount(true);
			authorize(sina);
			regType = "2";
			break;
		}
	}

	/**
	 * Validates the trimmed inputs in order: either field empty, then a phone number that fails
	 * regex_pattern.isMobile, each ending with a toast and no request. Otherwise it posts both
	 * values. On success it stores the returned user JSON, uploads the push channel id, opens the
	 * main screen and finishes; on error it only clears the password field.
	 */
	private void Login() {
		final  HashMap<String, String> params = new HashMap<>();
		phoneNum = phone_num.getText().toString().trim();
		password = et_password.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNum)||TextUtils.isEmpty(password)){
			ToastUtil.showNormalShortToast("手机号和密码不能为空！");
		}else if(!regex_pattern.isMobile(phoneNum)){
			ToastUtil.showNormalShortToast("手机号格式不正确！");
		}else {
			showProgressDialog(NewGuideActivity.this);
			params.put("phoneNum", phoneNum);
			params.put("password", password);
			PublicService.getInstance().postJsonObjectRequest(ConfigUrls.LOGIN_ACTIVITY_USERLOGIN, params,
					new JsonObjectListener() {
				@Override
				public void onJsonObject(JSONObject obj) {
					dismissProgressDialog(200);
					UserManager.setUser(obj.toJSONString());
					updateChannelIds();
					UserManager.setIsAuthLog(false);
					MainActivity.actionToActivity(NewGuideActivity.this);
					// A non-empty bindPhone from the server is saved as the bound phone number.
					if (!"".equals(obj.getString("bindPhone"))){
						UserManager.setBindMouble(obj.getString("bindPhone"));
					}
					finish();
				}

				@Override
				public void onObjError() {
					dismissProgressDialog();
					UserManager.setIsAuthLog(false);
					et_password.setText("");
				}
			});
		}
	}

	/**
	 * 如果本地保存有推送渠道ID，则上传到服务器
	 */
	private void updateChannelIds() {
		// An empty stored channel id means there is nothing to upload. Both responses are ignored,
		// so a failed upload is silent.
		if(!"".equals(UserManager.getChannelId())){
			String channelId = UserManager.getChannelId();
			HashMap<String, String> hashMap = new HashMap<>();
			hashMap.put("channelId", channelId);
			hashMap.put("deviceType", "1");   // 这个接口传1

			PublicService.getInstance().postJsonObjectRequest(ConfigUrls.START_UPDATE_CHANNELID, hashMap, new JsonObjectListener() {

				@Override
				public void onObjError() {}

				@Override
				public void onJsonObject(JSONObject obj) {}
			});
		}

	}

	/**
	 * 授权登陆
	 * @param plat：哪个平台授权
	 */
	private void authorize(Platform plat) {
		if (plat == null) return ;
		ShareSDK.initSDK(this);
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		// Requests the authorized user's profile. The result arrives through this activity's
		// listener as ACTION_USER_INFOR in onComplete, onError or onCancel.
		plat.showUser(null);
	}

	/**
	 * 授权成功回调
	 */
	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		// Only the user-info action is forwarded; other actions are ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			hasBackCall = true;
			Message message = new Message();
			message.what = MSG_AUTH_COMPLETE;

			HashMap<String, String> map = new HashMap<>();
			String openId = plat.getDb().getUserId();// 用户ID
			String access_token = plat.getDb().getToken(); // 授权票据
			// Turned into a string, so an expiry of 7200 becomes "7200". The map is later sent as
			// the authData JSON.
			String expires_in = "" + plat.getDb().getExpiresIn(); // 过期时间

			map.put("access_token", access_token);
			map.put("expires_in", expires_in);
			map.put("openid", openId);

			// The element order here must match the indexes LoginAuth reads.
			message.obj = new Object[] {plat.getName(), map, openId , res};
			handler.sendMessage(message);
		}
	}

	/**
	 * 授权失败回调
	 */
	@Override
	public void onError(Platform plat, int action, Throwable t) {
		// The handler reacts to this with a toast and by resetting regType; the stack trace is
		// printed for every action, not only user info.
		if (action == Platform.ACTION_USER_INFOR) {
			hasBackCall = true;
			Message message = new Message();
			message.what = MSG_AUTH_ERROR;
			message.arg2 = action;

			message.obj = t;
			handler.sendMessage(message);
		}
		t.printStackTrace();
	}
	/**
	 * 授权取消回调
	 */
	@Override
	public void onCancel(Platform plat, int action) {
		// Leaves hasBackCall untouched, so the 5-second check in onResume can still close the
		// dialog.
		if (action == Platform.ACTION_USER_INFOR) {
			Message message = new Message();
			message.what = MSG_AUTH_CANCEL;
			message.arg2 = action;

			message.obj = plat;
			handler.sendMessage(message);
		}
	}

	/**
	 * 第三方授权登陆
	 * objs：平台名、授权数据、openID、用户信息
	 */
	private void LoginAuth(final Object[] objs) {

		// The profile field names differ by platform. QQ passes nickname, figureurl_qq_2 and
		// gender as given. Weibo uses name and avatar_large, and its gender "m" maps to "男",
		// anything else to "女". WeChat uses nickname and headimgurl, and its integer sex 1 maps to
		// "男", anything else to "女". For regType "-1" no profile fields are added and site stays
		// "".
		final HashMap<String, String> authParams = new HashMap<>();
		@SuppressWarnings("unchecked")
		HashMap<String, Object> res = (HashMap<String, Object>) objs[3];
		if("3".equals(regType)){
			// The nickname and avatar are also kept locally under nickname_auth and headurl_auth.
			SpUtils.saveValue(NewGuideActivity.this, "nickname_auth", (String)res.get("nickname"));
			SpUtils.saveValue(NewGuideActivity.this, "headurl_auth", (String)res.get("figureurl_qq_2"));
			authParams.put("picUrl", (String)res.get("figureurl_qq_2"));
			authParams.put("nickname", (String)res.get("nickname"));
			authParams.put("sex", (String)res.get("gender"));
		}else if(regType.equals("2")){
			SpUtils.saveValue(NewGuideActivity.this, "nickname_auth", (String)res.get("name"));
			SpUtils.saveValue(NewGuideActivity.this, "headurl_auth", (String)res.get("avatar_large"));
			authParams.put("picUrl", (String)res.get("avatar_large"));
			authParams.put("nickname", (String)res.get("name"));
			authParams.put("sex", ((String)res.get("gender")).equals("m")?"男":"女");
		}else if("1".equals(regType)){
			SpUtils.saveValue(NewGuideActivity.this, "nickname_auth", (String)res.get("nickname"));
			SpUtils.saveValue(NewGuideActivity.this, "headurl_auth", (String)res.get("headimgurl"));
			authParams.put("picUrl", (String)res.get("headimgurl"));
			authParams.put("nickname", (String)res.get("nickname"));
			authParams.put("sex", ((Integer)res.get("sex"))==1?"男":"女");
		}

		String site = "";
		if("1".equals(regType)){
			site = "weixin";
			UserManager.setRegType("1");
		}else if("2".equals(regType)){
			site = "weibo";
			UserManager.setRegType("2");
		}else if("3".equals(regType)){
			site = "qq";
			UserManager.setRegType("3");
		}
		// The token map becomes JSON such as
		// {"access_token":"…","expires_in":"7200","openid":"…"}, and the openId is sent separately
		// as loginIdentifying.
		JSONObject jsonObject = new JSONObject((HashMap<String, Object>) objs[1]);
		authParams.put("loginIdentifying", (String) objs[2]);
		authParams.put("site", site);
		authParams.put("authData", jsonObject.toJSONString());

		PublicService.getInstance().postJsonObjectRequest(ConfigUrls.LOGIN_ACTIVITY_AUTHLOGIN, authParams, new JsonObjectListener() {
			@Override
			public void onObjError() {
				// Resets the pending platform and clears the auth flag, the bound phone and the
				// stored authorization state.
				ToastUtil.showNormalShortToast("第三方登陆失败！");
				regType = "-1";
				UserManager.setIsAuthLog(false);
				UserManager.setBindMouble("");
				UserManager.cleanAuthRight(NewGuideActivity.this);
			}

			@Override
			public void onJsonObject(JSONObject obj) {
				String bindphone = obj.getString("bindPhone");
				UserManager.setUser(obj.toJSONString());
				// An empty or absent bindPhone is stored as "".
				if(TextUtils.isEmpty(bindphone)) UserManager.setBindMouble(""); else UserManager.setBindMouble(bindphone);
				UserManager.setIsAuthLog(true);
				UserManager.setOpenID((String) objs[2]);
				MainActivity.actionToActivity(NewGuideActivity.this);
				Intent intent = new Intent();
				intent.setClass(NewGuideActivity.this, MainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("login_success", true);
				intent.putExtras(bundle);
				// Besides opening MainActivity, returns result code 200 with login_success=true to
				// any caller that started this screen for a result.
				setResult(200, intent);
				finish();

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While a third-party login is pending (the user is returning from the platform's screen),
		// the dialog is reshown. Otherwise it is dismissed after 5 s unless a completion or error
		// callback has already arrived.
		if(!"-1".equals(regType)) showProgressDialog(NewGuideActivity.this);else{
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!hasBackCall){
						dismissProgressDialog();
					}
				}
			}, 5000);

		}
	}


	/**绑定组件id*/
	private void initView() {
		pager = (ViewPager) findViewById(R.id.vp);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		views = new ArrayList<View>();
		// Four pages in total; the last one, at index 3 (views.size()-1), is the login form that
		// onTouch checks for.
		views.add(inflater.inflate(R.layout.user_guide_one, null));
		views.add(inflater.inflate(R.layout.user_guide_two, null));
		views.add(inflater.inflate(R.layout.user_guide_three, null));
		View view = inflater.inflate(R.layout.fragment_login, null);
		views.add(view);
		initLogin(view);

		// The touch listener returns false, so the pager still handles swipes itself.
		pager.setOnTouchListener(this);
		adapter = new ViewPagerAdapter(views, this);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
	}
	private void initLogin(View view) {
		ShareSDK.initSDK(this);
		iv_qq = (ImageView) view.findViewById(R.id.qq);
		iv_weixin = (ImageView) view.findViewById(R.id.weixin);
		iv_weibo = (ImageView) view.findViewById(R.id.weibo);
		phone_num = (EditText) view.findViewById(R.id.phone_num);
		et_password = (EditText) view.findViewById(R.id.password);
		et_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only a hint: the toast appears when the text reaches exactly 20 characters, and
				// input is not blocked.
				if(s.length()==20){
					ToastUtil.showNormalShortToast("必须是6~20位的数字或字母");
				}
			}
		});
		view.findViewById(R.id.first_look).setOnClickListener(this);
		view.findViewById(R.id.login).setOnClickListener(this);
		view.findViewById(R.id.regest).setOnClickListener(this);
		view.findViewById(R.id.forgot_password).setOnClickListener(this);
		iv_qq.setOnClickListener(this);
		iv_weixin.setOnClickListener(this);
		iv_weibo.setOnClickListener(this);
	}

	/**设置小白点状态*/
	private void setPoint() {
		// One dot per child of viewpager_ll, and each child is cast to ImageView. With currentId
		// 2, child 2 gets the selected image and all others the normal one.
		LinearLayout ll = (LinearLayout) findViewById(R.id.viewpager_ll);
		point = new ImageView[ll.getChildCount()];
		for (int i = 0; i < ll.getChildCount(); i++) {
			if (currentId == i) {
				point[i] = (ImageView) ll.getChildAt(i);
				point[i].setImageResource(R.drawable.guide_point_select);
			} else {
				point[i] = (ImageView) ll.getChildAt(i);
				point[i].setImageResource(R.drawable.guide_point_normal);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		this.currentId = arg0;
		setPoint();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			lastX = (int) event.getX();
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// A leftward drag of more than 50 px on the last page leaves the guide. For example,
			// pressing at x=400 and moving to x=340 gives 60 > 50, so start is called.
			if (lastX - event.getX() > 50 && currentId == views.size() - 1) {
				start();
			}
			break;
		}
		default:
			break;
		}
		return false;
	}

	/**
	 * 跳转到主页
	 */
	private void start() {
		MainActivity.actionToActivity(NewGuideActivity.this);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed and does nothing on this screen.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		// Also removes this activity from the application's list that onCreate added it to.
		super.finish();
		((BabyApplication) getApplication()).removeActivity(this);
	}
}
