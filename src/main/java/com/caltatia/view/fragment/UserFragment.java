/*
 * Shows a user's profile page: a header with avatar, stage and counts, then three tabs (experience
 * list, calendar, group grid) with pull-to-refresh paging. With no argument key the logged-in user
 * is shown; otherwise the user comes from a home-feed bean or an id string. getBabyUser asks
 * MineService for the user, and getUser stores the answer and hands it to bindView. bindView fills
 * the header, requests the follow relation and counts, builds the adapters and loads the first
 * page, which arrives in onJsonArray as type 1 (experiences) or 2 (groups). Adapter, pop-window
 * and tag clicks all reach onClick, which routes by view id and reads each payload from the view's
 * tag.
 */
package com.caltatia.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.BabyUser;
import com.caltatia.domain.IndexHomeExpDataBean;
import com.caltatia.domain.IndexHomeUserDataBean;
import com.caltatia.domain.Tag;
import com.caltatia.domain.moudle.listener.BabyUserListener;
import com.caltatia.domain.moudle.listener.CountListener;
import com.caltatia.domain.moudle.listener.ExpDelListener;
import com.caltatia.domain.moudle.listener.FollowedListener;
import com.caltatia.domain.moudle.listener.IsFavouriteCallBackListener;
import com.caltatia.domain.moudle.listener.JsonArrayWithTypeListener;
import com.caltatia.domain.moudle.listener.LikeExpListener;
import com.caltatia.domain.moudle.listener.MessageCountListener;
import com.caltatia.domain.moudle.listener.RelationShipListener;
import com.caltatia.domain.moudle.listener.SaveExpListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.domain.moudle.service.MineService;
import com.caltatia.service.Application;
import com.caltatia.utility.BabyCityManager;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.view.activity.LoginActivity;
import com.caltatia.view.activity.MainActivity;
import com.caltatia.view.adapter.BBSGridAdapter;
import com.caltatia.view.adapter.ExperienceListAdapter;
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.caltatia.view.customview.AvatarImageView;
import com.caltatia.view.customview.CompleteGridView;
import com.caltatia.view.customview.CustomCalendarWidget;
import com.caltatia.view.customview.CustomLinearLayout;
import com.caltatia.view.customview.PullableCustomScrollView;
import com.caltatia.view.customview.SimplePopWindow;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Calendar;
import java.util.HashMap;

/***
 * 用户个人中心主页面
 * 
 */
