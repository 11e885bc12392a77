/*
 * Hosts two BBSInviteChildFragment tabs, follows and fans, in a view pager for inviting users to
 * one group, and hands their combined selection to a listener when the screen is popped. The group
 * id and name are read from the arguments in onCreateActionBar and passed to both children in
 * addChildsFragment. The tab titles from addTabText are in the same order as the child list.
 */
package com.caltatia.view.fragment.bbs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.view.bbs.adapter.BBSInviteAdapter;
import com.caltatia.view.customview.TableViewPager;
import com.caltatia.view.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BBSInviteFriendsFragment extends BaseViewPagerFragment implements
		View.OnClickListener {

	private static String KEY_GROUPID = "KEY_GROUPID";
	private static String KEY_GROUPNAME = "KEY_GROUPNAME";
	private TextView mFriends;
	private TextView mFans;
	private TableViewPager mViewPage;
	private BBSInviteAdapter mAdapter;
	private BBSInviteChildFragment mFollowFragment;
	private BBSInviteChildFragment mFansFragmeng;
	private String mGroupIDFromHx;
	private String mGroupName;

	/**
	 * Held per instance, so it is released together with this fragment.
	 */
	private OnInviteFriendsListener mListener;

	@Override
	public void onCreateActionBar(BaseFragment actionBar) {
		setCommonActionBar(R.string.title_group_friend_invite);
		// addChildsFragment passes these two fields to the children, so the children get null if
		// it runs before this method.
		mGroupIDFromHx = getArguments().getString(KEY_GROUPID);
		mGroupName = getArguments().getString(KEY_GROUPNAME);
	}

	public static BBSInviteFriendsFragment newInstance(String groupIdFromHX,String groupName) {
		BBSInviteFriendsFragment fragment = new BBSInviteFriendsFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_GROUPID, groupIdFromHX);
		bundle.putString(KEY_GROUPNAME, groupName);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Receives the union of the users selected in both tabs.
	 */
	public interface OnInviteFriendsListener {
		void onGetSelectUser(Set<String> users);
	}

	public void setListener(OnInviteFriendsListener listener) {
		mListener = listener;
	}

	@Override
	public void popBackStack() {
		super.popBackStack();
		if(mListener != null){
			// The follow picks are added into the set returned by the fans tab, so duplicates
			// collapse: {a,b} plus {b,c} gives {a,b,c}.
			Set<String> fans = mFansFragmeng.getSelectUsers();
			Set<String> follows = mFollowFragment.getSelectUsers();
			fans.addAll(follows);
			mListener.onGetSelectUser(fans);
		}
	}

	@Override
	public String[] addTabText() {
		// Index 0 is the follow tab (fans mode false) and index 1 is the fans tab, matching the
		// order in addChildsFragment.
		String[] str = {"关注","粉丝"};
		return str;
	}

	@Override
	public List<Fragment> addChildsFragment() {
		List<Fragment> list = new ArrayList<Fragment>();
		mFollowFragment = BBSInviteChildFragment.newInstance(false, mGroupIDFromHx,mGroupName);
		mFansFragmeng = BBSInviteChildFragment.newInstance(true, mGroupIDFromHx,mGroupName);
		list.add(mFollowFragment);
		list.add(mFansFragmeng);
		return list;
	}

}
