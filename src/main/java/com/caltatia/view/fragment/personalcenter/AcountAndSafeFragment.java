/*
 * Shows the account-and-safety screen. After the view is created, it binds the rows, fills in the
 * login type from BabyUserManager, and sets the phone and password rows according to whether a
 * phone number is stored. A click on any of the three rows pushes a new fragment onto the back
 * stack through BaseFragment.addToBackStack.
 */
package com.caltatia.view.fragment.personalcenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.utility.BabyUserManager;
import com.caltatia.view.fragment.AcountBindFragment;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.ChangeBindPhoneFragment;
import com.caltatia.view.fragment.ModificationPassWord;

public class AcountAndSafeFragment extends BaseFragment implements View.OnClickListener {

	private TextView tvLoginAcount;// 登录账号
	private TextView tvChangePwd;// 修改密码
	private TextView tvChangeBindPhone;// 更改绑定手机号
	private TextView tvThirdAcountBind;// 第三方账号绑定
	private RelativeLayout rlChangePwd;//修改密码布局
	
	@Override
	public void onCreateActionBar(BaseFragment fragment) {
		setCommonActionBar("账号与安全");
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout is inflated with no parent, so the root's own layout params from the XML are
		// not applied.
		View contentView = inflater.inflate(R.layout.fragment_acount_safe, null);

		return contentView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run first because doInitLayout writes to the views it looks up.
		initView(view);
		doInitLayout();
	}

	/**
	 * 加载数据
	 */
	private void doInitLayout() {
		// 获取登录类型
		String stype = BabyUserManager.getCurrentLoginStyle(getActivity());
		tvLoginAcount.setText(stype);
		String phone=BabyUserManager.getPhone(getActivity());//手机号
		// An empty or null phone hides the change-password row and relabels the phone row as bind
		// instead of change. Otherwise both rows show in their change form.
		if(TextUtils.isEmpty(phone)){//手机号为空
			rlChangePwd.setVisibility(View.GONE);
			tvChangeBindPhone.setText("绑定手机号");
		}else{
			rlChangePwd.setVisibility(View.VISIBLE);
			tvChangeBindPhone.setText("修改绑定手机号");
		}

	}

	private void initView(View view) {
		// 账号显示
		tvLoginAcount = (TextView) view.findViewById(R.id.tvLoginAcount);
		// 更改绑定手机号码显示
		tvChangeBindPhone = (TextView) view
				.findViewById(R.id.tvChangeBindPhone);
		// 绑定第三方账号显示
		tvThirdAcountBind = (TextView) view.findViewById(R.id.tvThirdAcountBind);
		// 绑定第三方账号布局
		view.findViewById(R.id.rlThirdAcountBind).setOnClickListener(this);
		// 修改密码
		tvChangePwd = (TextView) view.findViewById(R.id.tvChangePwd);
		rlChangePwd=(RelativeLayout) view.findViewById(R.id.rlChangePwd);
		rlChangePwd.setOnClickListener(this);
		// 更改绑定手机号布局
		view.findViewById(R.id.rlChangeBindPhone).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Only the three row layouts get this listener in initView, so the default branch has
		// nothing to handle.
		switch (v.getId()) {
		case R.id.rlChangeBindPhone:// 更改绑定手机号
			super.addToBackStack(new ChangeBindPhoneFragment());
			break;
		case R.id.rlThirdAcountBind://绑定第三方账号
			super.addToBackStack(new AcountBindFragment());
			break;
		case R.id.rlChangePwd://修改密码
			super.addToBackStack(new ModificationPassWord());
			break;
		default:
			break;
		}

	}

}
