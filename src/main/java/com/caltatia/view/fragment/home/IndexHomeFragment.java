/*
 * Shows the app's home screen: a city button and search box in the action bar, an auto-scrolling
 * banner pager, a paged grid of categories, a hot-service grid, a topic grid and a
 * group-recruitment panel. onViewCreated builds each section, shows a progress dialog and calls
 * onRefresh with the saved city, which asks HomeService for the sort list and the banners; the
 * listener callbacks then fill the adapters and dismiss the dialog. The topic list and the group
 * count are requested separately, the count again on every resume. Location updates and the city
 * picker's result both feed the city button, and a picked city also triggers a new refresh.
 */
package com.caltatia.view.fragment.home;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.caltatia.amap.util.LocationManager;
import com.caltatia.domain.moudle.listener.HomeBBSCountListener;
import com.caltatia.domain.moudle.listener.HomeBannerListListener;
import com.caltatia.domain.moudle.listener.HomeSortListListener;
import com.caltatia.domain.moudle.listener.HomeTopicListListener;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.listener.LocationCityCallBackListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.http.AsyHttp;
import com.caltatia.http.CommonFunction;
import com.caltatia.http.DatabaseCache;
import com.caltatia.utility.BabyCityManager;
import com.caltatia.utility.DimensionPixelUtil;
import com.caltatia.view.activity.MainActivity;
import com.caltatia.view.activity.listener.OnActFragmentListener;
import com.caltatia.view.adapter.BannerAdapter;
import com.caltatia.view.adapter.HomeHotServiceAdapter;
import com.caltatia.view.adapter.HomeYouhuiBannerAdapter;
import com.caltatia.view.adapter.MyGridViewAdapter;
import com.caltatia.view.adapter.MyViewPagerAdapter;
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.caltatia.view.customview.MultiGridView;
import com.caltatia.view.customview.MyGridView;
import com.caltatia.view.customview.PullableCustomScrollView;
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

