/*
 * A ListView of group members that owns its BBSGroupMemberAdapter and keeps the adapter's mode and
 * the list's choice mode in step. Callers attach the adapter with the no-argument setAdapter, then
 * set a mode, group id and data, and may add an owner header. In edit mode the list allows
 * multiple checked rows and the adapter receives this list; otherwise selection is cleared and
 * turned off. Pull permission comes from scroll position, and selected users are read back from
 * the adapter.
 */
package com.caltatia.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.LogManager;
import com.caltatia.view.bbs.adapter.BBSGroupMemberAdapter;
import com.caltatia.view.bbs.adapter.BBSGroupMemberAdapter.Mode;
import com.lib.pulltorefreshview.pullableview.Pullable;

import java.util.Set;

public class BBSGroupMemberListView extends ListView implements Pullable,
		OnItemClickListener {

	private BBSGroupMemberAdapter mAdapter;
	private Context mContext;
	private OnItemGroupMemberClickListener mListener;
	private LayoutInflater mInflater;
	private Mode mMode;
	public BBSGroupMemberListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public BBSGroupMemberListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BBSGroupMemberListView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		mAdapter = new BBSGroupMemberAdapter(mContext);
	}

	/**
	 * The adapter is created in init but attached only here, so the list shows nothing until this
	 * is called.
	 */
	public void setAdapter() {
		super.setAdapter(mAdapter);
	}

	public void setMode(Mode mode) {
		this.mMode = mode;
		if (mAdapter != null) {
			if (mMode != null) {
				mAdapter.setMode(mMode);
				judeMode();
			}
		}
	}

	public void setGroupId(String groupId, String name) {
		if (mAdapter != null) {
			mAdapter.setGroupId(groupId, name);
		}
	}

	public void setData(JSONArray list) {
		// The mode is applied again before loading so adapter and choice mode match the new rows;
		// a null mode leaves both unchanged.
		if (mMode != null) {
			mAdapter.setMode(mMode);
			judeMode();
		}
		mAdapter.loadData(list);
	}

	@Override
	public boolean canPullDown() {
		// An empty list can always be pulled down; otherwise only when position 0 is the first
		// visible row and its top is not scrolled above the list's edge.
		if (getCount() == 0) {
			return true;
		} else if ((getFirstVisiblePosition() == 0)
				&& (getChildAt(0).getTop() >= 0)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true;
		} else if ((getLastVisiblePosition() == (getCount() - 1))
				&& (getChildAt(getLastVisiblePosition()
						- getFirstVisiblePosition()) != null)
				&& (getChildAt(getLastVisiblePosition()
						- getFirstVisiblePosition()).getBottom() <= getMeasuredHeight())) {
			return true;
		}
		return false;
	}

	public void notifyDataSetInvalidated() {
		mAdapter.notifyDataSetInvalidated();
	}

	public void notifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	public void setOwner(JSONObject jsonObject) {
		// Each call inflates and adds another header, and header rows shift list positions,
		// including those returned by getCheckedPositions.
		View headView = mInflater.inflate(R.layout.adapter_bbs_group_owner,
				null);
		TextView name = (TextView) headView.findViewById(R.id.name);
		ImageView photo = (ImageView) headView.findViewById(R.id.photo);
		name.setText(jsonObject.getString("username"));
		String imageUrl = jsonObject.getString("iconUrl");
		ImageLoaderUtil.setLoadAvatarImage(mContext, photo, imageUrl, imageUrl);
		addHeaderView(headView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks do nothing outside edit mode; in edit mode the adapter is invalidated so rows
		// redraw their checked state before the listener is told.
		if (mMode == Mode.edit) {
			mAdapter.notifyDataSetInvalidated();
			if (mListener != null) {
				mListener.onItemClick(parent, view, position, id);
			}
		}
	}
	
	public SparseBooleanArray getCheckedPositions() {
		return getCheckedItemPositions();
	}

	public void clearSelect() {
		clearChoices();
	}

	private void judeMode() {
		if (mMode == Mode.edit) {
			mAdapter.setListView(this);
			LogManager.i("编辑模式下传入listview");
			setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		} else {
			mAdapter.setListView(null);
			LogManager.i("其他模式下不传入listview");
			clearSelect();
			setChoiceMode(ListView.CHOICE_MODE_NONE);
		}
	}

	public Set<String> getSelectUsers() {
		return mAdapter.getSelectUser();
	}
	
	public ListView getListView() {
		return this;
	}

	public BBSGroupMemberAdapter getMyAdapter() {
		return mAdapter;
	}

	public interface OnItemGroupMemberClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}
}
