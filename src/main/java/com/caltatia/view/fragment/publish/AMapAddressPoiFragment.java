/*
 * Shows a searchable, pageable list of AMap places and passes the tapped PoiItem to a
 * caller-supplied OnItemClick, then closes the page. Every search path (first view, search button,
 * Enter key, clearing the box, pull-to-refresh and load-more) first sets the shared page and
 * isLoadMore fields and then calls doPoiSearch. doPoiSearch asks SearchManager for the page held
 * in page. Results reach onPoiSearchListener, which replaces or appends to allPoiList depending on
 * isLoadMore and hands the list to the adapter. A blank box is searched with an empty key.
 */
package com.caltatia.view.fragment.publish;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.amap.api.services.core.PoiItem;
import com.caltatia.amap.util.SearchManager;
import com.caltatia.utility.KeyboardUtil;
import com.caltatia.view.adapter.pusblish.AmapAddressPoiSearchAdapter;
import com.caltatia.view.fragment.BaseFragment;
import com.example.contactscall.view.ClearEditText;
import com.lib.pulltorefreshview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class AMapAddressPoiFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener {
	private ClearEditText mClearEditText;
	private ListView mListView;
	private AmapAddressPoiSearchAdapter adresSearchAdapter;
	/**
	 * Backing list for the adapter; on a first-page result it is replaced, and on load-more
	 * results are appended to it.
	 */
	private List<PoiItem> allPoiList;
	private String keyWord;
	private PullToRefreshLayout lvPullLayout;
	/**
	 * Zero-based page index that doPoiSearch sends to SearchManager, so callers must set it before
	 * searching.
	 */
	private int page = 0;
	private Button actionbar_cancel;
	private OnItemClick itemClick;
	private TextView tvEmpty;
	/**
	 * Chooses, when a result arrives, whether it is appended (true) or replaces the list (false).
	 */
	private boolean isLoadMore ;
	
	/**
	 * The one the system makes again; without the caller's listener a tap leaves the page open.
	 */
	public AMapAddressPoiFragment(){
	}

	/**
	 * The listener is kept only in this field, so the list tap closes the page only when this
	 * constructor or actionToAmapPoi was used.
	 */
	public AMapAddressPoiFragment(OnItemClick itemClick){
		this.itemClick = itemClick;
	}
	public static AMapAddressPoiFragment actionToAmapPoi(OnItemClick itemClick){
		return new AMapAddressPoiFragment(itemClick);
	}
	/**
	 * Receives the place the user picked from the list.
	 */
	public interface OnItemClick{
		void onClick(PoiItem poiItem);
	}
	@Override
	public void onCreateActionBar(BaseFragment mBaseFragment) {
		// The layout supplies filter_edit and actionbar_cancel, which onActionBarCreated looks up.
		setCustomActionBar(R.layout.actionbar_index_city);
	}

	@Override
	public void onActionBarCreated(View backView) {
		super.onActionBarCreated(backView);
		mClearEditText = (ClearEditText) backView
				.findViewById(R.id.filter_edit);
		mClearEditText.setOnKeyListener(this);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {

				// Clearing the box, or leaving only spaces, restarts at page 0 with an empty key
				// and a progress dialog, so the default list comes back without pressing search.
				if (TextUtils.isEmpty(s.toString()) || TextUtils.isEmpty(s.toString().trim())) {
					page = 0;
					isLoadMore = false;
					doPoiSearch("",true);
				}
			}
		});

		actionbar_cancel = (Button) backView.findViewById(R.id.actionbar_cancel);
		// The action-bar button is relabelled to act as the search trigger handled in onClick.
		actionbar_cancel.setText("搜索");
		actionbar_cancel.setOnClickListener(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_amap_poi, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A tap on the root frame closes the page through the flAmapPoi case in onClick.
		view.findViewById(R.id.flAmapPoi).setOnClickListener(this);
		mListView = (ListView) view.findViewById(R.id.search_auto_listview);
		adresSearchAdapter = new AmapAddressPoiSearchAdapter(getActivity());
		adresSearchAdapter.setListView(mListView);
		mListView.setAdapter(adresSearchAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adresSearchAdapter.notifyDataSetChanged();
				PoiItem poiItem = adresSearchAdapter.getItem(position);
				// With no listener the tap is ignored and the page stays open.
				if (itemClick != null ) {
					itemClick.onClick(poiItem);
					popBackStack();
				}
			}
		});
		
		lvPullLayout = (PullToRefreshLayout) view.findViewById(R.id.lvPullLayout);
		lvPullLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				page = 0;
				isLoadMore = false;
				// Unlike the Enter key, this reads the text untrimmed, and it passes false, so no
				// progress dialog is shown while pulling.
				keyWord = mClearEditText.getText().toString();
				if (!TextUtils.isEmpty(keyWord)) {
					doPoiSearch(keyWord, false);
				} else {
					doPoiSearch("", false);
				}
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// The page is advanced before the request; if it fails, onError steps it back,
				// e.g. page 2 failing leaves page at 1 so the next load-more asks for 2 again.
				page++;
				isLoadMore = true;
				keyWord = mClearEditText.getText().toString();
				if (!TextUtils.isEmpty(keyWord)) {
					doPoiSearch(keyWord, false);
				} else {
					doPoiSearch("", false);
				}
			}
		});

		// The first load fetches page 0 with an empty key and a dialog.
		this.doPoiSearch("",true);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_cancel:
			keyWord = mClearEditText.getText().toString();
			page = 0;
			isLoadMore = false;
			if (!TextUtils.isEmpty(keyWord)) {
				doPoiSearch(keyWord,true);
			} else {
				doPoiSearch("",true);
			}
			// The keyboard is hidden after the request is sent.
			KeyboardUtil.hideKeyBoard(getActivity());
			break;
		case R.id.flAmapPoi:
			popBackStack();
			break;
		}
		
	}

	/**
	 * The page index is taken from the field, not a parameter; isShow only decides whether a
	 * progress dialog appears, and the results arrive in onPoiSearchListener.
	 */
	private void doPoiSearch(String key,boolean isShow) {
		if (isShow) {
			super.showProgressDialog(getActivity());
		}
		SearchManager.getInstance().doSearch(getActivity(), key, page, onPoiSearchListener);
	}

	SearchManager.OnPoiSearchListener onPoiSearchListener = new SearchManager.OnPoiSearchListener() {

		@Override
		public void onPoiList(int pageIndex, List<PoiItem> pois) {
			dismissProgressDialog();
			// 0 is passed after a result and 1 after an error, ending the pull-to-refresh or
			// load-more state.
			lvPullLayout.refreshFinish(0);
			// A null or empty page after the first leaves the shown list unchanged; a first page
			// without places empties it.
			if ( pois != null&& pois.size()>0 ){
				if (allPoiList == null) {
					allPoiList = new ArrayList<PoiItem>();
				}
				if ( isLoadMore ) {
					allPoiList.addAll(pois);
				} else {
					// The returned list itself becomes allPoiList, so later load-more appends go
					// into that same list object.
					allPoiList = pois;
				}
				
				adresSearchAdapter.setPoiItems(allPoiList);
				adresSearchAdapter.notifyDataSetChanged();
			} else if (!isLoadMore) {
				allPoiList = new ArrayList<PoiItem>();
				adresSearchAdapter.setPoiItems(allPoiList);
				adresSearchAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onError() {
			dismissProgressDialog();
			lvPullLayout.refreshFinish(1);
			// the failed page is asked again by the next load-more
			if (isLoadMore) {
				page--;
			}
		}
	};
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Enter raises both a down and an up event; acting only on ACTION_DOWN runs one search per
		// press, and returning false lets the event continue to other handlers.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				KeyboardUtil.hideKeyBoard(getActivity());
				page = 0;
				isLoadMore = false;
				keyWord = mClearEditText.getText().toString().trim();
				if (!TextUtils.isEmpty(keyWord)) {
					doPoiSearch(keyWord,true);
				} else {
					doPoiSearch("",true);
				}
			}
		}
		return false;
	}
	
}
