/*
 * Shows the paged review list for one merchandise item, whose id comes from the arguments bundle
 * built by actionMerchandiseInfoPingFragment. The first load and each pull-down refresh ask
 * HomeService for the first 20 reviews. A pull-up asks for the next 20 after the rows the adapter
 * already holds. The service answers through onMerchantPingList or onError, and each of them ends
 * the pull state. Taps on a review's avatar or image strip come back from the adapter to onClick,
 * which pushes a profile page or a photo viewer onto the back stack.
 */
package com.caltatia.view.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.caltatia.domain.moudle.listener.MerchantPingListListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.view.adapter.MerchandisePingListAdapter;
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.ShowPhotosFragment;
import com.caltatia.view.fragment.personalcenter.NewPersonalHomeFragment;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;

import java.util.ArrayList;

public class MerchandiseInfoPingFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, MerchantPingListListener, OnActionViewClickListener {
    /**
     * Bundle key shared by the factory and onRef; both must use the same string or no request is
     * sent.
     */
    private static final String MERCHANDISE_ID = "merchandise_id";
    private PullableListView mListView;
    private PullToRefreshLayout mRefreshLayout;
    private MerchandisePingListAdapter mAdapter;

    public void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar("全部评论");
    }

    /**
     * The id is kept in the arguments rather than a field, since arguments survive the system
     * rebuilding the fragment.
     */
    public static Fragment actionMerchandiseInfoPingFragment(String id) {
        Fragment fragment = new MerchandiseInfoPingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(MERCHANDISE_ID, id);
        fragment.setArguments(bundle);
        return fragment;
    }

    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend_listview, container, false);
        return view;
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.lvPullLayout);
        mListView = (PullableListView) view.findViewById(R.id.mListview);
        // This fragment is both the refresh listener and the adapter's click listener, so every
        // callback lands on this one object.
        mRefreshLayout.setOnRefreshListener(this);
        mAdapter = new MerchandisePingListAdapter(mContext);
        mAdapter.setOnActionViewClickListener(this);
        TextView tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);
        // The empty view appears whenever the adapter reports no rows, for example before the
        // first page arrives or when the item has no reviews.
        mListView.setEmptyView(tvEmpty);
        mListView.setAdapter(mAdapter);
        onRef(true);
        super.showProgressDialog(mContext);

    }

    /**
     * Page offset: a fresh load starts at 0, while load-more skips the rows already shown. For
     * example, 40 loaded rows give skip 40 and ask for rows 40 to 59. Without the id key no
     * request goes out.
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
            HomeService.getInstance().getMerchantPingList(bundle.getString(MERCHANDISE_ID), skipCount, 20, this);
        }

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        onRef(true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        onRef(false);
    }

    @Override
    public void onMerchantPingList(int skip, JSONArray array) {
        // Success and error both end the pull-to-refresh state, otherwise the header or footer
        // would keep spinning.
        super.dismissProgressDialog(200);
        mRefreshLayout.refreshFinish(0);
        // Hands the adapter the skip reported by the callback together with the rows.
        mAdapter.notifyDataSetChanged(skip, array);
    }

    @Override
    public void onError() {
        super.dismissProgressDialog();
        mRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The avatar's tag holds the poster's user id. It is compared with the signed-in user
            // to open either the own home page or another user's page; an empty tag does nothing.
            case R.id.view_discover_friend_exp_avatar:
                String str = (String) v.getTag();
                if (!TextUtils.isEmpty(str)) {
                    if (str.equals(BabyUserManager.getUserID(getActivity()))) {
                        super.addToBackStack(NewPersonalHomeFragment.newMineInstance(str));
                    } else {
                        super.addToBackStack(NewPersonalHomeFragment.newOtherInstance(str));
                    }
                }

                break;
            case R.id.view_discover_friend_exp_imglin:
                // The image strip's tag is the review's JSON array of image strings. It is turned
                // into a string list through its JSON text and opened in the photo viewer at index
                // 0; a null tag does nothing.
                JSONArray imgsTxts = (JSONArray) v.getTag();
                if (imgsTxts != null) {
                    super.addToBackStack(ShowPhotosFragment.actionPhotos(0, (ArrayList<String>) JSON.parseArray(imgsTxts.toJSONString(), String.class)));
                }
                break;
        }
    }
}
