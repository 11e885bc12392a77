/*
 * Shows a paged, pull-to-refresh list of search results from HomeService and opens a detail screen
 * when a row is tapped. Each factory method stores exactly one argument key. onLoad checks which
 * key is present to decide whether to send a keyword. onViewCreated, onRefresh and onLoadMore all
 * go through onLoad, which saves the filter values in fields so that later pulls reuse them.
 * Results come back through onMerchant or onSearchError, which close the progress dialog and the
 * refresh animation. Rows are fastjson objects, and the tap handler routes them by creation time
 * and by their isPay and type fields.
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
import com.caltatia.utility.DateUtil;
import com.caltatia.view.adapter.MerchandiseProductAdapter;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.WebViewFragment;
import com.caltatia.view.fragment.home.MerchandiseInfoServiceFragment;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;

import java.util.Date;

/**
 * 活动Tab
 */
public class DiscoverActivityFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshLayout.OnRefreshListener,SearchListListener {

    private PullToRefreshLayout mRefreshLayout;
    private PullableListView mListView;
    private MerchandiseProductAdapter mAdapter;
    /**
     * The filter fields start empty and are overwritten by every onLoad call, so refresh and
     * load-more repeat the last filters used.
     */
    private String categoryValue = "";
    private String timeValue = "";
    private String oderValue = "";
    /**
     * Last keyword passed to onLoad; while it is null, onLoad falls back to the keyword stored
     * under SEARCH_ACTIVITY.
     */
    private String refKey= null;

    /***搜索Key*/
    public static final String SEARCH_ACTIVITY = "search_activity";
    /**
     * Marks the home-screen variant; only the key's presence is checked, so the stored 0 is never
     * read.
     */
    public static final String HOME_ACTIVITY = "home_activity";

    @Override
    public void onCreateActionBar(BaseFragment fragment) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview, container, false);
        return view;
    }

    /**
     * Builds the search variant, saving the keyword as an argument so onLoad can use it while
     * refKey is null.
     */
    public static Fragment actionDiscoverActivityFragment(String searchStr) {
        Fragment fragment = new DiscoverActivityFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SEARCH_ACTIVITY, searchStr);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Fragment actionDiscoverActivityFragmentByHome() {
        Fragment fragment = new DiscoverActivityFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(HOME_ACTIVITY, 0);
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
        mAdapter = new MerchandiseProductAdapter(getActivity());
        mRefreshLayout.setOnRefreshListener(this);
        mListView.setAdapter(mAdapter);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.userExpListView);
        // The empty view is inflated against the list's layout params but not attached to it, then
        // added to the RelativeLayout at full size, because a ListView cannot hold such a child
        // itself.
        View emptyView = getActivity().getLayoutInflater().inflate(R.layout.layout_no_friends_emptyview, mListView,false);
        rl.addView(emptyView,RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        mListView.setEmptyView(emptyView);
        mListView.setOnItemClickListener(this);
        // The first load starts at offset 0 with empty filters and a null key, so the keyword
        // comes from the arguments.
        onLoad(true, categoryValue, timeValue, oderValue, refKey);
    }

    /**
     * 活动Item点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are cast to JSONObject; a null item ends the click without navigating.
        JSONObject jo = (JSONObject) parent.getItemAtPosition(position);
        if (jo == null) {
            return;
        }
        int isPay = jo.getIntValue("isPay");
        int type = jo.getIntValue("type");
        Date createAt = jo.getDate("createdAt");
        long createTimeMillis = createAt.getTime();
        // Rows created before a fixed cutoff timestamp open the native info screen by objectId;
        // newer rows open a web page built from objectId and title.
        long endTimeTmillis = DateUtil.formatTimeMinmills("2015-10-10 00:00:00");
        if(createTimeMillis < endTimeTmillis){
            //老活动
            super.addToBackStack(MerchandiseInfoServiceFragment.actionMerchandiseInfoServiceFragment(jo.getString("objectId")));
        }
        else{
            // Example: isPay 0 with type 2 opens the plain URL-and-title page, while isPay 1 or
            // type 3 also passes the whole row and a true flag. A newer row matching neither test,
            // such as isPay 2 with type 1, opens nothing.
            if (isPay == 0 && type != 3) {
                super.addToBackStack(WebViewFragment.actionInstanceByUrl("http://h5.caltatia.cc/pub/product/details/" + jo.getString("objectId"),jo.getString("title")));
            }
            //当isPay==1或者是type==3的时候，都走新的活动
            else if (isPay == 1 || type == 3) {
                super.addToBackStack(WebViewFragment.actionInstanceByUrl("http://h5.caltatia.cc/pub/product/details/" + jo.getString("objectId"),jo,jo.getString("title"),true));
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-down reloads from offset 0 with the saved filters.
        onLoad(true, categoryValue, timeValue, oderValue, refKey);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-up appends a page that starts at the current adapter count.
        onLoad(false, categoryValue, timeValue, oderValue, refKey);
    }

    /**
     * 取值搜索
     *
     * @param more          是否是刷新 true是刷新 false是加载
     * @param categoryValue 搜索的商品类型
     * @param timeValue     搜索条件的时间
     * @param oderValue     排序方式
     * @param searchKey     搜索关键字，为null时使用参数中的关键字
     */
    public void onLoad(boolean more, String categoryValue, String timeValue, String oderValue, String searchKey) {
        // Saving the arguments first means the next refresh or load-more repeats them, including a
        // null key.
        refKey = searchKey;
        this.timeValue = timeValue;
        this.categoryValue = categoryValue;
        this.oderValue = oderValue;
        // Only a full reload shows the blocking progress dialog; appending does not.
        if (more) {
            super.showProgressDialog(mContext);
        }
        // Example: with 20 rows shown, load-more asks for 10 rows from offset 20, while a refresh
        // always asks from 0.
        int from = more ? 0 : mAdapter.getCount();
        Bundle bundle = getArguments();
        // The home variant is checked first and sends an empty keyword; if neither key is present,
        // no request is made.
        if (bundle.containsKey(HOME_ACTIVITY)) {
            HomeService.getInstance().search("", "", 7, oderValue, categoryValue, "", "", timeValue, from,10,this);
        }
        else if (bundle.containsKey(SEARCH_ACTIVITY)) {
            String keyword = searchKey == null ? bundle.getString(SEARCH_ACTIVITY) : searchKey;
            HomeService.getInstance().search("", keyword, 7, oderValue, categoryValue, "", "", timeValue, from,10,this);
        }
    }

    @Override
    public void onMerchant(int from, JSONArray ja) {
        // The success path passes a delay argument when dismissing, unlike onSearchError.
        super.dismissProgressDialog(200L);
        mRefreshLayout.refreshFinish(0);
        // The adapter receives the page with its start offset: 0 on refresh, or the previous count
        // on load-more.
        mAdapter.notifyDataSetChanged(from, ja);
    }

    @Override
    public void onSearchError() {
        super.dismissProgressDialog();
        mRefreshLayout.refreshFinish(0);
        // A failure hands the adapter an empty page after the rows already shown, so they stay.
        mAdapter.notifyDataSetChanged(mAdapter.getCount(), new JSONArray());
    }
}
