/*
 * Shows a searchable city list sorted by pinyin, and reports the tapped city to a
 * LocationCityCallBackListener before closing the screen. onCreateView binds the views, wires the
 * side bar and the row taps, then asks HomeService for the city list with this fragment as the
 * listener and shows a progress dialog. The list arrives in onCityList and is stored in
 * SourceDateList. AsyncTaskConstact then sorts it, builds the adapter and only then attaches the
 * text watcher that drives filterData. So searching works only after the list has loaded, and
 * filterData can rely on both adapter and SourceDateList being set.
 */
package com.caltatia.view.fragment.home;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.domain.moudle.listener.CityActivityListListener;
import com.caltatia.domain.moudle.listener.LocationCityCallBackListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.view.fragment.BaseFragment;
import com.example.contactscall.adapter.SortAdapter;
import com.example.contactscall.entity.SortModel;
import com.example.contactscall.util.CharacterParser;
import com.example.contactscall.util.PinyinComparator;
import com.example.contactscall.view.ClearEditText;
import com.example.contactscall.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Service replies come in through onCityList and onError, and onClick only handles the cancel
 * button in the action bar.
 */
public class LocationCityFragment extends BaseFragment implements
		CityActivityListListener, View.OnClickListener {
	/**
	 * 显示索引的text
	 */
	private TextView dialog;
	/**
	 * 排序的list
	 */
	private SortAdapter adapter;
	/**
	 * Lives in the custom action bar rather than the page layout, so it is set in
	 * onActionBarCreated, and onResume gives it focus.
	 */
	private ClearEditText mClearEditText;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	private ListView sortListView;
	private SideBar sideBar;
	private CharacterParser characterParser;
	/**
	 * The full list from the service, kept unfiltered so that each filterData call starts again
	 * from every city; it is sorted in place.
	 */
	private List<SortModel> SourceDateList;

	private LocationCityCallBackListener mListener;

	/**
	 * Leaves mListener null; onCreateView then takes it from the target fragment if there is one.
	 */
	public LocationCityFragment() {

	}

	public LocationCityFragment(LocationCityCallBackListener listener) {
		mListener = listener;
	}

	/**
	 * A listener that is a fragment is also the target, which the system keeps with this page's
	 * state; a page made again takes it back as its listener.
	 */
	public static Fragment actionLocationCity(LocationCityCallBackListener listener) {
		LocationCityFragment fragment = new LocationCityFragment(listener);
		if (listener instanceof Fragment) {
			fragment.setTargetFragment((Fragment) listener, 0);
		}
		return fragment;
	}

	@Override
	public void onCreateActionBar(BaseFragment fragment) {
		setCustomActionBar(R.layout.actionbar_index_city);
	}

	@Override
	public void onActionBarCreated(View actionbar) {
		super.onActionBarCreated(actionbar);
		mClearEditText = (ClearEditText) actionbar.findViewById(R.id.filter_edit);
		actionbar.findViewById(R.id.actionbar_cancel).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		mClearEditText.requestFocus();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_indexcity, container, false);
		// The target fragment is used only when no listener came through the constructor, so a
		// listener passed in directly always wins.
		if (mListener == null && getTargetFragment() instanceof LocationCityCallBackListener) {
			mListener = (LocationCityCallBackListener) getTargetFragment();
		}

		findView(v);
		init();
		// Results come back asynchronously through onCityList or onError, and both of them close
		// the progress dialog opened on the next line.
		HomeService.getInstance().getCityActivityList(this);
		super.showProgressDialog(getActivity());
		return v;
	}

	private void findView(View v) {
		sideBar = (SideBar) v.findViewById(R.id.sidrbar);
		dialog = (TextView) v.findViewById(com.caltatia.pic.R.id.dialog);
		sortListView = (ListView) v.findViewById(R.id.country_lvcountry);
	}

	private void init() {
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		// The side bar writes the letter being touched into the dialog view.
		sideBar.setTextView(dialog);

		// 设置右侧SideBar触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@SuppressLint("NewApi")
            @Override
			public void onTouchingLetterChanged(String s) {

				// 该字母首次出现的位置
				try {

					// Until the list has loaded, adapter is null, so a touch throws and the catch
					// below takes it; -1 means no city for that letter, and the list is left where
					// it is.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position);
					}
				} catch (Exception e) {
					e.printStackTrace();

				}

			}
		});

		// ListView的item点击事件
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Made with the no-argument constructor and no target, mListener stays null, so a
				// tap neither reports a city nor closes the screen.
				if (mListener != null) {
					mListener.onLocationCity((SortModel) parent.getItemAtPosition(position));
					popBackStack();
				}
			}
		});

	}

	/**
	 * A city is kept if its name contains the text as typed, or if
	 * characterParser.getSelling(name) starts with it. An empty or null filter shows the whole
	 * list.
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			// With no filter, the source list itself is handed on, so the sort below reorders
			// SourceDateList in place.
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// Replaces what the adapter shows with the filtered, sorted result.
		adapter.updateListView(filterDateList);
	}

	@Override
	public void onCityList(List<SortModel> list) {
		super.dismissProgressDialog(100);
		// A later reply replaces the stored list.
		SourceDateList = list;
		// Sorting and binding happen in onPostExecute, which runs on the UI thread after the
		// background step.
		new AsyncTaskConstact().execute();
	}

	@Override
	public void onError() {
		super.dismissProgressDialog(100);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_cancel:
				super.popBackStack();
				break;

			default:
				break;
		}
	}

	// 排序城市列表并绑定到ListView
	private class AsyncTaskConstact extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			// Always 1, so the branch in onPostExecute always runs.
			int result = 1;
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == 1) {
				// The side bar is shown only once there is a list to jump through.
				sideBar.setVisibility(View.VISIBLE);
				// 根据a-z进行排序
				Collections.sort(SourceDateList, pinyinComparator);

				adapter = new SortAdapter(getActivity(), SourceDateList);
				sortListView.setAdapter(adapter);
				// The watcher is added here, after the adapter exists, because filterData calls
				// adapter.updateListView. Each onCityList call adds one more watcher.
				mClearEditText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        filterData(s.toString());
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

			}
		}
	}
}
