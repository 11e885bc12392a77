/*
 * Shows a pull-to-refresh list whose first row is an inflated header layout, followed by merchant
 * entries fetched through HomeService. The fragment registers itself as the
 * MerchantPingListListener. The service then calls back onMerchantPingList with a total and a JSON
 * array, and both are handed to BusinessPingAdapter to redraw the rows. The custom action bar's
 * back button pops this fragment off the back stack.
 */
package com.caltatia.view.fragment.discover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.caltatia.domain.moudle.listener.MerchantPingListListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.view.adapter.BusinessPingAdapter;
import com.caltatia.view.fragment.BaseFragment;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;

/**
 * 商店用户资料
 */
public class DiscoverUseredInfoFragment extends BaseFragment implements MerchantPingListListener {

    private PullableListView mListView;
    private PullToRefreshLayout mRefreshLayout;
    private BusinessPingAdapter mAdapter;


    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        setCustomActionBar(R.layout.actionbar_usered);
    }

    @Override
    public void onActionBarCreated(View view) {
        super.onActionBarCreated(view);
        view.findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_usered_listview,container,false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout = (PullToRefreshLayout)view.findViewById(R.id.lvPullLayout);
        mListView = (PullableListView)view.findViewById(R.id.mListview);
        View headview = LayoutInflater.from(mContext).inflate(R.layout.fragment_discover_usered_info, mListView, false);
        // The header is added before setAdapter, so it sits above the adapter's rows as the list's
        // first item.
        mListView.addHeaderView(headview);
        // The request uses a fixed id string and fixed numeric arguments. Its results arrive later
        // through onMerchantPingList.
        HomeService.getInstance().getMerchantPingList("54f84492e4b077bf83ab02df", 0, 4, this);
        mAdapter = new BusinessPingAdapter(getActivity());
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onMerchantPingList(int total, JSONArray array) {
        // The adapter receives both the total and the array and refreshes the list itself.
        mAdapter.notifyDataSetChanged(total, array);
    }

    @Override
    public void onError() {

    }
}
