/*
 * Shows a paged, pull-to-refresh list of the users who follow, or are followed by, a given user.
 * Which list it shows depends on which of two argument keys the factory methods set. refreshData
 * reads the arguments and asks MineService for a page, and onJsonArray or onError then ends the
 * refresh and the progress dialog. Tapping a row opens that user's home page, while a row's follow
 * button calls HomeService with this fragment as listener, and onFollowed passes the outcome to
 * the adapter. The share flag and share listener are static, so every instance's next adapter gets
 * the latest value set by any factory or setter.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.FollowedListener;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.domain.moudle.service.MineService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.share.ShareSDKHelper;
import com.caltatia.view.activity.LoginActivity;
import com.caltatia.view.adapter.ExpertUserListAdapter;
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.caltatia.view.fragment.personalcenter.NewPersonalHomeFragment;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;

/**
 * 达人、关注、粉丝列表页面
 * 
 */
public class ExpertUsersFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		OnActionViewClickListener, PullToRefreshLayout.OnRefreshListener, JsonArrayListener, FollowedListener {

	/**
	 * Argument key whose presence selects the fans list; its value is the user whose fans are
	 * listed.
	 */
	public static final String INTENT_FANSUSER = "fans_user";
	/**
	 * Argument key whose presence selects the follow list; when both keys are present this one
	 * wins everywhere it is checked.
	 */
	public static final String INTENT_FOLLOWUSER = "follow_user";
	/**
	 * Picks the empty-view texts in onCreateView; onCreateActionBar sets it from whichever key the
	 * arguments hold.
	 */
	private boolean isFollow;
	public static final String INTENT_CURRENT_USER_TYPE = "intent_current_user_type";
	/**
	 * Rows per page; only the follow-list request sends it, as the text "20".
	 */
	public static final int PAGE_SIZE = 20;
	private PullToRefreshLayout mRefreshLayout;
	private PullableListView mListView;
	/**
	 * Static, so one value is shared by all instances and is read when each adapter is built.
	 */
	private static boolean mIsShare;
	private static ShareSDKHelper.OnFriendsShareListener mListener;
	protected ExpertUserListAdapter mAdapter;
	public static final int NORMAL_USER = 0;
	public static final int PERSONAL_USER = 1;
	public static final int ORGANIZATION_USER = 0;
	/**
	 * Reloaded from the arguments on every refreshData call.
	 */
	private int currentUserType = NORMAL_USER;// 当前用户属性

	protected static void setIsShare(boolean isShare) {
		mIsShare = isShare;
	}

	protected static void setShareListener(ShareSDKHelper.OnFriendsShareListener listener) {
		mListener = listener;
	}

	/**
	 * The share flag goes into the static field at once, not into the bundle, so the saved state
	 * does not keep it.
	 */
	public static Fragment actionFollowInstance(String usuerID, int currentUserType, boolean isShare) {
		ExpertUsersFragment fragment = new ExpertUsersFragment();
		Bundle args = new Bundle();
		args.putString(INTENT_FOLLOWUSER, usuerID);
		args.putInt(INTENT_CURRENT_USER_TYPE, currentUserType);
		fragment.setArguments(args);
		mIsShare = isShare;
		return fragment;
	}

	/**
	 * Same as the overload above, with NORMAL_USER as the user type.
	 */
	public static Fragment actionFollowInstance(String usuerID, boolean isShare) {
		ExpertUsersFragment fragment = new ExpertUsersFragment();
		Bundle args = new Bundle();
		args.putString(INTENT_FOLLOWUSER, usuerID);
		args.putInt(INTENT_CURRENT_USER_TYPE, NORMAL_USER);
		fragment.setArguments(args);
		mIsShare = isShare;
		return fragment;
	}

	public static Fragment actionFansInstance(String usuerID, int currentUserType, boolean isShare) {
		ExpertUsersFragment fragment = new ExpertUsersFragment();
		Bundle args = new Bundle();
		args.putString(INTENT_FANSUSER, usuerID);
		args.putInt(INTENT_CURRENT_USER_TYPE, currentUserType);
		fragment.setArguments(args);
		mIsShare = isShare;
		return fragment;
	}

	/**
	 * Same as the overload above, with NORMAL_USER as the user type.
	 */
	public static Fragment actionFansInstance(String usuerID, boolean isShare) {
		ExpertUsersFragment fragment = new ExpertUsersFragment();
		Bundle args = new Bundle();
		args.putString(INTENT_FANSUSER, usuerID);
		args.putInt(INTENT_CURRENT_USER_TYPE, NORMAL_USER);
		fragment.setArguments(args);
		mIsShare = isShare;
		return fragment;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Bundle args = getArguments();
		// Saves only the listed user's id under its own key, so that onCreateView can merge it
		// back into the arguments after re-creation.
		if (args != null && args.containsKey(INTENT_FOLLOWUSER)) {
			outState.putString(INTENT_FOLLOWUSER, args.getString(INTENT_FOLLOWUSER));
		} else if (args != null && args.containsKey(INTENT_FANSUSER)) {
			outState.putString(INTENT_FANSUSER, args.getString(INTENT_FANSUSER));
		}
	}

