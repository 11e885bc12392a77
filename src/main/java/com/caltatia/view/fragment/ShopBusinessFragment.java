/*
 * Shows a pull-to-refresh list of merchants in one of two modes, chosen by whether the arguments
 * bundle holds the "show" key. With the key, it loads a user's followed merchants through
 * getMerchantFollowList into a SenondPlantAdapter. Without it, it loads hot brands and merchants
 * for the current city, with type 0, into a MoreHotMerchantAndBrandAdapter. onCreateView creates
 * the adapter, shows a progress dialog and requests the first page, and the pull and load-more
 * gestures request again. Either listener callback dismisses the dialog, ends the refresh
 * animation and hands the rows to whichever adapter the mode created.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.caltatia.domain.moudle.listener.DiscoverHotBrandAndMerchantListener;
import com.caltatia.domain.moudle.listener.MerchantFollowListListener;
import com.caltatia.domain.moudle.service.DiscoverService;
import com.caltatia.utility.BabyCityManager;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.view.adapter.MoreHotMerchantAndBrandAdapter;
import com.caltatia.view.adapter.SenondPlantAdapter;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;

public class ShopBusinessFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, DiscoverHotBrandAndMerchantListener, MerchantFollowListListener {

    private static final String BUSINESS_USERID = "userid";
    /**
     * Only the presence of this key selects the followed-merchant mode; its boolean value decides
     * only whether the action bar title is set.
     */
    private static final String ACTION_BAR_SHOW = "show";

    private MoreHotMerchantAndBrandAdapter mAdapter;
    private PullableListView mListView;
    private PullToRefreshLayout mRefreshLayout;
    private SenondPlantAdapter plantAdapter;

    @Override
    public void onCreateActionBar(BaseFragment baseFragment) {

        // Both factory methods attach a bundle, so getArguments is non-null for fragments built
        // through them.
        Bundle bundle = getArguments();
        if (bundle.containsKey(ACTION_BAR_SHOW)) {
            boolean show = bundle.getBoolean(ACTION_BAR_SHOW, false);
            if (show) {
                this.setCommonActionBar(R.string.shops);
            }
        }

    }

    /**
     * The empty bundle lacks the "show" key, so this instance shows no title and queries hot
     * brands and merchants.
     */
    public static ShopBusinessFragment actionShopBIZ() {

        ShopBusinessFragment fm = new ShopBusinessFragment();

        Bundle args = new Bundle();

        fm.setArguments(args);

        return fm;
    }

    /**
     * Storing the flag, even as false, switches to the followed-merchant mode, and false only
     * suppresses the title. For example, actionShopBIZ(false, "u1") lists the follows for "u1"
     * with no action bar title.
     */
    public static ShopBusinessFragment actionShopBIZ(boolean aciton, String userid) {

        ShopBusinessFragment fm = new ShopBusinessFragment();
        Bundle args = new Bundle();
        args.putBoolean(ACTION_BAR_SHOW, aciton);
        args.putString(BUSINESS_USERID, userid);
        fm.setArguments(args);

        return fm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_listview, container, false);

        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.lvPullLayout);
        mRefreshLayout.setOnRefreshListener(this);
        mListView = (PullableListView) view.findViewById(R.id.mListview);

        // The adapter must exist before any load-more, because refreshData reads its count as the
        // offset. The first call passes true, so no count is read here.
        setMyAdapter(mListView);

        super.showProgressDialog(getActivity());//显示滚动条对话框
        refreshData(true);

        return view;
    }

    /**
     * Only one of plantAdapter and mAdapter is ever created, so every later use must repeat the
     * same key test to reach the non-null one.
     */
    private void setMyAdapter(ListView listView) {
        Bundle args = getArguments();

        if (args.containsKey(ACTION_BAR_SHOW)) {
            plantAdapter = new SenondPlantAdapter(getActivity(), "", true);
            listView.setAdapter(plantAdapter);
        } else {
            mAdapter = new MoreHotMerchantAndBrandAdapter(getActivity());
            listView.setAdapter(mAdapter);
        }


    }

    /**
     * Pages are 20 rows long; a fresh load starts at offset 0, and load-more starts at the
     * adapter's current row count. For example, an adapter holding 40 rows makes load-more ask for
     * 20 rows from offset 40.
     */
    private void refreshData(boolean akeNew) {
        int skipCount;
        String cityCode = BabyCityManager.getCityModel(getActivity()).getCityCode();
        Bundle args = getArguments();
        if (args.containsKey(ACTION_BAR_SHOW)) {

            if (akeNew) {
                skipCount = 0;
            } else {
                skipCount = plantAdapter.getCount();
            }
            String userid = args.getString(BUSINESS_USERID);

            // Sends both the signed-in user's id and the user id stored in the arguments.
            DiscoverService.getInstance().getMerchantFollowList(BabyUserManager.getUserID(getActivity()), userid, skipCount, 20, ShopBusinessFragment.this);

        } else {
            if (akeNew) {
                skipCount = 0;
            } else {
                skipCount = mAdapter.getCount();
            }
            // The type argument is 0 here, while ShopMerchantFragment sends 1 to the same call.
            DiscoverService.getInstance().getDidcoverHotBrandAndMerchant(cityCode, 0, skipCount, 20, ShopBusinessFragment.this);
        }

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refreshData(true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        refreshData(false);
    }

    @Override
    public void onHotBrandAndMerchant(int type, int skip, JSONArray result) {
        // Result code 0 is what these success callbacks pass to refreshFinish, whereas
        // SpecialFragment.onError passes 1.
        super.dismissProgressDialog();
        mRefreshLayout.refreshFinish(0);

        Bundle args = getArguments();
        if (args.containsKey(ACTION_BAR_SHOW)) {
            // Passes the offset it received along with the rows, so the adapter sees where the
            // page begins.
            plantAdapter.notifyDataSetChanged(skip, result);
        } else {
            mAdapter.notifyDataSetChanged(skip, result);
        }
    }

    @Override
    public void onMerchantFollow(int skip, JSONArray merchantFollowList) {
        super.dismissProgressDialog();
        mRefreshLayout.refreshFinish(0);

        Bundle args = getArguments();
        if (args.containsKey(ACTION_BAR_SHOW)) {
            plantAdapter.notifyDataSetChanged(skip, merchantFollowList);
        } else {
            mAdapter.notifyDataSetChanged(skip, merchantFollowList);
        }

    }

}
