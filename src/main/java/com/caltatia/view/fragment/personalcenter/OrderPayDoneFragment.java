/*
 * Shows one status-filtered slice of the current user's orders in a pull-to-refresh list backed by
 * DeleteAdapter. onViewCreated wires the list and immediately requests the first batch through
 * onRes, and pull-down and pull-up call onRes again. MineService answers through onJsonArray or
 * onError, and both end the progress dialog and the refresh animation. Tapping a row opens the
 * order details. The adapter forwards clicks on a row's pay button to onClick, which opens the
 * payment screen with fields read from that row's JSON.
 */
package com.caltatia.view.fragment.personalcenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.JsonArrayWithTypeListener;
import com.caltatia.domain.moudle.service.MineService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.view.adapter.DeleteAdapter;
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.bbs.view.MyNotifyListView;
import com.caltatia.view.fragment.order.OrderInfoFragment;
import com.caltatia.view.fragment.order.OrderPayFragment;
import com.lib.pulltorefreshview.PullToRefreshLayout;

public class OrderPayDoneFragment extends BaseFragment implements JsonArrayWithTypeListener,
        PullToRefreshLayout.OnRefreshListener, OnActionViewClickListener, AdapterView.OnItemClickListener {

    private PullToRefreshLayout mRefreshLayout;
    /**
     * These are argument keys. Which key is present decides the branch onRes takes, and the int
     * stored under it is the order status sent to MineService.
     */
    public static final String NEEDPAY_STATE = "needpay";
    public static final String PAY_STATE = "pay";
    private DeleteAdapter adapter;

    /**
     * stateKey must be PAY_STATE or NEEDPAY_STATE; with any other key onRes sends no request.
     */
    public static Fragment actionInstance(String stateKey, int mOrderStatus) {
        // The status is stored under the key itself, so the bundle holds exactly one entry; for
        // example, actionInstance(PAY_STATE, 2) yields {"pay": 2}.
        OrderPayDoneFragment paysuc = new OrderPayDoneFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(stateKey, mOrderStatus);
        paysuc.setArguments(bundle);

        return paysuc;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_orderliststate, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.lvPullLayout);
        MyNotifyListView mListView = (MyNotifyListView) view.findViewById(R.id.mListview);
        ImageView emptyImageView = (ImageView) view.findViewById(R.id.empty_icon);
        emptyImageView.setImageResource(R.drawable.personal_order_empty);
        ((TextView) view.findViewById(R.id.empty_content)).setText("还没有订单");
        ((TextView) view.findViewById(R.id.empty_prompt)).setText("您还没有订单，现在就去下单吧");

        // The empty view gets its icon and texts before the adapter is attached, so an empty first
        // response shows the no-orders prompt.
        mListView.setEmptyView(view.findViewById(R.id.emptyView));
        adapter = new DeleteAdapter(getActivity());
        adapter.setOnActionViewClickListener(this);
        mListView.setAdapter(adapter);
        mRefreshLayout.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        // 获取信息
        super.showProgressDialog(getActivity());
        onRes(true);
    }

    @Override
    public void onCreateActionBar(BaseFragment parent) {

    }

    @Override
    public void onJsonArray(int State, int skip, JSONArray jsonArray) {
        // Both the success and error paths call refreshFinish(0), so a pull gesture does not leave
        // the indicator running. skip is handed to the adapter together with the new rows.
        super.dismissProgressDialog(200L);
        mRefreshLayout.refreshFinish(0);
        adapter.notifyDataSetChanged(skip, jsonArray);
    }

    @Override
    public void onError() {
        super.dismissProgressDialog();
        mRefreshLayout.refreshFinish(0);
    }

    private void onRes(boolean isRes) {
        Bundle bundle = getArguments();
        if (bundle.containsKey(PAY_STATE)) {
            // The offset is the number of rows already in the adapter, or 0 on refresh, with a
            // batch size of 10. With 20 rows loaded, load-more asks from offset 20, while
            // pull-down asks from 0.
            int page = adapter.getCount();
            if (isRes) {
                page = 0;
            }
            MineService.getInstance().getOrderList(BabyUserManager.getUserID(getActivity()), page, 10,
                    bundle.getInt(PAY_STATE), this);
        } else if (bundle.containsKey(NEEDPAY_STATE)) {
            // This branch sends the same request as the PAY_STATE branch and differs only in the
            // key the status is read from.
            int page = adapter.getCount();
            if (isRes) {
                page = 0;
            }
            MineService.getInstance().getOrderList(BabyUserManager.getUserID(getActivity()), page, 10,
                    bundle.getInt(NEEDPAY_STATE), this);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        onRes(true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        onRes(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_topay:
                // A non-null tag must be the row's JSONObject; any other type fails the cast.
                // getDouble must return non-null for price and payAmount before doubleValue is
                // called.
                Object tag = v.getTag();
                if (tag != null) {
                    JSONObject jo = (JSONObject) tag;
                    super.addToBackStack(OrderPayFragment.actionInstance(jo.getString("productName"),
                            jo.getDouble("price").doubleValue(),
                            jo.getIntValue("quantity"),
                            jo.getString("mobile"),
                            jo.getDouble("payAmount").doubleValue(),
                            jo.getString("objectId"),
                            jo.getString("nickname"),
                            "","",jo.getIntValue("type")));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are JSONObjects, as the cast requires, and the whole object is handed to the detail
        // screen.
        JSONObject jo = (JSONObject) parent.getItemAtPosition(position);
        super.addToBackStack(OrderInfoFragment.actionInstance(jo));
    }

}
