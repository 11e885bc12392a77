/*
 * Lists coupons in a pull-to-refresh list for either a merchant or a home banner topic, chosen by
 * which argument key the factory method stored. onRef loads pages of 20, with the skip taken from
 * the adapter count, and sends both sources' results through onMerchantCouponList and
 * onMerchantCouponError. Row clicks open the coupon's detail screen. onCheckYouhui either sends a
 * claim request for the current user or shows a toast saying the coupon was already claimed, and
 * onFollowed shows the success toast.
 */
package com.caltatia.view.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.FollowedListener;
import com.caltatia.domain.moudle.listener.IsCheckYouhuiListener;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.listener.MerchantCouponListListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.adapter.MerchandiseInfoServiceAdapter;
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.personalcenter.DiscouponDetailFragment;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;

public class HomeYouHuiFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, MerchantCouponListListener, OnActionViewClickListener, FollowedListener, IsCheckYouhuiListener {

    /**
     * The two argument keys tell onRef which request to make; each factory sets exactly one of
     * them.
     */
    private static final String MERCHANT = "merchant";
    private static final String HOME_BANNER = "home_banner";
    private PullToRefreshLayout mRefreshLayout;
    private PullableListView mListView;
    private MerchandiseInfoServiceAdapter mAdapter;

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar("更多优惠券");
    }

    /**
     * Builds the fragment for a home banner topic; the id is later passed to getHomeTopicVoucher.
     */
    public static Fragment actionHomeYouhuiFragment(String homebannerId) {
        HomeYouHuiFragment fragment = new HomeYouHuiFragment();
        Bundle bundle = new Bundle();
        bundle.putString(HOME_BANNER, homebannerId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the fragment for one merchant; the id is later passed to getMerchantCouponList.
     */
    public static Fragment actionMerchantHomeYouhuiFragment(String merchantId) {
        HomeYouHuiFragment fragment = new HomeYouHuiFragment();
        Bundle bundle = new Bundle();
        bundle.putString(MERCHANT, merchantId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.lvPullLayout);
        mListView = (PullableListView) view.findViewById(R.id.mListview);
        mRefreshLayout.setOnRefreshListener(this);
        mAdapter = new MerchandiseInfoServiceAdapter(mContext);
        mAdapter.setOnActionViewClickListener(this);
        TextView tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);
        // The empty view shows in place of the list whenever the adapter has no rows.
        mListView.setEmptyView(tvEmpty);
        mListView.setAdapter(mAdapter);
        // The dialog is shown before the first load and closed by either the list callback or the
        // error callback.
        super.showProgressDialog(mContext);
        onRef(true);
    }

    private void onRef(boolean isNew) {
        Bundle bundle = getArguments();
        // Refresh starts at 0; load-more skips the rows already shown, so after 40 coupons the
        // next page starts at 40.
        int skip = isNew ? 0 : mAdapter.getCount();
        // The merchant key is checked first, so it takes precedence if both keys are present.
        if (bundle.containsKey(MERCHANT)) {
            HomeService.getInstance().getMerchantCouponList(bundle.getString(MERCHANT), skip, 20, this);
        } else if (bundle.containsKey(HOME_BANNER)) {
            // a home topic's coupons
            HomeService.getInstance().getHomeTopicVoucher(bundle.getString(HOME_BANNER), skip, 20, new JsonArrayListener() {
                // The topic results are forwarded to the merchant callbacks, so both sources
                // update the dialog, the pull header and the adapter the same way.
                @Override
                public void onJsonArray(int skip, JSONArray array) {
                    onMerchantCouponList(skip, array);
                }

                @Override
                public void onError() {
                    onMerchantCouponError();
                }
            });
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
    public void onMerchantCouponList(int skip, JSONArray jsonArr) {
        super.dismissProgressDialog(200);
        mRefreshLayout.refreshFinish(0);
        // The adapter gets back the skip the request was made with, which tells a fresh first page
        // from an appended one.
        mAdapter.notifyDataSetChanged(skip, jsonArr);
    }

    @Override
    public void onMerchantCouponError() {
        super.dismissProgressDialog();
        // On failure the dialog and the pull header are closed and the rows already listed stay.
        mRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_merchandise_info_service_rel:
                JSONObject jsonObject = (JSONObject) v.getTag();
                if (jsonObject != null) {
                    // The detail screen needs both the coupon's objectId and its integer type.
                    super.addToBackStack(DiscouponDetailFragment.newInstance(jsonObject.getString("objectId"), jsonObject.getIntValue("type")));
                }
                break;
        }
    }

    @Override
    public void onFollowed(String obejctId, boolean isFollowed) {
        // Both arguments are ignored; any call shows the success toast.
        ToastUtil.showNormalLongToast(mContext, "领取优惠券成功");
    }

    @Override
    public void onCheckYouhui(String objectId, boolean isCheck) {
        // Only an unclaimed coupon triggers the add request, sent with the logged-in user's id and
        // with this fragment as its listener.
        if (isCheck) {
            HomeService.getInstance().getMerchandiseYouhuiAdd(BabyUserManager.getUserID(mContext), objectId, "", "", 0, this);
        } else {
            ToastUtil.showNormalLongToast(mContext, "您已领取相同优惠券");
        }
    }

}
