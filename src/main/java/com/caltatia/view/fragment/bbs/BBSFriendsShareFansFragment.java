/*
 * Shows the current user's fans in a pull-to-refresh list and lets the user pick one as the
 * recipient of a group share. onViewCreated reads the group, builds the adapter and the outgoing
 * GroupShareEntity, then requests the first page. onJsonArray and onError close the spinner and
 * end the refresh. Picking a row fills the recipient fields of mSendEntity and clears the
 * selection in the sibling tab, which is reached through the static pager adapter. The parent
 * screen reads the result with getSendEntity.
 */
package com.caltatia.view.fragment.bbs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.BabyUser;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.service.MineService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.view.bbs.adapter.BBSFriendAdapter;
import com.caltatia.view.bbs.adapter.BBSInviteAdapter;
import com.caltatia.view.fragment.bbs.communication.GroupInfoEntity;
import com.caltatia.view.fragment.bbs.message.entity.GroupShareEntity;
import com.caltatia.view.fragment.bbs.message.entity.ToUserInfoEntity;
import com.caltatia.view.fragment.bbs.message.entity.UserInfoEntity;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;

public class BBSFriendsShareFansFragment extends BBSBaseFragment implements
		JsonArrayListener, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	private BBSFriendAdapter mAdapter;
	/**
	 * Static, so one adapter is shared by every instance of this class and its subclass, and each
	 * newInstance call that takes an adapter replaces it.
	 */
	protected static BBSInviteAdapter mPagerAdapter;
	protected MineService mMineService;
	protected ToUserInfoEntity mUserInfoEntity;
	protected GroupShareEntity mSendEntity;
	private PullableListView mListView;
	private PullToRefreshLayout mRefresh;
	private JSONArray mJsonArray;

	protected static final String KEY_GROUP = "KEY_GROUP";
	/**
	 * Offset of the next request: 0 for a fresh load, otherwise the number of rows already in the
	 * list.
	 */
	protected int mSkip = 0;
	protected GroupInfoEntity mGroupInfoEntity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_bbs_friend_share, null);
	}

	public static BBSFriendsShareFansFragment newInstance() {
		BBSFriendsShareFansFragment fragment = new BBSFriendsShareFansFragment();

		return fragment;
	}

	public static BBSFriendsShareFansFragment newInstance(
			BBSInviteAdapter adatper, GroupInfoEntity entity) {
		mPagerAdapter = adatper;
		BBSFriendsShareFansFragment fragment = new BBSFriendsShareFansFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_GROUP, entity);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mGroupInfoEntity = (GroupInfoEntity) getArguments().getSerializable(
				KEY_GROUP);
		mListView = (PullableListView) view.findViewById(R.id.listview);
		mRefresh = (PullToRefreshLayout) view.findViewById(R.id.refresh);
		mAdapter = new BBSFriendAdapter(mContext, mListView);
		mMineService = new MineService();

		mRefresh.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);
		// init must come after the group is read from the arguments, because it copies
		// mGroupInfoEntity into mSendEntity.
		init();
		showProgressDialog(mContext);
		sendReq();
	}

	/**
	 * Builds the sender half of the share entity from the logged-in user, turning the baby gender
	 * into a string by concatenation.
	 */
	private void init() {
		mUserInfoEntity = new ToUserInfoEntity();
		mSendEntity = new GroupShareEntity();
		mSendEntity.groupInfo = mGroupInfoEntity;
		UserInfoEntity userInfoEntity = new UserInfoEntity();
		BabyUser user = BabyUserManager.getUser(mContext);
		userInfoEntity.babyBirthday = user.getBabyBirthday();
		userInfoEntity.babySex = user.getBabyGender() + "";
		userInfoEntity.userAvatar = user.getIconUrl();
		userInfoEntity.userId = user.getObjectId();
		userInfoEntity.userNick = user.getUsername();
		mSendEntity.userInfo = userInfoEntity;
	}

	protected void sendReq() {
		String userid = BabyUserManager.getUserID(getActivity());
		mMineService.getFansList(userid, userid, mSkip, this);
	}

	@Override
	public void onJsonArray(int skip, JSONArray array) {
		dismissProgressDialog();
		mRefresh.refreshFinish(0);
		// A zero offset replaces the held array and any other offset appends the page to it. The
		// adapter is then reloaded with the whole array.
		if (mSkip == 0) {
			mJsonArray = array;
		} else {
			mJsonArray.addAll(array);
		}
		mAdapter.loadData(mJsonArray);
	}

	@Override
	public void onError() {
		dismissProgressDialog();
		mRefresh.refreshFinish(1);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		mSkip = 0;
		sendReq();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The offset is the number of rows the list holds now. With 20 rows shown, the next
		// request starts at 20 and its page is appended.
		mSkip = mListView.getCount();
		sendReq();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mAdapter.notifyDataSetInvalidated();
		// Position indexes mJsonArray directly, the same array the adapter was loaded with. The
		// one mUserInfoEntity object is refilled on every click, and toUserName and toUserId both
		// come from objectId.
		JSONObject object = mJsonArray.getJSONObject(position);
		mSendEntity.toUserName = object.getString("objectId");
		mUserInfoEntity.toUserNick = object.getString("username");
		mUserInfoEntity.toUserAvatar = object.getString("iconUrl");
		mUserInfoEntity.toUserId = object.getString("objectId");
		mUserInfoEntity.toBabyBirthday = object
				.getString("babyBirthday");
		mUserInfoEntity.toBabySex = object.getString("babyGender");
		mSendEntity.toUserInfo = mUserInfoEntity;
		clearOtherChoice();
	}

	protected void clearOtherChoice() {
		BBSFriendsShareFollowFragment fragment = (BBSFriendsShareFollowFragment) mPagerAdapter
				.getItem(0);
		fragment.clearChoices();
	}

	public GroupShareEntity getSendEntity() {
		return mSendEntity;
	}

	/**
	 * Called by the sibling tab. Setting toUserInfo to null is what makes the parent's share
	 * button fall through to the other tab.
	 */
	public void clearChoices() {
		mListView.clearChoices();
		mSendEntity.toUserInfo = null;
		mAdapter.notifyDataSetInvalidated();
	}

}