public class UserFragment extends BaseFragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, FollowedListener,
		OnActionViewClickListener, CountListener, AdapterView.OnItemClickListener, JsonArrayWithTypeListener, BabyUserListener,
		LikeExpListener, SaveExpListener, IsFavouriteCallBackListener, RelationShipListener, MessageCountListener,
		ExpDelListener {
	private CustomCalendarWidget mCalendarView;
	private CustomLinearLayout mPhotoExpView;
	private CompleteGridView gridView;
	private PullToRefreshLayout mRefreshLayout;
	private PullableCustomScrollView scrollView;
	private View emptyView;
	private TextView tvUserName, tvStatus, tvLevel, tvFollow, tvFans, tvShops, tvBbs, tvCity;
	private LinearLayout city_lin, follow_lin, fans_lin, shops_lin, bbs_lin;
	private AvatarImageView ivAvatar;
	private TextView msgCount;
	private TextView txtCalendar, txtExp, txtInterest, user_center_atticon_text;
	/**
	 * 添加关注按钮等等
	 */
	private LinearLayout user_center_atticon_lin;
	private ExperienceListAdapter expAdapter;
	private BBSGridAdapter likeAdapter;
	/**
	 * 用户头像
	 */
	private String iconUrl;

	/**
	 * Replaced wholesale by getUser; the calendar widget, refreshData's requests and the shop and
	 * brand links all read its object id.
	 */
	private BabyUser user = new BabyUser();

	/**
	 * Kept between clicks: a forward click while the window is showing dismisses it instead of
	 * opening another, and every pop_ action dismisses it before acting.
	 */
	private SimplePopWindow popWindow = null;

	/**
	 * Stays true unless onCreateActionBar finds a user key in the arguments; it picks the
	 * pop-window mode, gates add-friends and decides whether the follow button follows or opens
	 * profile editing.
	 */
	private boolean isCurrUser = true;

	/**
	 * Argument and saved-state keys: INTENT_USER_HOME holds an IndexHomeUserDataBean,
	 * INTENT_USER_ID a String user id.
	 */
	private static final String INTENT_USER_HOME = "user_home";
	private static final String INTENT_USER_ID = "user_obj";

	/**
	 * Sets no arguments, so getBabyUser and onCreateActionBar treat the fragment as the logged-in
	 * user's own page.
	 */
	public static Fragment actionMine(MainActivity acticity) {
		UserFragment userFragment = new UserFragment();
		return userFragment;
	}

	/**
	 * getBabyUser later takes the bean's userId and requests that user.
	 */
	public static Fragment acitonUserFromHome(IndexHomeUserDataBean userID) {
		UserFragment userFragment = new UserFragment();
		Bundle mBundle = new Bundle();
		mBundle.putSerializable(INTENT_USER_HOME, userID);
		userFragment.setArguments(mBundle);
		return userFragment;
	}

	/**
	 * The id is stored as a Serializable String, so getString reads it back in getBabyUser and
	 * onSaveInstanceState.
	 */
	public static Fragment acitonUserByID(String userID) {
		UserFragment userFragment = new UserFragment();
		Bundle mBundle = new Bundle();
		mBundle.putSerializable(INTENT_USER_ID, userID);
		userFragment.setArguments(mBundle);
		return userFragment;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copies whichever user key the arguments carry, the home bean first, so onCreateView can
		// merge it back into the arguments after recreation.
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey(INTENT_USER_HOME)) {
			outState.putSerializable(INTENT_USER_HOME, bundle.getSerializable(INTENT_USER_HOME));
		} else if (bundle != null && bundle.containsKey(INTENT_USER_ID)) {
			outState.putString(INTENT_USER_ID, bundle.getString(INTENT_USER_ID));
		}
	}

	@Override
	public void onCreateActionBar(BaseFragment fragment) {
		Bundle bundle = getArguments();
		// Either key means another user's page: a plain titled bar and isCurrUser false. Otherwise
		// the custom bar's settings and add-friends buttons are looked up in the activity's layout
		// and the unread message count is requested.
		if (bundle != null && (bundle.containsKey(INTENT_USER_HOME) | bundle.containsKey(INTENT_USER_ID)))
		{
			isCurrUser = false;
			super.setCommonActionBar("个人中心");
		} else {
			super.setCustomActionBar(R.layout.actionbar_mine);
			super.getActivity().findViewById(R.id.btnSetting).setOnClickListener(this);
			// 拉取消息数
			MineService.getInstance().getMessageCount(BabyUserManager.getUserID(getActivity()), this);
			super.getActivity().findViewById(R.id.btnAddFriends).setOnClickListener(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// A saved state bundle is copied into the arguments, so getBabyUser and onCreateActionBar
		// read the user keys from them after recreation.
		if (savedInstanceState != null && getArguments() != null) {
			getArguments().putAll(savedInstanceState);
		}
		View view = inflater.inflate(R.layout.fragment_mime, container, false);
		mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.lvPullLayout);
		scrollView = (PullableCustomScrollView) view.findViewById(R.id.lvScrollview);
		emptyView = view.findViewById(R.id.emptyView);
		tvUserName = (TextView) view.findViewById(R.id.tvUserName);
		tvStatus = (TextView) view.findViewById(R.id.tvStatus);
		tvLevel = (TextView) view.findViewById(R.id.tvLevel);

		// 添加关注按钮等等
		user_center_atticon_lin = (LinearLayout) view.findViewById(R.id.user_center_atticon_lin);
		// 关注
		follow_lin = (LinearLayout) view.findViewById(R.id.follow_lin);
		// 城市
		city_lin = (LinearLayout) view.findViewById(R.id.city_lin);
		tvCity = (TextView) view.findViewById(R.id.tvCity);
		// 关注
		user_center_atticon_text = (TextView) view.findViewById(R.id.user_center_atticon_text);

		tvFollow = (TextView) view.findViewById(R.id.follow);
		fans_lin = (LinearLayout) view.findViewById(R.id.fans_lin);
		tvFans = (TextView) view.findViewById(R.id.fans);
		shops_lin = (LinearLayout) view.findViewById(R.id.shops_lin);
		tvShops = (TextView) view.findViewById(R.id.shops);
		bbs_lin = (LinearLayout) view.findViewById(R.id.bbs_lin);
		tvBbs = (TextView) view.findViewById(R.id.bbs);

		ivAvatar = (AvatarImageView) view.findViewById(R.id.ivAvatars);
		mCalendarView = (CustomCalendarWidget) view.findViewById(R.id.ccw_exp);
		mPhotoExpView = (CustomLinearLayout) view.findViewById(R.id.lvUserPhotoList);

		// 群组
		gridView = (CompleteGridView) view.findViewById(R.id.likeGridView);
		// Not focusable, so the grid does not take focus from the scrolling parent it sits in.
		gridView.setScrollingCacheEnabled(false);
		gridView.setFocusable(false);
		gridView.setOnItemClickListener(this);

		mRefreshLayout.setOnRefreshListener(this);

		follow_lin.setOnClickListener(this);
		fans_lin.setOnClickListener(this);
		shops_lin.setOnClickListener(this);
		bbs_lin.setOnClickListener(this);

		mCalendarView.setOnActionListener(mCalendarListener);

		/**
		 * 日历 心得 群组
		 */
		txtCalendar = (TextView) view.findViewById(R.id.tv_comment);
		txtExp = (TextView) view.findViewById(R.id.tv_like);
		txtInterest = (TextView) view.findViewById(R.id.tv_offline);

		txtCalendar.setOnClickListener(this);
		txtExp.setOnClickListener(this);
		txtInterest.setOnClickListener(this);

		// 关注按钮
		user_center_atticon_lin.setOnClickListener(this);
		// 默认 显示经验列表
		txtCalendar.setSelected(true);
		// 空提示
		View empty = inflater.inflate(R.layout.layout_user_noexp_emptyview, mPhotoExpView, false);
		// The empty layout belongs to the experience list only; the group tab uses emptyView
		// instead.
		mPhotoExpView.setEmptyView(empty);
		// 读取个人信息
		super.showProgressDialog(getActivity());
		getBabyUser();
		// 初始化显示 经验
		switchContentView(txtExp);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume, so a city changed elsewhere shows on return; a null name hides
		// the whole row.
		String city = BabyCityManager.getCityModel(getActivity()).getName();
		city_lin.setVisibility(city != null ? View.VISIBLE : View.GONE);
		if (city != null)
			tvCity.setText(city);
		// The flag is cleared before reloading, so the next resume does not reload again unless
		// something sets it anew.
		if (Application.getInstance().isUserRefearch()) {
			Application.getInstance().setUserRefearch(false);
			// 更新用户信息头像统计等
			super.showProgressDialog(getActivity());
			getBabyUser();
			switchContentView(txtExp);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private CustomCalendarWidget.OnActionListener mCalendarListener = new CustomCalendarWidget.OnActionListener() {
		@Override
		public void onLoadInited() {
			// Closes the dialog opened when the calendar tab is first clicked.
			UserFragment.this.dismissProgressDialog();
		}

		@Override
		public void onItemClick(Calendar calendar, HashMap<String, JSONArray> calendarDate) {
			// Every day's entries in the map are merged into one array, in the map's key order,
			// which a HashMap leaves unspecified; the tapped date and the user id go with it to
			// the list fragment.
			JSONArray array = new JSONArray();
			for (String key : calendarDate.keySet()) {
				for (Object object : calendarDate.get(key)) {
					array.add(object);
				}
			}
			addToBackStack(UserCenterExpListFragment.actionInstance(calendar, user.getObjectId(), array));
		}
	};

	/**
	 * Once set, a click on that tab only switches views; bExpListLoading guards the calendar tab
	 * and bTagExpLoading the group tab, and nothing in this class sets them back to false.
	 */
	private boolean bTagExpLoading = false;
	private boolean bExpListLoading = false;

	private void updateUserHeader(BabyUser user) {
		// 头像url
		iconUrl = user.getIconUrl();
		tvLevel.setText("Level " + user.getLevel());
		String strStage = "";
		// Stages 0, 1 and 2 map to three labels; any other value leaves the status text empty.
		switch (user.getStage()) {
		case 0:
			strStage = "备孕";
			break;
		case 1:
			strStage = "已孕";
			break;
		case 2:
			strStage = "已育";
			break;
		}
		tvStatus.setText(strStage);
		tvUserName.setText(getUserName(user));
		tvFollow.setText(String.valueOf(user.getUserFollowers()));
		tvFans.setText(String.valueOf(user.getUserFans()));
		tvShops.setText(String.valueOf(user.getUserMerchantCount()));// 商店
		tvBbs.setText(String.valueOf(user.getUserBrandCount()));// 品牌
		// The avatar request is tagged with its own URL and scaled to fit inside 160 by 160
		// pixels.
		ImageLoaderUtil.setLoadImage(getActivity(), iconUrl, iconUrl).centerInside()
				// 限定图片大小
				.resize(160, 160).into(ivAvatar);
	}

	public static RequestCreator setLoadImage(Context context, String url, Object tag) {
		// A null or empty URL becomes the literal "default", so load always gets a non-empty
		// string; if it cannot load, the error drawable (the same cover as the placeholder) shows.
		if (TextUtils.isEmpty(url)) {
			url = "default";
		}
		return Picasso.with(context)// 项目的上下文(传getActivity()也可)
				.load(url) // 图片地址
				.placeholder(R.drawable.img_user_cover_default)// 图片还未加载完成时，使用的默认图片
				.error(R.drawable.img_user_cover_default)// 图片无法加载时，显示的错误图片
				.tag(tag);
	}

	private void getBabyUser() {
		// 得到传来的用户id
		Bundle bundle = super.getArguments();
		// When a key is present but holds no usable id, no request is sent, so getUser and
		// bindView are not reached.
		if (bundle != null && bundle.containsKey(INTENT_USER_HOME)) {
			IndexHomeUserDataBean indexhome = (IndexHomeUserDataBean) bundle.getSerializable(INTENT_USER_HOME);
			if (!(indexhome == null || TextUtils.isEmpty(indexhome.getUserId())))
				MineService.getInstance().getUserByID(indexhome.getUserId() != null ? indexhome.getUserId() : "", this);
		} else if (bundle != null && bundle.containsKey(INTENT_USER_ID)) {
			String userID = bundle.getString(INTENT_USER_ID);
			if (!TextUtils.isEmpty(userID))
				MineService.getInstance().getUserByID(userID, this);
		} else {
			MineService.getInstance().getUserByID(BabyUserManager.getUserID(getActivity()), this);
		}
	}

	private void bindView(BabyUser babyUser) {
		// Each call builds new adapters, so a reload from onResume drops the rows already shown
		// and refreshData(true) starts again from skip 0.
		if (babyUser != null) {
			// 用户信息头像统计数等
			updateUserHeader(babyUser);
			//my uid
			String uid = BabyUserManager.getUserID(getActivity());
			// 是否已经关注过了
			MineService.getInstance().getRelationShip(uid, babyUser.getObjectId(), this);
			// 获取心得和我的群组
			MineService.getInstance().getXindeAndShowCangCount(uid, babyUser.getObjectId(), this);
			expAdapter = new ExperienceListAdapter(getActivity());
			likeAdapter = new BBSGridAdapter(getActivity());
			mPhotoExpView.setCustomAdapter(expAdapter);
			gridView.setAdapter(likeAdapter);
			this.expAdapter.setOnActionViewClickListener(this);
			this.likeAdapter.setOnActionViewClickListener(this);
			// 加载列表
			this.refreshData(true);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		// Clears the child views of the list and calendar containers before the fragment detaches.
		this.mPhotoExpView.removeAllViews();
		this.mCalendarView.removeAllViews();
		if (ivAvatar != null)
			ivAvatar = null;
		super.onDetach();
	}

	@Override
	public void onClick(View view) {
		// Each id carries its own tag type: String ids for profile, detail and join links,
		// Object[] of exp id and favourite flag for the forward button and pop actions, a
		// JSONObject for likes, an IndexHomeExpDataBean for grid cells and a Tag for tag text.
		switch (view.getId()) {
		case R.id.explist_profile:
			// "用户个人中心"
			String userID = (String) view.getTag();
			if (userID != null)
				super.addToBackStack(UserFragment.acitonUserByID(userID));
			break;
		case R.id.view_commonexp_item_comment:
			// "经验详情"
			String expID = (String) view.getTag();
			super.addToBackStack(ExpInfoFragment.actionInstanceByID(expID, this));
			break;
		case R.id.view_commonexp_item_forword:
			// 收藏
			boolean isLogin = BabyUserManager.isLogin(getActivity());
			if (!isLogin) {
				LoginActivity.actionToLogin(getActivity());
			} else {
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
				} else {
					// Mode 0 when viewing another user, 1 on the user's own page; the forward
					// button's Object[] tag is passed on so the pop actions receive the same
					// array.
					if (!isCurrUser) {
						popWindow = new SimplePopWindow(getActivity(), 0);
					} else {
						popWindow = new SimplePopWindow(getActivity(), 1);
					}
					popWindow.setMyTag((Object[]) view.getTag());
					popWindow.setOnActionViewClickListener(this);
					popWindow.showPopWindow();
				}
			}
			break;
		case R.id.view_commonexp_item_like:
			// 点赞
			JSONObject bean = (JSONObject) view.getTag();
			boolean loginLike = BabyUserManager.isLogin(getActivity());
			if (!loginLike) {
				LoginActivity.actionToLogin(getActivity());
			} else {
				// The selected state flips at once, but whether to add or remove the like is
				// decided by the bean's isLike field (0 adds); onLike and onLikeRel later update
				// the adapter row.
				boolean liked = view.isSelected();
				view.setSelected(!liked);
				if (bean.getIntValue("isLike") == 0) {
					HomeService.getInstance().addExpInfoLike(BabyUserManager.getUserID(getActivity()),
							bean.getString("expId"), this);
				} else {
					HomeService.getInstance().removeExpInfoLike(BabyUserManager.getUserID(getActivity()),
							bean.getString("expId"), this);
				}
			}
			break;
		case R.id.view_commonexp_item_lookat:
			// 围观 选择活动
			String expId = (String) view.getTag();
			super.addToBackStack(ExpJoinListFragment.actionInstance(expId));
			break;
		case R.id.view_indexxq_item_center:
		case R.id.view_indexxq_item_left:
		case R.id.view_indexxq_item_right:
			IndexHomeExpDataBean likeExp = (IndexHomeExpDataBean) view.getTag();
			super.addToBackStack(ExpInfoFragment.actionInstance(likeExp));
			break;
		case R.id.btnSetting:
			super.addToBackStack(new SettingFragment());
			break;
		case R.id.btnAddFriends:
			if (isCurrUser) {
				super.addToBackStack(new AddFriendsFragment());
			}
			break;
		case R.id.tv_like:
			// 心得
			switchContentView(view);
			break;
		case R.id.tv_comment:
			// 日历
			switchContentView(view);
			if (!bExpListLoading) {
				super.showProgressDialog(getActivity());
				bExpListLoading = true;
				// Handing the user to the widget starts the calendar load, which reports back
				// through onLoadInited.
				mCalendarView.setUser(user);
			}
			break;
		case R.id.tv_offline:
			// 群组
			switchContentView(view);
			if (!bTagExpLoading) {
				bTagExpLoading = true;
				super.showProgressDialog(this.getActivity());
				this.refreshData(true);
			}
			break;
		case R.id.pop_add_exp:
			// 收藏
			popWindow.dismiss();
			Object[] objs = (Object[]) view.getTag();
			// objs[0] is the exp id and objs[1] the favourite flag, unboxed to int: 0 saves, any
			// other value removes; the result comes back through onSaveExp.
			int isFavourite = (int) objs[1];
			if (isFavourite == 0) {
				// 保存
				HomeService.getInstance().saveExp((String) objs[0], BabyUserManager.getUserID(getActivity()), this);
			} else {
				// 删除
				HomeService.getInstance().removeExp((String) objs[0], BabyUserManager.getUserID(getActivity()), this);
			}
			break;
		case R.id.pop_report:
			popWindow.dismiss();
			Object[] mObjs = (Object[]) view.getTag();
			HomeService.getInstance().reportExp(BabyUserManager.getUserID(getActivity()), (String) mObjs[0]);
			break;
		case R.id.pop_del:
			popWindow.dismiss();
			// The removal is reported through onExpDel, which changes the adapter only when the
			// deletion succeeded.
			MineService.getInstance().delExp(BabyUserManager.getUserID(getActivity()), (String) ((Object[]) view.getTag())[0], this);
			break;
		case R.id.pop_cancel:
			popWindow.dismiss();
			break;
		case R.id.follow_lin:
			// 关注列表
			if (user == null)
				break;
			break;
		case R.id.fans_lin:
			// 粉丝列表
			if (user == null)
				break;
			break;
		case R.id.shops_lin:
			// 商店 用户
			super.addToBackStack(ShopBusinessFragment.actionShopBIZ(true, user.getObjectId()));
			break;
		case R.id.bbs_lin:
			// 品牌 用户
			super.addToBackStack(ShopMerchantFragment.actionShopMerchant(true, user.getObjectId()));
			break;
		case R.id.user_center_atticon_lin:
			// 加为关注
			if (!isCurrUser) {
				// The Boolean tag is set by refAttaction: true means already following, so the
				// click unfollows; false follows. onFollowed then redraws the button.
				boolean attaction = (boolean) view.getTag();
				if (attaction) {
					HomeService.getInstance().getUserFolloweeRemove(BabyUserManager.getUserID(this.getActivity()),
							user.getObjectId(), this);
				} else {
					HomeService.getInstance().getUserFolloweeAdd(BabyUserManager.getUserID(this.getActivity()),
							user.getObjectId(), this);
				}
			} else {
				// 我的界面 编辑个人信息
				super.addToBackStack(new ModificationUserInfoFragment());
			}
			break;
		case R.id.view_tag_text:
			Tag expTag = (Tag)view.getTag();
			if (expTag != null) {
				String tagTitle = null;
				String tagID = null;
				// Type 1 opens the experience list for the tag; types 3 and 4 pass a two-element
				// array of name then id to the brand or category page; other types do nothing.
				switch (expTag.getType()) {
				case 1:
					tagTitle = expTag.getTagName();
					tagID =  expTag.getTagId();
					super.addToBackStack(ExperienceListFragment.actionInstanceByTagID(tagID, tagTitle));
					break;
				case 3:
					String[] brand={expTag.getTagName(),expTag.getTagId()};
					super.addToBackStack(DiscoverBrandFragment.actionInstance(brand));
					break;
				case 4:
					String[] cate = {expTag.getTagName(),expTag.getTagId()};
					super.addToBackStack(DiscoverKindFragment.actionInstance(cate));
					break;
				default:
					break;
				}

			}
			break;
		}
	}

	/**
	 * Starts at the calendar id and is overwritten by every switchContentView; refreshData sends a
	 * request only for the experience and group tabs.
	 */
	private int CURENT_TAB = R.id.tv_comment;

	/**
	 * 切换内容视图
	 * 
	 * @param tabView
	 **/
	private void switchContentView(View tabView) {
		// Each case names the content to show, the two to hide and the two tabs to deselect; an
		// unknown id leaves them all null, so only tabView is marked selected.
		View tabContent = null, tab1 = null, tab2 = null, tabContent1 = null, tabContent2 = null;
		CURENT_TAB = tabView.getId();
		switch (tabView.getId()) {
		case R.id.tv_like:
			this.emptyView.setVisibility(View.GONE);
			// Pull in both directions is enabled for the list tabs and disabled for the calendar
			// tab.
			this.scrollView.setPullDown(true);
			this.scrollView.setPullUp(true);
			tabContent = mPhotoExpView;
			tabContent1 = mCalendarView;
			tabContent2 = gridView;
			tab1 = txtCalendar;
			tab2 = txtInterest;
			break;
		case R.id.tv_comment:
			// The calendar loads through its own view; refreshData has nothing to pull for it.
			this.emptyView.setVisibility(View.GONE);
			this.scrollView.setPullDown(false);
			this.scrollView.setPullUp(false);
			tabContent = mCalendarView;
			tabContent1 = mPhotoExpView;
			tabContent2 = gridView;
			tab1 = txtExp;
			tab2 = txtInterest;
			break;
		case R.id.tv_offline:
			// The empty view for groups reflects what the adapter already holds when the tab
			// opens, before any new page arrives (nothing, before the user's answer made it).
			this.emptyView.setVisibility(likeAdapter == null || likeAdapter.getCount() <= 0 ? View.VISIBLE : View.GONE);
			this.scrollView.setPullDown(true);
			this.scrollView.setPullUp(true);
			tabContent = gridView;
			tabContent1 = mCalendarView;
			tabContent2 = mPhotoExpView;
			tab1 = txtCalendar;
			tab2 = txtExp;
			break;
		}
		if (tab1 != null)
			tab1.setSelected(false);
		if (tabContent1 != null)
			tabContent1.setVisibility(View.GONE);
		if (tab2 != null)
			tab2.setSelected(false);
		if (tabContent2 != null)
			tabContent2.setVisibility(View.GONE);

		if (tabView != null)
			tabView.setSelected(true);
		if (tabContent != null)
			tabContent.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		this.refreshData(true);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		this.refreshData(false);
	}

	/**
	 * Once the adapters exist, a new load asks from skip 0 and a load-more skips the rows the
	 * current adapter already holds; for example, with 20 experiences shown a pull-up asks for
	 * skip 20.
	 */
	private void refreshData(boolean isNew) {
		// Before the user's answer made the lists (or after it failed) there is nothing to load;
		// the wait and the pull close as on a failed request.
		if (expAdapter == null) {
			onError();
			return;
		}
		int mSkip = 0;
		if (CURENT_TAB == R.id.tv_like) {
			mSkip = isNew ? 0 : expAdapter.getCount();
			// Type 1 here and type 2 below let onJsonArray route each page to the matching
			// adapter; the group request sends no logged-in id.
			MineService.getInstance().getExpListByUserID(BabyUserManager.getUserID(this.getActivity()),
					user.getObjectId(), mSkip, 1, this);
		} else if (CURENT_TAB == R.id.tv_offline) {
			mSkip = isNew ? 0 : likeAdapter.getCount();
			MineService.getInstance().getMineShowCang(user.getObjectId(), mSkip, 2, this);
		}
	}

	@Override
	public void onLike(String expId, boolean liked) {
		this.expAdapter.setLikeExp(expId, liked);
	}

	@Override
	public void onFollowed(String userId, boolean followed) {
		this.refAttaction(isCurrUser, followed);
	}

	private String getUserName(BabyUser userData) {
		String userNick = "";
		if (userData != null) {
			userNick = userData.getUsername();
		}
		return userNick;
	}

	@Override
	public void done(int expCount, int SCCount) {
		// Fills the tab labels with the counts requested in bindView, for example 12 experiences
		// and 3 groups.
		this.txtExp.setText(String.format("%s篇心得", expCount));
		this.txtInterest.setText(String.format("%s个群组", SCCount));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

	}

	@Override
	public void onJsonArray(int type, int mSkip, JSONArray array) {
		// The dialog closes after a 200 ms delay and the pull finishes whichever type arrives.
		super.dismissProgressDialog(200L);
		mRefreshLayout.refreshFinish(0);
		switch (type) {
		case 1:
			// The adapter receives the skip with the page, so it can tell a first page from a
			// following one.
			expAdapter.notifyDataSetChanged(mSkip, array);
			break;
		case 2:
			// An empty first page shows emptyView and leaves the grid adapter untouched; any other
			// page hides emptyView and goes to the adapter.
			if (array.size() == 0 && mSkip == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
				likeAdapter.notifyDataSetChanged(mSkip, array);
			}
			break;
		}
	}

	@Override
	public void onError() {
		// Closes the dialog and any pull in progress, so a failed request does not leave either
		// open.
		super.dismissProgressDialog();
		mRefreshLayout.refreshFinish(0);
	}

	@Override
	public void getUser(BabyUser user) {
		// Stores the answer even when it is null; bindView then does nothing.
		this.user = user;
		this.bindView(user);
	}

	@Override
	public void onSaveExp(String expId, boolean isSave) {
		this.expAdapter.setSaveExp(expId, isSave);
	}

	@Override
	public void onFavouriteCallBack(String expId, boolean isFavourte) {
		this.expAdapter.setSaveExp(expId, isFavourte);
	}

	@Override
	public void onLikeRel(String expId, boolean liked) {
		this.expAdapter.setLikeExp(expId, liked);
	}

	@Override
	public void onRelationShip(boolean isRelation) {
		this.refAttaction(isCurrUser, isRelation);
	}

	/**
	 * 刷新关注按钮状态
	 * 
	 * @param cur
	 * @param relation
	 */
	private void refAttaction(boolean cur, boolean relation) {
		// On the user's own page the button shows the edit label and gets no tag, and onClick
		// opens profile editing instead of reading one. On another user's page the relation is
		// stored as the tag for onClick, and the selected state is on only while not following.
		if (cur) {
			// 我的个人中心
			user_center_atticon_text.setText("编辑个人资料");
			user_center_atticon_lin.setSelected(false);
		} else {
			user_center_atticon_lin.setTag(relation);
			if (relation) {
				// 已关注
				user_center_atticon_text.setText("已关注");
				user_center_atticon_lin.setSelected(false);
			} else {
				// 未关注
				user_center_atticon_text.setText("添加关注");
				user_center_atticon_lin.setSelected(true);
			}
		}
	}

	@Override
	public void onMessageCount(int count) {
		// 消息数控件未绑定时不显示
		if (this.msgCount == null) {
			return;
		}
		// A count of zero or less hides the badge and clears its text.
		this.msgCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		this.msgCount.setText(count > 0 ? String.valueOf(count) : "");
	}

	@Override
	public void onExpDel(String expId, boolean isDel) {
		// A failed deletion leaves the adapter unchanged.
		if (isDel) {
			this.expAdapter.setExpDel(expId, isDel);
		}

	}
}
