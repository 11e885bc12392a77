/*
 * Completes a third-party sign-in by letting the user pick a username and then registering and
 * binding the account. The caller passes the provider type, id, name, icon and auth data as
 * extras, and the name pre-fills the input. Tapping finish checks whether the name is taken
 * (onExits), then registers (onRegister), saves the user and sets refresh flags. It then sends a
 * bind request carrying the new objectId, provider and auth data. A response with a non-empty
 * objectId logs into chat, returns result 500 and finishes.
 */
package com.caltatia.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.BabyUser;
import com.caltatia.domain.moudle.listener.CommonJsonObjectRequestListener;
import com.caltatia.domain.moudle.listener.RegisterSuccessListener;
import com.caltatia.domain.moudle.listener.UserExitsListener;
import com.caltatia.domain.moudle.service.CommonService;
import com.caltatia.domain.moudle.service.LoginManager;
import com.caltatia.service.Application;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.base.TitleBaseActicity;
import com.example.utils.GroupUtil;

public class ThirdLoginFillDataActivity extends TitleBaseActicity implements
		TitleBaseActicity.OnCommonFinishClickListener, UserExitsListener, RegisterSuccessListener {

	/**
	 * Extra keys written by actionToThirdLoginInfo and read back in onCreate.
	 */
	private static final String THIRD_TYPE = "third_type";
	private static final String THIRD_HEADICON = "third_headicon";
	private static final String THIRD_NAME = "third_name";
	private static final String THIRD_ID = "third_id";
	private static final String THIRD_AUTH_DATA = "third_auth_data";

	public static void actionToThirdLoginInfo(Activity context,
			String thirdType, String thirdID, String thirdName,
			String thirdIcon, String authData, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(context, ThirdLoginFillDataActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(THIRD_TYPE, thirdType);
		bundle.putString(THIRD_ID, thirdID);
		bundle.putString(THIRD_NAME, thirdName);
		bundle.putString(THIRD_HEADICON, thirdIcon);
		bundle.putString(THIRD_AUTH_DATA, authData);
		intent.putExtras(bundle);
		context.startActivityForResult(intent, requestCode);
	}

	private EditText etUserName;
	private String site;
	private String siteUserId;
	private String userName;
	private String usericon;
	private String thirdName;
	private String authData;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_login_fill_data);
		etUserName = (EditText) findViewById(R.id.etUserName);
		// Assumes the activity was started through actionToThirdLoginInfo; the extras bundle is
		// used without a null check.
		Bundle bundle = getIntent().getExtras();
		thirdName = bundle.getString(THIRD_NAME);
		site = bundle.getString(THIRD_TYPE);
		// Provider type and id are joined with a colon, for example type "a" and id "42" give
		// "a:42".
		siteUserId = site + ":" + bundle.getString(THIRD_ID);
		authData = bundle.getString(THIRD_AUTH_DATA);
		etUserName.setText(thirdName);
		usericon = bundle.getString(THIRD_HEADICON);
	};

	@Override
	public void onCreateActionBar(Context context) {
		setCommonActionBar(R.string.tv_enter_register_info);
		setCommonFinish(R.string.tv_finish);
		setCommonFinishClick(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_finish:
			// The dialog is shown before validation, so the empty-name branch has to dismiss it
			// again.
			super.showProgressDialog(this);
			userName = etUserName.getText().toString();
			if (!TextUtils.isEmpty(userName)) {
				// The availability check is asynchronous; its answer arrives in onExits.
				LoginManager.getInstance().getUserExits(userName, this);
			} else {
				super.dismissProgressDialog();
				ToastUtil.showNormalLongToast(this, "请输入用户名");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onExits(boolean isHave) {
		// A taken name stops the flow here and the user can edit the name and retry.
		if (isHave) {
			super.dismissProgressDialog();
			ToastUtil.showNormalShortToast(this, "该用户名已存在，请更改后再试！");
		} else {// 注册
			thirdRegister();
		}
	}

	private void thirdRegister() {
		// Registers with the fixed chat password; the same password is used for the chat login
		// after binding, and the result comes back in onRegister.
		LoginManager.getInstance().ThirdRegister(site, siteUserId, userName,
				"YOUR_CHAT_PASSWORD", "", usericon, "", "", "", this);
	}

	@Override
	public void onRegister(boolean isRegister, BabyUser user) {
		if (isRegister) {
			// The user is saved and the refresh flags are set before binding, so they stay set
			// even if the bind later fails.
			BabyUserManager.saveUser(this, user);
			Application.getInstance().setOnRefearch(true);
			Application.getInstance().setUserRefearch(true);
			
			bindAccount(user.getObjectId());
		} else {
			super.dismissProgressDialog();
			ToastUtil.showNormalShortToast(this, "注册失败");
		}
	}

	private void bindAccount(final String id) {

		// Callback subclass that calls the superclass handlers first and then updates this screen;
		// request id 251 identifies the call.
		CommonService.getInstance().doRequest(new CommonJsonObjectRequestListener(
				251, "http://api.service.example/api/caltatia/v2/user/account/bind") {

			@Override
			public void OnSuccess(JSONObject jsonObject) {
				super.OnSuccess(jsonObject);
				ThirdLoginFillDataActivity.this.dismissProgressDialog();
				if (jsonObject != null) {
					// 登录成功或注册成功
					String objectId = jsonObject.getString("objectId");
					// With a response but an empty objectId, the dialog is dismissed without any
					// toast and the screen stays open.
					if (!TextUtils.isEmpty(objectId)) {
						GroupUtil.login(id,"YOUR_CHAT_PASSWORD");
						ToastUtil.showNormalShortToast(ThirdLoginFillDataActivity.this, "登录成功！");
						ThirdLoginFillDataActivity.this.setResult(500);
						ThirdLoginFillDataActivity.this.finish();
					}
				}else {
					ToastUtil.showNormalShortToast(ThirdLoginFillDataActivity.this, "绑定失败");
				
				}			
			};

			@Override
			public void OnError() {
				super.OnError();
				ThirdLoginFillDataActivity.this.dismissProgressDialog();
				ToastUtil.showNormalShortToast(ThirdLoginFillDataActivity.this, "绑定失败");
			}
		}, id, site, authData);
	}
}
