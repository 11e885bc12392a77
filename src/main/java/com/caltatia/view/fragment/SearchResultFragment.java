/*
 * Shows search results for a keyword in stacked sections inside a pull-to-refresh scroll view:
 * talks, a grid, shops, things and BBS posts. Each section is a custom layout or grid with its own
 * adapter. The keyword comes from the "key" argument set by actionBusinessIntrouduce, and pressing
 * Enter in the action bar field searches again. getSearchResult shows a progress dialog and calls
 * BabyCityManager.getLocationCity. Results arrive through the HotChatListener and
 * SearchListListener callbacks, which dismiss the dialog and fill the talk and shop adapters. The
 * "more" buttons report to onClick.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.caltatia.domain.moudle.listener.HotChatListener;
import com.caltatia.domain.moudle.listener.SearchListListener;
import com.caltatia.utility.BabyCityManager;
import com.caltatia.view.adapter.ExperienceGridAdapter;
import com.caltatia.view.adapter.SearchResultBBSAdapter;
import com.caltatia.view.adapter.SenondMerchandiseAdapter;
import com.caltatia.view.adapter.SenondPlantAdapter;
import com.caltatia.view.adapter.TalkListAdapter;
import com.caltatia.view.customview.CompleteGridView;
import com.caltatia.view.customview.CustomLinearLayout;
import com.caltatia.view.customview.PullableCustomScrollView;
import com.example.contactscall.view.ClearEditText;
import com.lib.pulltorefreshview.PullToRefreshLayout;

/**
 * 搜索结果
 */
