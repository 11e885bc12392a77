/*
 * Lets a logged-in user change their password. The action bar's finish button calls onClick, which
 * checks the three fields and the session token and then asks MineService to reset the password.
 * onRetPwd receives the result: on success it clears the stored user and logs out, and on failure
 * it shows a toast.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.belvadex.qinzi.R;

import com.caltatia.domain.moudle.listener.RetPwdListener;
import com.caltatia.domain.moudle.service.MineService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.activity.LoginActivity;
import com.caltatia.view.activity.listener.OnActFragmentListener;

// 修改密码
public class ModificationPassWord extends BaseFragment implements BaseFragment.OnCommonFinishClickListener, RetPwdListener {

	private EditText setting_old_password, setting_new_password, setting_confirm_password;

	@Override
	public void onCreateActionBar(BaseFragment fragment) {
		// Registers this fragment as the finish-button handler, so onClick runs when that button
		// is tapped.
		setCommonActionBar(R.string.up_password).setCommonFinish(R.string.tv_finish).setCommonFinishClick(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_modification_password, container, false);
		setting_old_password = (EditText) view.findViewById(R.id.setting_old_password);
		setting_new_password = (EditText) view.findViewById(R.id.setting_new_password);
		setting_confirm_password = (EditText) view.findViewById(R.id.setting_confirm_password);
		return view;
	}

	@Override
	public void onClick(View v) {
		// All three values are trimmed first, so spaces at either end count toward neither
		// emptiness nor length.
		String oldpwd = setting_old_password.getText().toString().trim();
		String newpwd = setting_new_password.getText().toString().trim();
		String resetpwd = setting_confirm_password.getText().toString().trim();
		if (TextUtils.isEmpty(oldpwd)) {
			ToastUtil.showNormalShortToast(getActivity(), "请输入密码");
			return;
		}
		// 新密码须为6-12位
		if (TextUtils.isEmpty(newpwd) || newpwd.length() < 6 || newpwd.length() > 12) {
			// Empty input has length 0 and so gets the range message; for example, 13 characters
			// gives the too-long toast and 5 gives the range toast.
			if (newpwd.length() > 12) {
				ToastUtil.showNormalShortToast(getActivity(), "密码过长");
			} else {
				ToastUtil.showNormalShortToast(getActivity(), "请输入6-12位密码");
			}
			return;
		}
		if (TextUtils.isEmpty(resetpwd) || !newpwd.equals(resetpwd)) {
			ToastUtil.showNormalShortToast(getActivity(), "两次密码不一致");
			return;
		}
		// Without a session token the stored user is cleared and the login screen is opened
		// instead of sending the request.
		String sessionToken = BabyUserManager.getSessonToken(getActivity());
		if (TextUtils.isEmpty(sessionToken)) {
			BabyUserManager.clear(getActivity());
			LoginActivity.actionToLogin(getActivity());
			super.popBackAllStack();
			return;
		}
		super.showProgressDialog(getActivity());
		// The new password is passed before the old one.
		MineService.getInstance().resetPwd(BabyUserManager.getUserID(getActivity()), newpwd, oldpwd, sessionToken, this);
	}

	@Override
	public void onRetPwd(boolean isRet) {
		super.dismissProgressDialog();
		// A successful change clears the stored user, tells the activity to log out if it
		// implements OnActFragmentListener, and pops the whole back stack.
		if (isRet) {
			BabyUserManager.clear(getActivity());
			FragmentActivity activity = getActivity();
			if (activity instanceof OnActFragmentListener) {
				((OnActFragmentListener) activity).onLogout();
			}
			super.popBackAllStack();
			return;
		}
		ToastUtil.showNormalShortToast(getActivity(), "修改失败");
	}

}
