/*
 * Shows one user's experiences for a single chosen day, with a horizontal strip of the month's
 * days for changing the date. The arguments built by actionInstance carry the date, the viewed
 * user ID and a starting experience list. That list is indexed by date into expMap, which is
 * shared with the DateAdapter. Picking a day or pulling the list moves mCalendar and shows any
 * cached entry for that date at once, then asks MineService for the day's list, whose answer
 * arrives in onJsonArray or onError. Clicks on list rows and on popup menu items go through
 * onClick to like, save, report or navigation calls, and like and save results are passed back to
 * the adapter.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.listener.LikeExpListener;
import com.caltatia.domain.moudle.listener.SaveExpListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.domain.moudle.service.MineService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.NewCalendarUtil;
import com.caltatia.view.activity.LoginActivity;
import com.caltatia.view.adapter.DateAdapter;
import com.caltatia.view.adapter.ExperienceListAdapter;
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.caltatia.view.customview.SimplePopWindow;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 用户按日期查看的经历列表界面
 */
public class UserCenterExpListFragment extends BaseFragment implements
		OnActionViewClickListener, PullToRefreshLayout.OnRefreshListener, LikeExpListener,
		JsonArrayListener, SaveExpListener {


	private TextView txtTitle;
	private PullableListView mListView;
	private Gallery mCalendarView;
	private ImageButton finishBtn;
	private Calendar mCalendar;
	private ExperienceListAdapter mExpAdapter;
	private PullToRefreshLayout mRefreshLayout;
	private SimplePopWindow popWindow = null;
	private DateAdapter dateAdapter;
	
	/**
	 * Stays true unless an INTENT_USER argument is present, in which case checkUser decides;
	 * updateTitle uses it to decide whether the finish button shows.
	 */
	private boolean isCurrUser = true;

	// 以日期为键的经历映射
	private HashMap<String, JSONObject> expMap = new HashMap<String, JSONObject>();

	private static final String INTENT_USER = "user";
	private static final String INTENT_CALENDAR = "calendar";
	private static final String INTENT_EXPLIST = "exp_list";

	/**
	 * The calendar and list are stored as Serializable values and read back later with casts;
	 * userId may be null, which checkUser treats as someone other than the logged-in user.
	 */
	public static Fragment actionInstance(Calendar origin, String userId, JSONArray expList) {
		Fragment fragment = new UserCenterExpListFragment();
		Bundle b = new Bundle();
		b.putString(INTENT_USER, userId);
		b.putSerializable(INTENT_CALENDAR, origin);
		b.putSerializable(INTENT_EXPLIST, expList);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onCreateActionBar(BaseFragment fragment) {
		// Reads the arguments here because updateTitle and onCreateView both read mCalendar and
		// isCurrUser.
		initExtraData();
		setCustomActionBar(R.layout.actionbar_user_exp);
	}

	@Override
	public void onActionBarCreated(View providerContainer) {
		ImageButton backBtn = (ImageButton) providerContainer
				.findViewById(R.id.actionbar_back);
		finishBtn = (ImageButton) providerContainer
				.findViewById(R.id.actionbar_finish);
		txtTitle = (TextView) providerContainer
				.findViewById(R.id.actionbar_title);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popBackStack();
			}
		});
		finishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the photo description screen for the selected day, passing it the
				// formatted date string.
				addToBackStack(new PhotoDescFragment(null, getHistory()));
			}
		});

		updateTitle();
	}

	/**
	 * 初始化外部传递值
	 */
	private void initExtraData() {
		Bundle bundle = getArguments();
		// With no calendar argument mCalendar stays unset, and the later reads in onCreateView and
		// getHistory have no fallback, so callers must always supply one.
		if (bundle.containsKey(INTENT_CALENDAR)) {
			this.mCalendar = (Calendar) bundle.getSerializable(INTENT_CALENDAR);
		}
		if (bundle.containsKey(INTENT_USER)) {
			String currUser = bundle.getString(INTENT_USER);
			isCurrUser = checkUser(currUser);
		}
	}

	/**
	 * 判断个人用户和当前登陆用户是否为同一个
	 * 
	 * @param currUser
	 * @return
	 */
	private boolean checkUser(String currUser) {
		// Returns false when the ID is null or the stored user ID is an empty string, so a viewer
		// with no stored ID is never treated as the page owner.
		if (currUser != null) {
			String userID = BabyUserManager.getUserID(getActivity());
			if (!"".equals(userID)) {
				return currUser.equals(userID) ? true : false;
			}
		}
		return false;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_userexplist, container, false);
		mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.lvPullLayout);
		// 设置刷新于加载监听器
		mRefreshLayout.setOnRefreshListener(this);
		initView(view);
		int currY = this.mCalendar.get(Calendar.YEAR);
		int currM = this.mCalendar.get(Calendar.MONTH);
		// The day count sizes the day strip; DAY_OF_MONTH starts at 1 but strip positions start at
		// 0, hence currD - 1 below, so day 15 selects index 14.
		int totalDays = NewCalendarUtil.getDaysOfMonth(currY, currM);
		int currD = this.mCalendar.get(Calendar.DAY_OF_MONTH);
		mExpAdapter = new ExperienceListAdapter(getActivity());
		popWindow = new SimplePopWindow(getActivity(), 0);
		mListView.setAdapter(mExpAdapter);

		// 初始化时传递历史经历信息
		Bundle bundle = getArguments();
		if (bundle.containsKey(INTENT_EXPLIST)) {
			JSONArray expList = (JSONArray) bundle.getSerializable(INTENT_EXPLIST);
			// Each element is cast to JSONObject and keyed by its history date; entries sharing a
			// date overwrite each other, so the last one in the list wins for that day.
			for (Iterator<Object> it = expList.iterator(); it.hasNext();) {
				JSONObject expJson = (JSONObject) it.next();
				String expTime = expJson.getString("history");
				this.expMap.put(expTime, expJson);
			}
			mExpAdapter.notifyDataSetChanged(0, expList);
		}

		this.dateAdapter = new DateAdapter(getActivity(), totalDays, currD - 1, this.expMap, mCalendar);
		mCalendarView.setAdapter(dateAdapter);
		mCalendarView.setSelection(currD - 1);
		mCalendarView.setOnItemClickListener(dayItemListener);

		mExpAdapter.setOnActionViewClickListener(this);
		// 初始加载经历数据
		refreshExpData(true);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		String expTime = getHistory();
		if (this.expMap.containsKey(expTime)) {
			JSONArray expList = new JSONArray();
			expList.add(this.expMap.get(expTime));
		}
	}

	private void initView(View view) {
		RelativeLayout rootView = (RelativeLayout) view
				.findViewById(R.id.userExpListView);
		View emptyView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_user_emptyview, rootView, false);
		rootView.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		mListView = (PullableListView) view.findViewById(R.id.lvUserExpList);
		mCalendarView = (Gallery) view.findViewById(R.id.hs_bottom_calendar);
		// The empty view is added to the root layout first so the list can show it whenever the
		// adapter has no rows.
		mListView.setEmptyView(emptyView);
	}

	private void updateTitle() {
		String expTime = getHistory();
		this.txtTitle.setText(expTime);
		// 仅当是本人且所选日期不晚于今天时显示完成按钮
		boolean isFinish = false;
		if (isCurrUser) {
			String today = NewCalendarUtil.getCurrDay();
			// Compares the two date strings lexicographically; zero or more means the selected day
			// is today or earlier.
			if (today.compareTo(expTime) >= 0) {
				isFinish = true;
			}
		} 
		// INVISIBLE keeps the button's space in the action bar, so the title does not shift when
		// the date changes.
		finishBtn.setVisibility(isFinish ? View.VISIBLE : View.INVISIBLE);
	}

	private String getHistory() {
		return NewCalendarUtil.formatYearMonthDay(mCalendar.getTime());
	}

	@Override
	public void onClick(View view) {
		int clickId = view.getId();
		switch (clickId) {
		case R.id.view_commonexp_item_avatar:
			String userId = (String) view.getTag();
			if (userId != null) {
				super.addToBackStack(UserFragment.acitonUserByID(userId));
			}
			break;
		case R.id.view_commonexp_item_forword:
			boolean isLogin = BabyUserManager.isLogin(getActivity());
			if (!isLogin) {
				LoginActivity.actionToLogin(getActivity());
				return;
			}
			// The forward button toggles the popup, so a second tap while it is open closes it.
			if (popWindow != null && popWindow.isShowing()) {
				popWindow.dismiss();
			} else {
				// The popup keeps the row's Object array; pop_add_exp and pop_report below read
				// that same array from their views' tags.
				popWindow.setMyTag((Object[]) view.getTag());
				popWindow.setOnActionViewClickListener(this);
				popWindow.showPopWindow();
			}
			break;
		case R.id.view_commonexp_item_like:
			JSONObject exp = (JSONObject) view.getTag();
			boolean islogin = BabyUserManager.isLogin(getActivity());
			if (!islogin) {
				LoginActivity.actionToLogin(getActivity());
				return;
			}
			// The like state flips on screen before the server replies; the entry's isLike field
			// picks the request, with 0 meaning not yet liked, and onLike later updates the
			// adapter.
			boolean isLiked = view.isSelected();
			view.setSelected(!isLiked);

			if (exp.getIntValue("isLike") == 0) {
				HomeService.getInstance().addExpInfoLike(
						BabyUserManager.getUserID(getActivity()),
						exp.getString("expId"), this);
			} else {
				HomeService.getInstance().removeExpInfoLike(
						BabyUserManager.getUserID(getActivity()),
						exp.getString("expId"), this);
			}
			break;
		case R.id.view_commonexp_item_lookat:
			String expId = (String) view.getTag();
			super.addToBackStack(ExpJoinListFragment.actionInstance(expId));
			break;
		case R.id.pop_add_exp:
			popWindow.dismiss();
			Object[] obexp = (Object[]) view.getTag();
			// Element 0 is the experience ID and element 1 the saved flag; 0 saves the experience,
			// any other value removes it.
			int isFavourite = (Integer) obexp[1];
			if (isFavourite == 0) {
				HomeService.getInstance().saveExp((String) obexp[0],
						BabyUserManager.getUserID(getActivity()), this);
			} else {
				HomeService.getInstance().removeExp((String) obexp[0],
						BabyUserManager.getUserID(getActivity()), this);
			}
			break;
		case R.id.pop_report:
			popWindow.dismiss();
			Object[] ob = (Object[]) view.getTag();
			String expJoinId = (String) ob[0];
			// No listener is passed, so nothing in this fragment reacts to the report's result.
			HomeService.getInstance().reportExp(
					BabyUserManager.getUserID(getActivity()), expJoinId);
			break;
		case R.id.pop_cancel:
			if (popWindow != null && popWindow.isShowing()) {
				popWindow.dismiss();
			}
			break;
		default:
			break;
		}
	}

	private AdapterView.OnItemClickListener dayItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions start at 0, so tapping position 4 sets day 5 of the month being shown.
			mCalendar.set(Calendar.DAY_OF_MONTH, position + 1);
			updateTitle();
			dateAdapter.updateStatus(position);
			dateAdapter.notifyDataSetChanged();
			
			String expTime = getHistory();
			JSONArray expList = new JSONArray();
			// The rows are replaced at once with the cached entry for the new date, or with an
			// empty list, so the previous day's items disappear before the server replies.
			if (expMap.containsKey(expTime)) {
				expList.add(expMap.get(expTime));
				mExpAdapter.notifyDataSetChanged(0, expList);
			} else {
				mExpAdapter.notifyDataSetChanged(0, expList);
			}
			refreshExpData(true);
		}
	};

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// 刷新数据
		refreshExpData(true);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Loading more sends the same query for the selected date as a refresh does.
		refreshExpData(false);
	}

	/**
	 * 刷新经历列表
	 * 
	 * @param isNew
	 */
	private void refreshExpData(boolean isNew) {
		Bundle bundle = getArguments();
		// Defaults to an empty string when no viewed user was passed.
		String otherId = "";
		if (bundle.containsKey(INTENT_USER)) {
			otherId = bundle.getString(INTENT_USER);
		}
		String expTime = getHistory();
		// The reply arrives in onJsonArray or onError, and both end the pull animation.
		MineService.getInstance().getCalendarList(
				BabyUserManager.getUserID(getActivity()), otherId, 
				expTime, this);
	}

	@Override
	public void onLike(String expId, boolean isLiked) {
		mExpAdapter.setLikeExp(expId, isLiked);
	}

	@Override
	public void onJsonArray(int result, JSONArray jsonArray) {
		mRefreshLayout.refreshFinish(0);
		// An empty reply leaves the rows as they are, so the cached or cleared list set by a day
		// click stays in place.
		if (jsonArray.size()==0) {
			return;
		}
		mExpAdapter.notifyDataSetChanged(0, jsonArray);
	}

	@Override
	public void onError() {
		mRefreshLayout.refreshFinish(0);
	}

	@Override
	public void onSaveExp(String expId, boolean isSave) {
		mExpAdapter.setSaveExp(expId, isSave);
	}
}
