/*
 * Builds the home screen: a city button and search field in the action bar, an auto-scrolling
 * banner, a paged category grid, a two-column offer grid and six horizontal image strips.
 * onViewCreated finds the views, gives each strip an empty adapter and then calls
 * onRefresh(SortModel), which starts the HomeService and GroupService requests. The fragment is
 * the callback for most of those requests, and each callback fills the adapter of its own section.
 * Tapping a section header or any item in it pushes a detail fragment through addToBackStack. The
 * init methods must run before any callback arrives, because the callbacks write into views those
 * methods look up.
 */
package com.caltatia.view.fragment.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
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
import com.caltatia.view.adapter.GroupRecruitImgAdapter;
import com.caltatia.view.adapter.HomeAvatorImgAdapter;
import com.caltatia.view.adapter.HomeYouhuiBannerAdapter;
import com.caltatia.view.adapter.MyGridViewAdapter;
import com.caltatia.view.adapter.MyHomeHorizontalScrollViewAdapter;
import com.caltatia.view.adapter.MyViewPagerAdapter;
import com.caltatia.view.customview.MultiGridView;
import com.caltatia.view.customview.MyGridView;
import com.caltatia.view.customview.PullableCustomScrollView;
import com.caltatia.view.customview.ScrollViewPager;
import com.caltatia.view.customview.horizontalscrollview.CommonHorizontalScrollView;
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

