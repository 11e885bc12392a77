/*
 * Lists experiences grouped by point of interest for the selected city, with pull-to-refresh and
 * load-more. refreshData asks HomeService.getIndexPoiSecond for a page for the current city,
 * starting at skipCount. onJsonArray passes the rows to the adapter and ends the refresh. The
 * action bar's finish button shows the city, and tapping it opens CityFragment with this fragment
 * as the callback. onCityCallBack stores the new city, relabels the button and reloads from offset
 * 0. Taps on list items open the experience or that point's full list.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.caltatia.domain.moudle.listener.CityCallBackListener;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.caltatia.view.adapter.SecondPOIExpListAdapter;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;

/**
 * 域 描    述：首页 - 更多其他首页兴趣点经验
 */
public class SecondPOIExpFragment extends BaseFragment implements OnActionViewClickListener, JsonArrayListener,
        PullToRefreshLayout.OnRefreshListener, BaseFragment.OnCommonFinishClickListener, CityCallBackListener {

    public static Fragment actionInstance() {
        SecondPOIExpFragment fragment = new SecondPOIExpFragment();
        return fragment;
    }

    private PullableListView mListView;
    private SecondPOIExpListAdapter mAdapter;
    private PullToRefreshLayout mRefreshLayout;

    /**
     * The current city is sent with every request and shown on the action bar button. It starts at
     * a fixed default until onCityCallBack replaces it.
     */
    private String city = "北京市";

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        // Shows the city on the finish button and registers this fragment for its clicks, which
        // arrive in onClick as actionbar_finish.
        setCommonActionBar(R.string.title_poiexp).setCommonFinish(city);
        setCommonFinishClick(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_secondpoiexp, container, false);
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.lvPullLayout);
        mListView = (PullableListView) view.findViewById(R.id.lvSecondPoiExp);
        mAdapter = new SecondPOIExpListAdapter(getActivity());

        mRefreshLayout.setOnRefreshListener(this);
        mAdapter.setOnActionViewClickListener(this);
        // The request goes out before the adapter is attached in onViewCreated. The adapter
        // already exists at this point, so onJsonArray has an adapter to fill.
        refreshData(true);
        super.showProgressDialog(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_finish:
                super.addToBackStack(CityFragment.actionCityInstance(this));
                break;
            // All four item views share one handler, and each carries its experience ID String as
            // its tag. The "more" view instead carries the point's ID.
            case R.id.view_secondpoiexp_item_center:
            case R.id.view_secondpoiexp_item_center2:
            case R.id.view_secondpoiexp_item_left:
            case R.id.view_secondpoiexp_item_right:
                // 点击具体每一个经验
                String expID = (String) v.getTag();
                super.addToBackStack(ExpInfoFragment.actionInstanceByID(expID));
                break;

            case R.id.view_secondpoiexp_item_more:
                // 点击更多
                String poiID = (String) v.getTag();
                super.addToBackStack(POIExpListFragment.actionInstanceByPoiID(poiID));
                break;
        }
    }

    @Override
    public void onJsonArray(int skipCount, JSONArray jsonArray) {
        super.dismissProgressDialog(200);
        mAdapter.notifyDataSetChanged(skipCount, jsonArray);
        mRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onError() {
        super.dismissProgressDialog();
        mRefreshLayout.refreshFinish(0);

    }

    /**
     * Offset 0 on refresh; otherwise the adapter's row count, so with 15 rows shown a load-more
     * skips 15.
     */
    private void refreshData(boolean ifNew) {
        final int skipCount = ifNew ? 0 : mAdapter.getCount();
        HomeService.getInstance().getIndexPoiSecond(city, skipCount, this);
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
     * A new city restarts at offset 0 and shows the dialog, so offsets counted from the previous
     * city's rows are never sent with the new one.
     */
    @Override
    public void onCityCallBack(String city) {
        this.city = city;
        super.setCommonFinish((this.city));
        super.showProgressDialog(getActivity());
        refreshData(true);
    }
}
