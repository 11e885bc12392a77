/*
 * Lets the user type a name in the action bar and lists the matching users with follow buttons.
 * Typing is debounced: each text change cancels the pending TimerTask and schedules a new one 200
 * ms later. The Enter key or a pull gesture searches at once. Every path goes through
 * onSearchUser, which asks MineService for a page starting at skipCount. Results arrive in
 * onJsonArray and go to ExpertUserListAdapter. A follow tap flips the button and calls
 * HomeService, and onFollowed then updates the adapter.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.FollowedListener;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.domain.moudle.service.MineService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.InputUtil;
import com.caltatia.view.activity.LoginActivity;
import com.caltatia.view.adapter.ExpertUserListAdapter;
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 发现 - 搜索用户
 *
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener, TextWatcher,
        View.OnKeyListener, OnActionViewClickListener, FollowedListener, JsonArrayListener, PullToRefreshLayout.OnRefreshListener {

    public static Fragment actionInstance() {
        return new SearchFragment();
    }

    private PullableListView mListView;
    private PullToRefreshLayout mRefreshLayout;

    private EditText mSearchEdt;
    private View mDel;

    private ExpertUserListAdapter mAdapter;

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        setCustomActionBar(R.layout.actionbar_searchuser);
    }

    /**
     * The search field and its buttons live in the custom action bar, so they are wired here
     * rather than in onCreateView.
     */
    @Override
    public void onActionBarCreated(View actionBar) {
        super.onActionBarCreated(actionBar);
        mSearchEdt = (EditText) actionBar.findViewById(R.id.actionbar_search_edt);
        mDel = actionBar.findViewById(R.id.actionbar_del);
        actionBar.findViewById(R.id.actionbar_cancel).setOnClickListener(this);
        actionBar.findViewById(R.id.actionbar_del).setOnClickListener(this);
        mSearchEdt.addTextChangedListener(this);
        mSearchEdt.setOnKeyListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_searchuser, container, false);
        mRefreshLayout = (PullToRefreshLayout)mainView.findViewById(R.id.lvPullLayout);
        mListView = (PullableListView)mainView.findViewById(R.id.lvSearchlist);
        // The adapter is attached to the list in onViewCreated. Registering this fragment as its
        // action listener sends row button clicks, such as follow, to onClick.
        mAdapter = new ExpertUserListAdapter(getActivity(), false, null);
        mRefreshLayout.setOnRefreshListener(this);
        mAdapter.setOnActionViewClickListener(this);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_cancel:
                // 点击了取消按钮
                InputUtil.hideSoftInput(getActivity(), mSearchEdt);
                super.popBackStack(300l);
                break;
            case R.id.actionbar_del:
                // 点击了删除按钮
                mSearchEdt.setText("");
                break;
            // The row's tag holds the user's JSONObject. If the user is not logged in, the login
            // screen opens and the button is left as it was. Otherwise the selected state flips
            // before the request returns. A relation of 0 sends an add and any other value sends a
            // remove, and the result comes back in onFollowed.
            case R.id.view_commonexpuser_item_follow:
                // 点击了关注
                if(!BabyUserManager.isLogin(getActivity())) {
                    LoginActivity.actionToLogin(getActivity());
                    return;
                }
                JSONObject tag = (JSONObject) v.getTag();
                final boolean selected = v.isSelected();
                v.setSelected(!selected);
                int relation = tag.getIntValue("relation");
                if(relation == 0) {
                    HomeService.getInstance().getUserFolloweeAdd(BabyUserManager.getUserID(getActivity()), tag.getString("userId"), this);
                } else {
                    HomeService.getInstance().getUserFolloweeRemove(BabyUserManager.getUserID(getActivity()), tag.getString("userId"), this);

                }
                break;
        }
    }

    /**
     * Debounce state: timer is the single worker thread, and timerTask is the search waiting to
     * run. timer becomes null in onDestroy.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask;

    /**
     * A TimerTask can be scheduled only once, so a new one is made for each edit. Cancelling the
     * old task drops a search still waiting from the previous keystroke.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 取消尚未执行的搜索，重新计时
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                onSearchUser(true);
            }
        };
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The delete button is hidden for 0 or 1 character and shown from 2 on; for example "a" hides
     * it and "ab" shows it. The new task is then scheduled 200 ms ahead. The null checks stop any
     * scheduling once onDestroy has cleared the timer.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String temp = s.toString();
        mDel.setVisibility(temp.length() <= 1 ? View.GONE : View.VISIBLE);
        if (timer != null && timerTask != null) {
            timer.schedule(timerTask, 200);
        }
    }

    /**
     * Returning false lets the EditText still handle the key after the search starts.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 处理事件
            onSearchUser(true);
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        InputUtil.showSoftInput(getActivity(), mSearchEdt);
    }

    /**
     * Cancelling the timer discards any pending search and ends its thread. Setting it to null
     * makes afterTextChanged skip scheduling.
     */
    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onFollowed(String userID, boolean isFollowed) {
        mAdapter.setFollowed(userID, isFollowed);
    }


    /**
     * Compared with the field's text in onSearchUser; when they match, no request is sent.
     */
    private String curKeywords;

    /**
     * 处理搜索
     */
    private void onSearchUser(boolean ifNew) {
        // 检查keywords
        String keywords = mSearchEdt.getText().toString();
        // Empty text, or text equal to curKeywords, returns without calling the service.
        if (TextUtils.isEmpty(keywords) || keywords.equals(curKeywords)) {
            return;
        }
        // ifNew gives offset 0; otherwise the offset is the adapter's row count. For example, with
        // 20 users shown the next page skips 20.
        final int skipCount = ifNew ? 0 : mAdapter.getCount();
        MineService.getInstance().getUserByUserNameList(BabyUserManager.getUserID(getActivity()), keywords, skipCount, this);
    }


    @Override
    public void onJsonArray(int skipCount, JSONArray jsonArray) {
        super.dismissProgressDialog(200);
        mRefreshLayout.refreshFinish(0);
        mAdapter.notifyDataSetChanged(skipCount, jsonArray);
    }

    /**
     * Unlike onJsonArray, this calls dismissProgressDialog with no delay. The list keeps its
     * current rows.
     */
    @Override
    public void onError() {
        super.dismissProgressDialog();
        mRefreshLayout.refreshFinish(0);

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        onSearchUser(true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        onSearchUser(false);
    }

}