/**
 * Implements the callback interfaces of every request sent from onRefresh, so results come back to
 * this one object and are routed to sections by method or by bizType.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,
		LocationCityCallBackListener,
		HomeSortListListener,
		HomeBannerListListener,
		ScrollViewPager.OnPageClickListener,
		PullToRefreshLayout.OnRefreshListener,
		HomeTopicListListener,
		HomeBBSCountListener,
		SearchListWithTypeListener,
		JsonArrayListener{

	private Button city;
	private ClearEditText searchEditText;
	private ViewPager mViewPager;
	private ScrollViewPager mScrollPager;
	private CirclePageIndicator pageIndicator;
	private PullableCustomScrollView scrollView;
	private PullToRefreshLayout mRefreshLayout;
	
	private HomeAvatorImgAdapter homeAvatorImgAdapter;
	private HomeAvatorImgAdapter homeFaqImgAdapter;
	private MyHomeHorizontalScrollViewAdapter homeScrollShareAdapter;
	private MyHomeHorizontalScrollViewAdapter homeScrollAdapter;
	private MyHomeHorizontalScrollViewAdapter homeScrollSecondAdapter;
	private GroupRecruitImgAdapter groupRecruitImgAdapter;
	private TextView tvGroupCount;
	private BannerAdapter mBannerAdapter;
	private MyViewPagerAdapter adapter;
	private CommonHorizontalScrollView hsvFaq;
	private CommonHorizontalScrollView hsvActivity;
	private CommonHorizontalScrollView hsvGroup;
	private CommonHorizontalScrollView hsvShare;
	private CommonHorizontalScrollView hsvRecommed;
	private CommonHorizontalScrollView hsvSecondHand;
	
	public static HomeFragment newInstance(){
		HomeFragment fragment = new HomeFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreateActionBar(BaseFragment baseFragment) {
		setCustomActionBar(R.layout.actionbar_home);
	}
	
	@Override
	public void onActionBarCreated(View mActionbarView) {
		super.onActionBarCreated(mActionbarView);
		this.city = (Button) mActionbarView.findViewById(R.id.actionbar_city);
		this.city.setOnClickListener(this);
		this.searchEditText = (ClearEditText) mActionbarView.findViewById(R.id.filter_edit);
		this.searchEditText.setOnClickListener(this);
		SortModel model = BabyCityManager.getCityModel(getActivity());
		// The stored city model may have no name yet, and in that case the button keeps its layout
		// text; otherwise every "市" character is removed from the name before it is shown.
		if (model.getName() != null) {
			city.setText(model.getName().replace("市", ""));
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs the Umeng update check every time the fragment is created; setDefault first
		// restores the agent's default settings.
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.update(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}
	
	@Override
	public void onViewCreated(View view,
			@Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.lvPullLayout);
		scrollView = (PullableCustomScrollView) view.findViewById(R.id.lvScrollview);
		mViewPager = (ViewPager) view.findViewById(R.id.myPager);
		pageIndicator = (CirclePageIndicator) view.findViewById(R.id.pageIndicator);
	
		// Enables both pull directions on the scroll view, so it can act as the pullable child of
		// mRefreshLayout.
		scrollView.setPullDown(true);
		scrollView.setPullUp(true);
		
		mScrollPager = (ScrollViewPager) view.findViewById(R.id.bannerPager);
		mBannerAdapter = new BannerAdapter(getActivity());
		
		mScrollPager.setOnPageClickListener(this);
		mScrollPager.setAdapter(mBannerAdapter);
		// Advances the banner every 4500 ms, from the moment startAutoScroll is called.
		mScrollPager.setInterval(4500);
		mScrollPager.startAutoScroll();
		this.mRefreshLayout.setOnRefreshListener(this);
		// Each init method wires its header click and item click, then calls its notify method
		// with null so the strip is built before any data arrives.
		initBannerView(view);
		initMomShare(view);
		initMomRecommend(view);
		initSecondHand(view);
		initGroupRecruit(view);
		initActivity(view);
		initFaq(view);
		// The dialog shown here is dismissed either by onHomeSortList or by the hot-images
		// callback, on success or on error, whichever runs first.
		super.showProgressDialog(getActivity());
		onRefresh(new SortModel());
	}
	
	private void initFaq(View view) {
		view.findViewById(R.id.llFAQs).setOnClickListener(this);
		this.hsvFaq = (CommonHorizontalScrollView) view.findViewById(R.id.hsvFaq);
		// The item position is ignored, so every FAQ avatar opens the same screen as the FAQ
		// header.
		this.hsvFaq.setOnItemClickListener(new CommonHorizontalScrollView.OnItemClickListener() {
			@Override
			public void onClick(View view, int pos) {
				addToBackStack(new HomeAskFragment());
			}
		});
		notifyFaq(null);
	}

	private void initActivity(View view) {
		view.findViewById(R.id.llActivities).setOnClickListener(this);
		this.hsvActivity = (CommonHorizontalScrollView) view.findViewById(R.id.hsvActivity);
		// As with the FAQ strip, any activity item opens the activity list, whatever its position.
		this.hsvActivity.setOnItemClickListener(new CommonHorizontalScrollView.OnItemClickListener() {
			@Override
			public void onClick(View view, int pos) {
				addToBackStack(new HomeActivityFragment());
			}
		});
		notifyActivity(null);
	}

	private void initGroupRecruit(View view) {
		view.findViewById(R.id.llGroupRecuilt).setOnClickListener(this);
		this.hsvGroup = (CommonHorizontalScrollView) view.findViewById(R.id.hsvGroup);
		this.hsvGroup.setOnItemClickListener(new CommonHorizontalScrollView.OnItemClickListener() {
			@Override
			public void onClick(View view, int pos) {
				addToBackStack(BBSGroupRecruitListFragment.newInstance());
			}
		});
		notifyGroupRecruit(null);
	}

	private void initSecondHand(View view) {
		view.findViewById(R.id.llSecondHand).setOnClickListener(this);
		this.hsvSecondHand = (CommonHorizontalScrollView) view.findViewById(R.id.hsvSecondHand);
		// Any second-hand item opens the second-hand list screen, whatever its position.
		this.hsvSecondHand.setOnItemClickListener(new CommonHorizontalScrollView.OnItemClickListener() {
			@Override
			public void onClick(View view, int pos) {
				addToBackStack(new HomeUseredFragment());
			}
		});
		notifySecondhand(null);
	}

	private void notifySecondhand(ArrayList<HomeRecommendImgBean> list) {
		// The adapter is created once and reused; each later call only swaps its data and
		// re-initialises the strip with it.
		if (homeScrollSecondAdapter == null) {
			homeScrollSecondAdapter = new MyHomeHorizontalScrollViewAdapter(getActivity());
		}
		homeScrollSecondAdapter.setmDatas(list);
		this.hsvSecondHand.initDatas(homeScrollSecondAdapter);
	}

	private void initMomRecommend(View view) {
		view.findViewById(R.id.llMomRecommend).setOnClickListener(this);
		this.hsvRecommed = (CommonHorizontalScrollView) view.findViewById(R.id.hsvRecommed);
		// The title key "home_shops_title" selects the shops variant of HomeBabyAndShopsFragment,
		// the same one the section header opens.
		this.hsvRecommed.setOnItemClickListener(new CommonHorizontalScrollView.OnItemClickListener() {
			@Override
			public void onClick(View view, int pos) {
				addToBackStack(HomeBabyAndShopsFragment.actionHomeBabyAndShopsFragment("home_shops_title"));
			}
		});
		notifyMomRecommend(null);
	}

	private void notifyMomRecommend(ArrayList<HomeRecommendImgBean> list) {
		if (homeScrollAdapter == null) {
			homeScrollAdapter = new MyHomeHorizontalScrollViewAdapter(getActivity()) ;
		}
		homeScrollAdapter.setmDatas(list);
		this.hsvRecommed.initDatas(homeScrollAdapter);
	}

	private void initMomShare(View view) {
		view.findViewById(R.id.llMomShare).setOnClickListener(this);
		this.hsvShare = (CommonHorizontalScrollView) view.findViewById(R.id.hsvShare);
		// The title key "home_baby_title" selects the baby variant, matching the llMomShare header
		// click.
		this.hsvShare.setOnItemClickListener(new CommonHorizontalScrollView.OnItemClickListener() {
			@Override
			public void onClick(View view, int pos) {
				addToBackStack(HomeBabyAndShopsFragment.actionHomeBabyAndShopsFragment("home_baby_title"));
			}
		});
		notifyMomShare(null);
	}
	
	private void notifyMomShare(ArrayList<HomeRecommendImgBean> list) {
		if (homeScrollShareAdapter == null) {
			homeScrollShareAdapter = new MyHomeHorizontalScrollViewAdapter(getActivity());
		}
		homeScrollShareAdapter.setmDatas(list);
		this.hsvShare.initDatas(homeScrollShareAdapter);
	}

	/**
	 * Sends every home-screen request in one go and does not wait for any of them; results arrive
	 * through the listener callbacks in any order. The model argument is not read.
	 */
	public void onRefresh(SortModel model) {
		// The category and banner requests both pass the same fixed code "110000" and do not use
		// the city chosen in the action bar.
		HomeService.getInstance().getHomeSort("110000", this);
		HomeService.getInstance().getHomeBanner("110000", this);
		HomeService.getInstance().getHomeTopicList(this);
		
		HomeService.getInstance().getHomeHotImgs(new GsonObjectListener<HomeRecommendResponseBean>() {
			@Override
			public void onsucess(List<HomeRecommendResponseBean> t) {}
			@Override
			public void onsucess(HomeRecommendResponseBean homeRecommendResponseBean) { 
				HomeFragment.this.dismissProgressDialog();
				super.onsucess(homeRecommendResponseBean);
				// A null response leaves all three strips unchanged.
				if (homeRecommendResponseBean != null) {
					ArrayList<HomeRecommendImgBean> mamafenxiang = homeRecommendResponseBean.getMamafenxiang();
					// Each list is applied only when it is present and non-empty, so an empty
					// result keeps what the strip already shows.
					if (mamafenxiang != null && mamafenxiang.size() > 0) {
						notifyMomShare(mamafenxiang);
					}
					ArrayList<HomeRecommendImgBean> mamatuijian = homeRecommendResponseBean.getMamatuijian();
					if (mamatuijian != null && mamatuijian.size() > 0) {
						notifyMomRecommend(mamatuijian);
					}
					ArrayList<HomeRecommendImgBean> xianzhiershou = homeRecommendResponseBean.getXianzhiershou();
					if (xianzhiershou != null && xianzhiershou.size() > 0) {
						notifySecondhand(xianzhiershou);
					}
					
				}
			}
			
			@Override
			public void onError() {
				HomeFragment.this.dismissProgressDialog();
				super.onError();
			}
		}, HomeRecommendResponseBean.class);
		// Two searches share this fragment as their listener: bizType 3 feeds the activity strip
		// and bizType 5 feeds the FAQ strip, and onMerchant and onSearchError tell them apart by
		// that value. Each asks for 10 results starting at skip 0.
		HomeService.getInstance().searchWithTypeCallBack("", "", 3, "", "", "", "","", 0, 10, this);
		HomeService.getInstance().searchWithTypeCallBack("", "", 5, "", "", "", "","", 0, 10, this);
		
		// Requests the first 10 recruiting groups; the results come back through onJsonArray.
		GroupService.getGroupRecruitList(getActivity(), 0, 10, this);
	}

	@Override
	public void onClick(View view) {
		// The header clicks open the same destinations as the item clicks wired in the init
		// methods.
		switch (view.getId()) {
		case R.id.filter_edit:
			super.addToBackStack(new DiscoverSearchAutoFragment());
			break;
		case R.id.actionbar_city:
			// The city picker receives this fragment as its LocationCityCallBackListener, but
			// onLocationCity does nothing with the model it returns.
			super.addToBackStack(LocationCityFragment.actionLocationCity(this));
			break;
		case R.id.llMomShare:
			addToBackStack(HomeBabyAndShopsFragment.actionHomeBabyAndShopsFragment("home_baby_title"));
			break;
		case R.id.llMomRecommend:
			addToBackStack(HomeBabyAndShopsFragment.actionHomeBabyAndShopsFragment("home_shops_title"));
			break;
		case R.id.llSecondHand:
			addToBackStack(new HomeUseredFragment());
			break;
		case R.id.llGroupRecuilt:
			addToBackStack(BBSGroupRecruitListFragment.newInstance());
			break;
		case R.id.llActivities:
			addToBackStack(new HomeActivityFragment());
			break;
		case R.id.llFAQs:
			addToBackStack(new HomeAskFragment());
		default:
			break;
		}
	}

	@Override
	public void onLocationCity(SortModel model) {}

	@Override
	public void onHomeSortList(JSONArray array) {
		dismissProgressDialog();
		// Builds a new pager adapter on each call, so a second response replaces all the pages;
		// the indicator is bound only after the adapter is set so that it can count those pages.
		adapter = new MyViewPagerAdapter(getActivity(), initGridView(array));
		mViewPager.setAdapter(adapter);
		pageIndicator.setViewPager(mViewPager);
	}

	@Override
	public void onHomeBannerList(JSONArray banners) {
		// The banner adapter takes the whole array; onPageClick later reads items from it by
		// position.
		mBannerAdapter.notifyDataSetChanged(banners);
	}

	/**
	 * Turns the category array into grid pages of up to 8 entries, one grid for each page, 4
	 * columns wide.
	 */
	public List<MyGridView> initGridView(JSONArray array){

		int size = array.size();
		// The page count is the ceiling of size / 8: for 17 entries, 2.125 truncates to 2, and the
		// leftover fraction adds a third page; 16 entries give exactly 2 pages, and an empty array
		// gives none.
		float fPageCount = ((float) size / (float) 8);
		int PageCount = (int) fPageCount;
		if (fPageCount > PageCount) {
			PageCount = PageCount + 1;
		}

		List<MyGridView> mLists = new ArrayList<MyGridView>();
		for (int i = 0; i < PageCount; i++) {
			MyGridView gv = new MyGridView(getActivity());
			// Every page receives the whole array together with its page index i, and the adapter
			// is handed both.
			gv.setAdapter(new MyGridViewAdapter(getActivity(), i, array));
			gv.setGravity(Gravity.CENTER);
			gv.setClickable(true);
			gv.setFocusable(false);
			gv.setBackgroundColor(Color.parseColor("#f3f3f3"));
			gv.setHorizontalSpacing(DimensionPixelUtil.dip2px(getActivity(),1));
			gv.setVerticalSpacing(DimensionPixelUtil.dip2px(getActivity(),1));
			gv.setNumColumns(4);
			gv.setTag(i);
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int pop,
										long arg3) {
					// Each entry must hold a "category" object with "name" and "subCategory"; the
					// entry's own "targetId" is passed along with them to the merchandise screen.
					JSONObject obj = (JSONObject) arg0.getItemAtPosition(pop);
					if(obj!=null){
						JSONObject categoryObj = obj.getJSONObject("category");
						String name = categoryObj.getString("name");
						addToBackStack(SecondMerchandiseFragment.actionSecondMerchandise(name,categoryObj.getJSONArray("subCategory"),obj.getString("targetId")));
					}
				}
			});
			mLists.add(gv);
		}

		return mLists;
	}

	@Override
	public void onPageClick(ScrollViewPager pager, int position) {
		// The banner item's "targetId" is passed as the first argument to the web view factory,
		// with "bannerTitle" as the second.
		JSONObject jsonObject = (JSONObject) mBannerAdapter.getItem(position);
		super.addToBackStack(WebViewFragment.actionInstanceByUrl(jsonObject.getString("targetId"),jsonObject.getString("bannerTitle")));
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
	}

	/**
	 * Groups the views of the two-column offer section so that initBannerView and onTopicList
	 * share them.
	 */
	public class KindHolder {
		MultiGridView gridview;
		View kindView;
		LinearLayout titleLin;
		TextView title;
		TextView more;
	}
	private KindHolder kindHolder;
	private HomeYouhuiBannerAdapter yhBannerAdapter;

	private void initBannerView(View v) {
		kindHolder = new KindHolder();
		
		View kindView = v.findViewById(R.id.view_discover_kinds);
		kindHolder.kindView = kindView;
		//标题栏
		kindHolder.titleLin = (LinearLayout) kindView.findViewById(R.id.view_discover_title_lin);
		// The section's title row stays hidden for good; nothing in this class shows it again.
		kindHolder.titleLin.setVisibility(View.GONE);
		kindHolder.title = (TextView) kindView.findViewById(R.id.view_discover_part_title);
		kindHolder.more = (TextView) kindView.findViewById(R.id.view_discover_part_more);
		
		//查看孕妈优惠
		kindHolder.gridview = (MultiGridView) kindView.findViewById(R.id.view_discover_part_girdview);
		kindHolder.gridview.setNumColumns(2);
		kindHolder.gridview.setFocusable(false);
		kindHolder.gridview.setBackgroundColor(Color.parseColor("#f3f3f3"));
		kindHolder.gridview.setHorizontalSpacing(DimensionPixelUtil.dip2px(getActivity(),1));
		kindHolder.gridview.setVerticalSpacing(DimensionPixelUtil.dip2px(getActivity(),1));
		kindHolder.gridview.setFocusable(false);
		// The whole offer section is hidden until onTopicList delivers data, which keeps an empty
		// grid off the screen.
		kindHolder.kindView.setVisibility(View.GONE);
		yhBannerAdapter = new HomeYouhuiBannerAdapter(getActivity());

		kindHolder.gridview.setAdapter(yhBannerAdapter);
		kindHolder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// A null item is ignored; otherwise its "targetId" picks the offer detail to open.
				JSONObject jsonObject = (JSONObject) arg0.getItemAtPosition(arg2);
				if(jsonObject!=null){
					addToBackStack(HomeYouHuiFragment.actionHomeYouhuiFragment(jsonObject.getString("targetId")));
				}
			}
		});

	}

	@Override
	public void onTopicList(JSONArray array) {
		// Shows the section only once topics arrive, then loads the array into the adapter
		// starting at position 0.
		kindHolder.kindView.setVisibility(View.VISIBLE);
		yhBannerAdapter.notifyDataSetChanged(0, array);
	}

	@Override
	public void onBBSCount(int count) {
		tvGroupCount.setText(String.format(getString(R.string.group_recruit_count), String.valueOf(count)));
	}

	@Override
	public void onMerchant(int skip, JSONArray merchant, int bizType) {
		// bizType 3 results go to the activity strip and bizType 5 results to the FAQ strip; any
		// other type is ignored, and skip is not used.
		if (bizType == 3) {
			ArrayList<String> list = buildImgs(merchant);
			notifyActivity(list);
		} else if (bizType == 5){
			ArrayList<String> buildImgs = buildImgs(merchant);
			notifyFaq(buildImgs);
		}
	}

	private void notifyFaq(ArrayList<String> buildImgs) {
		// Created lazily and reused, like the other strip adapters; the FAQ strip and the activity
		// strip each have their own instance of the same avatar adapter class.
		if (homeFaqImgAdapter == null) {
			homeFaqImgAdapter = new HomeAvatorImgAdapter(getActivity());
		}
		homeFaqImgAdapter.setmDatas(buildImgs);
		this.hsvFaq.initDatas(homeFaqImgAdapter);
	}

	private void notifyActivity(ArrayList<String> list) {
		if (homeAvatorImgAdapter == null) {
			homeAvatorImgAdapter = new HomeAvatorImgAdapter(getActivity());
		}
		homeAvatorImgAdapter.setmDatas(list);
		this.hsvActivity.initDatas(homeAvatorImgAdapter);
	}

	@Override
	public void onSearchError(int bizType) {
		// Shows a long toast only for the two search types sent from onRefresh; an error for any
		// other bizType is silent.
		if (bizType == 3) {
			ToastUtil.showNormalLongToast(getActivity(), "获取活动信息出错");
		} else if(bizType == 5) {
			ToastUtil.showNormalLongToast(getActivity(), "获取问答信息出错");
		}
	}

	/**
	 * Collects user.iconUrl from each entry, in order; every entry must contain a "user" object,
	 * and an empty array gives an empty list.
	 */
	private ArrayList<String> buildImgs(JSONArray merchant) {
		ArrayList<String> imgs = new ArrayList<String>();
		for(int i = 0 ; i < merchant.size(); i ++) {
			String iconUrl = merchant.getJSONObject(i).getJSONObject("user").getString("iconUrl");
			imgs.add(iconUrl);
		}
		return imgs;
	}

	@Override
	public void onJsonArray(int skip, JSONArray array) {
		// Maps each entry's "groupid" and "groupname" into a GroupModel, in response order, then
		// replaces the group strip's data with the result.
		ArrayList<GroupModel> groupIds = new ArrayList<GroupModel>();
		for(int i = 0; i < array.size(); i ++) {
			JSONObject jsonObject = (JSONObject) array.get(i);
			String groupidFromHx = jsonObject.getString("groupid");
			String groupNameStr = jsonObject.getString("groupname");
			GroupModel groupModel = new GroupModel();
			groupModel.setGroupidFromHx(groupidFromHx);
			groupModel.setGroupName(groupNameStr);
			groupIds.add(groupModel);
		}
		notifyGroupRecruit(groupIds);
	}

	private void notifyGroupRecruit(ArrayList<GroupModel> groupIds) {
		if (groupRecruitImgAdapter == null) {
			groupRecruitImgAdapter = new GroupRecruitImgAdapter(getActivity());
		}
		groupRecruitImgAdapter.setmDatas(groupIds);
		this.hsvGroup.initDatas(groupRecruitImgAdapter);
	}

	@Override
	public void onError() {
		ToastUtil.showNormalLongToast(getActivity(), "加载群招募信息失败");
	}
	
}
