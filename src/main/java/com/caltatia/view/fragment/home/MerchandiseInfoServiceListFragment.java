/*
 * Lists a merchant's other products or services in pages of 20, using the merchant id and a
 * category array passed through the arguments. The first load and each refresh ask HomeService
 * from offset 0, and load-more asks from the adapter's row count. Each response ends the pull
 * state and updates the adapter. When a category array was given, the adapter is updated a second
 * time with one category name. Tapping a row opens MerchandiseInfoServiceFragment for that row's
 * objectId.
 */
package com.caltatia.view.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.MerchantProductionListListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.view.adapter.MerchandiseInfoServiceListAdapter;
import com.caltatia.view.fragment.BaseFragment;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;

public class MerchandiseInfoServiceListFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, MerchantProductionListListener, AdapterView.OnItemClickListener {
    private static final String MERCHANDISE_ID = "merchandise_id";
    private static final String MERCHANDISE_CATEGORIES = "merchandise_categories";
    private PullableListView mListView;
    private PullToRefreshLayout mRefreshLayout;
    private MerchandiseInfoServiceListAdapter mAdapter;
    /**
     * Reset from the arguments on every onRef call. It stays null when the factory was given a
     * null array, because the key is stored even then.
     */
    private JSONArray categoriesArray = null;

    public void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar("更多商品/服务");
    }

    public static Fragment actionMerchandiseInfoServiceFragment(String id, JSONArray array) {
        Fragment fragment = new MerchandiseInfoServiceListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(MERCHANDISE_ID, id);
        // The JSONArray is stored as a Serializable; fastjson's JSONArray implements Serializable.
        bundle.putSerializable(MERCHANDISE_CATEGORIES, array);
        fragment.setArguments(bundle);
        return fragment;
    }

    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview, container, false);
        return view;
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.lvPullLayout);
        mListView = (PullableListView) view.findViewById(R.id.mListview);
        mRefreshLayout.setOnRefreshListener(this);
        mAdapter = new MerchandiseInfoServiceListAdapter(mContext);
        mListView.setAdapter(mAdapter);

        TextView tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);
        mListView.setEmptyView(tvEmpty);
        mListView.setOnItemClickListener(this);
        super.showProgressDialog(mContext);
        onRef(true);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        onRef(true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        onRef(false);
    }

    /**
     * Same offset rule as the review list: 0 for a refresh, and the number of rows held for
     * load-more. For example, 20 rows give skip 20 and fetch rows 20 to 39.
     */
    private void onRef(boolean isNew) {
        int skipCount = 0;
        if (isNew) {
            skipCount = 0;
        } else {
            skipCount = mAdapter.getCount();
        }
        Bundle bundle = getArguments();
        if (bundle.containsKey(MERCHANDISE_ID)) {
            HomeService.getInstance().getMerchantProductionList(bundle.getString(MERCHANDISE_ID), skipCount, 20, this);
        }
        // The category field is refreshed on every call, so it holds the arguments' array by the
        // time any response is handled.
        if (bundle.containsKey(MERCHANDISE_CATEGORIES)) {
            categoriesArray = (JSONArray) bundle.getSerializable(MERCHANDISE_CATEGORIES);
        }

    }

    @Override
    public void onMerchantProductionList(int skip, JSONArray array) {
        super.dismissProgressDialog(200);
        mRefreshLayout.refreshFinish(0);
        mAdapter.notifyDataSetChanged(skip, array);
        // The label comes from the categories. A single entry uses that entry and several use the
        // last one, so three entries give index 2. An empty array leaves "", and the adapter still
        // receives the second call.
        String str = "";
        if (categoriesArray != null) {
            if (categoriesArray.size() == 1) {
                str = categoriesArray.getJSONObject(0).getString("name");
            } else if (categoriesArray.size() > 1) {
                str = categoriesArray.getJSONObject(categoriesArray.size() - 1).getString("name");
            }
            mAdapter.notifyDataSetChanged(skip, array, str);
        }
    }

    @Override
    public void onMerchandProductionError() {
        super.dismissProgressDialog();
        mRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row item is the JSONObject the adapter returns for that position; a null item opens
        // nothing.
        JSONObject jsonObject = (JSONObject) parent.getItemAtPosition(position);
        if (jsonObject != null) {
            super.addToBackStack(MerchandiseInfoServiceFragment.actionMerchandiseInfoServiceFragment(jsonObject.getString("objectId")));
        }
    }
}
