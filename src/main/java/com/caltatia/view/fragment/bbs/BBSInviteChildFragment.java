/*
 * Loads the current user's follow list or fan list, chosen by a boolean argument, into a member
 * list view set to invite mode for one group, so that users can be picked for an invitation.
 * newInstance stores the mode, the group id and the group name in the arguments; onViewCreated
 * reads them and then sendReq calls MineService with this fragment as the callback. onJsonArray
 * replaces the data when mSkip is 0 and appends otherwise. Pull-to-refresh resets mSkip, and
 * load-more sets it to the number of rows already shown. getSelectUsers exposes the picks to the
 * parent fragment.
 */
package com.caltatia.view.fragment.bbs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.caltatia.domain.moudle.listener.CaltaTiaListener;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.service.MineService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.LogManager;
import com.caltatia.view.bbs.adapter.BBSGroupMemberAdapter;
import com.caltatia.view.customview.BBSGroupMemberListView;
import com.caltatia.view.fragment.BaseFragment;
import com.lib.pulltorefreshview.PullToRefreshLayout;

import java.util.Set;

public class BBSInviteChildFragment extends BBSBaseFragment implements JsonArrayListener,CaltaTiaListener ,PullToRefreshLayout.OnRefreshListener{

	private static String KEY_FRAGMENT_MODE = "KEY_FRAGMENT_MODE";
	private static String KEY_GROUP_ID_HX = "KEY_GROUP_ID_HX";
	private static String KEY_GROUP_NAME = "KEY_GROUP_NAME";
	private Boolean isFansMode;
	protected BBSGroupMemberListView mListView;
	private MineService mMineService;

	private BBSGroupMemberAdapter.Mode mMode = BBSGroupMemberAdapter.Mode.normal;
	/**
	 * Row offset sent with each request; 0 means the first page.
	 */
	private int mSkip = 0;
	protected String mGroupIdFromHx;
	private JSONArray mJsonArray;
	private PullToRefreshLayout mRefreshLayout;
	private String mGroupName;


	@Override
	public void onCreateActionBar(BaseFragment actionBar) {

	}

	public static BBSInviteChildFragment newInstance(Boolean isFansMode, String groupIdFromHX, String groupName) {

		Bundle bundle = new Bundle();
		bundle.putBoolean(KEY_FRAGMENT_MODE, isFansMode);
		bundle.putString(KEY_GROUP_ID_HX, groupIdFromHX);
		bundle.putString(KEY_GROUP_NAME, groupName);

		BBSInviteChildFragment fragment = new BBSInviteChildFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogManager.i("onCreateView-------------");
		return inflater.inflate(R.layout.fragment_bbs_invaite_child, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogManager.i("onViewCreated-------------");
		mMineService = new MineService();
		mJsonArray = new JSONArray();
		// Bundle.getBoolean returns false when the key is missing, which selects the follow list.
		isFansMode = getArguments().getBoolean(KEY_FRAGMENT_MODE);
		mGroupIdFromHx = getArguments().getString(KEY_GROUP_ID_HX);
		mGroupName = getArguments().getString(KEY_GROUP_NAME);
		initView(view);
		sendReq();

	}

	private void sendReq() {
		// Dismissed again by onJsonArray or onError.
		showProgressDialog(mContext);
		if (isFansMode) {
			sendReqByFans();
		} else {
			sendReqByFollow();
		}
	}

	private void initView(View view) {
		mListView = (BBSGroupMemberListView) view.findViewById(R.id.memberlistview);
		mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh);
		mRefreshLayout.setOnRefreshListener(this);
	}

	private void sendReqByFollow() {
		String urerid = BabyUserManager.getUserID(getActivity());
		LogManager.i("用户关注列表--------" + urerid);
		// The user id is passed as both arguments, and the page size goes as the string "10"; the
		// fans request takes no size argument.
		mMineService.getFollowList(urerid, urerid, mSkip, "10", this);

	}

	private void sendReqByFans() {
		String urerid = BabyUserManager.getUserID(getActivity());
		mMineService.getFansList(urerid, urerid, mSkip, this);
	}

	@Override
	public void onJsonArray(int skip, JSONArray array) {
		dismissProgressDialog();
		// The adapter is attached lazily when the first response arrives.
		if(mListView.getAdapter() == null){
			mListView.setAdapter();
		}
		mRefreshLayout.refreshFinish(0);
		// Mode and group are set again on every response before the data goes in.
		mListView.setMode(BBSGroupMemberAdapter.Mode.invite);
		mListView.setGroupId(mGroupIdFromHx,mGroupName);
		// At offset 0 the old rows are cleared before copying, so a refresh replaces the list;
		// otherwise a second batch of 10 is appended to make 20.
		if(mSkip == 0){//第0页数据
			mJsonArray.clear();
			mJsonArray.addAll(array);
		}else{
			mJsonArray.addAll(array);
		}
		mListView.setData(mJsonArray);
	}

	@Override
	public void onError() {
		dismissProgressDialog();
		mRefreshLayout.refreshFinish(1);
	}

	public Set<String> getSelectUsers() {
		return mListView.getSelectUsers();
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		mSkip = 0;
		// Empties the adapter's status array so that the reloaded first page starts without the
		// earlier entries.
		mListView.getMyAdapter().getStatuArray().clear();
		sendReq();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The offset becomes the current row count, so 10 rows shown leads to a request that skips
		// 10.
		mSkip = mListView.getListView().getCount();
		sendReq();
	}
}
