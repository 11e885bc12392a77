/*
 * Shows a paged, filterable list of chat groups and opens a tapped group as either its chat or its
 * introduction screen. A two-tab filter bar (category and sort order), pull-to-refresh and
 * load-more each reset or move mPage and then call sendReqByGroupList, which sends one search
 * request. Results come back through onJsonArray under tag 152: the first page replaces the list
 * and later pages are appended, while onError rolls the page back. Tapping an item looks the group
 * up through GroupControllerByHX, works out the current user's role from the group's owner and
 * members, and pushes the matching fragment.
 */
package com.caltatia.view.fragment.bbs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.column.GroupResponseColumnName;
import com.caltatia.domain.moudle.listener.CaltaTiaListener;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.listener.SearchListListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.CommonDataBuilder;
import com.caltatia.utility.LogManager;
import com.caltatia.view.bbs.adapter.BBSGroupsListAdapter;
import com.caltatia.view.customview.ExpandTabView;
import com.caltatia.view.customview.ViewLeft;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.bbs.business.GroupControllerByHX;
import com.caltatia.view.fragment.bbs.business.GroupControllerByServer;
import com.caltatia.view.fragment.bbs.message.BBSChatGroupEntity;
import com.easemob.chat.EMGroup;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class BBSGroupsListFragment extends BBSBaseFragment implements View.OnClickListener,CaltaTiaListener,JsonArrayListener,AdapterView.OnItemClickListener,GroupResponseColumnName,PullToRefreshLayout.OnRefreshListener {
    private static final String KEY_CREATEAT = "createdAt";
    private static final String KEY_DISTANCE = "distance";
    private static final String KEY_VIEWCOUNT = "viewCount";
    protected PullableListView mListView;
    protected PullToRefreshLayout mRefreshLayout;
    protected BBSGroupsListAdapter mAdapter;

    protected ExpandTabView mTabView;
    private ViewLeft viewLeft;
    private ViewLeft viewRight;
    private ArrayList<View> mViewArray = new ArrayList<View>();
    private JSONArray mCategoryArray;

    /**
     * onItemClick indexes this array by list position, so it must hold rows in the same order as
     * the adapter shows them.
     */
    protected JSONArray mGroupArray = new JSONArray();//传给adapter的数据

    /**
     * Zero-based page index; sendReqByGroupList turns it into a skip offset of mPage * mSzie, so
     * page 0 skips 0 rows and page 2 skips 20.
     */
    protected int mDefaultPage = 0;//默认请求第1页
    protected int mPage = mDefaultPage;
    protected int mSzie = 10;
    private final int CONSTANT_THUMB_COUNT = 4;
    private String mDefaultDistance = "";
    /**
     * Same value as the objectId of the 'All' entry added in onViewCreated, so resetting to this
     * default matches picking 'All'.
     */
    private String mDefaultCategoryId = "";
    private String mDistance = mDefaultDistance;
    private String mCategoryId = mDefaultCategoryId;
    /**
     * The first load is therefore ordered by creation time, which sendReqByGroupList sends as a
     * descending order.
     */
    private String mOrderKey = KEY_CREATEAT;


    private GroupControllerByHX mGroupControllerHx;

    @Override
    public void onCreateActionBar(BaseFragment actionBar) {
        setCommonActionBar(R.string.title_group);
    }

    public static BBSGroupsListFragment newInstance() {
        BBSGroupsListFragment fragment = new BBSGroupsListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bbs_gorups, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before any request or click, because onItemClick needs it for every group
        // lookup.
        mGroupControllerHx = new GroupControllerByHX(getActivity());
        String userid = BabyUserManager.getUserID(mContext);
        LogManager.i("----------------------" + userid);
        // Stays up until onJsonArray (tag 152) or onError dismisses it.
        showProgressDialog(mContext);
        initView(view);
        initTabbar();
        mGroupControllerHx.loadHXDataFromMembery();
        //程序初始时获取分类数据,并且把‘全部’菜单填充进去
        try {
            mCategoryArray = GroupControllerByServer.getGroupCategoryFromLocal(getActivity());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("objectId", "");
            jsonObject.put("categoryName", "全部");
            // Puts the 'All' entry at index 0 with an empty objectId, so selecting it sets
            // mCategoryId back to the empty default.
            mCategoryArray.add(0, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // viewLeft only exists after initTabbar has run, so this call has to stay below it; 9 is
        // the same value passed to its constructor.
        viewLeft.init(mCategoryArray, 9);
        // First request: page 0, default category, creation-time order.
        sendReqByGroupList();

    }


    private void initView(View view) {
        mTabView = (ExpandTabView) view.findViewById(R.id.tab_bar);
        mListView = (PullableListView) view.findViewById(R.id.listview);
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh);
        View emptyView = view.findViewById(R.id.emptyView);
        mListView.setEmptyView(emptyView);
        mListView.setOnItemClickListener(this);
        //下拉刷新加载更多
        mRefreshLayout.setOnRefreshListener(this);

        mAdapter = new BBSGroupsListAdapter(mContext);
        mListView.setAdapter(mAdapter);

    }

    private void initTabbar() {
        viewLeft = new ViewLeft(getActivity(), 9);
        viewRight = new ViewLeft(getActivity(), 12);
        mViewArray.add(viewLeft);
        mViewArray.add(viewRight);
        ArrayList<String> textArray = new ArrayList<String>();
        textArray.add("分类");
        textArray.add("排序");
        mTabView.setValue(textArray, mViewArray);
        // A category pick restarts at page 0, keeps the current sort, re-requests, closes the open
        // panel and shows the choice as the title of tab 0.
        viewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {
            @Override
            public void getValue(JSONObject jsonObject, String showText) {
                //初始化页码
                mPage = mDefaultPage;
                mCategoryId = jsonObject.getString("objectId");
                //设置为默认距离
                mDistance = mDefaultDistance;
                sendReqByGroupList();
                mTabView.onPressBack();
                mTabView.setTitle(showText, 0);
            }
        });
        // tagId 1 maps to view count, 2 to distance and 3 to creation time; any other value clears
        // the order key.
        viewRight.init(CommonDataBuilder.orderGroupsList(), 12);
        viewRight.setOnSelectListener(new ViewLeft.OnSelectListener() {
            @Override
            public void getValue(JSONObject jsonObject, String showText) {
                String tagid = null;
                try {
                    tagid = jsonObject.getString("tagId");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (tagid.equals("1")) {//人气 viewCount
                    mOrderKey = KEY_VIEWCOUNT;
                } else if (tagid.equals("2")) {//距离 distance
                    mOrderKey = KEY_DISTANCE;
                } else if (tagid.equals("3")) {//按创建时间
                    mOrderKey = KEY_CREATEAT;
                } else {//不指定排序
                    // An empty key makes sendReqByGroupList send an empty order string.
                    mOrderKey = "";
                }
                //初始化页码
                mPage = mDefaultPage;
                //分类类型变回全部
                mCategoryId = mDefaultCategoryId;
                // Unlike a category pick, a sort pick also resets the category to the default; the
                // new title goes on tab 1.
                sendReqByGroupList();
                mTabView.onPressBack();
                mTabView.setTitle(showText, 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    /***
     * 请求群组搜索结果列表
     */
    protected void sendReqByGroupList() {
        JSONObject jsonObject = new JSONObject();
        // View count and creation time get -1; any other key gets 1, so choosing distance produces
        // {"distance":1}.
        if (mOrderKey.equals(KEY_VIEWCOUNT) || mOrderKey.equals(KEY_CREATEAT)) {
            jsonObject.put(mOrderKey, -1);//由大到小
        } else {
            jsonObject.put(mOrderKey, 1);
        }

        // With an empty key the object built above is dropped and an empty order is sent;
        // otherwise the JSON text is sent, for example {"viewCount":-1}.
        String oder = TextUtils.isEmpty(mOrderKey) ? "" : jsonObject.toJSONString();
        String areacode = "";
        String keyword = "";
        int searchType = 2;
        String category = mCategoryId;
        String range = "";
        String time = "";
        String newer = "";
        // For example, page 3 with a size of 10 skips 30 rows and asks for 10.
        int skip = mPage * mSzie;
        int size = mSzie;
        new HomeService().search(areacode, keyword,
                searchType, oder, category, range, newer, time,
                skip, size, new SearchListListener() {

                    @Override
                    public void onSearchError() {
                        BBSGroupsListFragment.this.onError();
                    }

                    @Override
                    public void onMerchant(int skip, JSONArray merchant) {
                        // Tag 152 routes the result to the group-list branch of onJsonArray; the
                        // callback's own skip value is not passed on.
                        BBSGroupsListFragment.this.onJsonArray(152, merchant);
                    }
                });
    }


    @Override
    public void onJsonArray(int skip, JSONArray array) {
        // The first argument is used as a request tag here, not as an offset.
        switch (skip) {
            case 151:
                // Tag 151 replaces the category menu, both the stored array and the left panel.
                mCategoryArray = array;
                viewLeft.init(array, 9);
                break;
            case 152:
                dismissProgressDialog();
                // 0 reports a successful finish; onError passes 1.
                mRefreshLayout.refreshFinish(0);
                if (mPage == mDefaultPage) {
                    // Page 0 replaces the list with the response array itself; later pages append,
                    // so a second page of 10 after 10 rows gives 20.
                    mGroupArray = array;
                    LogManager.i("当期是第1页，开始处理数据----------");
                } else {
                    mGroupArray.addAll(array);
                    LogManager.i("当期是第" + mPage + "页，开始处理数据----------");
                }
                mAdapter.loadData(mGroupArray);
                break;
            default:
                break;
        }
    }


    @Override
    public void onError() {
        dismissProgressDialog();
        // Undoes the increment from onLoadMore, so a failed move from page 1 to page 2 leaves
        // mPage at 1 and the next load-more asks for page 2 again; page 0 stays at 0.
        if (mPage > mDefaultPage) {
            mPage = mPage - 1;
        }
        mRefreshLayout.refreshFinish(1);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        int newPos = position;
        try {
            // The list position is used directly as the index; a failed cast, index or field read
            // is caught below, and nothing opens.
            JSONObject jsonObject = (JSONObject) mGroupArray.get(newPos);
            final String groupIdByHx = jsonObject.getString("groupid");
            final String groupName = jsonObject.getString("groupname");
            final String groupIdByServer = jsonObject.getString("objectId");
            final String categoryId = jsonObject.getString("groupCategoryId");
            final BBSChatGroupEntity entity = new BBSChatGroupEntity();
            entity.groupIdOrUserIdFromHx = groupIdByHx;
            entity.groupIdFromServer = groupIdByServer;
            entity.groupName = groupName;
            entity.groupCategoryid = categoryId;
            // Default role until the group lookup below decides otherwise.
            entity.roleInGroup = "ROLE_NO_JOIN";

            // The role is decided and the screen pushed only inside this callback, once the group
            // lookup reports back.
            mGroupControllerHx.getGroupFromHx(groupIdByHx, new GroupControllerByHX.OnGroupInfoListener() {
                @Override
                public void onGroup(EMGroup group) {
                    String userID = BabyUserManager.getUserID(mContext);
                    List<String> members = group.getMembers();
                    String owner = group.getOwner();
                    // The owner check comes first; only a non-owner is searched for in the member
                    // list, which stops at the first match.
                    if (userID.equals(owner)) {
                        entity.roleInGroup = "ROLE_OWNER";
                    } else {//判断是否是群成员,以确定能否进入 聊天 界面
                        for (int i = 0; i < members.size(); i++) {
                            if (userID.equals(members.get(i))) {
                                entity.roleInGroup = "ROLE_MEMBER";
                                break;
                            }
                        }
                    }
                    // Owners and members go to the chat screen; anyone else gets the group
                    // introduction.
                    if (entity.roleInGroup.equals("ROLE_OWNER") || entity.roleInGroup.equals("ROLE_MEMBER")) {
                        //群主或者群成员,都进聊天界面
                        addToBackStack(BBSChatFragment.newInstance(entity));
                    } else {
                        //群游客,进群介绍界面
                        addToBackStack(BBSGroupInfoFragment.newInstance(entity));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Resetting to page 0 makes onJsonArray replace the list instead of appending.
        mPage = mDefaultPage;
        sendReqByGroupList();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Moves one page forward; onError steps back if this request fails.
        mPage = mPage + 1;
        sendReqByGroupList();
    }

    /**
     * 返回时同时让筛选栏处理返回
     */
    @Override
    public void popBackStack() {
        // Also closes any open filter panel.
        super.popBackStack();
        mTabView.onPressBack();
    }

}