public class SearchResultFragment extends BaseFragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener,
        HotChatListener, SearchListListener, View.OnKeyListener {

    /**
     * Type code passed to DiscoverMoreFragment when the talk section's "more" button is tapped.
     */
    public static final int HOT_CHAT_TYPE = 0;

    private PullToRefreshLayout mRefreshLayout;
    private PullableCustomScrollView scrollView;

    private ClearEditText mClearEditText;

    /**
     * Each CustomLinearLayout field is paired with the adapter declared after it, and the matching
     * init method joins them through setCustomAdapter.
     */
    private CustomLinearLayout talk_listview;
    private TalkListAdapter talkAdapter;

    private CompleteGridView likeGridView;
    private ExperienceGridAdapter gridAdapter;

    private CustomLinearLayout shop_listview;
    private SenondPlantAdapter shopAdapter;

    private CustomLinearLayout thing_listview;
    private SenondMerchandiseAdapter merchantAdapter;

    private CustomLinearLayout bbs_listview;
    private SearchResultBBSAdapter bbsAdapter;

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        setCustomActionBar(R.layout.actionbar_index_city);
    }

    /**
     * The search field and cancel button sit in the action bar. This fragment is the field's key
     * listener, so Enter reaches onKey.
     */
    @Override
    public void onActionBarCreated(View actionBar) {
        super.onActionBarCreated(actionBar);
        mClearEditText = (ClearEditText) actionBar.findViewById(R.id.filter_edit);
        mClearEditText.setOnKeyListener(this);
        actionBar.findViewById(R.id.actionbar_cancel).setOnClickListener(this);
    }

    /**
     * Stores the keyword under "key", which refreshData reads when the view is created.
     */
    public static SearchResultFragment actionBusinessIntrouduce(String keyWord) {
        SearchResultFragment homeFragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", keyWord);
        homeFragment.setArguments(bundle);

        return homeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.lvPullLayout);
        scrollView = (PullableCustomScrollView) view.findViewById(R.id.lvScrollview);
        mRefreshLayout.setOnRefreshListener(this);
        // Every adapter is created before refreshData runs, so result callbacks find them already
        // set.
        initMore(view);
        initTalkView(view);
        initShop(view);
        initThing(view);
        initBBS(view);
        initGridView(view);
        refreshData(true);



        return view;
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onHotChat(int skipCount, JSONArray jsonArray) {
        super.dismissProgressDialog(200);
        talkAdapter.notifyDataSetChanged(skipCount, jsonArray);


    }

    /**
     * Passes 0 instead of the reported skipCount, so shop rows always reach the adapter as a first
     * page.
     */
    @Override
    public void onMerchant(int skipCount, JSONArray jsonArray) {
        super.dismissProgressDialog(200);
        shopAdapter.notifyDataSetChanged(0, jsonArray);

    }

    @Override
    public void onSearchError() {
        super.dismissProgressDialog(200);
        Toast.makeText(getActivity(), "搜索失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * The arguments must come from actionBusinessIntrouduce, because getArguments is otherwise
     * null. A missing key or an empty keyword means no search is made and no progress dialog is
     * shown.
     */
    private void refreshData(boolean ifNew) {
        Bundle bundle = getArguments();
        if (bundle.containsKey("key")) {
            String keyWord = bundle.getString("key");
            if (!TextUtils.isEmpty(keyWord)) {
                getSearchResult(keyWord);
            }
        }
    }

    /**
     * 搜索结果
     */
    private void getSearchResult(String keyword) {
        // In the shown code this dialog is dismissed only by onHotChat, onMerchant or
        // onSearchError.
        super.showProgressDialog(getActivity());
        BabyCityManager.getLocationCity(getActivity());
    }


    /**
     * Registers this fragment for the four "more" buttons; onClick tells them apart by view id.
     */
    private void initMore(View view) {
        view.findViewById(R.id.search_result_talk_more).setOnClickListener(this);
        view.findViewById(R.id.search_result_bbs_more).setOnClickListener(this);
        view.findViewById(R.id.search_result_shop_more).setOnClickListener(this);
        view.findViewById(R.id.search_result_thing_more).setOnClickListener(this);
    }

    private void initTalkView(View view) {
        talk_listview = (CustomLinearLayout) view.findViewById(R.id.talk_listview);
        talkAdapter = new TalkListAdapter(getActivity());
        talk_listview.setCustomAdapter(talkAdapter);
    }

    private void initGridView(View view) {
        likeGridView = (CompleteGridView) view.findViewById(R.id.likeGridView);
        gridAdapter = new ExperienceGridAdapter(getActivity());
        likeGridView.setAdapter(gridAdapter);
    }

    private void initShop(View view) {
        shop_listview = (CustomLinearLayout) view.findViewById(R.id.shop_listview);
        shopAdapter = new SenondPlantAdapter(getActivity(), "", true);
        shop_listview.setCustomAdapter(shopAdapter);
    }

    private void initThing(View view) {
        thing_listview = (CustomLinearLayout) view.findViewById(R.id.thing_listview);
        merchantAdapter = new SenondMerchandiseAdapter(getActivity(), false);
        thing_listview.setCustomAdapter(merchantAdapter);
    }

    private void initBBS(View view) {
        bbs_listview = (CustomLinearLayout) view.findViewById(R.id.bbs_listview);
        bbsAdapter = new SearchResultBBSAdapter(getActivity());
        bbs_listview.setCustomAdapter(bbsAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel pops this fragment off the back stack.
            case R.id.actionbar_cancel:
                super.popBackStack();
                break;
            case R.id.search_result_talk_more:
                // Opens the full talk list on top of this screen, passing HOT_CHAT_TYPE.
                super.addToBackStack(DiscoverMoreFragment.actionDiscoverMore(HOT_CHAT_TYPE));
                break;

            case R.id.search_result_bbs_more:
                break;
            case R.id.search_result_shop_more:
                break;
            case R.id.search_result_thing_more:
                break;
        }
    }

    /**
     * Acts on key-down only, so a single press starts one search. The text is trimmed first, and
     * blank input is ignored. Returning false lets the field still handle the key.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 处理事件
            String keyWord = mClearEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(keyWord)) {
                getSearchResult(keyWord);
            }
        }
        return false;
    }
}