	@Override
	public void onCreateActionBar(BaseFragment fragment) {

		Bundle args = getArguments();
		String titleText = "";
		// Needs arguments; if neither key is present the title stays empty and isFollow keeps its
		// last value.
		if (args.containsKey(INTENT_FOLLOWUSER)) {
			titleText = "关注列表";
			isFollow = true;
		} else if (args.containsKey(INTENT_FANSUSER)) {
			titleText = "粉丝列表";
			isFollow = false;
		}
		super.setCommonActionBar(titleText);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Puts the saved user id back into the arguments before anything below reads them.
		if (savedInstanceState != null && getArguments() != null) {
			getArguments().putAll(savedInstanceState);
		}
		View view = inflater.inflate(R.layout.fragment_expertusers, container, false);
		mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.lvPullLayout);
		mListView = (PullableListView) view.findViewById(R.id.lvExpertUsers);
		// 设置空数据视图
		FrameLayout parent = (FrameLayout) view.findViewById(R.id.rootView);
		// Inflated with the list as its layout parent but added to the root FrameLayout, where it
		// fills the whole area; the list shows it while the adapter is empty.
		View friendEmpty = inflater.inflate(R.layout.common_empty_layout, mListView, false);
		parent.addView(friendEmpty,
		// 宽度
				FrameLayout.LayoutParams.MATCH_PARENT,
				// 高度
				FrameLayout.LayoutParams.MATCH_PARENT);
		((ImageView) friendEmpty.findViewById(R.id.empty_icon)).setImageResource(R.drawable.ic_no_friends_holder);
		if (isFollow) {
			((TextView) friendEmpty.findViewById(R.id.empty_content)).setText("还没有关注");
			((TextView) friendEmpty.findViewById(R.id.empty_prompt)).setText("您还没有关注，现在就去关注吧");
		} else {
			((TextView) friendEmpty.findViewById(R.id.empty_content)).setText("还没有粉丝");
			((TextView) friendEmpty.findViewById(R.id.empty_prompt)).setText("您还没有粉丝，现在就去关注互粉吧");
		}
		mListView.setEmptyView(friendEmpty);
		// The adapter takes whatever static share flag and listener are set at this moment.
		mAdapter = new ExpertUserListAdapter(getActivity(), mIsShare, mListener);
		mListView.setOnItemClickListener(this);
		mAdapter.setOnActionViewClickListener(this);
		mRefreshLayout.setOnRefreshListener(this);
		// Requests the first page before onViewCreated attaches the adapter; the rows arrive later
		// through onJsonArray.
		refreshData(true);
		super.showProgressDialog(getActivity());
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter built in onCreateView is attached only here.
		mListView.setAdapter(mAdapter);
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject itemData = (JSONObject) parent.getItemAtPosition(position);
		// Rows are keyed by objectId here but by userId in onClick; a row with no objectId does
		// nothing.
		String userId = itemData.getString("objectId");
		if (userId != null) {
			// Your own id opens the "mine" version of the home page; any other id opens the
			// other-user version.
			if (userId.equals(BabyUserManager.getUserID(getActivity()))) {
				super.addToBackStack(NewPersonalHomeFragment.newMineInstance(userId));
			} else {
				super.addToBackStack(NewPersonalHomeFragment.newOtherInstance(userId));
			}
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.view_commonexpuser_item_follow) {
			if (!BabyUserManager.isLogin(getActivity())) {
				LoginActivity.actionToLogin(getActivity());
			} else {
				JSONObject obj = (JSONObject) v.getTag();
				// The button's selected state, not the field of the same name; it is flipped at
				// once, before the server answers.
				boolean isFollow = v.isSelected();
				v.setSelected(!isFollow);
				// A relation of 0 sends a follow request; any other value sends an unfollow.
				int relation = obj.getIntValue("relation");
				if (relation == 0) {
					HomeService.getInstance().getUserFolloweeAdd(BabyUserManager.getUserID(getActivity()),
							obj.getString("userId"), this);
				} else {
					HomeService.getInstance().getUserFolloweeRemove(BabyUserManager.getUserID(getActivity()),
							obj.getString("userId"), this);
				}
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		refreshData(true);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		refreshData(false);
	}

	@Override
	public void onFollowed(String userid, boolean status) {
		mAdapter.setFollowed(userid, status);
	}

	private void refreshData(boolean isNew) {
		// For example, after a first page of 20 rows, loading more sends skip 20, while a pull
		// refresh always starts at 0.
		int skip = isNew ? 0 : mAdapter.getCount();
		Bundle args = getArguments();
		if (args != null) {
			currentUserType = args.getInt(INTENT_CURRENT_USER_TYPE);
			// Only the follow request sends a page size; the fans request sends just the skip.
			if (args.containsKey(INTENT_FOLLOWUSER)) {
				String userId = args.getString(INTENT_FOLLOWUSER);
				// 请求关注列表的方法
				MineService.getInstance().getFollowList(BabyUserManager.getUserID(getActivity()), userId, skip, PAGE_SIZE + "", this);
			} else if (args.containsKey(INTENT_FANSUSER)) {
				String userId = args.getString(INTENT_FANSUSER);
				// 请求粉丝列表的方法
				MineService.getInstance().getFansList(BabyUserManager.getUserID(getActivity()), userId, skip, this);
			}

		}
	}

	@Override
	public void onJsonArray(int skip, JSONArray datas) {
		// Both outcomes end the pull gesture and the progress dialog; only success passes the rows
		// and their skip to the adapter.
		super.dismissProgressDialog(200L);
		mRefreshLayout.refreshFinish(0);
		mAdapter.notifyDataSetChanged(skip, datas);
	}

	@Override
	public void onError() {
		// The list keeps the rows it already had, and nothing is retried.
		super.dismissProgressDialog();
		mRefreshLayout.refreshFinish(0);
	}
}
