/*
 * Shows a pull-to-refresh list of friend posts fetched by GlobalService.getGoodFriendList, paged
 * by an offset mSkip that moves in steps of mSize. onCreateView builds the list and its empty
 * view, registers a receiver for delete broadcasts and requests the first page. Replies come back
 * through onJsonArray or onError on this object, which hand kept rows to the adapter and close the
 * refresh indicator. Row buttons call back from the adapter, which stores the row in mPosition and
 * starts a praise, delete or report request. onSuccess then updates whichever row mPosition holds
 * when the reply arrives.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.caltatia.domain.moudle.listener.GlobalHandleListener;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.service.GlobalService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.view.activity.NewLoginActivity;
import com.caltatia.view.adapter.global.GlobalFriendsAdapter;
import com.caltatia.view.fragment.ActionSheetFragment;
import com.caltatia.view.fragment.BaseFragment;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;

/**
 * 关注页面
 */
public class GlobalFriendsFragment extends BaseFragment implements
        JsonArrayListener, PullToRefreshLayout.OnRefreshListener, GlobalFriendsAdapter.OnFriendsHandleListener,
        GlobalHandleListener {

    private PullToRefreshLayout mRefreshLayout;
    private PullableListView mListView;
    private GlobalFriendsAdapter mAdapter;
    /**
     * Offset of the next request. It moves forward by mSize on each load-more, goes back to 0 on
     * refresh or a new view, and is rolled back when a load-more fails.
     */
    private int mSkip = 0;
    private int mSize = 10;
    /**
     * True when the pending request should start the list afresh rather than follow the rows
     * already shown. It is read by onJsonArray and onError.
     */
    private boolean isFirstPage = true;
    /**
     * Becomes false once a page comes back shorter than mSize, after which onLoadMore stops
     * sending requests.
     */
    private boolean hasMore = true;
    /**
     * Set by onMoreClick and read only when the action sheet button is pressed, to choose between
     * delete and report.
     */
    private boolean isDelete = false;
    private DeleteReceiver mReceiver;
    /**
     * Row the last action applies to. It is written by every row click and by the delete receiver,
     * and read by onSuccess.
     */
    private int mPosition = 0;

    /**
     * 创建关注页面的方法
     */
    public static GlobalFriendsFragment newInstance() {
        GlobalFriendsFragment globalFriendsFragment = new GlobalFriendsFragment();
        return globalFriendsFragment;
    }

    /**
     * 重载的方法
     */
    @Override
    public void onCreateActionBar(BaseFragment fragment) {

    }

    /**
     * 视图产生
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_global_friends, container, false);
        initView(mainView);

        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the empty view fills the frame in both
        // directions.
        int mScreenWidth = -1;
        int mScreenHeight = -1;
        FrameLayout layout = (FrameLayout) mainView.findViewById(R.id.userExpListView);
        // The list is passed only to supply layout params and the view is not attached to it. It
        // is added to the frame, and the list then shows it whenever the adapter is empty.
        View viewEmpty = inflater.inflate(R.layout.common_empty_layout, mListView, false);
        layout.addView(viewEmpty, mScreenWidth, mScreenHeight);
        ((ImageView) viewEmpty.findViewById(R.id.empty_icon)).setImageResource(R.drawable.ic_no_friends_holder);
        ((TextView) viewEmpty.findViewById(R.id.empty_content)).setText("还没有好友");
        ((TextView) viewEmpty.findViewById(R.id.empty_prompt)).setText("您还没有好友，现在就去关注吧");
        mListView.setEmptyView(viewEmpty);
        // onCreateView can run again on the same instance when its view is rebuilt, so the old
        // receiver is unregistered first to keep only one registered.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        mReceiver = new DeleteReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.caltatia.qinzi.FRIENDS_DELETE_BROADCAST");
        getActivity().registerReceiver(mReceiver, filter);
        isFirstPage = true;
        mSkip = 0;
        initData();
        return mainView;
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
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptr_global_friends);
        mListView = (PullableListView) view.findViewById(R.id.lv_global_friends);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        mAdapter = new GlobalFriendsAdapter(getActivity(), screenWidth, this);
        mListView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The same user id fills both of the first two arguments. The reply arrives at onJsonArray
        // or onError because this fragment is the listener.
        GlobalService.getGoodFriendList(BabyUserManager.getUserID(getActivity()),
                BabyUserManager.getUserID(getActivity()), mSkip, mSize, this);
    }

    @Override
    public void onError() {
        // Undoes the step onLoadMore added so that a retry asks for the same page; for example, a
        // failed request at skip 10 puts mSkip back to 0. A failed first page keeps 0.
        if (!isFirstPage) {
            mSkip -= mSize;
        }
        mRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isFirstPage = true;
        mSkip = 0;
        initData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // hasMore reflects the size of the last page received. When it is false, only a toast is
        // shown, mSkip stays put, and the indicator is closed.
        if (hasMore) {
            isFirstPage = false;
            mSkip += mSize;
            initData();
        } else {
            Toast.makeText(getActivity(), "没有更多内容！", Toast.LENGTH_SHORT).show();
            mRefreshLayout.refreshFinish(0);
        }
    }

    @Override
    public void onJsonArray(int skip, JSONArray array) {
        // A skip of -1 changes neither the adapter nor hasMore; only the refresh indicator is
        // closed.
        if (skip != -1) {
            JSONArray jsAry = new JSONArray();
            for (int i = 0; i < array.size(); i++) {
                // Only entries whose "t" equals 3 are kept, and hasMore is judged on the size
                // of the page the server returned.
                if (array.getJSONObject(i).getInteger("t") == 3) {
                    jsAry.add(array.getJSONObject(i));
                }
            }
            // With mSize 10, a reply of 10 rows keeps hasMore true and a reply of 7 sets it false.
            if (array.size() < mSize) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            // isFirstPage tells the adapter whether this page begins a fresh list or follows the
            // rows it already holds.
            mAdapter.addData(isFirstPage, jsAry);
        }
        mRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onItemClick(int position, String objId) {
        mPosition = position;
        // Opens the detail page with false here and true from onCommentClick. The last argument is
        // 1 here and 0 from the square page.
        super.addToBackStack(GlobalDetailFragment.newInstance(objId, mPosition, false, 1));
    }

    @Override
    public void onPraiseClick(int position, String objId, int isFollow) {
        mPosition = position;
        //未登陆
        if(!BabyUserManager.isLogin(getActivity())) {
            NewLoginActivity.actionToLoginWithAnimation(getActivity());
            return;
        }
        super.showProgressDialog(getActivity());
        // A positive isFollow leads to cancelPraise; zero or below leads to doPraise. Either reply
        // reaches onSuccess or onFaile.
        if (isFollow > 0) {
            GlobalService.cancelPraise(BabyUserManager.getUserID(getActivity()), objId, this);
        } else {
            GlobalService.doPraise(BabyUserManager.getUserID(getActivity()), objId, this);
        }
    }

    @Override
    public void onCommentClick(int position, String objId) {
        mPosition = position;
        super.addToBackStack(GlobalDetailFragment.newInstance(objId, mPosition, true, 1));
    }

    @Override
    public void onMoreClick(String userId, int position, final String objId) {
        mPosition = position;
        final String str;
        // The user's own posts offer delete and other posts offer report. str becomes the label of
        // the action sheet button.
        if (userId.equals(BabyUserManager.getUserID(getActivity()))) {
            isDelete = true;
            str = "删除";
        } else {
            isDelete = false;
            str = "举报";
        }
        ActionSheetFragment.dialUserMobile(getActivity(), new ActionSheetFragment.ActionSheetListener() {

            @Override
            public void onOtherButtonClick(ActionSheetFragment actionSheet, int index) {
                if (isDelete) {
                    GlobalService.deleteGlobal(objId, GlobalFriendsFragment.this);
                } else {
                    GlobalService.reportGlobal(BabyUserManager.getUserID(getActivity()), objId, 4,
                            "", GlobalFriendsFragment.this);
                }
            }

            @Override
            public void onDismiss(ActionSheetFragment actionSheet, boolean isCancel) {
            }
        }, str);
    }

    @Override
    public void onSuccess(int type, String message) {
        dismissProgressDialog();
        // Type 0 adds one praise and marks the row, type 1 removes one and unmarks it, type 2
        // removes the row, and type 3 only shows a toast. Any other type just closes the dialog.
        switch (type) {
            case 0:
                mAdapter.updatePraise(mPosition, 1, true);
                break;
            case 1:
                mAdapter.updatePraise(mPosition, -1, false);
                break;
            case 2:
                Toast.makeText(getActivity(), "删除成功！", Toast.LENGTH_SHORT).show();
                mAdapter.updateDelete(mPosition);
                break;
            case 3:
                Toast.makeText(getActivity(), "举报成功！", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onFaile(int type, String error) {
        dismissProgressDialog();
        if (type == 0) {
            Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 删除发状态广播接收器
     */
    private class DeleteReceiver extends BroadcastReceiver {

        /**
         * 广播接收器的处理
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "position" extra names the row to remove and defaults to 0. It also overwrites
            // mPosition.
            mPosition = intent.getIntExtra("position", 0);
            mAdapter.updateDelete(mPosition);
        }
    }

}
