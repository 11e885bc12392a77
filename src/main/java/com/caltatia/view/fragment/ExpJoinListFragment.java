/*
 * Shows a pull-to-refresh list of rows that MineService.getJoinList returns for one experience id
 * held in the fragment arguments. onCreateView wires the adapter and listeners and requests the
 * first page, and onViewCreated then attaches the adapter to the list. Pages come back through
 * onJsonArray, which closes the progress dialog and the refresh indicator and hands the skip
 * offset and array to the adapter. onError only closes the indicators. Tapping a row or its avatar
 * image opens that user's page.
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
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.service.MineService;
import com.caltatia.view.adapter.ExpJoinListAdapter;
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;

public class ExpJoinListFragment extends BaseFragment implements OnActionViewClickListener, AdapterView.OnItemClickListener,
        JsonArrayListener, PullToRefreshLayout.OnRefreshListener {

    private static final String INTENT_EXP = "exp";

    private PullableListView mListView;
    private PullToRefreshLayout mRefreshLayout;
    private ExpJoinListAdapter mAdapter;

    /**
     * Builds the fragment with the experience id stored under INTENT_EXP, which refreshData reads
     * again for every page request.
     */
    public static Fragment actionInstance(String expId) {
        Fragment instance = new ExpJoinListFragment();
        Bundle arguments = new Bundle();
        arguments.putString(INTENT_EXP, expId);
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        Bundle arguments = getArguments();
        // Only the experience id is carried into the saved state, and onCreateView copies it back
        // into the arguments after recreation.
        if (arguments != null && arguments.containsKey(INTENT_EXP)) {
            // save arguments
            bundle.putString(INTENT_EXP, arguments.getString(INTENT_EXP));
        }
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        /* use common action bar */
        setCommonActionBar(R.string.title_expjoin);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A saved state is copied into the arguments, so the experience id still reaches
        // refreshData after recreation; onSaveInstanceState copies only the INTENT_EXP key.
        if (null != savedInstanceState) {
            getArguments().putAll(savedInstanceState); // restore arguments
        }
        // 1 inflate the view
        View view = inflater.inflate(R.layout.fragment_expjoin, container, false);
        // Both views must exist in fragment_expjoin, because the casts and later listener calls
        // assume they are not null.
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.lvPullLayout);
        mListView = (PullableListView) view.findViewById(R.id.lvExpjoinlist);
        mAdapter = new ExpJoinListAdapter(getActivity());
        mAdapter.setOnActionViewClickListener(this);
        mListView.setOnItemClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        // The request is sent before the adapter is attached in onViewCreated, and the dialog
        // shown next is closed by onJsonArray or onError.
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
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Each adapter item is taken to be a JSONObject, and a row whose userId is missing or null
        // opens nothing.
        String userId = ((JSONObject) mAdapter.getItem(position)).getString("userId");
        if (null != userId) {
            super.addToBackStack(UserFragment.acitonUserByID(userId));
        }
    }

    @Override
    public void onClick(View view) {
        // The avatar view carries the user id in its tag, so a view with a null tag or any other
        // id is ignored.
        String userId = (String) view.getTag();
        if (null != userId) {
            switch (view.getId()) {
                case R.id.view_commonexpuser_item_img:
                    super.addToBackStack(UserFragment.acitonUserByID(userId));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onJsonArray(int skip, JSONArray arrFeed) {
        // The progress dialog and the refresh or load-more animation are closed first, and then
        // the page goes to the adapter together with its offset.
        super.dismissProgressDialog(200L);
        mRefreshLayout.refreshFinish(0);
        mAdapter.notifyDataSetChanged(skip, arrFeed);
    }

    @Override
    public void onError() {
        super.dismissProgressDialog();
        mRefreshLayout.refreshFinish(0);
    }

    /**
     * 刷新数据
     */
    private void refreshData(boolean ifNew) {
        // A fresh load asks from offset 0, while load-more asks from the current row count; for
        // example, with 20 rows shown the next request starts at 20.
        int count = ifNew ? 0 : mAdapter.getCount();
        // The arguments are assumed to be non-null, which holds when the fragment was built with
        // actionInstance.
        String expId = getArguments().getString(INTENT_EXP);
        MineService.getInstance().getJoinList(expId, count, this);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refreshData(true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        refreshData(false);
    }
}
