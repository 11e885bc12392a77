/*
 * Shows a pull-to-refresh list of merchandise backed by one SenondMerchandiseAdapter. If the
 * arguments hold "show", refreshData asks getBrandFollowList for items linked to the id stored
 * under "bround_userid". Otherwise it requests hot brand and merchant data for the current city
 * with type 1. Pages hold 20 items, and load-more uses the adapter's count as the offset. Both
 * callbacks dismiss the progress dialog, end the refresh animation and forward the offset and rows
 * to the adapter.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.caltatia.domain.moudle.listener.DiscoverHotBrandAndMerchantListener;
import com.caltatia.domain.moudle.listener.MerchantFollowListListener;
import com.caltatia.domain.moudle.service.DiscoverService;
import com.caltatia.utility.BabyCityManager;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.view.adapter.SenondMerchandiseAdapter;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;

public class ShopMerchantFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, DiscoverHotBrandAndMerchantListener, MerchantFollowListListener {

    /**
     * The key string differs from ShopBusinessFragment's "userid"; the id stored under it is sent
     * as the brand id in follow-list requests.
     */
    private static final String BRAND_USERID = "bround_userid";
    private static final String ACTION_BAR_SHOW = "show";
    private SenondMerchandiseAdapter mAdapter;
    private PullableListView mListView;
    private PullToRefreshLayout mRefreshLayout;

    /**
     * The title is set only when the key is present and its value is true.
     */
    @Override
    public void onCreateActionBar(BaseFragment baseFragment) {

        Bundle bundle = getArguments();
        if (bundle.containsKey(ACTION_BAR_SHOW)) {
            boolean show = bundle.getBoolean(ACTION_BAR_SHOW, false);
            if (show) {
                this.setCommonActionBar(R.string.things);
            }
        }

    }

    /**
     * The empty bundle selects the hot-list mode with type 1 and no title.
     */
    public static ShopMerchantFragment actionShopMerchant() {
        ShopMerchantFragment fm = new ShopMerchantFragment();
        Bundle args = new Bundle();
        fm.setArguments(args);

        return fm;
    }

    /**
     * Storing the flag, even as false, selects the follow-list mode.
     */
    public static ShopMerchantFragment actionShopMerchant(boolean show, String userid) {
        ShopMerchantFragment fm = new ShopMerchantFragment();
        Bundle args = new Bundle();
        args.putBoolean(ACTION_BAR_SHOW, show);
        args.putString(BRAND_USERID, userid);
        fm.setArguments(args);

        return fm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_listview, container, false);

        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.lvPullLayout);
        mRefreshLayout.setOnRefreshListener(this);
        mListView = (PullableListView) view.findViewById(R.id.mListview);

        // Unlike ShopBusinessFragment, one adapter serves both modes, so neither the offset nor
        // the callbacks need the key test.
        mAdapter = new SenondMerchandiseAdapter(getActivity(), true);
        mListView.setAdapter(mAdapter);

        super.showProgressDialog(getActivity());//显示滚动条对话框

        refreshData(true);

        return view;
    }

    /**
     * The offset is computed before the mode is chosen. For example, with 20 items loaded,
     * load-more requests 20 more from offset 20, and a refresh requests from 0.
     */
    private void refreshData(boolean taekNew) {
        int i;
        if (taekNew) {
            i = 0;
        } else {
            i = mAdapter.getCount();
        }

        String cityCode = BabyCityManager.getCityModel(getActivity()).getCityCode();
        Bundle bundle=getArguments();
        if (bundle.containsKey(ACTION_BAR_SHOW)) {
            String brandid=bundle.getString(BRAND_USERID);
            DiscoverService.getInstance().getBrandFollowList(BabyUserManager.getUserID(getActivity()), brandid, i, 20, ShopMerchantFragment.this);
        } else {
            // Type 1 here, where ShopBusinessFragment sends 0 for its hot list.
            DiscoverService.getInstance().getDidcoverHotBrandAndMerchant(cityCode, 1, i, 20, ShopMerchantFragment.this);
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

    /**
     * countIndex is the offset handed to the adapter with the new rows.
     */
    @Override
    public void onHotBrandAndMerchant(int type, int countIndex, JSONArray result) {
        super.dismissProgressDialog();
        mRefreshLayout.refreshFinish(0);
        mAdapter.notifyDataSetChanged(countIndex, result);
    }

    @Override
    public void onMerchantFollow(int skip, JSONArray merchantFollowList) {
        super.dismissProgressDialog();
        mRefreshLayout.refreshFinish(0);
        mAdapter.notifyDataSetChanged(skip, merchantFollowList);
    }
}
