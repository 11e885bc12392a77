/*
 * Lists question-and-answer search results in a pull-to-refresh list and opens a question detail
 * screen when a row is tapped. Each factory method stores a single argument key, and onLoad sends
 * a keyword only for the search variant. onViewCreated loads the first page only while the adapter
 * is empty. For the home variant it first stores a JSON sort object built on createdAt. onLoad
 * saves the category, sort and keyword in fields for later pulls, and the two SearchListListener
 * callbacks feed the adapter and stop the progress indicators.
 */
package com.caltatia.view.fragment.discover;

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
import com.caltatia.domain.moudle.listener.SearchListListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.view.discover.adapter.DiscoverAskAndAnswerListAdapter;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.publish.FaqPublishDetailFragment;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;

/**
 * 提问Tab
 */
public class DiscoverAskAndAnswerFragment extends BaseFragment implements AdapterView.OnItemClickListener, SearchListListener, PullToRefreshLayout.OnRefreshListener {

    private PullableListView mListView;
    private PullToRefreshLayout mRefreshLayout;
    private DiscoverAskAndAnswerListAdapter adapter;
    private String categoryValue = "";
    /**
     * Sort parameter passed straight to the search call; for the home variant it holds the JSON
     * text {"createdAt":-1}.
     */
    private String oderValue = "";
    /**
     * Last keyword given to onLoad; null means the keyword stored under SEARCH_ASK is used.
     */
    private String refKey= null;

    /**
     * 搜索提问的Key
     */
    public static final String SEARCH_ASK = "search_ask";
    /**
     * Marks the home variant; it is stored with an empty string because only its presence is
     * checked.
     */
    public static final String HOME_ASK = "home_ask";

    @Override
    public void onCreateActionBar(BaseFragment fragment) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_listview, container, false);
        return rootView;
    }

    /**
     * Builds the search variant, with the keyword kept as an argument for onLoad's fallback.
     */
    public static Fragment actionDiscoverAskAndAnswerFragment(String searchStr) {
        Fragment fragment = new DiscoverAskAndAnswerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SEARCH_ASK, searchStr);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Fragment actionDiscoverAskAndAnswerFragmentByHome() {
        Fragment fragment = new DiscoverAskAndAnswerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(HOME_ASK, "");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.lvPullLayout);
        mListView = (PullableListView) view.findViewById(R.id.mListview);
        mRefreshLayout.setOnRefreshListener(this);
        adapter = new DiscoverAskAndAnswerListAdapter(mContext);
        mListView.setAdapter(adapter);
        TextView emptyView = (TextView) view.findViewById(R.id.tvEmpty);
        mListView.setEmptyView(emptyView);
        mListView.setOnItemClickListener(this);
        // Loads the first page only while the adapter holds no rows.
        if (adapter.getCount() == 0) {
            if(getArguments().containsKey(HOME_ASK)){
                // The home variant builds its sort before the first load; onLoad stores it, so
                // refresh and load-more keep the same order.
                JSONObject order = new JSONObject();
                order.put("createdAt", -1);
                oderValue = order.toJSONString();
            }
            onLoad(true, categoryValue, oderValue,refKey);
        }
    }

    /**
     * 提问与回答的请求方法
     *
     * @param more          是否刷新
     * @param categoryValue 类别筛选参数
     * @param oderValue     排序参数
     * @param searchKey     搜索关键字，为null时使用参数中的关键字
     */
    public void onLoad(boolean more, String categoryValue, String oderValue, String searchKey) {
        // The arguments are saved before the request so that later pulls repeat them.
        refKey = searchKey;
        this.categoryValue = categoryValue;
        this.oderValue = oderValue;
        if (more) {
            super.showProgressDialog(mContext);
        }
        // Example: with 30 rows shown, load-more asks for 10 rows from 30, while a refresh asks
        // from 0.
        int from = more ? 0 : adapter.getCount();
        //首页唯一标识
        Bundle bundle = getArguments();
        // The home variant sends an empty keyword; with neither key present, nothing is requested.
        if (bundle.containsKey(HOME_ASK)) {
            HomeService.getInstance().search("", "", 5, oderValue, categoryValue, "", "", "", from, 10, this);
        }
        else if (bundle.containsKey(SEARCH_ASK)) {
            String keyword = searchKey == null ? bundle.getString(SEARCH_ASK) : searchKey;
            HomeService.getInstance().search("", keyword, 5, oderValue, categoryValue, "", "", "", from, 10, this);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        onLoad(true, categoryValue, oderValue,refKey);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        onLoad(false, categoryValue, oderValue,refKey);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item ends the click without navigating.
        JSONObject jo = (JSONObject) parent.getItemAtPosition(position);
        if (jo == null) {
            return;
        }
        // The detail screen is opened by the row's objectId.
        super.addToBackStack(FaqPublishDetailFragment.actionFaqPublishDetailFragment(jo.getString("objectId")));
    }

    @Override
    public void onMerchant(int from, JSONArray ja) {
        super.dismissProgressDialog(200L);
        mRefreshLayout.refreshFinish(0);
        // The adapter gets the page together with its offset, so offset 0 starts the list over.
        adapter.notifyDataSetChanged(from, ja);
    }

    @Override
    public void onSearchError() {
        super.dismissProgressDialog();
        mRefreshLayout.refreshFinish(0);
        // On failure the adapter gets an empty page after the rows already shown, so they stay.
        adapter.notifyDataSetChanged(adapter.getCount(), new JSONArray());
    }
}
