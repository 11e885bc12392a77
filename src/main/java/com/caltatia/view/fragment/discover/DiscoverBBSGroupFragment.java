/*
 * Searches groups by keyword, shows them in a pull-to-refresh list, and on tap decides whether the
 * current user should see the group chat or the group info screen. Only the SEARCH_BBS argument
 * leads to a request. Paging is tracked with mPage and mSize rather than the adapter count, and
 * onMerchant recomputes mPage from the offset it receives. The progress dialog is shown in
 * onCreate and closed by whichever callback arrives first. On a tap, GroupControllerByHX looks up
 * the chat-side group by its "groupid", and the callback picks the screen from the group's owner
 * and member list.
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.column.GroupResponseColumnName;
import com.caltatia.domain.moudle.listener.SearchListListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.view.bbs.adapter.BBSGroupsListAdapter;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.bbs.BBSChatFragment;
import com.caltatia.view.fragment.bbs.BBSGroupInfoFragment;
import com.caltatia.view.fragment.bbs.business.GroupControllerByHX;
import com.caltatia.view.fragment.bbs.message.BBSChatGroupEntity;
import com.easemob.chat.EMGroup;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;

import java.util.List;

/**
 * 搜索HomeActivity下部Tab --|群组|。
 */
public class DiscoverBBSGroupFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, SearchListListener, AdapterView.OnItemClickListener,GroupResponseColumnName {

    /**
     * Index of the last page received, recomputed in onMerchant as from / mSize.
     */
    private int mPage = 0;
    /**
     * Page size used only for offset arithmetic; the request itself passes a literal 10.
     */
    private int mSize = 10;
    private PullableListView mListView;
    private PullToRefreshLayout mRefreshLayout;
    private BBSGroupsListAdapter mAdapter;
    private JSONArray mJsonArray;
    private GroupControllerByHX mGroupController;
    /**
     * Last keyword passed to onLoad; while it is null, the keyword stored under SEARCH_BBS is
     * used.
     */
    private String refKey= null;


    /**
     * 搜索群组
     */
    public static final String SEARCH_BBS = "search_bbs";
    public static final String HOME_BBS = "home_bbs";


    @Override
    public void onCreateActionBar(BaseFragment fragment) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is shown before the view exists and is closed by the result callbacks; onLoad
        // never shows it, so refreshes run without it.
        super.showProgressDialog(mContext);
    }

    /**
     * Declared static synchronized, so concurrent calls queue on the class lock; each call still
     * returns a new fragment.
     */
    synchronized public static Fragment actionDiscoverBBSGroupFragment(String searchStr) {
        Fragment fragment = new DiscoverBBSGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SEARCH_BBS, searchStr);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new controller is made for each view and used only by onItemClick.
        mGroupController=new GroupControllerByHX(getActivity());
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.lvPullLayout);
        mListView = (PullableListView) view.findViewById(R.id.mListview);
        mRefreshLayout.setOnRefreshListener(this);
        mAdapter = new BBSGroupsListAdapter(mContext);
        mListView.setAdapter(mAdapter);
        TextView ll = (TextView) view.findViewById(R.id.tvEmpty);
        mListView.setEmptyView(ll);
        mListView.setOnItemClickListener(this);
        if (mAdapter.getCount() == 0) {
            onLoad(true,refKey);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        //刷新列表数据
        onLoad(true,refKey);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        onLoad(false,refKey);
    }

    public void onLoad(boolean more, String searchKey) {
        refKey = searchKey;
        // Example: mPage starts at 0, so the first load-more asks from 10; after a response with
        // from 10, mPage becomes 1 and the next asks from 20. A refresh always asks from 0.
        int from = more ? 0 : (mPage + 1) * mSize;
        Bundle bundle = getArguments();
        if (bundle.containsKey(SEARCH_BBS)) {
            String keyword = searchKey == null ? bundle.getString(SEARCH_BBS) : searchKey;
            HomeService.getInstance().search("", keyword, 2, "", "", "", "", "", from, 10, this);
        }
    }

    @Override
    public void onMerchant(int from, JSONArray ja) {
        super.dismissProgressDialog(200L);
        mRefreshLayout.refreshFinish(0);
        // Example: a response with from 20 sets mPage to 2.
        mPage = from / mSize;
        // loadData receives only the page, not its offset.
        mAdapter.loadData(ja);
    }

    @Override
    public void onSearchError() {
        // On failure mPage is left as it was, so the next load-more asks for the same offset
        // again.
        super.dismissProgressDialog();
        mRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any exception thrown in this method, such as from the cast, is printed rather than
        // passed on.
        try {
            JSONObject groupinfoObjectServer =(JSONObject) parent.getItemAtPosition(position);
            if (groupinfoObjectServer != null) {
                    //此处为群聊的跳转，将该group的实体类传入到聊天Fragment中。
                String groupIdByHx = groupinfoObjectServer.getString("groupid");
                String groupName = groupinfoObjectServer.getString("groupname");
                String groupIdByServer = groupinfoObjectServer.getString("objectId");
                String groupCategoryid = groupinfoObjectServer.getString("groupCategoryId");

                final BBSChatGroupEntity entity = new BBSChatGroupEntity();

                entity.groupIdOrUserIdFromHx = groupIdByHx;
                entity.groupIdFromServer = groupIdByServer;
                entity.groupName = groupName;
                entity.groupCategoryid = groupCategoryid;
                entity.roleInGroup = "ROLE_NO_JOIN";//默认设置role为ROLE_NO_JOIN

                //判断群组的成员关系 =>传入对应的role.
                mGroupController.getGroupFromHx(groupIdByHx, new GroupControllerByHX.OnGroupInfoListener() {

                    @Override
                    public void onGroup(EMGroup emGroup) {
                        // The owner check comes first; otherwise the members are scanned for the
                        // user id, and anyone not found keeps ROLE_NO_JOIN.
                        String currentUesrID = BabyUserManager.getUserID(mContext);
                        List<String> members = emGroup.getMembers();
                        if (!currentUesrID.equals(emGroup.getOwner())) {
                            for (int i = 0; i < members.size(); i++) {
                                if (currentUesrID.equals(members.get(i))) {
                                    entity.roleInGroup = "ROLE_MEMBER";
                                    break;
                                }
                            }
                        } else {
                            entity.roleInGroup = "ROLE_OWNER";
                        }
                        if (entity.roleInGroup.equals("ROLE_OWNER") || entity.roleInGroup.equals("ROLE_MEMBER")) {
                            //群主或成员进入群聊，否则进入群资料
                            addToBackStack(BBSChatFragment.newInstance(entity));
                        }else{
                            addToBackStack(BBSGroupInfoFragment.newInstance(entity));
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