public class IndexHomeFragment extends BaseFragment implements ScrollViewPager.OnPageClickListener, View.OnClickListener, PullToRefreshLayout.OnRefreshListener,
        OnActionViewClickListener, JsonArrayListener, HomeSortListListener, HomeBannerListListener, LocationManager.LocationListener, LocationCityCallBackListener, HomeBBSCountListener,
        HomeTopicListListener {
    /**
     * Rebuilt by initViewPager each time a sort list arrives, wrapping the current mLists pages.
     */
    private MyViewPagerAdapter adapter;
    /**
     * One grid per page of up to eight categories, built by initGridView and then handed to the
     * pager adapter by initViewPager.
     */
    private List<MyGridView> mLists;
    private ViewPager mViewPager;
    private CirclePageIndicator pageIndicator;
    private Button city;
    private ScrollViewPager mScrollPager;
    private PullableCustomScrollView scrollView;

    private PullToRefreshLayout mRefreshLayout;

    private BannerAdapter mBannerAdapter;

    private ClearEditText searchEditText;

    /**
     * Holders for the three sections, filled in onViewCreated; the callbacks write into them
     * later, so they must exist before any HomeService result arrives.
     */
    private KindHolder kindHolder;
    private BBSHolder bbsHolder;
    private BrandHolder brandHolder;

    private HomeHotServiceAdapter hotServiceAdapter;
    private HomeYouhuiBannerAdapter yhBannerAdapter;
    private boolean isLoad = true;


    /**
     * Factory returning a new instance with no arguments.
     */
    public static Fragment actionInstance() {
        IndexHomeFragment fragment = new IndexHomeFragment();
        return fragment;
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        super.setCustomActionBar(R.layout.actionbar_home);
    }

    /**
     * Wires the custom action bar: both the city button and the search field route taps to
     * onClick. The button starts with the saved city name with every "市" character removed, the
     * same trimming used when a location or a picked city arrives.
     */
    public void onActionBarCreated(View view) {
        super.onActionBarCreated(view);
        city = (Button) view.findViewById(R.id.actionbar_city);
        city.setOnClickListener(this);
        searchEditText = (ClearEditText) view.findViewById(R.id.filter_edit);
        searchEditText.setOnClickListener(this);
        SortModel model = BabyCityManager.getCityModel(getActivity());
        if (model.getName() != null)
            city.setText(model.getName().replace("市", ""));
    }

    /**
     * Restores the update agent's default settings and starts an update check each time this
     * fragment is created.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmengUpdateAgent.setDefault();
        UmengUpdateAgent.update(getActivity());
    }

    /**
     * Runs before onViewCreated, so the cache path and connectivity flag given to AsyHttp are set
     * before the first HomeService requests are issued there; the database cache is created before
     * its path is read.
     */
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DatabaseCache.getInstance(getActivity());
        AsyHttp.setCachePath(DatabaseCache.getCachePath());
        AsyHttp.setNetworkConnnected(CommonFunction.isConnect(getActivity()));
        return inflater.inflate(R.layout.fragment_index_home, container, false);
    }

    /**
     * Registers for location updates for as long as the fragment is attached; onDetach removes it
     * so the singleton manager stops calling into a detached fragment.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LocationManager.getInstance().addListener(this);
    }

    public void onDetach() {
        super.onDetach();
        LocationManager.getInstance().removeListener(this);
    }

    /**
     * Sections are initialised first, then the banner pager gets its adapter, click listener, a
     * 4500 interval and auto-scroll. The progress dialog is shown just before onRefresh, and the
     * data callbacks are what dismiss it.
     */
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.lvPullLayout);
        scrollView = (PullableCustomScrollView) view.findViewById(R.id.lvScrollview);
        initHotServiceView(view);
        initBannerView(view);
        initBBSView(view);
        scrollView.setPullDown(true);
        scrollView.setPullUp(true);
        mScrollPager = (ScrollViewPager) view.findViewById(R.id.bannerPager);
        mBannerAdapter = new BannerAdapter(getActivity());
        mScrollPager.setOnPageClickListener(this);
        mScrollPager.setAdapter(mBannerAdapter);
        mScrollPager.setInterval(4500);
        mScrollPager.startAutoScroll();
        mRefreshLayout.setOnRefreshListener(this);
        mViewPager = (ViewPager) view.findViewById(R.id.myPager);
        pageIndicator = (CirclePageIndicator) view.findViewById(R.id.pageIndicator);
        super.showProgressDialog(getActivity());
        onRefresh(BabyCityManager.getCityModel(getActivity()));
    }

    /**
     * Splits the array into pages of eight: 6 items give 6/8 = 0 full pages plus a remainder, so
     * one page; 17 give 2 full pages plus 1 left over, so three. Each page is a three-column grid
     * whose adapter gets its page index and the whole array.
     */
    public void initGridView(JSONArray array) {
        int size = array.size();
        int page = size / 8;
        int PageCount = size % 8 == 0 ? page : page + 1;
        mLists = new ArrayList<MyGridView>();
        for (int i = 0; i < PageCount; i++) {
            MyGridView gv = new MyGridView(getActivity());
            gv.setAdapter(new MyGridViewAdapter(getActivity(), i, array));
            gv.setGravity(Gravity.CENTER);
            gv.setClickable(true);
            gv.setFocusable(false);
            gv.setBackgroundColor(Color.parseColor("#f3f3f3"));
            gv.setHorizontalSpacing(DimensionPixelUtil.dip2px(getActivity(), 1));
            gv.setVerticalSpacing(DimensionPixelUtil.dip2px(getActivity(), 1));
            gv.setNumColumns(3);
            gv.setTag(i);

            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pop, long id) {
                    // Tapping a category opens its second-level list, using the item's category
                    // name, its subCategory array and its targetId.
                    JSONObject obj = (JSONObject) parent.getItemAtPosition(pop);
                    if (obj != null) {
                        JSONObject categoryObj = obj.getJSONObject("category");
                        String name = categoryObj.getString("name");
                        addToBackStack(SecondMerchandiseFragment.actionSecondMerchandise(name, categoryObj.getJSONArray("subCategory"), obj.getString("targetId")));
                    }
                }
            });
            mLists.add(gv);
        }

    }

    /**
     * Must run after initGridView, because the adapter takes the current mLists; the indicator is
     * re-bound to the pager each time.
     */
    private void initViewPager() {
        adapter = new MyViewPagerAdapter(getActivity(), mLists);
        mViewPager.setAdapter(adapter);
        pageIndicator.setViewPager(mViewPager);
    }

    /**
     * Fetches the group-recruitment count on every resume, so the panel text refreshes when the
     * user returns to this screen.
     */
    public void onResume() {
        super.onResume();
        HomeService.getInstance().getHomeBBSCount(this);
    }


    /**
     * A banner tap opens a web page, using the item's targetId as the URL and its bannerTitle as
     * the title.
     */
    @Override
    public void onPageClick(ScrollViewPager pager, int position) {
        JSONObject jsonObject = (JSONObject) mBannerAdapter.getItem(position);
        super.addToBackStack(WebViewFragment.actionInstanceByUrl(jsonObject.getString("targetId"), jsonObject.getString("bannerTitle")));
    }

    /**
     * The search field is used as a button: a tap opens the search screen instead of letting the
     * user type here. The city button opens the picker with this fragment as its callback, which
     * later arrives in onLocationCity.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.filter_edit:
                super.addToBackStack(new DiscoverSearchAutoFragment());
                break;
            case R.id.actionbar_city:
                super.addToBackStack(LocationCityFragment.actionLocationCity(this));
                break;
        }
    }


    /**
     * Falls back to the code "110000" when there is no model or it has no city code. Sort list and
     * banners are requested with the same code and answer through separate callbacks.
     */
    public void onRefresh(SortModel model) {
        String cityCode = model != null && model.getCityCode() != null ? model.getCityCode() : "110000";
        HomeService.getInstance().getHomeSort(cityCode, IndexHomeFragment.this);
        HomeService.getInstance().getHomeBanner(cityCode, IndexHomeFragment.this);
    }

    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * Both the array callback and the error callback end the pull-to-refresh state and close the
     * progress dialog; the error path dismisses it without the 200 argument the data callbacks
     * pass.
     */
    public void onJsonArray(int skip, JSONArray array) {
        super.dismissProgressDialog(200);
        mRefreshLayout.refreshFinish(0);
    }

    public void onError() {
        super.dismissProgressDialog();
        mRefreshLayout.refreshFinish(0);
    }


    /**
     * One sort list feeds two sections: its first six entries become the paged category grid and
     * the rest go to the hot-service grid. initViewPager comes after initGridView because it reads
     * the new pages.
     */
    public void onHomeSortList(JSONArray array) {
        super.dismissProgressDialog(200);
        initGridView(getCategoryArray(array));
        hotServiceAdapter.notifyDataSetChanged(0, getHotServiceArray(array));
        initViewPager();
    }

    /**
     * Puts five empty objects at positions 0 to 4 as placeholders for the fixed entries handled by
     * the hot-service click listener, then appends the entries from index 6 onward. A ten-entry
     * list gives 5 + 4 = 9 items, and grid position 5 holds sortList entry 6.
     */
    private JSONArray getHotServiceArray(JSONArray sortList) {
        JSONArray array = new JSONArray();
        array.add(new JSONObject());
        array.add(new JSONObject());
        array.add(new JSONObject());
        array.add(new JSONObject());
        array.add(new JSONObject());
        for (int i = 6; i < sortList.size(); i++) {
            array.add(sortList.getJSONObject(i));
        }
        return array;
    }

    /**
     * Takes exactly the first six entries, so the sort list must hold at least six; with six,
     * initGridView builds a single page.
     */
    private JSONArray getCategoryArray(JSONArray sortList) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < 6; i++) {
            array.add(sortList.get(i));
        }
        return array;
    }

    public void onHomeBannerList(JSONArray banners) {
        super.dismissProgressDialog(200);
        mBannerAdapter.notifyDataSetChanged(banners);
    }

    /**
     * Uses the saved city model when it already has a city code. Otherwise it builds one from the
     * location: the area code keeps its first three characters and the rest becomes "000", so
     * "123456" gives "123000". The code must have at least three characters, and the new model is
     * saved before it is returned.
     */
    private SortModel getModel(AMapLocation location) {
        SortModel model = BabyCityManager.getCityModel(getActivity());
        if (model.getCityCode() == null) {
            SortModel newModel = new SortModel();
            String cityCode = location.getAdCode();
            StringBuffer sb = new StringBuffer(cityCode);
            sb.replace(3, cityCode.length(), "000");
            newModel.setCityCode(sb.toString());
            newModel.setName(location.getCity());
            BabyCityManager.saveCityModel(getActivity(), newModel);
            return newModel;
        } else {
            return model;
        }
    }


    /**
     * Only a non-empty city name updates the button and saves the coordinates, address and
     * district; no data is re-requested here.
     */
    public void onLocationChanged(AMapLocation location) {
        String cityStr = location.getCity();
        if (!TextUtils.isEmpty(cityStr)) {
            cityStr = cityStr.replace("市", "");
            city.setText(cityStr);
            BabyCityManager.saveLocation(getActivity(),location.getLatitude(),location.getLongitude(),location.getAddress(),location.getDistrict());
        }
    }


    /**
     * Requests the topic list and builds the topic section with its title row hidden. The whole
     * section stays gone until onTopicList makes it visible, so an empty screen area is not shown
     * before data arrives.
     */
    private void initBannerView(View v) {
        HomeService.getInstance().getHomeTopicList(this);
        kindHolder = new KindHolder();
        View kindView = v.findViewById(R.id.view_discover_kinds);
        kindHolder.kindView = kindView;
        kindHolder.titleLin = (LinearLayout) kindView.findViewById(R.id.view_discover_title_lin);
        kindHolder.titleLin.setVisibility(View.GONE);
        kindHolder.title = (TextView) kindView.findViewById(R.id.view_discover_part_title);
        kindHolder.more = (TextView) kindView.findViewById(R.id.view_discover_part_more);
        kindHolder.gridview = (MultiGridView) kindView.findViewById(R.id.view_discover_part_girdview);
        kindHolder.gridview.setNumColumns(2);
        kindHolder.gridview.setFocusable(false);
        kindHolder.gridview.setBackgroundColor(Color.parseColor("#f3f3f3"));
        kindHolder.gridview.setHorizontalSpacing(DimensionPixelUtil.dip2px(getActivity(), 1));
        kindHolder.gridview.setVerticalSpacing(DimensionPixelUtil.dip2px(getActivity(), 1));
        kindHolder.gridview.setFocusable(false);
        kindHolder.kindView.setVisibility(View.GONE);
        yhBannerAdapter = new HomeYouhuiBannerAdapter(getActivity());
        kindHolder.gridview.setAdapter(yhBannerAdapter);
        kindHolder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each topic item opens its detail screen by its targetId; null items are ignored.
                JSONObject jsonObject = (JSONObject) parent.getItemAtPosition(position);
                if (jsonObject != null) {
                    addToBackStack(HomeYouHuiFragment.actionHomeYouhuiFragment(jsonObject.getString("targetId")));
                }
            }
        });
    }

    /**
     * Sets up the group-recruitment panel with 10 dp spacing and padding. The icon gets explicit
     * 50 by 50 pixel bounds because setCompoundDrawables draws a drawable at its own bounds. A tap
     * anywhere on the panel opens the recruitment list through BBS_TYPE.
     */
    private void initBBSView(View v) {
        bbsHolder = new BBSHolder();
        View bbsView = v.findViewById(R.id.view_discover_bbs);
        bbsHolder.bbsView = bbsView;
        bbsHolder.title = (TextView) bbsView.findViewById(R.id.view_discover_part_title);
        bbsHolder.more = (TextView) bbsView.findViewById(R.id.view_discover_part_more);
        bbsHolder.gridview = (MultiGridView) bbsView.findViewById(R.id.view_discover_part_girdview);
        bbsHolder.gridview.setNumColumns(2);
        bbsHolder.gridview.setFocusable(false);
        bbsHolder.gridview.setBackgroundColor(Color.parseColor("#f3f3f3"));
        bbsHolder.gridview.setHorizontalSpacing(DimensionPixelUtil.dip2px(getActivity(), 10));
        bbsHolder.gridview.setVerticalSpacing(DimensionPixelUtil.dip2px(getActivity(), 10));
        bbsHolder.gridview.setPadding(DimensionPixelUtil.dip2px(getActivity(), 10), DimensionPixelUtil.dip2px(getActivity(), 10), DimensionPixelUtil.dip2px(getActivity(), 10), DimensionPixelUtil
                .dip2px(getActivity(), 10));
        bbsHolder.title.setText("群组招募");
        Drawable left = mContext.getResources().getDrawable(R.drawable.personla_center__group);
        left.setBounds(0, 0, 50, 50);
        bbsHolder.title.setCompoundDrawables(left, null, null, null);
        bbsHolder.bbsView.setOnClickListener(new MoreListener(2));
    }

    /**
     * Builds the two-column hot-service grid; the item data comes from getHotServiceArray when the
     * sort list arrives.
     */
    private void initHotServiceView(View v) {
        brandHolder = new BrandHolder();
        View brandView = v.findViewById(R.id.view_discover_brands);
        brandHolder.brandView = brandView;
        brandHolder.title = (TextView) brandView.findViewById(R.id.view_discover_part_title);
        brandHolder.more = (TextView) brandView.findViewById(R.id.view_discover_part_more);
        brandHolder.gridview = (MultiGridView) brandView.findViewById(R.id.view_discover_part_girdview);
        brandHolder.gridview.setNumColumns(2);
        brandHolder.gridview.setFocusable(false);
        brandHolder.gridview.setBackgroundColor(Color.parseColor("#f3f3f3"));
        brandHolder.gridview.setHorizontalSpacing(DimensionPixelUtil.dip2px(getActivity(), 1));
        brandHolder.gridview.setVerticalSpacing(DimensionPixelUtil.dip2px(getActivity(), 1));
        brandHolder.gridview.setFocusable(false);
        brandHolder.title.setText("热门服务");
        hotServiceAdapter = new HomeHotServiceAdapter(getActivity());
        brandHolder.gridview.setAdapter(hotServiceAdapter);
        brandHolder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject jsonObject = (JSONObject) parent.getItemAtPosition(position);
                // Positions 0 to 4 are the placeholder slots and open fixed screens without
                // reading the item. From position 5 on, the item is a real sort-list entry and
                // opens its category like the paged grid does.
                if (position == 0) {
                    addToBackStack(HomeBabyAndShopsFragment.actionHomeBabyAndShopsFragment("home_baby_title"));
                } else if (position == 1) {
                    addToBackStack(HomeBabyAndShopsFragment.actionHomeBabyAndShopsFragment("home_shops_title"));
                } else if (position == 2) {
                    addToBackStack(new HomeUseredFragment());
                } else if (position == 3) {
                    addToBackStack(new HomeActivityFragment());
                } else if (position == 4) {
                    addToBackStack(new HomeAskFragment());
                } else {
                    JSONObject categoryObj = jsonObject.getJSONObject("category");
                    String name = categoryObj.getString("name");
                    addToBackStack(SecondMerchandiseFragment.actionSecondMerchandise(name, categoryObj.getJSONArray("subCategory"), jsonObject.getString
                            ("targetId")));
                }
            }
        });
        brandHolder.more.setOnClickListener(new MoreListener(1));
    }


    /**
     * Type codes for MoreListener, matching the values passed to its constructor in the init
     * methods.
     */
    public static final int BANNER_TYPE = 0;
    public static final int HOT_SERVICE_TYPE = 1;
    public static final int BBS_TYPE = 2;

    /**
     * Chooses its action from the type given at construction; BBS_TYPE opens the group-recruitment
     * list.
     */
    class MoreListener implements View.OnClickListener {
        private int type = 0;

        public MoreListener(int mType) {
            type = mType;
        }

        public void onClick(View v) {
            switch (type) {
                case BANNER_TYPE:
                    break;
                case HOT_SERVICE_TYPE:
                    break;
                case BBS_TYPE:
                    addToBackStack(BBSGroupRecruitListFragment.newInstance());
                    break;
            }
        }

    }

    /**
     * View holders group the widgets of one section. Each section reuses the same child ids, so
     * the lookups in the init methods are made inside that section's own container view.
     */
    public class BrandHolder {
        LinearLayout titleLin;
        TextView title, more;
        MultiGridView gridview;
        View brandView;
    }

    public class BBSHolder {
        LinearLayout titleLin;
        TextView title, more;
        ImageButton readPoi;
        MultiGridView gridview;
        View bbsView;
    }

    public class KindHolder {
        LinearLayout titleLin;
        TextView title, more;
        MultiGridView gridview;
        View kindView;
    }

    /**
     * Called by the city picker. The work is posted 300 ms later on a new Handler bound to the
     * calling thread's looper. The null check guards only the button text: the model is still
     * saved and onRefresh still runs, falling back to its default city code for null. It then
     * calls MainActivity.actionInstance and asks the activity, if it implements
     * OnActFragmentListener, to refresh as well.
     */
    @Override
    public void onLocationCity(final SortModel model) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (model != null)
                    city.setText(model.getName().replace("市", ""));
                BabyCityManager.saveCityModel(getActivity(), model);
                onRefresh(model);
                MainActivity.actionInstance(getActivity());
                Activity activity = getActivity();
                if (activity instanceof OnActFragmentListener) {
                    ((OnActFragmentListener) activity).onRefearch();
                }
            }
        }, 300);

    }

    /**
     * Writes the count into the panel's secondary text, e.g. 5 becomes "5个群在招募新人"; bbsHolder is
     * created in onViewCreated, before onResume requests the count.
     */
    public void onBBSCount(int count) {
        bbsHolder.more.setText(String.format("%s个群在招募新人", String.valueOf(count)));
    }

    /**
     * Reveals the topic section that initBannerView hid, then loads the array into its adapter
     * starting at 0.
     */
    @Override
    public void onTopicList(JSONArray array) {
        kindHolder.kindView.setVisibility(View.VISIBLE);
        yhBannerAdapter.notifyDataSetChanged(0, array);
    }

}
