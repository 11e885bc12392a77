/*
 * Shows a home screen with a four-column category grid and a paged list of special topics, both
 * filled by HomeService requests that report back through onHomeSortList, onJsonArray and onError.
 * A location fix with a city name, a pull-to-refresh, or a one-second fallback timer started in
 * onViewCreated requests the category grid and the first list page. Load-more asks for the next
 * page, using the list adapter's current count as the skip offset. The fragment listens to
 * LocationManager only while attached, and onClick turns search-field and topic-row clicks into
 * new fragments on the back stack.
 */
package com.caltatia.view.fragment.home;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.caltatia.amap.util.LocationManager;
import com.caltatia.domain.moudle.listener.HomeSortListListener;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.utility.BabyCityManager;
import com.caltatia.utility.DateUtil;
import com.caltatia.utility.LogManager;
import com.caltatia.utility.share.ShareSDKHelper;
import com.caltatia.view.adapter.HomeListViewAdapter;
import com.caltatia.view.adapter.MyGridViewAdapter;
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.caltatia.view.customview.CustomLinearLayout;
import com.caltatia.view.customview.MultiGridView;
import com.caltatia.view.customview.PullableCustomScrollView;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.WebViewFragment;
import com.caltatia.view.fragment.discover.DiscoverSearchAutoFragment;
import com.example.contactscall.entity.SortModel;
import com.example.contactscall.view.ClearEditText;
import com.lib.pulltorefreshview.PullToRefreshLayout;

import java.util.HashMap;
import java.util.Map;

