/*
 * Lists the user's vouchers in pages of 10, either by status (flags 0 to 2, sent to the server as
 * the voucher type) or, with FLAG_ONCLICK, the vouchers usable for an order being filled in,
 * requested with the order's count, price, service id and service type. The order mode is set up
 * through a setFlag overload that also stores a selection map and the order form that receives the
 * chosen voucher; a tap on a voucher passes its id and value to that form's refresh. Pull-down
 * reloads from offset 0, load-more asks for skip + 10, and a back-stack change reloads the current
 * page. skip and arraySize change only when a response arrives.
 */
package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.adapter.SonAllCouponAdapter;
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
 * 文件描述： 我的优惠卷显示界面，以及未使用，已使用，已过期的fragment
 */
public class SonMyCouponFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, SonAllCouponAdapter.OnActionClicklistener {
    /**
     * Flags 0, 1 and 2 name voucher states and are sent as the type; FLAG_ONCLICK switches to the
     * usable-for-order request and enables voucher taps.
     */
    public static int FLAG_NOUSED = 0;
    public static int FLAG_USED = 1;
    public static int FLAG_OUTTIME = 2;
    public static int FLAG_ONCLICK = 3;
    private PullableListView gridView;
    /**
     * Null until the first successful response; the error callbacks use that to decide whether the
     * no-coupon view appears.
     */
    private JSONArray mList;
    private int skip = 0;
    private int size = 10;
    private int flag;
    /**
     * Updated only for non-empty pages, so an empty page leaves the previous count in place: after
     * a full page of 10 and then an empty one, it is still 10.
     */
    private int arraySize;
    private PullToRefreshLayout refreshLayout;
    private SonAllCouponAdapter adapter;
    private View view_NoCoupon;
    private TextView txt_tost_notice;
    /**
     * buyCount, price, serviceId and serviceType describe the order and are used only by the
     * FLAG_ONCLICK request.
     */
    private int buyCount;
    private Double price;
    private String serviceId;
    private int serviceType;
    /**
     * Receivers of the chosen voucher; each is set only by its own setFlag overload and the rest
     * stay null.
     */
    private OrderWritePlayFragment writeAFragment;
    private OrderWriteEduFragment writeTFragment;
    private OrderWriteVodFragment writeVFragment;


    /**
     * Plain status-list setup; the order fields and receivers remain unset.
     */
    public SonMyCouponFragment setFlag(int flag) {
        this.flag = flag;
        return this;
    }

    /**
     * Order-mode setup for a play service; the voucher tap later goes to writeAFragment.
     */
    public SonMyCouponFragment setFlag(int flag, int buyCount, Double price, String serviceId, int serviceType, OrderWritePlayFragment writeAFragment, HashMap<String, Boolean> states_) {
        this.states_ = states_;
        this.flag = flag;
        this.buyCount = buyCount;
        this.price = price;
        this.serviceId = serviceId;
        this.serviceType = serviceType;
        this.writeAFragment = writeAFragment;
        return this;
    }

    /**
     * Order-mode setup for an education service; the voucher tap later goes to writeTFragment.
     */
    public SonMyCouponFragment setFlag(int flag, int buyCount, Double price, String serviceId, int serviceType, OrderWriteEduFragment writeTFragment, HashMap<String, Boolean> states_) {
        this.states_ = states_;
        this.flag = flag;
        this.buyCount = buyCount;
        this.price = price;
        this.serviceId = serviceId;
        this.serviceType = serviceType;
        this.writeTFragment = writeTFragment;
        return this;
    }

    /**
     * The video form's overload: its course is of serviceType 1 too, and the voucher goes to it.
     */
    public SonMyCouponFragment setFlag(int flag, int buyCount, Double price, String serviceId, int serviceType, OrderWriteVodFragment writeVFragment, HashMap<String, Boolean> states_) {
        // The video form is stored first, then the education overload is reused; the cast on null
        // is needed to pick that overload among the three, and it leaves writeTFragment null.
        this.writeVFragment = writeVFragment;
        return setFlag(flag, buyCount, price, serviceId, serviceType, (OrderWriteEduFragment) null, states_);
    }

