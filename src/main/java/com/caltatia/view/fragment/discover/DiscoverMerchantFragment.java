/*
 * Shows paged merchandise search results for a keyword supplied as a fragment argument, ten rows
 * per request through HomeService.search. onViewCreated sets up the list with an inflated empty
 * view and loads the first page while the adapter holds no rows. onLoad remembers the keyword it
 * was given in refKey, so refresh and load-more repeat the same search, and a null keyword falls
 * back to the argument. Results and failures arrive through onMerchant and onSearchError, and a
 * tapped row opens MerchandiseInfoFragment with that row's JSON.
 */
package com.caltatia.view.fragment.discover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.SearchListListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.view.discover.adapter.DiscoverMerchantListAdapter;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.home.MerchandiseInfoFragment;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;

public class DiscoverMerchantFragment extends BaseFragment implements AdapterView.OnItemClickListener, SearchListListener, PullToRefreshLayout.OnRefreshListener {
    private PullToRefreshLayout mRefreshLayout;
    private PullableListView mListView;
    private DiscoverMerchantListAdapter adapter;
    public static final String SEARCH_MERCHANDISE = "search_merchandise";
    // last keyword passed to onLoad, reused on refresh and load more
    private String refKey = null;

    /**
     * The keyword is stored in the arguments under SEARCH_MERCHANDISE; onLoad issues no request
     * when that key is absent.
     */
    public static Fragment actionDiscoverMerchantFragment(String search_merchandise) {
        DiscoverMerchantFragment fragment = new DiscoverMerchantFragment();
        Bundle args = new Bundle();
        args.putString(SEARCH_MERCHANDISE, search_merchandise);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout = ((PullToRefreshLayout) view.findViewById(R.id.lvPullLayout));
        mListView = ((PullableListView) view.findViewById(R.id.mListview));
        mRefreshLayout.setOnRefreshListener(this);
        adapter = new DiscoverMerchantListAdapter(mContext);
        mListView.setOnItemClickListener(this);
        // The empty view is added to the RelativeLayout with both dimensions set to fill the
        // parent, and then registered as the list's empty view so it shows when there are no
        // results.
        RelativeLayout lvEmpty = (RelativeLayout) view.findViewById(R.id.userExpListView);
        View mEmpty = getActivity().getLayoutInflater().inflate(R.layout.layout_no_friends_emptyview, mListView, false);
        int LayoutInflater = ViewGroup.LayoutParams.FILL_PARENT;
        int width = LayoutInflater;
        int height = width;
        lvEmpty.addView(mEmpty, width, height);
        mListView.setEmptyView(mEmpty);
        mListView.setAdapter(adapter);

        // Loads the first page only while the adapter holds no rows, with refKey still null, so
        // the keyword comes from the arguments.
        if (adapter.getCount() == 0) {
            onLoad(true, refKey);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        onLoad(true, refKey);

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        onLoad(false, refKey);
    }

    /**
     * Offsets work as in paging: with 30 rows shown, load-more requests skip 30 and size 10, and a
     * new load requests skip 0 and shows a progress dialog. It requires arguments set through the
     * factory.
     */
    public void onLoad(boolean isNew, String searchStr) {
        refKey = searchStr;
        int skiped = isNew ? 0 : adapter.getCount();
        if (isNew) {
            super.showProgressDialog(mContext);
        }
        Bundle bundle = getArguments();
        if (bundle.containsKey(SEARCH_MERCHANDISE)) {
            // A keyword passed to onLoad wins over the one in the arguments, and null falls back
            // to the argument value.
            String keyword = (searchStr == null) ? bundle.getString(SEARCH_MERCHANDISE) : searchStr;
            HomeService.getInstance().search("", keyword, 1, "", "", "", "", "", skiped, 10, this);
        }
    }

    @Override
    public void onMerchant(int skip, JSONArray mArray) {
        // On success the dialog closes after 200 ms, the pull state ends, and the page goes to the
        // adapter with its offset.
        super.dismissProgressDialog(200L);
        mRefreshLayout.refreshFinish(0);
        adapter.notifyDataSetChanged(skip, mArray);
    }

    @Override
    public void onSearchError() {
        super.dismissProgressDialog();
        mRefreshLayout.refreshFinish(0);
        // On failure an empty page after the rows already shown is passed to the adapter, so
        // they stay.
        adapter.notifyDataSetChanged(adapter.getCount(), new JSONArray());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject mObj = (JSONObject) parent.getItemAtPosition(position);
        if (mObj != null) {
            super.addToBackStack(MerchandiseInfoFragment.actionMerchandiseInfo(mObj));
        }
    }
}
