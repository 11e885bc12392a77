/*
 * Shows a pull-to-refresh grid of results for search type 4, loaded page by page. There are two
 * modes, chosen by which argument key the factory stored: HOME_USERED lists recommended items with
 * an order of {"createdAt":-1}, and SEARCH_USERED searches by keyword. onLoad remembers the filter
 * values it receives, so refresh and load-more repeat the last query. Results come back through
 * the SearchListListener callbacks, which hand the rows to the adapter and end the refresh.
 * Tapping a row opens a detail fragment for that row's objectId.
 */
package com.caltatia.view.fragment.discover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.SearchListListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.view.discover.adapter.DiscoverUseredGridAdapter;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.publish.SecondHandPublishDetailFragment;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableGridView;

public class DiscoverUseredFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener, SearchListListener {
	public static final String HOME_USERED = "home_usered";
	public static final String SEARCH_USERED = "search_usered";
	static DiscoverUseredFragment fragment;
	private PullToRefreshLayout mRefreshLayout;
	private PullableGridView mGridView;
	private DiscoverUseredGridAdapter adapter;
	/**
	 * Filter state from the last onLoad, reused by refresh and load-more. A null refKey means the
	 * SEARCH_USERED argument supplies the keyword.
	 */
	private String categoryValue = "";
	private String colorValue = "";
	private String ageValue = "";
	private String oderValue = "";
	private String refKey=null;

	@Override
	public void onCreateActionBar(BaseFragment fragment) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_gridview, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 跳到搜索
	 * 
	 * @param searchStr
	 * @return
	 */
	public static Fragment actionDiscoverUseredFragment(String searchStr) {
		DiscoverUseredFragment fragment = new DiscoverUseredFragment();
		Bundle bundle = new Bundle();
		// The presence of this key selects keyword mode in onLoad.
		bundle.putString(SEARCH_USERED, searchStr);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * 推荐用户
	 * 
	 * @return
	 */
	public static Fragment actionDiscoverUseredFragmentByHome() {

		DiscoverUseredFragment fragment = new DiscoverUseredFragment();
		Bundle bundle = new Bundle();
		// Only the key's presence matters; the empty value is never read.
		bundle.putString(HOME_USERED, "");

		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mRefreshLayout = ((PullToRefreshLayout) view
				.findViewById(R.id.lvPullLayout));
		mGridView = (PullableGridView) view.findViewById(R.id.mGridView);

		mRefreshLayout.setOnRefreshListener(this);
		mGridView.setOnItemClickListener(this);
		mGridView.setScrollingCacheEnabled(false);
		adapter = new DiscoverUseredGridAdapter(mContext);
		mGridView.setAdapter(adapter);

		// 设置加载没有数据的时候显示
		TextView tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);
		mGridView.setEmptyView(tvEmpty);

		// 初始化加载
		if (mGridView.getCount() == 0) {
			if (getArguments().containsKey(HOME_USERED)) {
				JSONObject object = new JSONObject();
				// In home mode the order parameter becomes the JSON text {"createdAt":-1}.
				object.put("createdAt", -1);
				oderValue = object.toJSONString();
			}

			onLoad(true, categoryValue, colorValue, ageValue, oderValue,refKey);

		}
	}

	public void onLoad(boolean isNew, String category, String color,
			String age, String oder, String refKey) {
		this.refKey=refKey;
		ageValue = age;
		categoryValue = category;
		oderValue = oder;
		colorValue = color;
		if (isNew) {
			super.showProgressDialog(mContext);
		}
		// A new load starts at 0, while load-more skips the rows already shown; for example, with
		// 20 rows shown the next request asks for 10 rows starting at 20.
		int skipCount = isNew ? 0 : adapter.getCount();
		Bundle bundle = getArguments();
		// HOME_USERED is checked first and sends an empty keyword; if neither key is present, no
		// request is made.
		if (bundle.containsKey(HOME_USERED)) {
			HomeService.getInstance().search("", "", 4, oder, category, age,
					color, "", skipCount, 10, this);

		} else if (bundle.containsKey(SEARCH_USERED)) {
			String refKey_ = refKey;
			
			// An explicit refKey takes priority; when it is null, the keyword given to the factory
			// is used.
			if(refKey_==null){
				refKey_ = bundle.getString(SEARCH_USERED);
				
			}

			HomeService.getInstance().search("", refKey_, 4, oder, category, age,
					color, "", skipCount, 10, this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Grid items are JSONObjects, and only their objectId goes to the detail fragment.
		JSONObject jsonObject = (JSONObject) parent
				.getItemAtPosition(position);
		if (jsonObject != null) {
			super.addToBackStack(SecondHandPublishDetailFragment
					.newInstance(jsonObject.getString("objectId")));
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		onLoad(true, categoryValue, colorValue, ageValue, oderValue,refKey);

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		onLoad(false, categoryValue, colorValue, ageValue, oderValue,refKey);

	}

	@Override
	public void onMerchant(int skip, JSONArray merchant) {
		// The dialog closes after a 200 ms delay, and the request's skip value goes to the adapter
		// along with the returned rows.
		super.dismissProgressDialog(200L);
		mRefreshLayout.refreshFinish(0);
		adapter.notifyDataSetChanged(skip, merchant);
	}

	@Override
	public void onSearchError() {
		// On error the dialog closes at once and the rows already shown are kept.
		super.dismissProgressDialog();
		mRefreshLayout.refreshFinish(0);
	}
}