    /**
     * Supplied by the caller and handed to the adapter only in FLAG_ONCLICK mode.
     */
    private HashMap<String, Boolean> states_;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sonmycoupon, container, false);
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        // Exceptions from view setup or from starting the first request are swallowed silently.
        try {

            Init(view);

            if (flag == FLAG_ONCLICK) {
                getCanUsedData(buyCount, price, serviceId, serviceType, skip, size);
            } else {
                getData(flag, skip, size);
            }

        } catch (Exception e) {
        }
    }

    private void Init(View view) {
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view_allcoupon);
        gridView = (PullableListView) view.findViewById(R.id.fragment_allcoupon_pull_gridView);
        view_NoCoupon = view.findViewById(R.id.layout_nocoupon);
        txt_tost_notice = (TextView) view.findViewById(R.id.txt_tost_notice);
        // Sets the empty-list notice for the three status flags; FLAG_ONCLICK keeps the layout's
        // own text.
        switch (flag) {
            case 0:
                txt_tost_notice.setText(R.string.mycoupon_note_1);
                break;
            case 1:
                txt_tost_notice.setText(R.string.mycoupon_note_2);
                break;
            case 2:
                txt_tost_notice.setText(R.string.mycoupon_note_3);
                break;
        }
        // Only order mode gets the selection map and the tap listener, so only then can a tap
        // reach setactionOneOnclickListener.
        if (flag == FLAG_ONCLICK) {
            adapter = new SonAllCouponAdapter(getContext(), flag, states_);
            adapter.setOnClicklistener(this);
        } else {
            adapter = new SonAllCouponAdapter(getContext(), flag);
        }

        gridView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);

    }

    /**
     * 按类型（未使用、已使用、已过期）分页获取优惠卷
     *
     * @param type
     * @param skip
     * @param size
     */
    private void getData(int type, final int skip, int size) {

        // The URL takes offset, page size and type in that order.
        String url = StringUtils.makeUrl(ConfigUrls.GETVOUCHERLIST, "" + skip, "" + size, "" + type);
        PublicService.getInstance().postJsonObjectRequest(url, null, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                SonMyCouponFragment.this.skip = skip;

                mList = obj.getJSONArray("voucherList");

                if (mList.size() != 0) {
                    arraySize = mList.size();
                    adapter.notifyDataSetChanged(skip, mList);
                    view_NoCoupon.setVisibility(View.GONE);
                    refreshLayout.refreshFinish(0);
                } else {
                    // The no-coupon view appears only when the first page is empty; an empty later
                    // page (skip 10, say) keeps the list visible.
                    view_NoCoupon.setVisibility(skip == 0 ? View.VISIBLE : View.GONE);
                    refreshLayout.refreshFinish(0);
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onObjError() {

                // After a failure the no-coupon view shows only if no page has ever arrived;
                // otherwise the old rows stay.
                if (mList != null) {
                    view_NoCoupon.setVisibility(View.GONE);
                } else {
                    view_NoCoupon.setVisibility(View.VISIBLE);
                }
                refreshLayout.refreshFinish(1);
            }
        });
    }

    /**
     * 获取可以使用的卷
     *
     * @param buyCount
     * @param price
     * @param serviceId
     * @param serviceType
     * @param skip
     * @param size
     */
    private void getCanUsedData(final int buyCount, Double price, String serviceId, int serviceType, final int skip, int size) {
        // Every value goes into the POST body as text; through string concatenation a null price
        // becomes the text "null".
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("buyCount", "" + buyCount);
        hashMap.put("price", "" + price);
        hashMap.put("serviceId", serviceId);
        hashMap.put("serviceType", "" + serviceType);
        hashMap.put("skip", "" + skip);
        hashMap.put("size", "" + size);
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.GETORDERUSEVOUCHELIST, hashMap, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                SonMyCouponFragment.this.skip = skip;

                mList = obj.getJSONArray("allUsefulVoucheList");
                if (mList.size() != 0) {
                    arraySize = mList.size();
                    adapter.notifyDataSetChanged(skip, mList);
                    refreshLayout.refreshFinish(0);
                    view_NoCoupon.setVisibility(View.GONE);
                } else {
                    view_NoCoupon.setVisibility(skip == 0 ? View.VISIBLE : View.GONE);
                    refreshLayout.refreshFinish(0);
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onObjError() {

                if (mList != null) {
                    view_NoCoupon.setVisibility(View.GONE);
                } else {
                    view_NoCoupon.setVisibility(View.VISIBLE);
                }
                refreshLayout.refreshFinish(1);
            }
        });

    }

    /**
     * 下拉刷新监听
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

        // Pull-down restarts at offset 0 with the same request kind that initData used.
        skip = 0;
        if (flag == FLAG_ONCLICK) {
            getCanUsedData(buyCount, price, serviceId, serviceType, skip, size);
        } else {
            getData(flag, skip, size);
        }

    }

    /**
     * 上拉加载监听
     *
     * @param pullToRefreshLayout
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        // The next page starts 10 further on; skip moves there once that page has come. Paging
        // stops once the last page held fewer than size rows: with 4 rows, 10 > 4 ends it.
        if (size > arraySize) {
            ToastUtil.showNormalShortToast(R.string.app_loading_tip_load_all);
            pullToRefreshLayout.loadmoreFinish(0);
        } else if (flag == FLAG_ONCLICK) {
            // The next usable-voucher page starts 10 rows after the last one that arrived.
            getCanUsedData(buyCount, price, serviceId, serviceType, skip + 10, size);
        } else {

            getData(flag, skip + 10, size);
        }


    }

    @Override
    public void onBackStackChanged() {
        // When the back stack changes, the page at the current offset is requested again rather
        // than the first page, using the same request kind as the rest of the fragment.
        super.onBackStackChanged();

        if (flag == FLAG_ONCLICK) {
            getCanUsedData(buyCount, price, serviceId, serviceType, skip, size);
        } else {
            getData(flag, skip, size);
        }
    }

    /**
     * Only objectId and value are used; the view, position and flag arguments are ignored.
     */
    @Override
    public void setactionOneOnclickListener(View v, int position, int flag, String objectId, String value) {

        // serviceType 0 sends the chosen voucher to writeAFragment, otherwise to writeVFragment if
        // set, else to writeTFragment. Each is set only by its own setFlag overload.
        if (serviceType == 0) {
            writeAFragment.refresh(objectId, value);
        } else if (writeVFragment != null) {
            writeVFragment.refresh(objectId, value);
        } else {
            writeTFragment.refresh(objectId, value);
        }
    }

}
