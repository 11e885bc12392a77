/*
 * Shows one point of interest as a header (picture, name, info, address, opening time, age range)
 * above a grid of experiences that loads in pages through pull-to-refresh. The POI id travels in
 * the arguments set by actionInstanceByPoiID. refreshData sends that id with a skip offset to
 * HomeService, which answers through onJsonObject or onObjError. Only the first page (skip 0)
 * fills the header and the action bar title. Every answer ends the refresh animation and dismisses
 * the progress dialog that onCreateView shows. Tapping a grid cell opens that experience, and
 * tapping a profile view opens that user.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.listener.LikeExpListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.view.adapter.ExperienceGridAdapter;
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.caltatia.view.customview.AvatarImageView;
import com.caltatia.view.customview.CompleteGridView;
import com.caltatia.view.customview.PullableCustomScrollView;
import com.lib.pulltorefreshview.PullToRefreshLayout;

public class POIExpListFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener,LikeExpListener, AdapterView.OnItemClickListener,JsonObjectListener,OnActionViewClickListener {
	private static final String INTENT_POI = "poi";
	private ExperienceGridAdapter mAdapter;
	private CompleteGridView mGridView;
	private PullableCustomScrollView scrollView;
	private PullToRefreshLayout mRefreshLayout;
	private TextView mTitle, mSub, mPosition, mOpenTime, mAge;
	private AvatarImageView mAvatar;

	/**
	 * Stores the POI id under the "poi" argument key, where refreshData reads it back; a null id
	 * is sent as an empty string.
	 */
	public static Fragment actionInstanceByPoiID(String poi) {
		Fragment fragment = new POIExpListFragment();
		Bundle args = new Bundle();
		args.putString(INTENT_POI, poi);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Bundle bundle = getArguments();
		// Keeps the POI id in the saved state, because onCreateView copies that bundle into the
		// arguments on recreation.
		if (bundle != null && bundle.containsKey(INTENT_POI)){
			outState.putString(INTENT_POI, bundle.getString(INTENT_POI));
		}
	}
	@Override
	public void onCreateActionBar(BaseFragment fragment) {}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// After recreation the saved bundle, which holds only the "poi" key, is copied into the
		// arguments.
		if (savedInstanceState != null) {
			getArguments().putAll(savedInstanceState);
		}
		View convertView = inflater.inflate(R.layout.fragment_poiexplist, container,false);
		mRefreshLayout = (PullToRefreshLayout)convertView.findViewById(R.id.lvPullLayout);
		scrollView = (PullableCustomScrollView)convertView.findViewById(R.id.lvScrollview);
		mGridView = (CompleteGridView) convertView.findViewById(R.id.likeGridView);
		// The adapter is created before refreshData runs because load-more paging reads its count,
		// but it is attached to the grid only in onViewCreated.
		mAdapter = new ExperienceGridAdapter(getActivity());
		mAdapter.setOnActionViewClickListener(this);
		mRefreshLayout.setOnRefreshListener(this);
		initPoiInfoView(convertView);
		mGridView.setOnItemClickListener(this);
		refreshData(true);
		// The dialog is shown after the request is sent; onJsonObject or onObjError dismisses it.
		super.showProgressDialog(getActivity());
		return convertView;
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mGridView.setAdapter(mAdapter);
	}



	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		refreshData(true);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		refreshData(false);
	}

	private void initPoiInfoView(View convertView) {
		mAvatar = (AvatarImageView) convertView.findViewById(R.id.layout_poiinfo_lvhead_img);
		mTitle = (TextView) convertView.findViewById(R.id.layout_poiinfo_lvhead_title);
		mSub = (TextView) convertView.findViewById(R.id.layout_poiinfo_lvhead_sub);
		mPosition = (TextView) convertView.findViewById(R.id.layout_poiinfo_lvhead_position);
		mOpenTime = (TextView) convertView.findViewById(R.id.layout_poiinfo_lvhead_opentime);
		mAge = (TextView) convertView.findViewById(R.id.layout_poiinfo_lvhead_age);
	}
	private void refreshPoiInfoView(JSONObject poiObj){
		if (poiObj != null) {
			ImageLoaderUtil.setLoadAvatarImage(getActivity(), mAvatar, poiObj.getString("poiUrl"), poiObj);
			mTitle.setText(poiObj.getString("poiName"));
			mSub.setText(poiObj.getString("poiInfo"));
			mPosition.setText(poiObj.getString("poiAddress"));
			mOpenTime.setText("营业时间: " + poiObj.getString("poiTime"));
			mAge.setText("适应年龄: " + poiObj.getString("poiAge"));
		}
	}
	private void refreshData(boolean isNew){
		Bundle bundle = getArguments();
		// Offset of the page to fetch: a fresh load asks from 0, while load more asks from the
		// rows already held, e.g. 20 rows shown gives skip 20.
		int skip = isNew ? 0 : mAdapter.getCount();
		// With no "poi" argument, no request is sent.
		if (bundle.containsKey(INTENT_POI)) {
			HomeService.getInstance().getPoiInfoThird(bundle.getString(INTENT_POI) == null ? "": bundle.getString(INTENT_POI), skip, this);
		}
	}
	@Override
	public void onLike(String objectId, boolean isLike) {}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each grid item is a JSON object whose "expId" opens the experience detail fragment.
		JSONObject obj = (JSONObject) parent.getItemAtPosition(position);
		super.addToBackStack(ExpInfoFragment.actionInstanceByID(obj.getString("expId")));
	}

	@Override
	public void onJsonObject(int skip, JSONObject obj) {
		// Finishes the pull layout first, so the refresh header stops on every answer whatever the
		// list does.
		mRefreshLayout.refreshFinish(0);
		super.dismissProgressDialog(200L);
		// The "exps" field is read as a string and parsed into the array of experience objects.
		String listStr = obj.getString("exps");
		JSONArray array = JSON.parseArray(listStr);
		// The header data sits on the same response object, so it is taken only from the first
		// page.
		if (skip == 0) {
			setCommonActionBar(obj.getString("poiName"));
			refreshPoiInfoView(obj);
		}
		// The adapter receives the rows together with the offset the request was made with.
		mAdapter.notifyDataSetChanged(skip, array);
	}

	@Override
	public void onObjError() {
		mRefreshLayout.refreshFinish(0);
		super.dismissProgressDialog();
	}
	@Override
	public void onClick(View v) {
		// Only the profile view is handled; its tag carries the user id, and a null tag opens
		// nothing.
		switch (v.getId()){
			case R.id.explist_profile:
				String userID = (String) v.getTag();
				if (userID != null) {
					super.addToBackStack(UserFragment.acitonUserByID(userID));
				}
				break;
		}
	}
}