public class HomeFragmentBySpecial extends BaseFragment implements LocationManager.LocationListener, View.OnClickListener,
        HomeSortListListener, PullToRefreshLayout.OnRefreshListener, OnActionViewClickListener, JsonArrayListener {

    private Button city;
    private PullToRefreshLayout mRefreshLayout;
    private MyGridViewAdapter mGridAdapter;
    private HomeListViewAdapter mListAdapter;
    /**
     * Read by the delayed fallback in onViewCreated; while it is true, that fallback loads the
     * categories and the first list page even if no location fix has arrived.
     */
    private boolean isLocation = true;

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        setCustomActionBar(R.layout.actionbar_home);
    }

    @Override
    public void onActionBarCreated(View actionBarView) {
        super.onActionBarCreated(actionBarView);
        // The city button is needed later by onLocationChanged, so this callback must run before
        // any location fix is handled, or that method would hit a null field.
        city = (Button) actionBarView.findViewById(R.id.actionbar_city);
        ClearEditText filterEdit = (ClearEditText) actionBarView.findViewById(R.id.filter_edit);
        filterEdit.setOnClickListener(this);
        SortModel sortModel = BabyCityManager.getCityModel(getActivity());
        // The saved city name is shown without its 市 suffix, and only when a name has been stored;
        // otherwise the button keeps its layout text.
        if (sortModel.getName() != null) {
            city.setText(sortModel.getName().replace("市", ""));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_by_special, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog stays up until one of the callbacks (onHomeSortList, onJsonArray or onError)
        // dismisses it.
        super.showProgressDialog(getActivity());
        initGridView(view);
        initListView(view);
        // The fallback is posted to a Handler created on the UI thread, so after 1000 ms it runs
        // there and may touch the views and adapters directly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLocation) {
                    LogManager.i("拒绝接受定位");
                    HomeService.getInstance().getHomeSort("110000", HomeFragmentBySpecial.this);
                    onRef(true);
                }
            }
        }, 1000);
    }

    /**
     * 精彩专题ListView
     *
     * @param v
     */
    private void initListView(View v) {
        CustomLinearLayout mListView = (CustomLinearLayout) v.findViewById(R.id.home_listview);
        mListAdapter = new HomeListViewAdapter(getActivity());
        // Row clicks from the adapter come back to onClick, which reads the row's JSONObject from
        // the clicked view's tag under the special_home_lin id.
        mListAdapter.setOnActionViewClickListener(this);
        mListView.setCustomAdapter(mListAdapter);
    }

    /**
     * 首页分类GridView
     */
    private void initGridView(View v) {
        PullableCustomScrollView scrollView = (PullableCustomScrollView) v.findViewById(R.id.lvScrollview);
        // Pulling is switched off in both directions on the inner scroll view; refresh and
        // load-more callbacks come from mRefreshLayout instead.
        scrollView.setPullDown(false);
        scrollView.setPullUp(false);
        mRefreshLayout = (PullToRefreshLayout) v.findViewById(R.id.lvPullLayout);
        mRefreshLayout.setOnRefreshListener(this);
        MultiGridView gridView = (MultiGridView) v.findViewById(R.id.home_girdview);
        gridView.setNumColumns(4);
        gridView.setFocusable(false);
        // The grid starts with an empty array and is filled from offset 0 each time onHomeSortList
        // delivers categories.
        mGridAdapter = new MyGridViewAdapter(getActivity(), 0, new JSONArray());
        gridView.setAdapter(mGridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each grid item holds a category object with a name and a subCategory array, plus
                // a top-level targetId; all three are handed to SecondMerchandiseFragment.
                JSONObject obj = (JSONObject) parent.getItemAtPosition(position);
                if (obj != null) {
                    JSONObject categoryObject = obj.getJSONObject("category");
                    String title = categoryObject.getString("name");
                    JSONArray array = categoryObject.getJSONArray("subCategory");
                    HomeFragmentBySpecial.this.addToBackStack(SecondMerchandiseFragment.actionSecondMerchandise(title, array, obj.getString("targetId")));
                }
            }
        });
    }


    public static HomeFragmentBySpecial newInstance() {
        return new HomeFragmentBySpecial();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registering on attach and removing on detach keeps LocationManager from calling a
        // fragment that is no longer attached to an activity.
        LocationManager.getInstance().addListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocationManager.getInstance().removeListener(this);

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        String cityName = aMapLocation.getCity();
        // A fix with no city name does nothing: the button keeps its text, nothing is saved and no
        // request is made.
        if (!TextUtils.isEmpty(cityName)) {
            cityName = cityName.replace("市", "");
            city.setText(cityName);
            //保存定位到本地
            BabyCityManager.saveLocation(getActivity(), aMapLocation.getLatitude(), aMapLocation.getLongitude(), aMapLocation.getAddress(), aMapLocation.getDistrict());
            /** 获取首页分类 */
            HomeService.getInstance().getHomeSort("110000", this);
            onRef(true);
        }
    }


    @Override
    public void onClick(View v) {
        // The same listener serves the action-bar search field and the topic rows handed to the
        // list adapter, so the view id picks the branch.
        switch (v.getId()) {
            case R.id.filter_edit:
                super.addToBackStack(new DiscoverSearchAutoFragment());
                break;
            case R.id.special_home_lin:
                JSONObject jsonObject = (JSONObject) v.getTag();
                if (jsonObject != null) {
                    int isPay = jsonObject.getIntValue("isPay");
                    int type = jsonObject.getIntValue("type");
                    // Each share channel key maps to its own tag string; the map goes to
                    // WebViewFragment together with the targetId.
                    Map<String, String> kewordMap = new HashMap<String, String>();
                    kewordMap.put(ShareSDKHelper.KEY_QQ, "pro2qq");
                    kewordMap.put(ShareSDKHelper.KEY_PYQ, "pro2pyq");
                    kewordMap.put(ShareSDKHelper.KEY_SINA, "pro2sina");
                    kewordMap.put(ShareSDKHelper.KEY_WX, "pro2wx");
                    // Topics created before a fixed cutoff time, parsed by DateUtil, open the
                    // native MerchandiseInfoServiceFragment by objectId; later ones open the
                    // product-details web page built from targetId.
                    if (jsonObject.getDate("createdAt").getTime() < DateUtil.formatTimeMinmills("2015-10-10 00:00:00")) {
                        HomeFragmentBySpecial.this.addToBackStack(MerchandiseInfoServiceFragment.actionMerchandiseInfoServiceFragment(jsonObject.getString("objectId")));
                    } else {
                        // Paid state and type pick the web-view variant: isPay 0 with type 1 takes
                        // this plain branch, while isPay 0 with type 3 or isPay 1 takes the next
                        // one, which also passes the whole JSON object and true; isPay 2 with type
                        // 1 matches neither and opens nothing.
                        if (isPay == 0 && type != 3) {
                            String meetId = jsonObject.getString("targetId");
                            HomeFragmentBySpecial.this.addToBackStack(WebViewFragment.actionInstanceByUrl("http://h5.shop.example/pub/product/details/" + jsonObject.getString("targetId"), jsonObject.getString("title"), kewordMap, meetId));
                        } else if (isPay == 1 || type == 3) {
                            String meetId = jsonObject.getString("targetId");
                            HomeFragmentBySpecial.this.addToBackStack(WebViewFragment.actionInstanceByUrl("http://h5.shop.example/pub/product/details/" + jsonObject.getString("targetId"), jsonObject, jsonObject.getString("title"), true, kewordMap, meetId));
                        }
                    }
                }
                break;
        }
    }

    /**
     * 获取首页分类
     *
     * @param jsonArr
     */
    @Override
    public void onHomeSortList(JSONArray jsonArr) {
        // Category results always replace the grid from offset 0, and the pull header is closed
        // whichever request started it.
        dismissProgressDialog();
        mRefreshLayout.refreshFinish(0);
        mGridAdapter.notifyDataSetChanged(0, jsonArr);
    }

    /**
     * 刷新、加载更多
     *
     * @param pullToRefreshLayout
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        HomeService.getInstance().getHomeSort("110000", this);
        onRef(true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        onRef(false);
    }

    private void onRef(boolean isNew) {
        // Refresh starts at 0; load-more skips what the adapter already holds, so with 20 topics
        // loaded the next request asks for 10 starting at 20.
        int skip = isNew ? 0 : mListAdapter.getCount();
        HomeService.getInstance().getSpecialList("110000", skip, 10, this);
    }

    /**
     * 刷新、加载更多于ListView
     *
     * @param skip
     * @param jsonArr
     */
    @Override
    public void onJsonArray(int skip, JSONArray jsonArr) {
        super.dismissProgressDialog(200);
        mRefreshLayout.refreshFinish(0);
        // The adapter gets back the skip the request was made with, so it can tell a first page
        // (0) from a later one.
        mListAdapter.notifyDataSetChanged(skip, jsonArr);
    }

    @Override
    public void onError() {
        // On failure only the dialog and the pull header are closed; both adapters keep their
        // current data.
        super.dismissProgressDialog();
        mRefreshLayout.refreshFinish(0);
    }

}
