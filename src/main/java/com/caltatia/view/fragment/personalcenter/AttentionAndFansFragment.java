/*
 * Shows either the follow list or the fan list of one user as three pager tabs, each an
 * ExpertUsersFragment. The factory method puts the user id under one of two argument keys.
 * onCreateActionBar checks which key is present to set the title, isAttention and userId.
 */
package com.caltatia.view.fragment.personalcenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.ExpertUsersFragment;
import com.caltatia.view.fragment.bbs.BaseViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝的关注
 *
 */
public class AttentionAndFansFragment extends BaseViewPagerFragment {

	private String userId;
	private boolean isAttention;

	/**
	 * The follow and fans factories differ only in the argument key they write.
	 */
	public static Fragment actionFollowInstance(String uId) {
		AttentionAndFansFragment fragment = new AttentionAndFansFragment();
		Bundle args = new Bundle();
		args.putString("follow_user", uId);
		fragment.setArguments(args);
		return fragment;
	}

	public static Fragment actionFansInstance(String uId) {
		AttentionAndFansFragment fragment = new AttentionAndFansFragment();
		Bundle args = new Bundle();
		args.putString("fans_user", uId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreateActionBar(BaseFragment fragment) {
		super.onCreateActionBar(fragment);
		// If neither key is present, the title stays empty and userId stays null.
		String title = "";
		Bundle args = getArguments();
		if (args.containsKey("follow_user")) {
			title = "关注列表";
			isAttention = true;
			userId = args.getString("follow_user");
		} else if (args.containsKey("fans_user")) {
			title = "粉丝列表";
			isAttention = false;
			userId = args.getString("fans_user");
		}
		setCommonActionBar(title);

	}

	@Override
	public String[] addTabText() {
		String[] titles = { "用户/达人", "个体服务", "机构服务" };
		return titles;
	}

	@Override
	public List<Fragment> addChildsFragment() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		if (isAttention) {
			fragments.add(ExpertUsersFragment.actionFollowInstance(userId, 0,
					false));
			fragments.add(ExpertUsersFragment.actionFollowInstance(userId, 1,
					false));
			fragments.add(ExpertUsersFragment.actionFollowInstance(userId, 0,
					false));
		} else {

			fragments.add(ExpertUsersFragment.actionFansInstance(userId, 0,
					false));
			fragments.add(ExpertUsersFragment.actionFansInstance(userId, 1,
					false));
			fragments.add(ExpertUsersFragment.actionFansInstance(userId, 0,
					false));
		}
		return fragments;
	}
}
