/*
 * Shows the current user's friend feed as a pull-to-refresh list that loads ten entries per
 * request from DiscoverService, and opens a detail screen when an entry is tapped. onViewCreated
 * wires the list, adapter and listeners, shows a progress dialog and requests the first page. A
 * pull-down refresh reloads from offset 0, and load-more asks for the rows after those the adapter
 * already holds. The service answers through onDiscoverFriendTeam or onError; both close the
 * dialog and end the pull state. Tapping an entry picks a destination by its "t" code, and a group
 * entry navigates only after an asynchronous group lookup reports back.
 */
package com.caltatia.view.fragment.discover;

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
import com.alibaba.fastjson.parser.Feature;
import com.caltatia.domain.moudle.listener.DiscoverFriendTeamListener;
import com.caltatia.domain.moudle.service.DiscoverService;
import com.caltatia.domain.publish.CreateGroupPublishEntity;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.discover.adapter.HomeFriendTeamListAdapter;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.bbs.business.GroupControllerByHX;
import com.caltatia.view.fragment.bbs.message.BBSChatGroupEntity;
import com.caltatia.view.fragment.global.GlobalDetailFragment;
import com.caltatia.view.fragment.publish.ActivityPublishDetailFragment;
import com.caltatia.view.fragment.publish.FaqPublishDetailFragment;
import com.caltatia.view.fragment.publish.SecondHandPublishDetailFragment;
import com.easemob.chat.EMGroup;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;

public class DiscoverFriendTeamFragment extends BaseFragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, DiscoverFriendTeamListener, AdapterView.OnItemClickListener {
    private PullToRefreshLayout mRefreshLayout;
    private PullableListView mListView;
    private HomeFriendTeamListAdapter mAdapter;

    /**
     * Builds the fragment with no arguments, since every request depends only on the logged-in
     * user.
     */
    public static Fragment actionInstance() {
        final DiscoverFriendTeamFragment fragment = new DiscoverFriendTeamFragment();
        return fragment;
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        super.setCommonActionBar("朋友圈");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friend_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout = ((PullToRefreshLayout) view.findViewById(R.id.lvPullLayout));
        mListView = ((PullableListView) view.findViewById(R.id.mListview));
        mRefreshLayout.setOnRefreshListener(this);
        // The adapter must exist before any load, because onRef reads its row count for load-more
        // and the service callback hands pages to it.
        mAdapter = new HomeFriendTeamListAdapter(getActivity());
        mListView.setAdapter(mAdapter);

        TextView tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);
        // The TextView is shown in place of the list whenever the adapter reports no rows.
        mListView.setEmptyView(tvEmpty);
        mListView.setOnItemClickListener(this);
        // The dialog opened here is closed by whichever of onDiscoverFriendTeam or onError answers
        // the request below.
        super.showProgressDialog(mContext);
        onRef(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Derives the offset from the rows already loaded, so a load-more after 20 rows asks for skip
     * 20 with a page size of 10, and a fresh load asks for skip 0. The user ID goes in as both of
     * the first two arguments, and the answer comes back to this fragment through its listener
     * methods.
     */
    private void onRef(boolean isNew) {
        int skiped = isNew ? 0 : mAdapter.getCount();
        DiscoverService.getInstance().getFriendTeamList(BabyUserManager.getUserID(getActivity()), BabyUserManager.getUserID(getActivity()), skiped, 10, this);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        onRef(true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        onRef(false);
    }


    @Override
    public void onDiscoverFriendTeam(int skip, JSONArray mArray) {
        // On success the dialog closes after a 200 ms delay.
        super.dismissProgressDialog(200L);
        // Ends the pull-to-refresh or load-more gesture so the layout returns to its resting
        // state.
        mRefreshLayout.refreshFinish(0);
        // Passes the page's offset along with its rows so the adapter can place them relative to
        // what it already shows.
        mAdapter.notifyDataSetChanged(skip, mArray);
    }

    @Override
    public void onError() {
        // On failure the dialog closes at once, and the list keeps whatever rows it already had.
        super.dismissProgressDialog();
        mRefreshLayout.refreshFinish(0);
    }

    /**
     * Held in a field so the anonymous callback below can reach the same controller that started
     * the lookup; each type-2 tap replaces it.
     */
    private GroupControllerByHX mGroupControllerByHX;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row is a JSONObject; a row without a "result" object does nothing when tapped.
        JSONObject mObj = (JSONObject) parent.getItemAtPosition(position);
        if (mObj != null) {
            JSONObject mResultObj = mObj.getJSONObject("result");
            if (mResultObj != null) {
                // The type code sits on the outer object and the objectId on the inner "result".
                // fastjson's getIntValue yields 0 when "t" is absent, so such rows open the type-0
                // screen, and codes outside 0 to 4 do nothing.
                int type = mObj.getIntValue("t");
                if (type == 0) {
                    super.addToBackStack(SecondHandPublishDetailFragment.newInstance(mResultObj.getString("objectId")));
                } else if (type == 1) {
                    super.addToBackStack(ActivityPublishDetailFragment.actionActivityPublishDetailFragment(mResultObj.getString("objectId")));
                } else if (type == 2) {
                    // Group entries need more than an ID: the whole "result" is mapped onto
                    // CreateGroupPublishEntity, ignoring unmatched fields, and the chat group is
                    // fetched by its group id before navigating, with a progress dialog covering
                    // the wait.
                    final CreateGroupPublishEntity responseBean = JSON.parseObject(mObj.getString("result"), CreateGroupPublishEntity.class, Feature.IgnoreNotMatch);
                    super.showProgressDialog(getActivity());
                    mGroupControllerByHX = new GroupControllerByHX(getActivity());
                    mGroupControllerByHX.getGroupFromHx(responseBean.getGroupid(), new GroupControllerByHX.OnGroupInfoListener() {
                        @Override
                        public void onGroup(EMGroup emGroup) {
                            // The user's role is read from the fetched group, then combined with
                            // the server-side fields into the entity the group screen is opened
                            // with.
                            String mineRole = mGroupControllerByHX.getRoleInGroup(emGroup, BabyUserManager.getUserID(mContext));
                            // Qualified super is needed inside the anonymous listener to reach
                            // BaseFragment's method on the enclosing fragment.
                            DiscoverFriendTeamFragment.super.dismissProgressDialog();
                            BBSChatGroupEntity bBSChatGroupEntity = new BBSChatGroupEntity();
                            bBSChatGroupEntity.groupCategoryid = responseBean.getGroupCategoryId();
                            bBSChatGroupEntity.groupIdFromServer = responseBean.getObjectId();
                            bBSChatGroupEntity.groupIdOrUserIdFromHx = responseBean.getGroupid();
                            bBSChatGroupEntity.groupName = responseBean.getGroupname();
                            bBSChatGroupEntity.roleInGroup = mineRole;
                            mGroupControllerByHX.jumpBBSGroupFragment(DiscoverFriendTeamFragment.this, bBSChatGroupEntity);
                        }

                        @Override
                        public void onGroupError() {
                            // On a failed lookup the dialog closes, a toast is shown, and no
                            // navigation happens.
                            DiscoverFriendTeamFragment.super.dismissProgressDialog();
                            ToastUtil.showNormalLongToast(getActivity(), "获取群组信息失败");
                        }
                    });
                } else if (type == 3) {
                    super.addToBackStack(GlobalDetailFragment.newInstance(mResultObj.getString("objectId"), 0, false, 2));
                } else if (type == 4) {
                    super.addToBackStack(FaqPublishDetailFragment.actionFaqPublishDetailFragment(mResultObj.getString("objectId")));
                }
            }
        }
    }

}
