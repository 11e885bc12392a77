/*
 * Shows a pull-to-refresh list loaded page by page from HomeService.getCityList. A tapped item's
 * provinceName is returned to a CityCallBackListener, then the screen pops. A refresh requests
 * offset 0 and a load-more requests from the adapter's current count; each page and its offset go
 * to CityListAdapter in onJsonArray. Loading starts in onCreateView, while the adapter is attached
 * to the list in onViewCreated.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.CityCallBackListener;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.view.adapter.CityListAdapter;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;

/**
 * 城市选择
 */
public class CityFragment extends BaseFragment implements AdapterView.OnItemClickListener, JsonArrayListener, PullToRefreshLayout.OnRefreshListener {
    private PullableListView mListView;
    private PullToRefreshLayout mRefreshLayout;
    private CityListAdapter mAdapter;

    /**
     * Set by the one-argument constructor or by the setter, and not saved in the fragment's
     * arguments. A fragment rebuilt through the empty constructor therefore has no listener, and a
     * tap only pops.
     */
    private CityCallBackListener mListener;

    public static Fragment actionCityInstance(CityCallBackListener listener) {
        CityFragment f = new CityFragment(listener);
        return f;
    }

    public CityFragment() {

    }

    public CityFragment(CityCallBackListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onCreateActionBar(BaseFragment source) {
        setCommonActionBar(R.string.city_select);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_expertusers, container, false);
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.lvPullLayout);
        mListView = (PullableListView) view.findViewById(R.id.lvExpertUsers);
        mAdapter = new CityListAdapter(getActivity());

        mListView.setOnItemClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);

        refreshData(true);

        // The dialog stays up until onJsonArray or onError dismisses it.
        super.showProgressDialog(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject job = (JSONObject) parent.getItemAtPosition(position);
        String cityName = job.getString("provinceName");
        // A missing provinceName or a missing listener skips the callback, but the screen is
        // popped either way.
        if (cityName != null && mListener != null) {
            mListener.onCityCallBack(cityName);
        }
        popBackStack();
    }

    public void setCityCallBackListener(CityCallBackListener l) {
        // A null argument is ignored and the current listener is kept.
        if (l != null)
            mListener = l;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refreshData(true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        refreshData(false);
    }

    private void refreshData(boolean isRefresh) {
        // The skip count is the number of rows already shown; for example, with 20 rows loaded the
        // next page starts at 20.
        int count = isRefresh ? 0 : mAdapter.getCount();
        HomeService.getInstance().getCityList(count, this);
    }

    @Override
    public void onJsonArray(int skipCount, JSONArray joArray) {
        // Dismisses the dialog after a 200 ms delay and ends the pull indicator before handing the
        // page and its offset to the adapter.
        super.dismissProgressDialog(200L);
        mRefreshLayout.refreshFinish(0);
        mAdapter.notifyDataSetChanged(skipCount, joArray);
    }

    @Override
    public void onError() {
        // On failure the list keeps its rows; only the dialog and the refresh indicator are
        // closed.
        super.dismissProgressDialog();
        mRefreshLayout.refreshFinish(0);
    }
}
