package com.caltatia.view.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.caltatia.utility.NetworkUtil;
import com.caltatia.view.customview.DialogBuilder;

/**
 * view.fragment.BaseFragment for the settings, personal centre and web pages, with the activity
 * typed as a FragmentActivity, the offline dialog and the removal of pushed web pages.
 */
public abstract class BaseFragment extends com.caltatia.view.fragment.BaseFragment {

	private static final String JUMP_PAGE = "com.caltatia.view.webfragment.JumpPageWebFragment";

	protected FragmentActivity mContext;
	private boolean isOpen = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	public abstract void onCreateActionBar(BaseFragment fragment);

	@Override
	public final void onCreateActionBar(com.caltatia.view.fragment.BaseFragment fragment) {
		onCreateActionBar((BaseFragment) fragment);
	}

	/**
	 * Returns whether a network is connected. When none is, a dialog offers the Wi-Fi settings;
	 * either button closes this page. While that dialog is open no second one is shown.
	 */
	public boolean checkNetWorkShowLog() {
		boolean net = NetworkUtil.checkNetWork(getActivity());
		if (!net && !isOpen) {
			isOpen = true;
			showMutiDialog("设置", "取消", "您的网络罢工了，请稍后再试", new DialogBuilder.ClickCallbak() {
				@Override
				public void onConfirm() {
					isOpen = false;
					startActivity(new Intent("android.settings.WIFI_SETTINGS"));
					popBackStack();
				}

				@Override
				public void onCancle() {
					isOpen = false;
					popBackStack();
				}
			});
		}
		return net;
	}

	/**
	 * Pops the pushed web pages (JumpPageWebFragment): the back stack down to and including the
	 * lowest of them. Nothing happens when none is on the stack.
	 */
	public void removeJumpFragment(FragmentActivity activity) {
		FragmentManager manager = activity.getSupportFragmentManager();
		for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
			FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(i);
			if (JUMP_PAGE.equals(entry.getName())) {
				manager.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
				return;
			}
		}
	}
}
