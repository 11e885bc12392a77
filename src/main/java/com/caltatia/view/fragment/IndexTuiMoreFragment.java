/*
 * Shows a pull-to-refresh, paged list that HomeService.getIndexHomeUserMore loads for one expert
 * JSONObject kept in the arguments under INTENT_EXPERT_ID. The object's expertName becomes the
 * action bar title and its expertId goes with each request. refreshData sends skip 0 for the first
 * load and for pull-down, or the adapter's row count for load-more; onJsonArray gives that skip
 * back to the adapter with the new rows. The argument is copied into the saved state and put back
 * into the arguments in onCreateView, so getTitle and getExpertID can still read it.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.FollowedListener;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.view.activity.LoginActivity;
import com.caltatia.view.adapter.IndexTuiMoreListAdapter;
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;

import java.io.Serializable;

public class IndexTuiMoreFragment extends BaseFragment implements OnActionViewClickListener, JsonArrayListener, FollowedListener, PullToRefreshLayout.OnRefreshListener {

    private PullToRefreshLayout mRefreshLayout;
    private PullableListView mListView;
    private IndexTuiMoreListAdapter mAdapter;
    private static final String INTENT_EXPERT_ID = "expert_id";

    /**
     * The expert object travels in the arguments as a Serializable.
     */
    public static Fragment actionInstanceByExpertID(JSONObject obj) {
        IndexTuiMoreFragment fragment = new IndexTuiMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(INTENT_EXPERT_ID, obj);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the expert object into the saved state only when the arguments hold it;
        // onCreateView puts it back.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(INTENT_EXPERT_ID)) {
            Serializable obj = bundle.getSerializable(INTENT_EXPERT_ID);
            outState.putSerializable(INTENT_EXPERT_ID, obj);
        }
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        String title = getTitle();
        this.setCommonActionBar(title);
    }

    private String getTitle() {
        String title = "";
        Bundle bundle = getArguments();
        // Without the key the title stays empty.
        if (bundle.containsKey(INTENT_EXPERT_ID)) {
            JSONObject obj = (JSONObject) bundle.getSerializable(INTENT_EXPERT_ID);
            title = obj.getString("expertName");
        }
        return title;
    }

    private void refreshData(boolean tag) {

        // true gives skip 0, which reloads from the start; false gives the current row count, so
        // with 15 rows loaded the next page skips 15.
        int skipCount = tag == true ? 0 : mAdapter.getCount();
        HomeService.getInstance().getIndexHomeUserMore(BabyUserManager.getUserID(getActivity()), getExpertID(), skipCount, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Restores the expert object only when the saved state holds it and arguments exist,
        // before anything reads the id.
        if (savedInstanceState != null && savedInstanceState.containsKey(INTENT_EXPERT_ID) && getArguments() != null) {
            getArguments().putSerializable(INTENT_EXPERT_ID, savedInstanceState.getSerializable(INTENT_EXPERT_ID));
        }
        View rootView = inflater.inflate(R.layout.fragment_tui_user_more, container, false);

        mRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.lvPullLayout);
        mListView = (PullableListView) rootView.findViewById(R.id.tuiUserMore);
        mAdapter = new IndexTuiMoreListAdapter(getActivity());
        mAdapter.setOnActionViewClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        super.showProgressDialog(getActivity());
        // The first load; the dialog opened above is closed in onJsonArray or onError.
        refreshData(true);

        return rootView;
    }

    private String getExpertID() {
        String id = "";
        Bundle bundle = getArguments();
        // Without the key the request is sent with an empty expert id.
        if (bundle.containsKey(INTENT_EXPERT_ID)) {
            JSONObject obj = (JSONObject) bundle.getSerializable(INTENT_EXPERT_ID);
            id = obj.getString("expertId");
        }

        return id;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.view_indexxq_item_left:
            case R.id.view_indexxq_item_right:
            case R.id.view_indexxq_item_center:
            case R.id.view_indexxq_item_center2:
            case R.id.view_indexxq_item_center3:
                    /*点击跳到详情页*/
                String expID = (String) v.getTag();
                super.addToBackStack(ExpInfoFragment.actionInstanceByID(expID));

                break;
            case R.id.view_indexxq_item_img: // 头像
                String userID = (String) v.getTag();
                super.addToBackStack(UserFragment.acitonUserByID(userID));

                break;

            case R.id.view_indexxq_item_more: // 关注

                boolean isLogin = BabyUserManager.isLogin(getActivity());
                if (!isLogin) {
                    LoginActivity.actionToLogin(getActivity());
                    break;
                }

                // The follow button's tag is a JSONObject holding isFav and userId.
                JSONObject obj = (JSONObject) v.getTag();

                boolean follow = v.isSelected();
                // The selection flips after the login check and before the server answers;
                // onFollowed then updates the adapter row.
                v.setSelected(!follow);
                // isFav 0 sends a follow request and any other value sends an unfollow, for the
                // user in userId.
                int isFavourite = obj.getIntValue("isFav");
                if (isFavourite == 0) {
                    HomeService.getInstance().getUserFolloweeAdd(BabyUserManager.getUserID(getActivity()), obj.getString("userId"), this);

                } else {
                    HomeService.getInstance().getUserFolloweeRemove(BabyUserManager.getUserID(getActivity()), obj.getString("userId"), this);
                }

                break;
        }
    }

    @Override
    public void onJsonArray(int skip, JSONArray jsonarray) {
        super.dismissProgressDialog(200);

        // Ends whichever pull animation started the request, refresh or load-more; onError does
        // the same so the layout does not stay stuck.
        mRefreshLayout.refreshFinish(0);
        mAdapter.notifyDataSetChanged(skip, jsonarray);
    }

    @Override
    public void onError() {
        super.dismissProgressDialog();
        mRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onFollowed(String userID, boolean follow) {
        mAdapter.setFollowed(userID, follow);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refreshData(true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        refreshData(false);
    }
}
