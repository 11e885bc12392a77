/*
 * Lists the user's orders of one category, chosen by flag, in a pull-to-refresh list that is paged
 * ten at a time by an offset. getData posts the category, offset and page size to the order-list
 * URL. On success it stores the offset, hands the "myOrder" array to the adapter and then finishes
 * either the refresh or the load-more gesture. Row buttons call back into this fragment, which
 * pushes the comment, cashier, order-form or order-detail screens according to tag, status and
 * order type. setIndex has to be called before the view is created, because flag feeds both the
 * adapter and the request URL.
 */
package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.adapter.SonAllGoodsAdapter;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.customview.refresh.PullToRefreshLayout;
import cn.belvadex.qinzi.customview.refresh.PullableListView;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.mvp.vod.ui.OrderWriteVodFragment;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.StringUtils;
import cn.belvadex.qinzi.utils.ToastUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

/**
 * 功能描述：全部、课程
 */

public class SonAllGoodsFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, SonAllGoodsAdapter.OnActionClicklistener {
    private View view_g;
    private PullableListView gridView;
    private PullToRefreshLayout refreshLayout;
    private SonAllGoodsAdapter adapter;
    /**
     * Offset of the last page that loaded successfully; onRefresh resets it to 0 and the success
     * callback sets it.
     */
    private int skip = 0;
    private int size = 10;
    /**
     * Number of items in the last response; onLoadMore compares it with size to decide whether
     * more pages exist.
     */
    private int arraySize;
    private JSONArray jsonArray;
    private int flag;

