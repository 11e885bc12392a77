/*
 * Shows the user's orders in a ViewPager with a tab indicator. onViewCreated gives the pager a
 * FragmentPagerAdapter over the child fragment manager, with OrderPayDoneFragment pages for the
 * two states and tab titles taken from TITLES, then binds the indicator to the pager.
 */
package com.caltatia.view.fragment.personalcenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.belvadex.qinzi.R;

import com.caltatia.view.fragment.BaseFragment;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 我的订单: the user's orders on two pages, those waiting for payment and those paid, each an
 * OrderPayDoneFragment listing the orders of one state (0 waiting for payment, 2 paid).
 */
public class OrderListFragment extends BaseFragment {

	/**
	 * Both the page count and the tab titles come from this array, so its order has to match the
	 * positions handled in getItem.
	 */
	private static final String[] TITLES = { "待付款", "已付款" };

	public static Fragment actionInstance() {
		return new OrderListFragment();
	}

	@Override
	public void onCreateActionBar(BaseFragment fragment) {
		setCommonActionBar("我的订单");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order_list, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
		// The child fragment manager makes the order pages belong to this fragment, so they go
		// away with it.
		pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// getItem runs only when the pager needs a page it has not made yet, and it builds
				// a new fragment each time; position 0 is the unpaid list and any other position
				// the paid one.
				return position == 0 ? OrderPayDoneFragment.actionInstance(OrderPayDoneFragment.NEEDPAY_STATE, 0)
						: OrderPayDoneFragment.actionInstance(OrderPayDoneFragment.PAY_STATE, 2);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return TITLES[position];
			}

			@Override
			public int getCount() {
				return TITLES.length;
			}
		});
		((TabPageIndicator) view.findViewById(R.id.indicator)).setViewPager(pager);
	}
}
