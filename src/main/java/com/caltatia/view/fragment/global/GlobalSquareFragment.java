/*
 * Shows the square's posts in a pull-to-refresh grid, paged 15 at a time through the offset mSkip.
 * isHot selects both the request (hot or new) and the JSON key that identifies a post. A filter
 * panel toggled by showFilter lets the user switch between the two lists; choosing one resets to
 * the first page. Replies arrive at onJsonArray or onError, which close the progress dialog and
 * the refresh indicator. A broadcast receiver removes deleted posts from the adapter by position.
 */
package com.caltatia.view.fragment.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.CaltaTiaListener;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.service.GlobalService;
import com.caltatia.view.adapter.global.GlobalSquareAdapter;
import com.caltatia.view.fragment.BaseFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

/**
 * 广场主页面
 */
public class GlobalSquareFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, JsonArrayListener, CaltaTiaListener,
        PullToRefreshBase.OnRefreshListener2<GridView> {

    private LinearLayout mLlFilter;
    private TextView mTvNew;
    private TextView mTvHot;
    private TextView mTvType;  //显示当前的状态，是最新和热门
    private PullToRefreshGridView mGridView;
    private TextView mTvEmpty;
    /**
     * True while the filter panel is visible; showFilter flips it along with the panel.
     */
    private boolean isShow;
    /**
     * Offset of the next request. It moves by mSize on pull-up, resets to 0 on pull-down or a
     * filter choice, and is rolled back on a failed load-more.
     */
    private int mSkip = 0;   
    private int mPosition;
    /**
     * Starts true, so the first load asks for hot posts.
     */
    private boolean isHot = true;
    private int mSize = 15;
    private boolean isFirstPage = true;
    private boolean hasMore = true;
    private DeleteReceiver mReceiver;
    private GlobalSquareAdapter mAdapter;

    /**
     * 创建主视图
     */
    public static GlobalSquareFragment newInstance() {
        GlobalSquareFragment globalSquareFragment = new GlobalSquareFragment();
        return globalSquareFragment;
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_global_square, container, false);
        initView(mainView);
        //删除广播
        if (mReceiver == null) {
            mReceiver = new DeleteReceiver();
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("com.caltatia.qinzi.SQUAR_DELETE_BROADCAST");
            getActivity().registerReceiver(mReceiver, mFilter);
        }
        // The dialog is closed in onJsonArray or onError when the first page replies.
        super.showProgressDialog(mContext);
        isFirstPage = true;
        mSkip = 0;
        initData();
        return mainView;
    }

    /**
     * 恢复
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * 控件初始化
     * 
     * @param view
     */
    private void initView(View view) {
        mTvType = (TextView) view.findViewById(R.id.tv_content_type);
        mGridView = (PullToRefreshGridView) view.findViewById(R.id.gv_global_square);
        mTvEmpty = (TextView) view.findViewById(R.id.emptyView);
        mLlFilter = (LinearLayout) view.findViewById(R.id.ll_filter);
        mTvNew = (TextView) view.findViewById(R.id.tv_new_post);
        mTvHot = (TextView) view.findViewById(R.id.tv_hot_post);
        //获取手机分辨率大小
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        mAdapter = new GlobalSquareAdapter(getActivity(), screenWidth);
        mGridView.setShowIndicator(false);
        mGridView.setPullToRefreshOverScrollEnabled(false);
        mGridView.setAdapter(mAdapter);
        mGridView.setEmptyView(mTvEmpty);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnRefreshListener(this);
        mTvNew.setOnClickListener(this);
        mTvHot.setOnClickListener(this);
    }

    /**
     * 初始化数据源
     */
    private void initData() {
        if (isHot) {
            GlobalService.getSquareHot(mSkip, mSize, this);
        } else {
            GlobalService.getSquareNew(mSkip, mSize, this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap while the filter panel is open only closes the panel and does not open a post.
        if (isShow) {
            mLlFilter.setVisibility(View.GONE);
            isShow = false;
        } else {
            JSONObject jsonObject = (JSONObject) parent.getItemAtPosition(position);
            if (jsonObject != null) {
                mPosition = position;
                String objId;
                // Hot items carry the post id under "targetId" and new items carry it under
                // "objectId".
                if (isHot) {
                    objId = jsonObject.getString("targetId");
                } else {
                    objId = jsonObject.getString("objectId");
                }
                super.addToBackStack(GlobalDetailFragment.newInstance(objId, position, false, 0));
            }
        }

    }

    /**
     * 显示过滤选项
     */
    public void showFilter() {
        // Called from the parent's filter button as well as from within this class; each call
        // reverses the current state.
        if (isShow) {
            mLlFilter.setVisibility(View.GONE);
            isShow = false;
        } else {
            mLlFilter.setVisibility(View.VISIBLE);
            isShow = true;
        }
    }

    /**
     * 按钮的点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_new_post:
                super.showProgressDialog(mContext);
                isHot = false;
                mTvType.setText("最新帖子");
                isFirstPage = true;
                // showFilter reverses isShow, so when the panel is open as a choice is made, this
                // call hides it.
                showFilter();
                mSkip = 0;
                // Same request as initData makes with isHot set to false.
                GlobalService.getSquareNew(mSkip, mSize, this);
                break;
            case R.id.tv_hot_post:
                super.showProgressDialog(mContext);
                isHot = true;
                mTvType.setText("热门帖子");
                isFirstPage = true;
                showFilter();
                mSkip = 0;
                initData();
                break;
        }
    }

    /**
     * 拿到JSONArray数据
     */
    @Override
    public void onJsonArray(int skip, JSONArray array) {
        dismissProgressDialog();
        if (skip != -1) {
            // An empty page leaves the adapter as it is, unless it is a first page.
            if (array.size() > 0 || isFirstPage) {
                // skip is passed along so the adapter receives the offset the reply belongs to.
                mAdapter.addData(isFirstPage, array, skip);
            }
            // With mSize 15, a full page of 15 keeps hasMore true and a page of 9 sets it false.
            if (array.size() < mSize) {
                hasMore = false;
            } else {
                hasMore = true;
            }
        }
        mGridView.onRefreshComplete();
    }

    /**
     * 请求失败
     */
    @Override
    public void onError() {
        dismissProgressDialog();
        // For example, a load-more at skip 30 that fails returns mSkip to 15, so the next pull-up
        // asks for 30 again.
        if (!isFirstPage) {
            mSkip -= mSize;
        }
        mGridView.onRefreshComplete();
    }

    /**
     * 下拉更新的结果
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Setting isShow first makes showFilter hide the panel whatever its previous state.
        isShow = true;
        showFilter();
        mSkip = 0;
        isFirstPage = true;
        initData();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        if (hasMore) {
            // For example, from 0 to 15 to 30. isFirstPage false makes the reply follow the rows
            // already shown.
            mSkip += mSize;
            isFirstPage = false;
            initData();
        } else {
            Toast.makeText(getActivity(), "没有更多内容！", Toast.LENGTH_SHORT).show();
            mGridView.onRefreshComplete();
        }
    }

    /**
     * 删除帖子的广播接收器
     */
    private class DeleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "position" extra defaults to 0 and is also stored in mPosition.
            mPosition = intent.getIntExtra("position", 0);
            mAdapter.updateDelete(mPosition);
        }

    }
}
