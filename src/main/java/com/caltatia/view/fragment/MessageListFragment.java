/*
 * Lists the current user's messages with pull-to-refresh and paging, using MineService with this
 * fragment as its JsonArrayListener. onCreateView creates the adapter, starts the first load and
 * shows a progress dialog; onViewCreated attaches the adapter to the list. Each reply or error
 * dismisses the dialog and ends the refresh. Tapping a row, or an action view inside a row, opens
 * the related experience or user screen.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.service.MineService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.view.adapter.MessageAdapter;
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;

public class MessageListFragment extends BaseFragment implements OnActionViewClickListener,
        AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener,JsonArrayListener {


    @Override
    public void onCreateActionBar(BaseFragment fragment) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_list, container, false);
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.lvPullLayout);
        lv_message_list = (PullableListView) view.findViewById(R.id.lv_message_list);
        mRefreshLayout.setOnRefreshListener(this);
        lv_message_list.setOnItemClickListener(this);
        // Created before the first request so that onJsonArray has an adapter to fill even if it
        // runs first.
        mAdapter = new MessageAdapter(getActivity());
        mAdapter.setOnActionViewClickListener(this);
        refreshData(true);
        super.showProgressDialog(getActivity());
        return view;
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is attached only here, after the view exists, while data may already have
        // been delivered to it.
        lv_message_list.setAdapter(mAdapter);
    }

    private PullToRefreshLayout mRefreshLayout;

    private PullableListView lv_message_list;

    private MessageAdapter mAdapter;


    /**
     * Called through the adapter's action-view listener; fl_right views carry an experience id in
     * their tag, and with no id the click is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fl_profile:
                super.addToBackStack(new UserFragment());
                break;

            case R.id.fl_right:
                String expId = (String)v.getTag();
                if(expId != null){
                    super.addToBackStack(ExpInfoFragment.actionInstanceByID(expId));
                }
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows with a non-empty expId open that experience; otherwise the row's userId is used,
        // even if it is absent.
        JSONObject jsonObject = (JSONObject) mAdapter.getItem(position);
        String expId = jsonObject.getString("expId");
        if(!TextUtils.isEmpty(expId)){
            super.addToBackStack(ExpInfoFragment.actionInstanceByID(expId));
        }else{
            String userId = jsonObject.getString("userId");
            super.addToBackStack(UserFragment.acitonUserByID(userId));
        }
    }


    private void refreshData(boolean isNew){
        // A fresh load starts at 0; loading more starts at the current item count, so with 15
        // messages shown the request starts at 15.
        int i = isNew ? 0 : mAdapter.getCount();
        MineService.getInstance().getMessageList(BabyUserManager.getUserID(getActivity()),i,this);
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
    public void onJsonArray(int skipCount, JSONArray array) {
        // Dismissed with a 200 ms argument; the refresh is ended whether this was a pull or a
        // load-more.
        super.dismissProgressDialog(200L);
        mRefreshLayout.refreshFinish(0);
        mAdapter.notifyDataSetChanged(skipCount, array);
    }

    @Override
    public void onError() {
        // Failure ends the dialog and refresh only; the list keeps what it already showed.
        super.dismissProgressDialog();
        mRefreshLayout.refreshFinish(0);
    }
}
