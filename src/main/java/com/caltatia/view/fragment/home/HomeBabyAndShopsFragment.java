/*
 * Shows a paged grid for one of two feeds, chosen by which key the argument bundle holds:
 * HOME_BABY_TITLE or HOME_SHOPS_TITLE, as set by actionHomeBabyAndShopsFragment. That one key
 * picks the action bar title, the feed id sent to HomeService and the publish screen opened by the
 * add button. A pull-to-refresh reloads from offset 0, and load-more asks for pages of 10 starting
 * at the adapter's current count. Results come back to onJsonArray along with the skip they were
 * requested at, and both callbacks end the refresh state.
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
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.view.activity.NewLoginActivity;
import com.caltatia.view.adapter.HomeBabyAndShopsGridAdapter;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.global.GlobalDetailFragment;
import com.caltatia.view.fragment.publish.FriendsCircleFragment;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableGridView;

/**
 * 描述：首页  天天来晒娃和妈妈都说好
 */
public class HomeBabyAndShopsFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener, JsonArrayListener, View.OnClickListener {

    /**
     * Only the presence of the key matters, since the value is always empty. With neither key, the
     * title is left unchanged, onLoad sends no request and the add button does nothing.
     */
    public static final String HOME_BABY_TITLE = "home_baby_title", HOME_SHOPS_TITLE = "home_shops_title";

    private PullToRefreshLayout mRefreshLayout;
    private PullableGridView mGridView;
    private HomeBabyAndShopsGridAdapter adapter;


    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        super.setCustomActionBar(R.layout.actionbar_add);
        getActivity().findViewById(R.id.tvAdd).setOnClickListener(this);
        getActivity().findViewById(R.id.actionbar_back).setOnClickListener(this);

        Bundle bundle = getArguments();
        if (bundle.containsKey(HOME_BABY_TITLE))
            ((TextView) getActivity().findViewById(R.id.tvTitle)).setText("天天来晒娃");
        else if (bundle.containsKey(HOME_SHOPS_TITLE))
            ((TextView) getActivity().findViewById(R.id.tvTitle)).setText("妈妈都说好");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gridview, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static Fragment actionHomeBabyAndShopsFragment(String title) {
        HomeBabyAndShopsFragment fragment = new HomeBabyAndShopsFragment();
        Bundle bundle = new Bundle();
        // The caller's title string becomes the bundle key itself, so it must be one of the two
        // constants to have any effect.
        bundle.putString(title, "");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.lvPullLayout);
        mGridView = (PullableGridView) view.findViewById(R.id.mGridView);
        mRefreshLayout.setOnRefreshListener(this);
        mGridView.setOnItemClickListener(this);
        TextView tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);
        mGridView.setEmptyView(tvEmpty);

        adapter = new HomeBabyAndShopsGridAdapter(mContext);
        mGridView.setAdapter(adapter);
        // Loads only when the grid is empty, showing a progress dialog that onJsonArray or onError
        // dismisses.
        if (mGridView.getCount() == 0) {
            super.showProgressDialog(mContext);
            onLoad(true);
        }

    }

    public void onLoad(boolean bool) {
        // A true flag restarts at 0; otherwise skip is the current item count, so with 20 items
        // shown, load-more asks for items 20 to 29.
        int skip = 0;
        if (!bool)
            skip = adapter.getCount();
        Bundle bundle = getArguments();
        // "100002" is requested for the baby feed and "100001" for the shops feed, with a page
        // size of 10 in both cases.
        if (bundle.containsKey(HOME_BABY_TITLE))
            HomeService.getInstance().getBabyImgAndShops("100002", skip, 10, this);
        else if (bundle.containsKey(HOME_SHOPS_TITLE))
            HomeService.getInstance().getBabyImgAndShops("100001", skip, 10, this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject jsonObject = (JSONObject) parent.getItemAtPosition(position);
        // Items that are not a JSONObject come back as null and are ignored.
        if (jsonObject != null)
            super.addToBackStack(GlobalDetailFragment.newInstance(jsonObject.getString("objectId"), 0, false, 2));
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        onLoad(true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        onLoad(false);
    }

    @Override
    public void onJsonArray(int skip, JSONArray resultArray) {
        super.dismissProgressDialog(200L);
        mRefreshLayout.refreshFinish(0);
        // The skip that came with the response is handed to the adapter along with the rows.
        adapter.notifyDataSetChanged(skip, resultArray);
    }

    @Override
    public void onError() {
        // On failure the grid keeps what it already shows, and only the dialog and refresh state
        // are ended.
        super.dismissProgressDialog();
        mRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                super.popBackStack();
                break;
            case R.id.tvAdd:
                // Users who are not logged in go to the login screen instead of a publisher.
                if (!BabyUserManager.isLogin(getActivity()))
                    NewLoginActivity.actionToLoginWithAnimation(getActivity());
                else {
                    Bundle bundle = getArguments();
                    // The same bundle key that chose the feed also chooses which publish screen
                    // opens.
                    if (bundle.containsKey(HOME_BABY_TITLE))
                        super.addToBackStack(FriendsCircleFragment.newInstanceBabyPhoto());
                    else if (bundle.containsKey(HOME_SHOPS_TITLE))
                        super.addToBackStack(FriendsCircleFragment.newInstanceRecommendGood());
                }
                break;
        }
    }
}
