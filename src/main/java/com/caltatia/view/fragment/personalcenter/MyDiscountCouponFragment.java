/*
 * Shows a paged list of discount coupons for the user id passed in the fragment arguments, with
 * pull-to-refresh and load-more. onViewCreated reads the id, wires the refresh listener, sets up
 * the empty-state view and requests the first page. getMyDiscountCouponList turns currentPage into
 * a skip offset, calls MineService, and its callback either replaces or appends to discountCoupons
 * before handing the list to the adapter. currentPage is shared between the refresh listener and
 * the callbacks, and a failed load-more steps it back so the same page is asked for again.
 */
package com.caltatia.view.fragment.personalcenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.caltatia.domain.DiscountCoupon;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.service.MineService;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.adapter.personnalcenter.MyDiscountCouponAdapter;
import com.caltatia.view.fragment.BaseFragment;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class MyDiscountCouponFragment extends BaseFragment
{
    /**
     * Argument key written by newInstance and read back in onViewCreated; both sides must use this
     * same constant.
     */
    private static final String INTENT_USER_ID = "user_id";
    private PullableListView lvDiscountCoupon;
    private MyDiscountCouponAdapter discountCouponAdapter;
    private List<DiscountCoupon> discountCoupons;//优惠券列表
    /**
     * Only used to turn currentPage into skip; the service request itself is given skip but no
     * size.
     */
    private int pageSize = 10;
    /**
     * Reset to 0 on refresh, incremented before a load-more request, and decremented again when
     * that request fails.
     */
    private int currentPage = 0; //分页索引，从 0 开始。
    private int skip; //查询的起始索引。
    private PullToRefreshLayout mRefreshLayout;
    private String userId;

    public MyDiscountCouponFragment()
    {
        super();
    }

    /**
     * Passes the user id through the arguments Bundle rather than a field, so the id is still
     * there when the system re-creates the fragment from its saved state.
     */
    public static MyDiscountCouponFragment newInstance(String userId)
    {
        MyDiscountCouponFragment fragment = new MyDiscountCouponFragment();
        Bundle args = new Bundle();
        args.putString(INTENT_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment)
    {
        setCommonActionBar("我的优惠券");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_discount_coupon,
                null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            userId = arguments.getString(INTENT_USER_ID);
        }
        lvDiscountCoupon = (PullableListView) view.findViewById(R.id.lvDiscountCoupon);
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.lvPullLayout);
        mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
            {
                // Both are reset so the next request recomputes skip as 0 and the callback
                // replaces the list rather than appending.
                currentPage = 0;
                skip = 0;
                //从第一页重新加载
                getMyDiscountCouponList(false);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
            {
                // Incremented before the request, so skip is computed for the new page: going from
                // page 1 to page 2 asks for skip 20.
                currentPage++;
                //加载下一页
                getMyDiscountCouponList(true);
            }
        });
        //空数据页面
        ImageView ivIcon = (ImageView) view.findViewById(R.id.empty_icon);
        ivIcon.setImageResource(R.drawable.personal_voucher_empty);
        TextView tvContent = (TextView) view.findViewById(R.id.empty_content);
        tvContent.setText("还没有优惠");
        TextView tvPrompt = (TextView) view.findViewById(R.id.empty_prompt);
        tvPrompt.setText("您还没有优惠，现在就去领取吧");
        // The list switches to this placeholder whenever its adapter reports no items.
        lvDiscountCoupon.setEmptyView(view.findViewById(R.id.emptyView));
        // The dialog is closed by whichever callback, success or error, runs first.
        super.showProgressDialog(getActivity());
        getMyDiscountCouponList(false);
        discountCouponAdapter = new MyDiscountCouponAdapter(getActivity());

        lvDiscountCoupon.setAdapter(discountCouponAdapter);
    }

    private void getMyDiscountCouponList(final boolean loadMore)
    {
        // With pageSize 10, page 0 gives skip 0 and page 2 gives skip 20.
        skip = currentPage * pageSize;

        MineService.getInstance().getDiscountCountList(userId, skip, new JsonArrayListener()
        {
            @Override
            public void onJsonArray(int statuCode, JSONArray response)
            {
                dismissProgressDialog();
                // 0 reports a successful refresh here; onError reports 1.
                mRefreshLayout.refreshFinish(0);

                List<DiscountCoupon> discountCouponList = JSONArray.parseArray(response.toJSONString(),
                    DiscountCoupon.class);
                // A null or empty page leaves discountCoupons unchanged and only shows a toast;
                // the adapter still receives the current list below.
                if(discountCouponList != null &&
                    discountCouponList.size() > 0)
                {

                    if(loadMore)//加载更多服务器的新数据
                    {
                        // Created lazily because a load-more can succeed before any refresh has
                        // filled the list.
                        if(discountCoupons == null)
                        {
                            discountCoupons = new ArrayList<DiscountCoupon>();
                        }
                        discountCoupons.addAll(discountCouponList);
                    }
                    else
                    {
                        // A refresh replaces the whole list with the parsed page instead of
                        // merging it.
                        discountCoupons = discountCouponList;//刷新
                    }
                }
                else //无更多数据
                {
                    ToastUtil.showNormalLongToast(getActivity(),"无更多优惠券信息！");
                }
                discountCouponAdapter.setDiscountCoupons(discountCoupons);
                discountCouponAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError()
            {
                dismissProgressDialog();
                mRefreshLayout.refreshFinish(1);
                if(loadMore)
                {
                    // Undoes the increment from onLoadMore so that the next load-more asks for the
                    // same page again.
                    currentPage--;
                }
                ToastUtil.showNormalLongToast(getActivity(),"获取优惠券信息失败");
            }

        });

    }
}
