/*
 * Shows the server's group categories as a list and saves the checked one as the group's new
 * category. Categories load once, in onViewCreated, into mArray and the adapter. The save button
 * sends an update built from the passed GroupInfoEntity, with only the category id taken from the
 * checked row. When the update reply arrives with code 153, the checked row's category name is
 * passed to the listener given to newInstance, and the fragment closes.
 */
package com.caltatia.view.fragment.bbs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.service.GroupService;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.bbs.adapter.BBSGroupTypesAdapter;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.bbs.communication.GroupInfoEntity;

public class BBSGroupTypeListFragment extends BBSBaseFragment implements
		AdapterView.OnItemClickListener, JsonObjectListener, JsonArrayListener {
	private ListView mListView;
	private BBSGroupTypesAdapter mAdapter;
	private JSONArray mArray;
	/**
	 * Set when Save is pressed and read again in onJsonObject, so the reply is matched to the row
	 * that was checked at save time.
	 */
	private int mCheckedPosition;
	/**
	 * Static, so each call to newInstance replaces the listener for every instance of this
	 * fragment.
	 */
	private static OnGroupTypeChangeListener mListener;
	private GroupInfoEntity mGroupInfoEntity;

	public interface OnGroupTypeChangeListener {
		void onChange(String typeName);
	}

	private static String KEY_GROUP_ID = "KEY_GROUP_ID";

	public static BBSGroupTypeListFragment newInstance(
			GroupInfoEntity groupInfoEntity,
			OnGroupTypeChangeListener listener) {
		// The listener is kept in a static field rather than in the Bundle, so it is never
		// serialized with the arguments.
		mListener = listener;
		BBSGroupTypeListFragment fg = new BBSGroupTypeListFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_GROUP_ID, groupInfoEntity);
		fg.setArguments(bundle);
		return fg;
	}

	@Override
	public void onCreateActionBar(BaseFragment actionBarFragment) {
		setCommonActionBar("类型");
		setCommonFinish(R.string.save);
		setCommonFinishClick(new OnCommonFinishClickListener() {

			@Override
			public void onClick(View v) {
				sendReqByGroupUpdate();
			}

		});
	}

	private void sendReqByGroupUpdate() {
		// Reads the ListView's own checked position, which is negative when no row is checked.
		mCheckedPosition = mListView.getCheckedItemPosition();
		// 未选择类型或类型尚未加载
		if (mArray == null || mCheckedPosition < 0
				|| mCheckedPosition >= mArray.size()) {
			return;
		}

		JSONObject checkedObject = (JSONObject) mArray.get(mCheckedPosition);
		// 组ID
		String groupId = mGroupInfoEntity.groupIdServer;
		// 群组名称
		String groupname = mGroupInfoEntity.groupname;
		// 介绍
		String desc = mGroupInfoEntity.desc;
		// 类型
		String groupCategoryId = checkedObject.getString("objectId");
		// 最大人数
		String maxusers =  mGroupInfoEntity.maxusers;
		// Positional parameters for updateGroupInfo. Everything except the category id is copied
		// unchanged from the entity passed in, so only the type changes.
		String[] values = { groupId, groupname, desc, groupCategoryId,
				maxusers };
		GroupService.updateGroupInfo(values, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_bbs_group__types, null);

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mGroupInfoEntity = (GroupInfoEntity) getArguments().getSerializable(
				KEY_GROUP_ID);
		mListView = (ListView) view.findViewById(R.id.listview);
		mAdapter = new BBSGroupTypesAdapter(getActivity(), mListView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// The category list comes back through onJsonArray, or onError on failure.
		GroupService.getGroupCategory(getActivity(), this);
		// Dismissed in onJsonArray once the category list arrives, or in onError if the request fails.
		showProgressDialog(mContext);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only redraws the rows. The checked position itself stays with the ListView.
		mAdapter.notifyDataSetInvalidated();

	}

	@Override
	public void onJsonObject(int skip, JSONObject obj) {
		// 153: 群组信息更新的返回
		if (skip == 153) {

			JSONObject jsonObject = (JSONObject) mArray.get(mCheckedPosition);

			jsonObject.getString("objectId");
			// The category name comes from the same row whose objectId was sent in the update.
			String categoryName = jsonObject.getString("categoryName");

			mListener.onChange(categoryName);

			popBackStack();

		}
	}

	@Override
	public void onObjError() {
		ToastUtil.showNormalLongToast(mContext, "修改失败");
	}

	@Override
	public void onJsonArray(int skip, JSONArray array) {

		dismissProgressDialog();
		// Kept so the save and reply handlers can index the same rows the adapter shows.
		mArray = array;
		mAdapter.loadData(array);
	}

	@Override
	public void onError() {
		dismissProgressDialog();
	}

}
