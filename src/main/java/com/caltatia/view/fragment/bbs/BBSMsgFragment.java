/*
 * Shows a pull-to-refresh list backed by a SearchResultBBSAdapter; newInstance stores a group id
 * in the arguments, and onCreateView inflates the message-list layout, finds the refresh layout
 * and the list, and attaches a new adapter.
 */
package com.caltatia.view.fragment.bbs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.belvadex.qinzi.R;

import com.caltatia.view.adapter.SearchResultBBSAdapter;
import com.caltatia.view.fragment.BaseFragment;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;

public class BBSMsgFragment extends BaseFragment {

	private static String KEY_GROUPID = "KEY_GROUPID";
	private PullableListView mListView;
	private PullToRefreshLayout mRefreshLayout;
	private SearchResultBBSAdapter mAdapter;
	
	@Override
	public void onCreateActionBar(BaseFragment actionBar) {
		
	}
	
	public static BBSMsgFragment newInstance(String groupId) {
		BBSMsgFragment fragment = new BBSMsgFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_GROUPID, groupId);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflating with the container and false takes layout parameters from the parent without
		// attaching the view; the fragment manager attaches it.
		View view = inflater.inflate(R.layout.fragment_message_list, container, false);
		mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.lvPullLayout);
		mListView = (PullableListView) view.findViewById(R.id.lv_message_list);
		mAdapter = new SearchResultBBSAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		
		return view;
	}

}
