/*
 * Hosts a two-tab pager of the user's follows and fans, from which the user picks one friend to
 * share a group with. addChildsFragment builds the follow tab first and the fans tab second and
 * hands both the pager adapter and the group. The tabs use those positions to clear each other's
 * selection. The share button takes the recipient from whichever tab has one and fetches the group
 * from the chat service to refresh its member count. It then sends the share as a one-to-one text
 * message and closes the screen.
 */
package com.caltatia.view.fragment.bbs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.caltatia.utility.ToastUtil;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.bbs.business.GroupControllerByHX;
import com.caltatia.view.fragment.bbs.communication.GroupInfoEntity;
import com.caltatia.view.fragment.bbs.message.MessageController;
import com.caltatia.view.fragment.bbs.message.entity.GroupShareEntity;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

public class BBSFriendShareParentFragment extends BaseViewPagerFragment {

	private static final String KEY_GROUP = "KEY_GROUP";
	private BBSFriendsShareFollowFragment mFollow;
	private BBSFriendsShareFansFragment mFans;
	private GroupInfoEntity mGroupEntity;
	private GroupControllerByHX mGroupControllerHx;

	public static BBSFriendShareParentFragment newInstance(
			GroupInfoEntity entity) {
		BBSFriendShareParentFragment fragment = new BBSFriendShareParentFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_GROUP, entity);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Both fields are assigned before the base onViewCreated runs, so they are already set for
		// anything that call triggers.
		mGroupControllerHx = new GroupControllerByHX(getActivity());
		mGroupEntity = (GroupInfoEntity) getArguments().getSerializable(
				KEY_GROUP);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onCreateActionBar(BaseFragment fragment) {
		super.onCreateActionBar(fragment);
		setCommonActionBar("分享到好友");
		setCommonFinish("分享");
		setCommonFinishClick(new OnCommonFinishClickListener() {
			@Override
			public void onClick(View v) {
				GroupShareEntity entity;
				// The follow tab is checked first. If it has no recipient, the fans tab's entity
				// is used, and a missing recipient there as well means nobody was chosen.
				if (mFollow.getSendEntity().toUserInfo == null) {
					entity = mFans.getSendEntity();
				} else {
					entity = mFollow.getSendEntity();
				}
				if (entity.toUserInfo != null) {
					final GroupShareEntity entityTemp=entity;
					mGroupControllerHx.getGroupFromHx(entity.groupInfo.groupIdHx, new GroupControllerByHX.OnGroupInfoListener() {
						@Override
						public void onGroup(EMGroup group) {
							// The member count is stored as a string built from the size of the
							// member list just fetched.
							entityTemp.groupInfo.groupMemberCount=""+group.getMembers().size();
							MessageController.sendTxtMessage(getActivity(),
									entityTemp, EMMessage.ChatType.Chat);
							popBackStack();
						}
					});
					
				} else {
					ToastUtil.showNormalLongToast(mContext, "请选择要分享的好友！");
				}
			}
		});
	}

	@Override
	public String[] addTabText() {
		return new String[] { "关注", "粉丝" };
	}

	@Override
	public List<Fragment> addChildsFragment() {

		List<Fragment> list = new ArrayList<Fragment>();
		mFollow = BBSFriendsShareFollowFragment.newInstance(mAdapter,
				mGroupEntity);
		mFans = BBSFriendsShareFansFragment.newInstance(mAdapter, mGroupEntity);
		list.add(mFollow);
		list.add(mFans);
		return list;
	}

}