    /**
     * Returns this so that the category can be set while the fragment is being created.
     */
    public SonAllGoodsFragment setIndex(int i) {
        this.flag = i;
        return this;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sonallgoods, container, false);
        return view;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        // Any exception thrown during setup or the first request is caught here and goes no
        // further.
        try {
            Init(view);
            getData(flag, skip, size);
        } catch (Exception e) {

        }


    }

    private void Init(View view) {
        gridView = (PullableListView) view.findViewById(R.id.fragment_allgoods_pull_gridView);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view_allgoods);
        refreshLayout.setOnRefreshListener(this);
        adapter = new SonAllGoodsAdapter(getContext(), flag);
        gridView.setAdapter(adapter);
        adapter.setOnClicklistener(this);


    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // Resetting the offset to 0 makes the response finish through refreshFinish and gives the
        // adapter offset 0.
        skip = 0;
        getData(flag, skip, size);

    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // If the last page held fewer than size items, everything is considered loaded. Example:
        // the pages return 10 and then 4 items; the next pull shows the toast and finishes with
        // code 5 instead of requesting offset 20.
        if (size > arraySize ) {
            ToastUtil.showNormalShortToast(R.string.app_loading_tip_load_all);
            pullToRefreshLayout.loadmoreFinish(5);
        } else {
            // The next offset adds a literal 10, which equals size; the field itself only advances
            // when this request succeeds.
            getData(flag, skip + 10, size);
        }

    }


    /**
     * 返回栈变化时刷新
     */
    @Override
    public void onBackStackChanged() {
        // Reloads with the current skip on a back stack change. The progress dialog shown here is
        // dismissed when the request succeeds or fails.
        super.onBackStackChanged();
        super.showProgressDialog(getContext());
        getData(flag, skip, size);
    }

    /**
     * 接口监听
     * @param tag
     * @param orderStatus 订单状态
     * @param orderId 订单对应id
     * @param orderType 订单对应类型
     */
    @Override
    public void setactionOneOnclickListener(int tag, int orderStatus, String orderId, int orderType, JSONObject jsonObject) {
        // Tags -10 and 11 both open the comment screen with the row's JSON; every other tag does
        // nothing.
        switch (tag){
            case -10:
                addToBackStack(OrderCommentFragment.getInstance(jsonObject.toJSONString()));
                break;
            case 11:// 已完成评论
                addToBackStack(OrderCommentFragment.getInstance(jsonObject.toJSONString()));
                break;
            default:
                break;
        }

    }

    @Override
    public void setactionTwoOnclickListener(int tag,String teachMode, int orderStatus, String orderId, int orderServiceType, String serviceId, String orderNo, String skuId,String serviceIconUrl,String serviceTitle,String payPriceTitle) {
        //点击事件，判断订单状态做出相应的跳转
        HashMap<String,String> disMap = new HashMap<>();
        disMap.put("serviceId",serviceId);
        disMap.put("orderId",orderId);
        disMap.put("orderType",orderServiceType+"");
        disMap.put("orderNo",orderNo);
        // Tag -10 pays only when orderStatus is 0 and otherwise goes to the order form. Tag 0
        // always pays, and every other tag goes to the order form.
        switch (tag){
            case -10://状态码判断
                if (orderStatus==0){//如果是0的状态就去支付，其他重新下单
                    toPay(orderId, orderServiceType, skuId, serviceIconUrl, serviceTitle, payPriceTitle, disMap);
                }else {
                    toWriteOrder(orderServiceType, teachMode, serviceId, skuId);
                }
                break;
            case 0:
                toPay(orderId, orderServiceType, skuId, serviceIconUrl, serviceTitle, payPriceTitle, disMap);
                break;
            default: // 跳转到填写订单的界面
                toWriteOrder(orderServiceType, teachMode, serviceId, skuId);
                break;

        }
    }

    /**
     * Service type 0 goes to the play form. Otherwise a teachMode of "6" goes to the video form
     * with its skuId, and anything else goes to the education form. The constant-first equals also
     * handles a null teachMode.
     */
    private void toWriteOrder(int orderServiceType, String teachMode, String serviceId, String skuId) {
        if (orderServiceType == 0) {
            addToBackStack(OrderWritePlayFragment.newInstance(serviceId));
        }else if ("6".equals(teachMode)){
            addToBackStack(OrderWriteVodFragment.newInstance(serviceId,skuId));
        } else {
            addToBackStack(OrderWriteEduFragment.newInstance(serviceId, skuId));
        }
    }

    /**
     * Service type 0 opens the cashier in mode 3 without a skuId. Other types open it in mode 4
     * and first add skuId to the shared map.
     */
    private void toPay(String orderId, int orderServiceType, String skuId, String serviceIconUrl, String serviceTitle, String payPriceTitle, HashMap<String, String> disMap) {
        // 支付；
        if (orderServiceType == 0){// 支付资讯课程
            addToBackStack(CashierFragment.newInstance(serviceIconUrl,payPriceTitle,serviceTitle, 3,orderId).putPayMap(disMap));
        }else {// 支付标准课
            disMap.put("skuId",skuId);
            addToBackStack(CashierFragment.newInstance(serviceIconUrl,payPriceTitle,serviceTitle, 4,orderId).putPayMap(disMap));
        }
    }

    /**
     * 接口监听
     * @param tag
     * @param orderStatus 订单状态
     * @param orderId 订单ID
     * @param orderType 订单类型
     */
    @Override
    public void setactionLayOnclickListener(int tag, int orderStatus, String orderId, int orderType) {
        // Order type 0 opens the play order details, and every other type opens the education
        // order details.
        if (orderType == 0){// 资讯课程 跳转到订单详情
            addToBackStack(OrderDetailsPlayFragment.newInstance(orderId));
        }else {// 标准课 跳转到标准课的订单详情
            addToBackStack(OrderDetailsEduFragment.newInstance(orderId));
        }

    }


    /**
     * 向服务器拉取数据
     *
     * @param flag
     * @param skip
     * @param size
     */
    private void getData(int flag, final int skip, int size) {
        // The URL parameters are passed as strings in the order category, offset, size.
        String url = StringUtils.makeUrl(ConfigUrls.GETMYORDERLIST, flag + "", skip + "", size + "");
        PublicService.getInstance().postJsonObjectRequest(url, null, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                // The offset is copied into the field only on success, so a failed load-more keeps
                // the previous offset for the next attempt.
                SonAllGoodsFragment.this.skip = skip;
                putSoneData(obj);
                // Success finishes with 0 and error with 1. Requests past offset 0 end through
                // loadmoreFinish, the others through refreshFinish.
                if (skip > 0) {
                    refreshLayout.loadmoreFinish(0);
                } else {
                    refreshLayout.refreshFinish(0);
                }
            }

            @Override
            public void onObjError() {
                // Also closes the dialog that onBackStackChanged may have opened, so it does not
                // stay up after a failed request.
                dismissProgressDialog(200);
                if (skip > 0) {
                    refreshLayout.loadmoreFinish(1);
                } else {
                    refreshLayout.refreshFinish(1);
                }
            }
        });
    }

    /**
     * The adapter receives the already updated offset together with the page. arraySize is
     * refreshed for the next end-of-list check before the dialog is closed.
     */
    public void putSoneData(JSONObject obj) {
        jsonArray = obj.getJSONArray("myOrder");
        arraySize = jsonArray.size();
        adapter.notifyDataSetChanged(skip, jsonArray);
        dismissProgressDialog(200);

    }
}
