/*
 * Lists notification messages stored in the local database. When the view is created, it registers
 * a receiver for the notify broadcast and loads the first page through initNotifyData. That method
 * shows an empty view when the query returns nothing. Every broadcast resets paging and reloads,
 * and the receiver is unregistered when the view is destroyed.
 */
package com.caltatia.view.fragment.personalcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.db.KGDBManager;
import com.caltatia.db.entity.Notify;
import com.caltatia.view.adapter.personnalcenter.MyMessageAdapter;
import com.caltatia.view.base.BaseFragment;

import java.util.List;

/**
 * 我的信息 通知消息
 */
public class MyMessageFragment extends BaseFragment {

    private ListView mListView;
    private MyMessageAdapter mAdapter;
    private TextView tvNoData;
    private ImageView ivNoData;
    private RelativeLayout emptyView;
    KGDBManager dbManager;
    private List<Notify> mNotifyList;
    /** 分页参数 */
    private int currPage = 0;
    /**
     * Page size and page index are passed straight to queryLimit; with 100 per page and page 0,
     * one load covers up to 100 stored notifications.
     */
    private int pageSize = 100;
    private boolean isMore = true;
    private NotifyReceiver mReceiver;

    public static MyMessageFragment newInstance() {
        return new MyMessageFragment();
    }

    @Override
    public void onCreateActionBar(BaseFragment originalFragment) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_message, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageButton ibt_back = (ImageButton) view.findViewById(R.id.actionbar_back);
        ibt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					popBackStack();
			}
		});
        mListView = (ListView) view.findViewById(R.id.lv_my_message);
        mAdapter = new MyMessageAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        emptyView = (RelativeLayout) view.findViewById(R.id.rl_empty);
        dbManager = new KGDBManager(getActivity());
        // The receiver is registered along with the view and unregistered in onDestroyView, so
        // reloads happen only while the list exists.
        mReceiver = new NotifyReceiver();
        IntentFilter filter = new IntentFilter("com.caltatia.qinzi.NOTIFY_BROADCAST");
        getActivity().registerReceiver(mReceiver, filter);
        initNotifyData(true);
    }

    @Override
    public void onDestroyView() {
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
            // Clearing the field keeps a second onDestroyView from unregistering the same receiver
            // again.
            mReceiver = null;
        }
        super.onDestroyView();
    }
    
    /**
     * 从数据库里拉取数据
     * @param isFirstPage 是否是第一页
     */
    private void initNotifyData(boolean isFirstPage){
        // A null or empty result turns off isMore and shows the empty view; otherwise the rows go
        // to the adapter, which is told whether this is the first page.
        mNotifyList = dbManager.queryLimit(pageSize, currPage);
        int size = mNotifyList == null ? 0 : mNotifyList.size();
        if (mNotifyList == null || size <= 0) {
            isMore = false;
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            mAdapter.addData(isFirstPage, mNotifyList);
        }
        super.dismissProgressDialog(1000);
    }
    
    private class NotifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            /** 每次收到广播从新再拉取一下数据 */
            currPage = 0;
            isMore = true;
            initNotifyData(true);
        }
    }
}
