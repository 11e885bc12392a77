/*
 * Shows a pull-to-refresh list of entries for either a business or a merchandise item. Which one
 * is decided by the argument key that the factory method stored. onCreateView builds the list,
 * shows a progress dialog and asks HomeService for the first page. Pull and load-more gestures
 * call refreshData again with an offset. HomeService answers through one of the two list callbacks
 * or through onError. Each of these dismisses the dialog; the success callbacks also hand the
 * offset and rows to BusinessPingAdapter and end the refresh animation.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.caltatia.domain.moudle.listener.MerchandisePingListListener;
import com.caltatia.domain.moudle.listener.MerchantPingListListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.view.adapter.BusinessPingAdapter;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;

public class PingFragment extends BaseFragment implements
		PullToRefreshLayout.OnRefreshListener, MerchandisePingListListener,
		MerchantPingListListener {

	/**
	 * These are the argument keys. Each factory puts exactly one of them, and refreshData uses
	 * whichever is present to pick the service call.
	 */
	private static final String BUSINESS_INDEX = "business";
	private static final String MERCHANDISE_INDEX = "merchandise";

	private PullableListView mListView;
	private PullToRefreshLayout mRefreshLayout;
	private BusinessPingAdapter mAdapter;

	@Override
	public void onCreateActionBar(BaseFragment fragment) {
		setCommonActionBar(R.string.dianping);
	}

	public static PingFragment actionPingByBusinessId(String businessID) {

		PingFragment pingFragment = new PingFragment();
		Bundle bundle = new Bundle();
		bundle.putString(BUSINESS_INDEX, businessID);
		pingFragment.setArguments(bundle);
		return pingFragment;

	}

	public static PingFragment actionPingByMerchandiseId(String merchandiseID) {

		PingFragment pingFragment = new PingFragment();
		Bundle bundle = new Bundle();
		bundle.putString(MERCHANDISE_INDEX, merchandiseID);
		pingFragment.setArguments(bundle);
		return pingFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_listview, container,
				false);
		mRefreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.lvPullLayout);
		mListView = (PullableListView) view.findViewById(R.id.mListview);
		mRefreshLayout.setOnRefreshListener(this);
		mAdapter = new BusinessPingAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		super.showProgressDialog(getActivity());
		refreshData(true);
		return view;
	}

	/**
	 * ifNew true restarts from offset 0. ifNew false uses the number of rows already in the
	 * adapter as the offset, so with 30 rows shown a load-more asks for rows from 30 on. The page
	 * size sent is 30. The arguments must come from one of the factories, because otherwise
	 * getArguments is null. The business key is checked first, and if neither key is present no
	 * request is made.
	 */
	private void refreshData(boolean ifNew) {
		final int skipCount = ifNew ? 0 : mAdapter.getCount();
		Bundle bundle = getArguments();
		if (bundle.containsKey(BUSINESS_INDEX)) {
			String businessID = bundle.getString(BUSINESS_INDEX, "");
			HomeService.getInstance().getMerchantPingList(businessID,
					skipCount, 30, this);
		} else if (bundle.containsKey(MERCHANDISE_INDEX)) {
			String merchandiseID = bundle.getString(MERCHANDISE_INDEX, "");
			HomeService.getInstance()
					.getMerchandisePingList(merchandiseID, skipCount,
							30, this);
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
	public void onMerchandisePingList(int skipCount, JSONArray JSONArray) {
		super.dismissProgressDialog(200);
		mAdapter.notifyDataSetChanged(skipCount, JSONArray);
		mRefreshLayout.refreshFinish(0);

	}

	/**
	 * Dismisses the dialog and passes 1 to refreshFinish, where the success callbacks pass 0. The
	 * adapter keeps the rows it already has.
	 */
	@Override
	public void onError() {
		super.dismissProgressDialog(200);
		mRefreshLayout.refreshFinish(1);
	}

	/**
	 * Handled the same way as onMerchandisePingList. skipCount from the service is passed to the
	 * adapter unchanged, together with the rows.
	 */
	@Override
	public void onMerchantPingList(int skipCount, JSONArray jsonArray) {
		super.dismissProgressDialog(200);
		mAdapter.notifyDataSetChanged(skipCount, jsonArray);
		mRefreshLayout.refreshFinish(0);
	}

}
