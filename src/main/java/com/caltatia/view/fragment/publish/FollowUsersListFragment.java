/*
 * Shows a paged list of users tied to one target id, either an activity sign-up list or an
 * experience like list. Which list it shows depends on which of the two keys is present in the
 * arguments. That key sets the action bar title and the request URL. onCreateView wires
 * pull-to-refresh and load-more to refreshData and starts the first page. The one shared
 * gsonObjectListener either replaces or extends the adapter's users, according to mIsNew. Tapping
 * a user opens that user's personal home page, as the own-profile variant when the id matches the
 * logged-in user.
 */
package com.caltatia.view.fragment.publish;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.belvadex.qinzi.R;

import com.caltatia.domain.User;
import com.caltatia.domain.moudle.listener.GsonObjectListener;
import com.caltatia.domain.moudle.service.PublishService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.adapter.FollowUserListAdapter;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.personalcenter.NewPersonalHomeFragment;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FollowUsersListFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener
{

    /**
     * Sent as size with every request; skip decides which page comes back.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Only the presence of these keys matters; the values stored under them are never read.
     */
    public static final String INTENT_FOLLOWUSER_ACTIVITY = "intent_followuser_activity";
    public static final String INTENT_FOLLOWUSER_FRIEND = "intent_followuser_friend";
    /**
     * The target id is also stored in the arguments, so it survives when the system re-creates the
     * fragment through the empty constructor.
     */
    private static final String ARG_TARGET_ID = "arg_target_id";

    private PullToRefreshLayout mRefreshLayout;
    private PullableListView mListView;
    private FollowUserListAdapter mAdapter;
    private String targetId;
    private boolean mIsNew;

    public FollowUsersListFragment() {
    }

    public FollowUsersListFragment(String targetId) {
        this.targetId = targetId;
    }

    /**
     * Factory for the activity sign-up list. The factory below builds the like list the same way,
     * using the other key.
     */
    public static Fragment actionFollowACTIVITYInstance(String TargetId)
    {
        FollowUsersListFragment fragment = new FollowUsersListFragment(TargetId);
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_FOLLOWUSER_ACTIVITY, "");
        bundle.putString(ARG_TARGET_ID, TargetId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Fragment actionFollowFRIENDInstance(String TargetId)
    {
        FollowUsersListFragment fragment = new FollowUsersListFragment(TargetId);
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_FOLLOWUSER_FRIEND, "");
        bundle.putString(ARG_TARGET_ID, TargetId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreateActionBar(BaseFragment baseFragment)
    {
        // Arguments are read without a null check, so this relies on the fragment being built
        // through one of the factories. With neither key present, the title is empty.
        Bundle bundle = getArguments();
        String title = "";
        if (bundle.containsKey(INTENT_FOLLOWUSER_ACTIVITY))
        {
            title = "报名列表";
        }
        else if (bundle.containsKey(INTENT_FOLLOWUSER_FRIEND))
        {
            title = "点赞列表";
        }

        setCommonActionBar(title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The framework restores the arguments, which carry the key that picks the list kind and
        // the target id.
        if (targetId == null && getArguments() != null)
        {
            targetId = getArguments().getString(ARG_TARGET_ID);
        }
        // The layout's empty view shows whenever the adapter holds no users.
        View mView = inflater.inflate(R.layout.fragment_expertusers, container, false);
        mRefreshLayout = (PullToRefreshLayout) mView.findViewById(R.id.lvPullLayout);
        mListView = (PullableListView) mView.findViewById(R.id.lvExpertUsers);
        mListView.setEmptyView(mView.findViewById(R.id.tvEmpty));
        // The adapter is created before refreshData runs, because a load-more call reads its
        // count. It is attached to the list only in onViewCreated.
        mAdapter = new FollowUserListAdapter(getActivity());
        mListView.setOnItemClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        refreshData(true);
        // The dialog is dismissed by gsonObjectListener, on success or on error.
        super.showProgressDialog(getActivity());
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        User cp = mAdapter.getItem(position);
        String curId = cp.getObjectId();
        // Users without an id are ignored on tap.
        if (curId != null)
        {
            if (curId.equals(BabyUserManager.getUserID(getActivity())))
            {
                //自己
                super.addToBackStack(NewPersonalHomeFragment.newMineInstance(curId));
            }
            else
            {
                //别人
                super.addToBackStack(NewPersonalHomeFragment.newOtherInstance(curId));
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
    {
        refreshData(true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
    {
        refreshData(false);
    }



    private void refreshData(boolean isNew)
    {
        // A refresh starts at 0, and a load-more starts after the rows already shown. For example,
        // with 40 users loaded, load-more sends skip 40 and size 20.
        int skip = isNew ? 0 : mAdapter.getCount();
        // Stored because the single shared listener has no other way to tell a refresh from a
        // load-more.
        mIsNew = isNew;
        Bundle bundle = getArguments();
        HashMap<String, Object> map = new HashMap<>();
        map.put("targetId", targetId);
        map.put("skip", skip);
        map.put("size", PAGE_SIZE);
        // A request is sent only when the arguments hold one of the two keys. The activity key is
        // checked first.
        if (bundle != null)
        {
            if (bundle.containsKey(INTENT_FOLLOWUSER_ACTIVITY))
            {
                //活动报名

                PublishService.getInstance().getPraiseInfo(map, "http://api.service.example/api/app/v3/userActivity/followee/list", gsonObjectListener, User.class);
            }
            else if (bundle.containsKey(INTENT_FOLLOWUSER_FRIEND))
            {
                //经验点赞
                PublishService.getInstance().getPraiseInfo(map, "http://api.service.example/api/app/v3/experience/follow/list", gsonObjectListener, User.class);
            }
        }

    }


    /**
     * Shared by both list kinds and by both refresh and load-more. refreshFinish gets 0 on success
     * and 1 on error.
     */
    GsonObjectListener<User> gsonObjectListener = new GsonObjectListener<User>()
    {

        @Override
        public void onsucess(List<User> list)
        {

            mRefreshLayout.refreshFinish(0);
            dismissProgressDialog();
            // A new list is built and handed to the adapter instead of changing the adapter's own
            // list in place.
            List<User> users = new ArrayList<>();
            // A refresh drops the old rows. A load-more keeps them: 20 shown plus 20 returned
            // gives 40.
            if (!mIsNew && mAdapter.getUsers() != null)
            {
                users.addAll(mAdapter.getUsers());
            }
            // A null reply adds nothing, so a refresh that returns null empties the list.
            if (list != null)
            {
                users.addAll(list);
            }
            mAdapter.setUsers(users);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onError()
        {
            mRefreshLayout.refreshFinish(1);
            dismissProgressDialog();
            ToastUtil.showNormalLongToast(getActivity(), "加载数据失败");
        }
    };
}
