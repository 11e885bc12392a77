/*
 * Reuses the fans tab's list, selection and paging but loads the people the current user follows.
 * It sits first in the pager, so the fans tab reaches it at index 0, and it clears the fans tab at
 * index 1.
 */
package com.caltatia.view.fragment.bbs;

import android.os.Bundle;
import android.view.View;

import com.caltatia.utility.BabyUserManager;
import com.caltatia.view.bbs.adapter.BBSInviteAdapter;
import com.caltatia.view.fragment.bbs.communication.GroupInfoEntity;

public class BBSFriendsShareFollowFragment extends BBSFriendsShareFansFragment {

	public static BBSFriendsShareFollowFragment newInstance() {
		BBSFriendsShareFollowFragment fragment = new BBSFriendsShareFollowFragment();

		return fragment;
	}

	public static BBSFriendsShareFollowFragment newInstance(
			BBSInviteAdapter adatper, GroupInfoEntity entity) {
		mPagerAdapter = adatper;
		BBSFriendsShareFollowFragment fragment = new BBSFriendsShareFollowFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_GROUP, entity);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void clearOtherChoice() {
		BBSFriendsShareFansFragment fragment = (BBSFriendsShareFansFragment) mPagerAdapter
				.getItem(1);
		fragment.clearChoices();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showProgressDialog(mContext);

	}

	@Override
	protected void sendReq() {
		String userid = BabyUserManager.getUserID(getActivity());
		// Uses the same offset paging as the fans tab and passes "10" as an extra argument to
		// getFollowList.
		mMineService.getFollowList(userid, userid, mSkip, "10", this);
	}

}
