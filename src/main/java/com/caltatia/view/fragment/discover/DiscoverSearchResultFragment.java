/*
 * Shows search results in three swipeable pages inside a ViewPager, with a tab strip and an
 * underline indicator kept in step with it. The keyword comes from the fragment arguments or from
 * the edit field in the custom action bar. A search runs when the action-bar button is clicked,
 * when Enter is pressed or when the page changes, and each time it calls onLoad on the current
 * page's child with the trimmed text. The child list built in onCreate must already exist when
 * setupViews gives the adapter to the pager. The adapter reads its pages from that list by index.
 */
package com.caltatia.view.fragment.discover;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.view.fragment.BaseFragment;
import com.example.contactscall.view.ClearEditText;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;

public class DiscoverSearchResultFragment extends BaseFragment implements
		View.OnClickListener, View.OnKeyListener {

	/**
	 * Argument key for the initial keyword, written by actionTo and read when the action bar is
	 * built.
	 */
	private static final String SEARCH_KEY = "search_key";

	/**
	 * The number of titles sets getCount, and their order must match the order children are added
	 * in onCreate and the casts by position below.
	 */
	private String[] titles = { "商户", "商品", "用户" };
	private TabPageIndicator mTabPageIndicator;
	private UnderlinePageIndicator mUnderlinePageIndicator;
	private ViewPager mPager;
	/**
	 * Child pages in page order; getItem and onTextChangeSearch index this list directly with
	 * pages 0 to 2.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ClearEditText searchEditText;

	@Override
	public void onCreateActionBar(BaseFragment fragment) {
		setCustomActionBar(R.layout.actionbar_index_city);
	}

	@Override
	public void onActionBarCreated(View v) {
		super.onActionBarCreated(v);
		searchEditText = ((ClearEditText) v
				.findViewById(R.id.filter_edit));
		searchEditText.setFocusable(true);
		searchEditText.setOnKeyListener(this);
		Bundle bundle = getArguments();
		// Expects arguments from actionTo. The argument keyword is shown only while str is still
		// empty; once a search has run, the last searched text is restored instead.
		if (bundle.containsKey(SEARCH_KEY) && str.length() == 0) {
			searchEditText.setText(bundle.getString(SEARCH_KEY));
		} else {
			searchEditText.setText(str);
		}

		((TextView) v.findViewById(R.id.actionbar_cancel)).setText("搜索");
		// The cancel view, relabelled as a search button, sends clicks to onClick.
		v.findViewById(R.id.actionbar_cancel).setOnClickListener(this);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each child is created with the current trimmed edit text, and the add order fixes which
		// page each one occupies.
		fragments.add(DiscoverMerchantFragment
				.actionDiscoverMerchantFragment(getSearchStr()));
		fragments.add(DiscoverActivityFragment
				.actionDiscoverActivityFragment(getSearchStr()));
		fragments.add(DiscoverDarenFragment
				.actionDiscoverDarenFragment(getSearchStr()));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		fragments.clear();
		fragments = null;
		// The pager's child views are removed after the list is released.
		mPager.removeAllViews();
	}

	/**
	 * Stores the keyword under SEARCH_KEY so onActionBarCreated can show it in the edit field.
	 */
	public static DiscoverSearchResultFragment actionTo(String keyWord) {
		DiscoverSearchResultFragment fragment = new DiscoverSearchResultFragment();
		Bundle bundle = new Bundle();
		bundle.putString(SEARCH_KEY, keyWord);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// Wrapping the activity in the StyledIndicators theme and cloning the inflater lets only
		// this layout's indicators pick up that style.
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(),
				R.style.StyledIndicators);
		LayoutInflater localInflater = inflater
				.cloneInContext(contextThemeWrapper);

		return localInflater.inflate(
				R.layout.fragment_discover_search_result, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 初始化
		setupViews(view);
	}

	/**
	 * 初始化view
	 * 
	 * @param v
	 */
	private void setupViews(View v) {
		MyFragmentPagerAdapter mAdapter = new MyFragmentPagerAdapter(
				getChildFragmentManager());

		mPager = (ViewPager) v.findViewById(R.id.pager);
		// With three pages, a limit of 2 keeps both neighbouring pages alive, so the cast children
		// stay attached while tabs switch.
		mPager.setOffscreenPageLimit(2);
		mPager.setAdapter(mAdapter);

		mTabPageIndicator = (TabPageIndicator) v.findViewById(R.id.indicator);
		mUnderlinePageIndicator = (UnderlinePageIndicator) v
				.findViewById(R.id.underline);
		mUnderlinePageIndicator.setViewPager(mPager);
		mTabPageIndicator.setViewPager(mPager);
		mUnderlinePageIndicator.setFades(false);
		mUnderlinePageIndicator.setSelectedColor(Color.parseColor("#FD0000"));
		// The tab indicator hands page changes to the underline indicator, which passes them on to
		// the listener below; onPageSelected is reached only through this chain.
		mTabPageIndicator.setOnPageChangeListener(mUnderlinePageIndicator);
		mUnderlinePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Switching pages reruns the current keyword on the newly shown page.
				onTextChangeSearch();// 切换fragment进行搜索
			}
		});

	}

	/**
	 * Leading and trailing spaces are dropped, e.g. "  toy " becomes "toy".
	 */
	private String getSearchStr() {
		return searchEditText.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_cancel:
			onTextChangeSearch();

			break;

		default:
			break;
		}

	}

	/**
	 * 输入框后面的完成
	 */
	private void onTextChangeSearch() {
		// str is updated before dispatch so a later rebuild of the action bar shows this text.
		str = getSearchStr();
		if (mPager != null) {

			// The page index picks both the child's concrete type and its onLoad signature; page 1
			// takes three empty filter strings before the keyword.
			int curr = mPager.getCurrentItem();
			if (curr == 0) {
				DiscoverMerchantFragment fragment = (DiscoverMerchantFragment) fragments
						.get(curr);
				fragment.onLoad(true, str);

			} else if (curr == 1) {
				DiscoverActivityFragment fragment2 = (DiscoverActivityFragment) fragments
						.get(curr);
				fragment2.onLoad(true, "", "", "", str);

			} else if (curr == 2) {
				DiscoverDarenFragment fragment3 = (DiscoverDarenFragment) fragments
						.get(curr);
				fragment3.onLoad(true, str);
			}
		}
	}

	/**
	 * Last searched text; it stays empty until the first search runs.
	 */
	String str = "";

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// Checking only ACTION_DOWN means one Enter press, which sends down then up, searches
		// once. Returning false lets the edit field still handle the key.
		if (keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			onTextChangeSearch();
		}

		return false;
	}

	/**
	 * Serves pages from the fragments list and the titles array, so both must hold the same number
	 * of entries.
	 */
	class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			return fragments.get(position);

		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];

		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed whenever the adapter is
			// notified.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each position is cast to its expected child type; a position outside 0 to 2 returns
			// null.
			BaseFragment fragment = null;
			if (position == 0) {
				fragment = (DiscoverMerchantFragment) super.instantiateItem(container,
						position);
			} else if (1 == position) {
				fragment = (DiscoverActivityFragment) super.instantiateItem(container,
						position);
			} else if (2 == position) {
				fragment = (DiscoverDarenFragment) super.instantiateItem(container,
						position);

			}

			return fragment;
		}
	}

}
