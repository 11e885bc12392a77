/*
 * Builds a home screen from several independent network results: a city button and search box in
 * the action bar, an auto-scrolling banner, paged category grids, a hidden discount grid and six
 * sideways image strips. onViewCreated finds and wires every view, attaches an empty adapter to
 * each strip, then starts the requests. Each result comes back through one of the listener
 * interfaces this fragment implements; the handler swaps the data into a reused adapter and ends
 * the pull-to-refresh state. A refresh reruns onRefresh(SortModel), which re-requests the hot
 * images, the activity and Q&A searches, and group recruitment. While attached, the fragment is
 * registered with LocationManager, so location updates rename the city button.
 */
package com.caltatia.view.fragment.home;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.caltatia.amap.util.LocationManager;
import com.caltatia.domain.GroupModel;
import com.caltatia.domain.HomeRecommendImgBean;
import com.caltatia.domain.HomeRecommendResponseBean;
import com.caltatia.domain.moudle.listener.GsonObjectListener;
import com.caltatia.domain.moudle.listener.HomeBBSCountListener;
import com.caltatia.domain.moudle.listener.HomeBannerListListener;
import com.caltatia.domain.moudle.listener.HomeSortListListener;
import com.caltatia.domain.moudle.listener.HomeTopicListListener;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.listener.LocationCityCallBackListener;
import com.caltatia.domain.moudle.listener.SearchListWithTypeListener;
import com.caltatia.domain.moudle.service.GroupService;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.utility.BabyCityManager;
import com.caltatia.utility.DimensionPixelUtil;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.adapter.BannerAdapter;
import com.caltatia.view.adapter.HomeAvatarImgAdapter;
import com.caltatia.view.adapter.HomeCommonImgAdapter;
import com.caltatia.view.adapter.HomeGroupRecruitAdapter;
import com.caltatia.view.adapter.HomeYouhuiBannerAdapter;
import com.caltatia.view.adapter.MyGridViewAdapter;
import com.caltatia.view.adapter.MyViewPagerAdapter;
import com.caltatia.view.customview.MultiGridView;
import com.caltatia.view.customview.MyGridView;
import com.caltatia.view.customview.PullableCustomScrollView;
import com.caltatia.view.customview.RecyclerItemClickListener;
import com.caltatia.view.customview.ScrollViewPager;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.WebViewFragment;
import com.caltatia.view.fragment.bbs.BBSGroupRecruitListFragment;
import com.caltatia.view.fragment.discover.DiscoverSearchAutoFragment;
import com.example.contactscall.entity.SortModel;
import com.example.contactscall.view.ClearEditText;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.umeng.update.UmengUpdateAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentByRecyclerView extends BaseFragment implements
		View.OnClickListener, LocationCityCallBackListener, HomeSortListListener,
		HomeBannerListListener, ScrollViewPager.OnPageClickListener, PullToRefreshLayout.OnRefreshListener,
		HomeTopicListListener, HomeBBSCountListener, SearchListWithTypeListener,
		JsonArrayListener, LocationManager.LocationListener {

	/**
	 * Tapping this box opens the search fragment through onClick instead of editing here.
	 */
	private ClearEditText searchEditText;

	/**
	 * Category pager holding one grid page per eight items; onHomeSortList gives it a new adapter
	 * on every call.
	 */
	private ViewPager mViewPager;

	/**
	 * Banner pager that auto-scrolls every 4500 ms; taps reach onPageClick with the page position.
	 */
	private ScrollViewPager mScrollPager;

	/**
	 * Scroll content of the refresh layout; onViewCreated disables pulling down and enables
	 * pulling up.
	 */
	private PullableCustomScrollView scrollView;

	/**
	 * The text comes from the saved city model or from a location fix, with the "市" character
	 * removed in both cases.
	 */
	private Button city;// 城市切换

	private MyViewPagerAdapter adapter;

	/**
	 * Holds the banner JSON objects; onPageClick reads them back by position to get the target URL
	 * and title.
	 */
	private BannerAdapter mBannerAdapter;

	/**
	 * Each network callback ends the refresh with refreshFinish(0) on success and refreshFinish(1)
	 * on failure. One refresh fires four requests, so the layout can be finished several times per
	 * refresh.
	 */
	private PullToRefreshLayout mRefreshLayout;

	/**
	 * Bound to mViewPager only after the pager's adapter is set in onHomeSortList.
	 */
	private CirclePageIndicator pageIndicator;

	/**
	 * The first notify* call for a strip creates its adapter; later calls reuse it. onDestroyView
	 * resets all six to null.
	 */
	private HomeCommonImgAdapter homeScrollAdapter;
	private HomeCommonImgAdapter homeScrollShareAdapter;
	private HomeAvatarImgAdapter homeAvatorImgAdapter;
	private HomeAvatarImgAdapter homeFaqAvatorImgAdapter;
	private HomeCommonImgAdapter homeScrollSecondAdapter;
	private HomeGroupRecruitAdapter groupRecruitImgAdapter;

	/**
	 * Six horizontal strips, each configured by initReyclerViewconfig and filled through its
	 * matching notify* method.
	 */
	private RecyclerView hsvRecommed;
	private RecyclerView hsvShare;
	private RecyclerView hsvActivity;
	private RecyclerView hsvFaq;
	private RecyclerView hsvGroup;
	private RecyclerView hsvSecondHand;

	/**
	 * The arguments Bundle is empty; no parameters are passed to the fragment.
	 */
	public static HomeFragmentByRecyclerView newInstance() {
		HomeFragmentByRecyclerView fragment = new HomeFragmentByRecyclerView();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Registers here and unregisters in onDetach, so onLocationChanged only arrives while the
	 * fragment is attached to an activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 将当前Fragment作为地理信息获取后回调对象
		LocationManager.getInstance().addListener(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LocationManager.getInstance().removeListener(this);
	}

	@Override
	public void onCreateActionBar(BaseFragment fm) {
		setCustomActionBar(R.layout.actionbar_home);
	}

	/**
	 * The city name has "市" removed, so "北京市" shows as "北京". If the saved model has no name, the
	 * button keeps its layout text.
	 */
	@Override
	public void onActionBarCreated(View actionBar) {
		super.onActionBarCreated(actionBar);

		city = (Button) actionBar.findViewById(R.id.actionbar_city);// 城市
		city.setOnClickListener(this);
		searchEditText = (ClearEditText) actionBar // 搜索
				.findViewById(R.id.filter_edit);
		searchEditText.setOnClickListener(this);
		SortModel sortModel = BabyCityManager.getCityModel(getActivity());
		if (sortModel.getName() != null)
			city.setText(sortModel.getName().replace("市", ""));
	}

	/**
	 * Asks Umeng to check for an app update with default settings each time the fragment is
	 * created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UmengUpdateAgent.setDefault();
        UmengUpdateAgent.update(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_recycler_view,
				container, false);
	}

	/**
	 * With the adapters null, the next notify* calls build new adapters and attach them to the
	 * RecyclerViews of the recreated view, instead of updating adapters still bound to the
	 * destroyed views.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		homeScrollAdapter = null;
		homeScrollShareAdapter = null;
		homeAvatorImgAdapter = null;
		homeFaqAvatorImgAdapter = null;
		homeScrollSecondAdapter = null;
		groupRecruitImgAdapter = null;
	}

	/**
	 * Views must be found and adapters attached before any request starts, because the callbacks
	 * write straight into these fields.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mRefreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.lvPullLayout);
		scrollView = (PullableCustomScrollView) view
				.findViewById(R.id.lvScrollview);

		mViewPager = (ViewPager) view.findViewById(R.id.myPager);
		pageIndicator = (CirclePageIndicator) view
				.findViewById(R.id.pageIndicator);

		scrollView.setPullDown(false);
		scrollView.setPullUp(true);

		mScrollPager = (ScrollViewPager) view.findViewById(R.id.bannerPager);
		mBannerAdapter = new BannerAdapter(getActivity());
		mScrollPager.setOnPageClickListener(this);
		mScrollPager.setAdapter(mBannerAdapter);
		mScrollPager.setInterval(4500);
		mScrollPager.startAutoScroll();

		mRefreshLayout.setOnRefreshListener(this);
		initBannerView(view);

		// initReyclerViewconfig calls setHasFixedSize on the list it is given, so each list is
		// configured on its own.
		initMomShare(view);
		initMomRecommend(view);
		initSecondHand(view);
		initGroupRecruit(view);
		initActivity(view);
		initFaq(view);

		// The progress dialog is dismissed by onHomeSortList or by the success or error handler of
		// the hot-image request. The sort, banner and topic requests answer in onHomeSortList,
		// onHomeBannerList and onTopicList.
		super.showProgressDialog(getActivity());
		// 获取分类信息
		HomeService.getInstance().getHomeSort("110000", this);
		// 首页banner
		HomeService.getInstance().getHomeBanner("110000", this);
		// 热门话题
		HomeService.getInstance().getHomeTopicList(this);
		// 获取首页推荐到的图片信息
		onRefresh(new SortModel());
	}

	/**
	 * 问与答
	 * 
	 * @param view
	 */
	private void initFaq(View view) {
		// A tap on the section header is handled in onClick and opens the same Q&A screen as a tap
		// on an item.
		view.findViewById(R.id.llFAQs).setOnClickListener(this);
		hsvFaq = (RecyclerView) view.findViewById(R.id.hsvFaq);
		// 初始化
		initReyclerViewconfig(hsvFaq);
		// RecyclerView的触摸事件监听器
		hsvFaq.addOnItemTouchListener(new RecyclerItemClickListener(
				getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						homeFaqAvatorImgAdapter.getDatas().get(position);
						// Every item opens the same Q&A list; the tapped position does not choose
						// the content.
						addToBackStack(new HomeAskFragment());
					}
				}));
		// Attaches an empty adapter now, so the later search result takes the update branch of
		// notifyFaq.
		notifyFaq(null);

	}

	/**
	 * 主页的活动
	 * 
	 * @param view
	 */
	private void initActivity(View view) {
		view.findViewById(R.id.llActivities).setOnClickListener(this);
		hsvActivity = (RecyclerView) view.findViewById(R.id.hsvActivity);

		// 初始化
		initReyclerViewconfig(hsvActivity);
		// RecyclerView的触摸事件监听器
		hsvActivity.addOnItemTouchListener(new RecyclerItemClickListener(
				getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// Any tapped item opens the activity list; the position is not used.
						HomeActivityFragment tmpFramgent = new HomeActivityFragment();
						addToBackStack(tmpFramgent);
					}
				}));

		notifyActivity(null);
	}

	/**
	 * 群招聘
	 * 
	 * @param view
	 */
	private void initGroupRecruit(View view) {
		view.findViewById(R.id.llGroupRecuilt).setOnClickListener(this);

		hsvGroup = (RecyclerView) view.findViewById(R.id.hsvGroup);

		// 初始化
		initReyclerViewconfig(hsvGroup);

		// RecyclerView的触摸事件监听器
		hsvGroup.addOnItemTouchListener(new RecyclerItemClickListener(
				getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// Any tapped group opens the recruitment list rather than that group.
						addToBackStack(BBSGroupRecruitListFragment
								.newInstance());
					}
				}));

		notifyGroupRecruit(null);
	}

	/**
	 * 主页的二手
	 * 
	 * @param view
	 */
	private void initSecondHand(View view) {
		view.findViewById(R.id.llSecondHand).setOnClickListener(this);

		hsvSecondHand = (RecyclerView) view.findViewById(R.id.hsvSecondHand);

		// 初始化
		initReyclerViewconfig(hsvSecondHand);

		// RecyclerView的触摸事件监听器
		hsvSecondHand.addOnItemTouchListener(new RecyclerItemClickListener(
				getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// Any tapped item opens the second-hand screen, the same target as the
						// header click.
						addToBackStack(new HomeUseredFragment());
					}
				}));

		// Attaches the strip's adapter before data arrives; the hot-image response fills it later.
		notifySecondhand(null);
	}

	/**
	 * 主页的二手
	 * 
	 * @param list
	 */
	private void notifySecondhand(ArrayList<HomeRecommendImgBean> list) {
		// The first call creates the adapter and attaches it to the strip; later calls only swap
		// the data and redraw.
		if (homeScrollSecondAdapter == null) {
			homeScrollSecondAdapter = new HomeCommonImgAdapter(getActivity());
			homeScrollSecondAdapter.setmDatas(list);
			hsvSecondHand.setAdapter(homeScrollSecondAdapter);
		} else {
			homeScrollSecondAdapter.setmDatas(list);
			homeScrollSecondAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 妈妈推荐
	 * 
	 * @param view
	 */
	private void initMomRecommend(View view) {
		view.findViewById(R.id.llMomRecommend).setOnClickListener(this);

		hsvRecommed = (RecyclerView) view.findViewById(R.id.hsvRecommed);

		// RecyclerView的触摸事件监听器
		hsvRecommed.addOnItemTouchListener(new RecyclerItemClickListener(
				getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// Passes the same key as the llMomRecommend header in onClick, so the
						// header and the items open the same screen.
						addToBackStack(HomeBabyAndShopsFragment
								.actionHomeBabyAndShopsFragment("home_shops_title"));
					}

				}));

		// 初始化
		initReyclerViewconfig(hsvRecommed);

		// Runs after initReyclerViewconfig above, so the adapter is attached once the layout
		// manager is set.
		notifyMomRecommend(null);
	}

	/**
	 * 妈妈推荐
	 * 
	 * @param list
	 */
	private void notifyMomRecommend(ArrayList<HomeRecommendImgBean> list) {
		// Uses the same create-or-update pattern as notifySecondhand, here for the recommendation
		// strip.
		if (homeScrollAdapter == null) {
			homeScrollAdapter = new HomeCommonImgAdapter(getActivity());
			homeScrollAdapter.setmDatas(list);
			hsvRecommed.setAdapter(homeScrollAdapter);
		} else {
			homeScrollAdapter.setmDatas(list);
			homeScrollAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 妈妈分享
	 * 
	 * @param view
	 */
	private void initMomShare(View view) {
		view.findViewById(R.id.llMomShare).setOnClickListener(this);
		hsvShare = (RecyclerView) view.findViewById(R.id.hsvShare);

		// 初始化
		initReyclerViewconfig(hsvShare);

		// RecyclerView的触摸事件监听器
		hsvShare.addOnItemTouchListener(new RecyclerItemClickListener(
				getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// Uses the key "home_baby_title", the one the llMomShare header uses,
						// unlike the recommendation strip.
						addToBackStack(HomeBabyAndShopsFragment
								.actionHomeBabyAndShopsFragment("home_baby_title"));
					}

				}));

		notifyMomShare(null);
	}

	/**
	 * 初始化RecyclerView
	 * 
	 * @param mRecyclerView
	 */
	private void initReyclerViewconfig(RecyclerView mRecyclerView) {
		// 使用RecyclerView
		mRecyclerView.setHasFixedSize(true);
		// 添加布局管理器
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(
				getActivity());
		// Horizontal orientation makes each strip scroll sideways as a single row.
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(mLayoutManager);
	}

	/**
	 * 妈妈分享
	 * 
	 * @param list
	 */
	private void notifyMomShare(ArrayList<HomeRecommendImgBean> list) {
		// Uses the same create-or-update pattern as notifySecondhand, here for the share strip.
		if (homeScrollShareAdapter == null) {
			homeScrollShareAdapter = new HomeCommonImgAdapter(getActivity());
			homeScrollShareAdapter.setmDatas(list);
			hsvShare.setAdapter(homeScrollShareAdapter);
		} else {
			homeScrollShareAdapter.setmDatas(list);
			homeScrollShareAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 派去里面获取图片热推
	 * 
	 * @param sortModel
	 */
	public void onRefresh(SortModel sortModel) {
		// 获取首页推荐图片
		HomeService.getInstance().getHomeHotImgs(
				new GsonObjectListener<HomeRecommendResponseBean>() {

					@Override
					public void onsucess(
							List<HomeRecommendResponseBean> t) {
						// The list form of the callback only ends the refresh; it does not dismiss
						// the dialog or touch the strips.
						mRefreshLayout.refreshFinish(0);
					}

					@Override
					public void onsucess(
							HomeRecommendResponseBean homeRecommendResponseBean) {
						// Dismisses the dialog and ends the refresh before the null check, so a
						// null response still clears the loading state.
						dismissProgressDialog();
						mRefreshLayout.refreshFinish(0);
						super.onsucess(homeRecommendResponseBean);
						// Each strip is updated only when its list is non-null and non-empty;
						// otherwise it keeps its previous items.
						if (homeRecommendResponseBean != null) {
							// 刷新UI,通知数据更新变化
							ArrayList<HomeRecommendImgBean> list_fenxiang = homeRecommendResponseBean
									.getMamafenxiang();
							if (list_fenxiang != null && list_fenxiang.size() > 0)
								notifyMomShare(list_fenxiang);
							ArrayList<HomeRecommendImgBean> list_tuijian = homeRecommendResponseBean
									.getMamatuijian();
							if (list_tuijian != null && list_tuijian.size() > 0)
								notifyMomRecommend(list_tuijian);
							ArrayList<HomeRecommendImgBean> list_errshou = homeRecommendResponseBean
									.getXianzhiershou();
							if (list_errshou != null && list_errshou.size() > 0)
								notifySecondhand(list_errshou);
						}
					}

					// Reports a failed refresh with code 1 and dismisses the dialog; the strips
					// keep their old data.
					@Override
					public void onError() {
						mRefreshLayout.refreshFinish(1);
						dismissProgressDialog();
						super.onError();
					}

				}, HomeRecommendResponseBean.class);
		// 查询活动和问答接口
		JSONObject orderTypeObject = new JSONObject();
		// One ordering object is built and serialized, then passed unchanged to both searches
		// below.
		orderTypeObject.put("createdAt", -1);
		// bizType 3 feeds the activity strip and bizType 5 the Q&A strip. The two requests share
		// this fragment as the callback, and onMerchant and onSearchError tell them apart by
		// bizType.
		HomeService.getInstance().searchWithTypeCallBack("", "", 3,
				orderTypeObject.toJSONString(), "", "", "", "", 0, 10,
				this);
		// The second search differs from the first only in bizType.
		HomeService.getInstance().searchWithTypeCallBack("", "", 5,
				orderTypeObject.toJSONString(), "", "", "", "", 0, 10,
				this);
		// 查询群招聘接口
		GroupService.getGroupRecruitList(getActivity(), 0, 10, this);
	}

	@Override
	public void onClick(View v) {
		// Each section header opens the same destination that a tap on one of its strip items
		// opens.
		switch (v.getId()) {
		case R.id.filter_edit: {// 搜索框
			super.addToBackStack(new DiscoverSearchAutoFragment());
			break;
		}
		case R.id.actionbar_city: {// 城市
			// Passes this fragment, which implements LocationCityCallBackListener, to the city
			// picker.
			super.addToBackStack(LocationCityFragment.actionLocationCity(this));
			break;
		}
		case R.id.llMomShare: {
			// 的妈妈分享
			addToBackStack(HomeBabyAndShopsFragment
					.actionHomeBabyAndShopsFragment("home_baby_title"));
			break;
		}
		case R.id.llMomRecommend: {
			// 妈妈推荐
			addToBackStack(HomeBabyAndShopsFragment
					.actionHomeBabyAndShopsFragment("home_shops_title"));

			break;
		}
		case R.id.llSecondHand: {
			// 二手市场
			addToBackStack(new HomeUseredFragment());
			break;
		}
		case R.id.llGroupRecuilt: {
			// 群招聘
			addToBackStack(BBSGroupRecruitListFragment.newInstance());
			break;
		}
		case R.id.llActivities: {
			// 活动
			addToBackStack(new HomeActivityFragment());
			break;
		}
		case R.id.llFAQs: {
			// 问与答
			addToBackStack(new HomeAskFragment());
			break;
		}
		default:
			break;
		}
	}

	/**
	 * The body is empty, so a city chosen here changes neither the button nor the loaded data.
	 */
	@Override
	public void onLocationCity(SortModel model) {
		// 城市切换回调
	}

	@Override
	public void onHomeSortList(JSONArray jsonArrays) {
		// A new pager adapter is built on every call, so repeated results replace the pages
		// instead of adding to them.
		dismissProgressDialog();
		adapter = new MyViewPagerAdapter(getActivity(),
				initGridView(jsonArrays));
		mViewPager.setAdapter(adapter);
		pageIndicator.setViewPager(mViewPager);
	}

	@Override
	public void onHomeBannerList(JSONArray jsonArrays) {
		// Hands the raw banner array to the adapter, which onPageClick later reads by position.
		mBannerAdapter.notifyDataSetChanged(jsonArrays);
	}

	/**
	 * Splits the category array into pages of eight, four columns by two rows. Each page's adapter
	 * gets its page index and the whole array.
	 */
	public List<MyGridView> initGridView(JSONArray jsonArrays) {
		int cityArrSize = jsonArrays.size();
		// 每页显示8条数据，也就是一个gridview中有8个元素

		int pageDataCount = 8;// 每页数量

		// Integer division gives the full pages, and the branch below adds one page for any
		// remainder. For example, 17 items give 17 / 8 = 2 plus 1 = 3 pages, 16 items give 2, and
		// 0 items give no pages and an empty list.
		int PageCount = cityArrSize / pageDataCount;// 页数

		if (cityArrSize % pageDataCount == 0) {// 不能除尽，有余数加一页
			PageCount = cityArrSize / pageDataCount;
		} else {
			PageCount = PageCount + 1;
		}

		List<MyGridView> mLists = new ArrayList<MyGridView>();
		// 每个页面都是一个gridview
		for (int i = 0; i < PageCount; i++) {
			// 实例化一个GridView
			MyGridView gv = new MyGridView(getActivity());
			// 给GridView设置数据源
			gv.setAdapter(new MyGridViewAdapter(getActivity(), i, jsonArrays));
			// 设置GridView平均分布在布局,避免排列不均匀!
			gv.setGravity(Gravity.CENTER);
			// 设置GridView可点击
			gv.setClickable(true);
			// 设置GridView 聚焦为false
			gv.setFocusable(false);

			// A grey background behind 1 dp spacing draws thin divider lines between the cells.
			gv.setBackgroundColor(Color.parseColor("#f3f3f3"));
			gv.setHorizontalSpacing(DimensionPixelUtil.dip2px(getActivity(), 1));
			gv.setVerticalSpacing(DimensionPixelUtil.dip2px(getActivity(), 1));

			// 一个GridView中有四列，也就是一行显示四个元素
			gv.setNumColumns(4);
			// 给每个GridView设置一个Tag
			gv.setTag(i);
			// A tap reads the item's "category" object for its name and "subCategory" array, plus
			// the item's "targetId", and opens the second-level merchandise screen.
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Assumes each item of the page adapter is a JSONObject; the null
							// check skips empty cells.
							JSONObject object = (JSONObject) parent.getItemAtPosition(position);
							if (object != null) {
								JSONObject categoryObject =  object.getJSONObject("category");
								String categoryStr = categoryObject.getString("name");
								JSONArray secondCateArr = categoryObject.getJSONArray("subCategory");
									SecondMerchandiseFragment fragment = SecondMerchandiseFragment.actionSecondMerchandise(categoryStr, secondCateArr,object.getString("targetId"));
									addToBackStack(fragment);
							}
						}
					});
			mLists.add(gv);
		}
		return mLists;
	}

	/**
	 * The banner item's "targetId" is used as the URL to load and "bannerTitle" as the page title.
	 */
	@Override
	public void onPageClick(ScrollViewPager view, int position) {
		JSONObject jsonObject = (JSONObject) mBannerAdapter.getItem(position);
		super.addToBackStack(WebViewFragment.actionInstanceByUrl(jsonObject.getString("targetId"), jsonObject.getString("bannerTitle")));
	}

	/**
	 * Both the initial load and a pull refresh go through the same path with a new empty
	 * SortModel.
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		onRefresh(new SortModel());
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

	}

	/**
	 * Created in initBannerView; onTopicList depends on it, so topic results must not arrive
	 * before the view is created.
	 */
	private KindHolder kindHolder;
	private HomeYouhuiBannerAdapter yhBannerAdapter;

	/**
	 * The block starts hidden, with its title bar removed, and becomes visible only in
	 * onTopicList. Its grid shows two columns, and a tap opens the discount screen for the item's
	 * "targetId".
	 */
	private void initBannerView(View v) {
		kindHolder = new KindHolder();
		View kindView = v.findViewById(R.id.view_discover_kinds);
		kindHolder.kindView = kindView;
		kindHolder.titleLin = (LinearLayout) kindView
				.findViewById(R.id.view_discover_title_lin);
		kindHolder.titleLin.setVisibility(View.GONE);
		kindHolder.title = (TextView) kindView
				.findViewById(R.id.view_discover_part_title);
		kindHolder.more = (TextView) kindView
				.findViewById(R.id.view_discover_part_more);
		kindHolder.gridview = (MultiGridView) kindView
				.findViewById(R.id.view_discover_part_girdview);

		kindHolder.gridview.setNumColumns(2);
		kindHolder.gridview.setFocusable(false);
		kindHolder.gridview.setBackgroundColor(Color.parseColor("#f3f3f3"));
		kindHolder.gridview.setHorizontalSpacing(DimensionPixelUtil.dip2px(
				getActivity(), 1));
		kindHolder.gridview.setVerticalSpacing(DimensionPixelUtil.dip2px(
				getActivity(), 1));

		kindHolder.gridview.setFocusable(false);
		// Hides the whole block until topic data arrives, so the empty grid is never shown.
		kindHolder.kindView.setVisibility(View.GONE);
		yhBannerAdapter = new HomeYouhuiBannerAdapter(getActivity());
		kindHolder.gridview.setAdapter(yhBannerAdapter);
		kindHolder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				JSONObject jsonObject = (JSONObject) parent.getItemAtPosition(position);
				if(jsonObject != null){
					addToBackStack(HomeYouHuiFragment.actionHomeYouhuiFragment(jsonObject.getString("targetId")));
				}
			}
		});
	}

	/**
	 * Keeps the views of the discount block together so onTopicList can reach them without looking
	 * them up again.
	 */
	public class KindHolder {
		View kindView;
		LinearLayout titleLin;
		TextView title;
		TextView more;
		MultiGridView gridview;
	}

	/**
	 * Shows the block and passes the topic array to the adapter with 0 as the first argument.
	 */
	@Override
	public void onTopicList(JSONArray jsonArrays) {
		kindHolder.kindView.setVisibility(View.VISIBLE);
		yhBannerAdapter.notifyDataSetChanged(0, jsonArrays);
	}

	/**
	 * The post count is ignored.
	 */
	@Override
	public void onBBSCount(int count) {

	}

	/**
	 * bizType 3 fills the activity strip and bizType 5 the Q&A strip; any other type only ends the
	 * refresh. buildImgs ends it again.
	 */
	@Override
	public void onMerchant(int skip, JSONArray resultArr, int bizType) {
		mRefreshLayout.refreshFinish(0);
		if (bizType == 3) {
			// 妈妈活动
			ArrayList<String> list = buildImgs(resultArr);
			notifyActivity(list);
		} else if (bizType == 5) {
			// 问与答
			ArrayList<String> list = buildImgs(resultArr);
			// 通知刷新
			notifyFaq(list);
		}
	}

	/**
	 * 问与答
	 * 
	 * @param list
	 */
	private void notifyFaq(ArrayList<String> list) {
		if (homeFaqAvatorImgAdapter == null) {
			homeFaqAvatorImgAdapter = new HomeAvatarImgAdapter(getActivity());
			homeFaqAvatorImgAdapter.setmDatas(list);
			hsvFaq.setAdapter(homeFaqAvatorImgAdapter);
		} else {
			homeFaqAvatorImgAdapter.setmDatas(list);
			homeFaqAvatorImgAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 活动
	 * 
	 * @param list
	 */
	private void notifyActivity(ArrayList<String> list) {
		if (homeAvatorImgAdapter == null) {
			homeAvatorImgAdapter = new HomeAvatarImgAdapter(getActivity());
			homeAvatorImgAdapter.setmDatas(list);
			hsvActivity.setAdapter(homeAvatorImgAdapter);
		} else {
			homeAvatorImgAdapter.setmDatas(list);
			homeAvatorImgAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Ends the refresh as failed; for bizType 3 or 5 a long toast names the failed section.
	 */
	@Override
	public void onSearchError(int bizType) {
		mRefreshLayout.refreshFinish(1);
		if (bizType == 3) {
			// 妈妈活动
			ToastUtil.showNormalLongToast(getActivity(), "获取活动信息出错");
		} else if (bizType == 5) {
			// 问与答
			ToastUtil.showNormalLongToast(getActivity(), "获取问答信息出错");
		}
	}

	/**
	 * 构造imag地址信息
	 * 
	 * @param resultArr
	 * @return
	 */
	private ArrayList<String> buildImgs(JSONArray resultArr) {
		// Takes each result's "user" object and its "iconUrl", keeping the result order. For
		// example, three results give a list of three avatar URLs.
		mRefreshLayout.refreshFinish(0);
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < resultArr.size(); i++) {
			JSONObject jsonObject = resultArr.getJSONObject(i);
			String iconUrlStr = jsonObject.getJSONObject("user").getString(
					"iconUrl");
			list.add(iconUrlStr);
		}
		return list;
	}

	/**
	 * Maps each "groupid" and "groupname" into a GroupModel. Unlike the hot-image handler, an
	 * empty array still replaces the strip's previous items.
	 */
	@Override
	public void onJsonArray(int skip, JSONArray jsonArray) {
		mRefreshLayout.refreshFinish(0);
		ArrayList<GroupModel> list = new ArrayList<>();
		for (int j = 0; j < jsonArray.size(); j++) {
			JSONObject jsonObject = (JSONObject) jsonArray.get(j);
			String groupidFromHxStr = jsonObject.getString("groupid");
			String groupNameStr = jsonObject.getString("groupname");
			GroupModel groupModel = new GroupModel();
			groupModel.setGroupidFromHx(groupidFromHxStr);
			groupModel.setGroupName(groupNameStr);
			list.add(groupModel);
		}
		notifyGroupRecruit(list);
	}

	/**
	 * 群招聘
	 * 
	 * @param list
	 */
	private void notifyGroupRecruit(ArrayList<GroupModel> list) {
		if (groupRecruitImgAdapter == null) {
			groupRecruitImgAdapter = new HomeGroupRecruitAdapter(getActivity());
			groupRecruitImgAdapter.setmDatas(list);
			hsvGroup.setAdapter(groupRecruitImgAdapter);
		} else {
			groupRecruitImgAdapter.setmDatas(list);
			groupRecruitImgAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reports the failed refresh; the toast names the group recruitment list.
	 */
	@Override
	public void onError() {
		mRefreshLayout.refreshFinish(1);
		ToastUtil.showNormalLongToast(getActivity(), "加载群招聘信息失败");
	}

	/**
	 * A fix with an empty city name changes nothing. Otherwise the button shows the city without
	 * "市", and the latitude, longitude, address and district are saved through BabyCityManager.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		String cityStr = location.getCity();
		if (!TextUtils.isEmpty(cityStr)) {
			cityStr = cityStr.replace("市", "");
			city.setText(cityStr);
			BabyCityManager.saveLocation(getActivity(), location.getLatitude(),
					location.getLongitude(), location.getAddress(),
					location.getDistrict());
		}
	}

}
