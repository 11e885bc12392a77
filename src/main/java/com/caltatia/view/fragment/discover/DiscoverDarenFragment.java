/*
 * Searches users by keyword, lists them in a pull-to-refresh list, and opens a personal home page
 * when a row is tapped. Only the SEARCH_DAREN argument leads to a request. onCreate shows the
 * progress dialog and the result callbacks close it; onLoad never shows it. Pages are placed by
 * their start offset, which comes from the adapter's current row count. Tapping a row compares its
 * objectId with the logged-in user id to choose between the user's own page and another person's
 * page.
 */
package com.caltatia.view.fragment.discover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.SearchListListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.view.discover.adapter.DiscoverDarenListAdapter;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.personalcenter.NewPersonalHomeFragment;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;

/**
 * 达人Tab
 */
public class DiscoverDarenFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, SearchListListener, AdapterView.OnItemClickListener {
    private PullToRefreshLayout mRefreshLayout;
    private PullableListView mListView;
    private DiscoverDarenListAdapter mAdapter;
    /**
     * Last keyword given to onLoad; null makes it fall back to the stored argument.
     */
    private String refKey = null;
    /**
     * 搜索达人的Key
     */
    public static final String SEARCH_DAREN = "search_daren";

    /**
     * The keyword is saved as an argument for onLoad's fallback.
     */
    public static Fragment actionDiscoverDarenFragment(String searchStr) {
        Fragment fragment = new DiscoverDarenFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SEARCH_DAREN, searchStr);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This uses its own layout, so the list and root views have different ids from the other
        // lists.
        return inflater.inflate(R.layout.fragment_expertusers, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is shown before the first load and closed in onMerchant or onSearchError.
        super.showProgressDialog(mContext);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.lvPullLayout);
        mListView = (PullableListView) view.findViewById(R.id.lvExpertUsers);
        mRefreshLayout.setOnRefreshListener(this);
        mAdapter = new DiscoverDarenListAdapter(mContext);
        mListView.setAdapter(mAdapter);

        FrameLayout rl = (FrameLayout) view.findViewById(R.id.rootView);
        // The empty view is added to the FrameLayout root at full size, because the list cannot
        // hold it.
        View emptyView = getActivity().getLayoutInflater().inflate(R.layout.layout_no_friends_emptyview, mListView,false);
        rl.addView(emptyView,FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        mListView.setEmptyView(emptyView);
        mListView.setOnItemClickListener(this);
        // Loads the first page only while the adapter is empty.
        if (mAdapter.getCount() == 0) {
            onLoad(true,refKey);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        onLoad(true,refKey);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        onLoad(false,refKey);
    }

    /**
     * @param more 是否刷新
     */
    public void onLoad(boolean more, String searchKey) {
        refKey = searchKey;
        // Example: with 10 users shown, load-more asks from 10; a refresh asks from 0.
        int from = more ? 0 : mAdapter.getCount();
        Bundle bundle = getArguments();
        // Without the search key, no request is made.
        if (bundle.containsKey(SEARCH_DAREN)) {
            String keyword = searchKey == null ? bundle.getString(SEARCH_DAREN) : searchKey;
            HomeService.getInstance().search("", keyword, 6, "", "", "", "", "", from, 10, this);
        }
    }

    @Override
    public void onMerchant(int from, JSONArray ja) {
        super.dismissProgressDialog(200L);
        mRefreshLayout.refreshFinish(0);
        // The adapter receives the page with its offset, so offset 0 replaces what was shown.
        mAdapter.notifyDataSetChanged(from, ja);
    }

    /**
     * 搜索失败
     */
    @Override
    public void onSearchError() {
        // The adapter is left alone on failure, so rows shown earlier remain.
        super.dismissProgressDialog();
        mRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject jo = (JSONObject) parent.getItemAtPosition(position);
        if (jo == null) {
            return;
        }
        // The row's objectId is compared with the logged-in user's id to choose the mine or other
        // page.
        String expertId = jo.getString("objectId");
        String userId = BabyUserManager.getUserID(mContext);
        if (expertId.equals(userId)) {//我的头像
            addToBackStack(NewPersonalHomeFragment.newMineInstance(expertId));
        } else {//其他人的头像
            addToBackStack(NewPersonalHomeFragment.newOtherInstance(expertId));
        }
    }
}
