/*
 * Shows one list that mixes two kinds of notices: local notify records read page by page through
 * KGDBManager and marked with id -1, and Easemob group invitation and application messages kept by
 * InviteMessgeDao. onCreateView builds the DAO, the adapter and the first local page, then
 * registers the Easemob listeners and merges in the group notices; onDestroyView removes those
 * listeners. A broadcast receiver, registered from onResume to onPause, and pull-to-refresh both
 * reset paging and reload the local records, while load-more asks for the next page. Listener
 * callbacks save incoming group messages and call refreshNotify, which swaps the group rows in the
 * adapter on the UI thread. Tapping a local row opens a detail screen chosen from fields of its
 * JSON.
 */
package com.caltatia.view.fragment.bbs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.db.KGDBManager;
import com.caltatia.db.entity.Notify;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.service.GroupService;
import com.caltatia.utility.MessageNotifyUtil;
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.caltatia.view.bbs.adapter.BBSCommunicationNotifyAdapter;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.bbs.message.cmd.InviteUserEntity;
import com.caltatia.view.fragment.bbs.view.MyNotifyListView;
import com.caltatia.view.fragment.global.GlobalDetailFragment;
import com.caltatia.view.fragment.personalcenter.NewPersonalHomeFragment;
import com.caltatia.view.fragment.publish.ActivityPublishDetailFragment;
import com.caltatia.view.fragment.publish.FaqPublishDetailFragment;
import com.caltatia.view.fragment.publish.SecondHandPublishDetailFragment;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.GroupChangeListener;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.exceptions.EaseMobException;
import com.lib.pulltorefreshview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 类说明 BBS通知
 */
public class BBSCommunicationNotifyFragment extends BBSBaseFragment implements OnActionViewClickListener, AdapterView.OnItemClickListener,
        PullToRefreshLayout.OnRefreshListener, BBSCommunicationNotifyAdapter.OnItemHandleListener {

    private PullToRefreshLayout mRefreshLayout;
    /**
     * A new receiver is made on every onResume and unregistered in onPause, so registrations stay
     * paired across resume and pause cycles.
     */
    private NotifyReceiver mReceiver;
    /**
     * Kept so that onDestroyView removes the same instance that initHxGroup added.
     */
    private MyGroupChangeListener mGroupChangeListener;
    /**
     * Kept so that onDestroyView unregisters the same instance that initHxGroup registered.
     */
    private EventListener mEventListener;

    public static BBSCommunicationNotifyFragment newInstance() {
        BBSCommunicationNotifyFragment fragment = new BBSCommunicationNotifyFragment();
        return fragment;
    }

    @Override
    public void onCreateActionBar(BaseFragment base) {
    }

    /**
     * listview
     */
    private MyNotifyListView mListView;
    private TextView mEmptyView;
    /**
     * Page index passed to queryLimit; it is incremented only after a non-empty page and reset to
     * 0 by the receiver and by onRefresh.
     */
    private int currPage = 0;
    /**
     * Number of local notify records requested per query.
     */
    private int pageSize = 15;
    /**
     * Set to false by an empty page. Only NotifyReceiver and onRefresh set it back to true.
     */
    private boolean isMore = true;
    private BBSCommunicationNotifyAdapter mAdapter;
    private JSONArray mJsonArray;
    /**
     * Source of the local notify records for paging and of the row deletes in onItemDelete;
     * created in onCreateView.
     */
    KGDBManager dbManager;
    /**
     * Holds only the page returned by the latest initNotifyData call.
     */
    private List<Notify> mNotifyList;
    /**
     * Group notices sorted newest first; loadGroupNotifyList refills it in place, so this object
     * is the one handed to the adapter.
     */
    private List<InviteMessage> mInviteMessageList;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Order matters below: the DAO and lists must exist before initHxGroup and refreshNotify
        // use them, and the adapter must exist before initNotifyData adds the first page to it.
        View v = inflater.inflate(R.layout.fragment_message_list, container, false);
        mInviteMessageDao = new InviteMessgeDao(mContext);
        mInviteMessageList = new ArrayList<InviteMessage>();
        mJsonArray = new JSONArray();
        dbManager = new KGDBManager(getActivity());
        initView(v);
        // The screen width in pixels is passed to the adapter's constructor.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int systemWidth = dm.widthPixels;
        mAdapter = new BBSCommunicationNotifyAdapter(getActivity(), this, systemWidth);
        // The first local page is loaded with isNews true, as onRefresh and the receiver do.
        initNotifyData(true);// 初始化数据
        initHxGroup();
        refreshNotify();

        super.showProgressDialog(getActivity());
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        KGDBManager.getInstance(getActivity());
        mReceiver = new NotifyReceiver();
        // Any broadcast with this action makes the list reload from the first page while the
        // fragment is resumed.
        IntentFilter filter = new IntentFilter("com.caltatia.qinzi.NOTIFY_BROADCAST");
        getActivity().registerReceiver(mReceiver, filter);

    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void onDestroyView() {
        EMGroupManager.getInstance().removeGroupChangeListener(mGroupChangeListener);
        EMChatManager.getInstance().unregisterEventListener(mEventListener);
        super.onDestroyView();
    }

    private class NotifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Paging restarts at page 0 and isMore is cleared of an earlier empty page, so the
            // next load-more queries again.
            currPage = 0;// slider page
            isMore = true;// if have new data
            mJsonArray.clear();
            initNotifyData(true);// load data again
        }
    }

    /**
     * 初始化View
     *
     * @param v
     */
    private void initView(View v) {
        mRefreshLayout = (PullToRefreshLayout) v.findViewById(R.id.lvPullLayout);
        mListView = (MyNotifyListView) v.findViewById(R.id.lv_message_list);
        mEmptyView = (TextView) v.findViewById(R.id.emptyView);
        // The empty view is shown in place of the list whenever the adapter has no rows.
        mListView.setEmptyView(mEmptyView);
        mRefreshLayout.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    /**
     * 注册群组与消息监听，加载群通知列表
     */
    private void initHxGroup() {
        mGroupChangeListener = new MyGroupChangeListener();
        EMGroupManager.getInstance().addGroupChangeListener(mGroupChangeListener);
        mEventListener = new EventListener();
        // Only new CMD messages reach EventListener; other chat events are not delivered to it.
        EMChatManager.getInstance().registerEventListener(mEventListener, new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewCMDMessage});
        // Called after both listeners are registered, to tell the SDK the app is ready for its
        // events.
        EMChat.getInstance().setAppInited();
        loadGroupNotifyList();
    }

    /**
     * 获取群消息通知数据
     */
    private void loadGroupNotifyList() {
        // Reads every stored group message, sorts them newest first, then replaces the contents of
        // mInviteMessageList without replacing the list object.
        List<InviteMessage> list = mInviteMessageDao.getMessagesList();
        sortMessageList(list);
        mInviteMessageList.clear();
        mInviteMessageList.addAll(list);
    }


    /**
     * 在UI线程刷新群通知列表
     */
    public void refreshNotify() {
        // Easemob listener callbacks call this. The Runnable moves the list reload and the adapter
        // change onto the UI thread, where the reloaded group notices replace those shown before.
        if (getActivity() == null) {
            // Callbacks can arrive after the fragment has left its activity; with no activity
            // there is no UI thread to post to, so nothing is refreshed.
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                loadGroupNotifyList();
                // Walking from the end means removing row i does not shift rows not yet visited;
                // every row whose id is not -1 is removed and local rows stay. Example: rows
                // [group, local, group] lose index 2, then index 0, leaving [local].
                for (int i = mAdapter.getCount() - 1; i >= 0; i--) {
                    if (mAdapter.getItem(i).getId() != -1) {
                        mAdapter.removeItem(i);
                    }
                }
                // The freshly loaded group notices are passed with isNews false, after the local
                // rows kept above.
                mAdapter.addData(false, mInviteMessageList);
            }
        });
    }

    /**
     * 排序
     *
     * @param list
     */
    private void sortMessageList(List<InviteMessage> list) {
        Collections.sort(list, new Comparator<InviteMessage>() {
            @Override
            public int compare(InviteMessage lhs, InviteMessage rhs) {
                // Sorts by descending time: for times 200 and 100 the comparator returns -1 for
                // (200, 100), so the newer message comes first, and equal times keep their order.
                return ((lhs.getTime() == rhs.getTime()) ? 0 : (lhs.getTime() > rhs.getTime()) ? -1 : 1);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built in onCreateView and attached here, once the list view exists.
        mListView.setAdapter(mAdapter);
    }

    public void refreshData(boolean isOnFling) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_right:
                final String expId = (String) v.getTag();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows with id -1 were built by initNotifyData and carry a notify record's JSON in their
        // reason; other rows are Easemob group messages.
        InviteMessage info = mAdapter.getItem(position);
        if (info.getId() == -1) {// id==-1 is myCode
            // The JSON is expected to hold user.objectId, an integer action, an integer type t and
            // a target object.
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(info.getReason());
            String userId = jsonObject.getJSONObject("user").getString("objectId");
            int action = jsonObject.getInteger("action");
            int t = jsonObject.getInteger("t");
            com.alibaba.fastjson.JSONObject targetObject = jsonObject.getJSONObject("target");
            // Actions 0, 1 and 2 all open the same detail screen; any other action does nothing.
            switch (action) {
                case 0:
                    toDetailFragment(t, targetObject, userId);
                    break;
                case 1:
                    toDetailFragment(t, targetObject, userId);
                    break;
                case 2:
                    toDetailFragment(t, targetObject, userId);
                    break;
            }
        } else {// else is com.easemob
            // The group message is deleted from the DAO by sender id and dropped from
            // mInviteMessageList.
            String fromUserId = info.getFrom();
            mInviteMessageDao.deleteMessage(fromUserId);
            mInviteMessageList.remove(info);
        }

    }

    private void toDetailFragment(int t, com.alibaba.fastjson.JSONObject targetObject, String userId) {
        // t picks the screen: 0, 1, 3 and 4 open a detail screen for target.objectId, 5 opens the
        // home page of the user from the JSON, and 2 or any other value opens nothing.
        switch (t) {
            case 0://二手交易
                addToBackStack(SecondHandPublishDetailFragment.newInstance(targetObject.getString("objectId")));
                break;
            case 1://兴趣活动
                addToBackStack(ActivityPublishDetailFragment.actionActivityPublishDetailFragment(targetObject.getString("objectId")));
                break;
            case 2://邻里服务
                break;
            case 3://新鲜事
                addToBackStack(GlobalDetailFragment.newInstance(targetObject.getString("objectId"), 0, false, 3));
                break;
            case 4://育儿问答
                addToBackStack(FaqPublishDetailFragment.actionFaqPublishDetailFragment(targetObject.getString("objectId")));
                break;
            case 5://个人
                addToBackStack(NewPersonalHomeFragment.newOtherInstance(userId));
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Resets paging as NotifyReceiver does, reloads page 0, then ends the pull at once because
        // initNotifyData reads the database on this thread.
        mJsonArray.clear();
        currPage = 0;
        isMore = true;
        initNotifyData(true);// 初始化数据
        mRefreshLayout.refreshFinish(0);
    }


    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // isMore is checked after the load, so the toast shows when this very call found an empty
        // page; currPage then stays put and the next pull queries the same page.
        initNotifyData(false);
        if (!isMore) {
            Toast.makeText(getActivity(), "没有更多通知！", Toast.LENGTH_SHORT).show();
        }
        mRefreshLayout.refreshFinish(0);
    }

    /**
     * find group info by groupId
     */
    private void sendReqByFindGroupInfo(String groupID, JsonArrayListener jsonArrayListener) {
        // Builds the positional parameter array GroupService.FindGroupInfo expects; only the group
        // id and isGetUserGroup "1" are filled and the other slots are empty strings, so the order
        // of entries must not change.
        String groupCategoryId = "";
        String createUserId = "";
        String groupName = "";
        String groupId = groupID;
        String distance = "";
        String skip = "";
        String size = "";
        String isGetUserGroup = "1";
        String[] params = {groupCategoryId, createUserId, groupName, groupId, distance, skip, size, isGetUserGroup};
        GroupService.FindGroupInfo(getActivity(), params, jsonArrayListener);
    }

    /**
     * 初始化Notice数据
     */
    private void initNotifyData(boolean isNews) {
        // Each record's JSON string becomes the reason of an InviteMessage with id -1, which is
        // how onItemClick, onItemDelete and refreshNotify tell local rows from group messages.
        // Example: with pageSize 15 and currPage 2, the query asks for page 2 and, if it returns
        // rows, currPage becomes 3.
        mNotifyList = dbManager.queryLimit(pageSize, currPage);
        int size = mNotifyList.size();
        if (mNotifyList == null || size <= 0) {
            // An empty page marks the end of the data and leaves currPage and the adapter
            // untouched.
            isMore = false;
        } else {
            List<InviteMessage> mList = new ArrayList<InviteMessage>();
            for (int i = 0; i < size; i++) {
                InviteMessage info = new InviteMessage();
                info.setReason(mNotifyList.get(i).getJsonArray());
                info.setId(-1);// -1 is myCode
                mList.add(info);
            }
            mAdapter.addData(isNews, mList);
            currPage++;
        }
        super.dismissProgressDialog(2000);
    }

    @Override
    public void onItemDelete(int position) {
        InviteMessage info = mAdapter.getItem(position);
        if (info.getId() == -1) {// id==-1 is myCode
            // A local row is deleted from the database by matching its stored jsonArray text
            // exactly against the row's reason string.
            dbManager.delete(" jsonArray = ? ", new String[]{info.getReason()});
        } else {// else is com.easemob
            String fromUserId = info.getFrom();
            mInviteMessageDao.deleteMessage(fromUserId);
            mInviteMessageList.remove(info);
        }
        // The adapter row is removed in both branches, after the backing record is deleted.
        mAdapter.removeItem(position);

    }


    /**
     * Only a received invitation, a received application and an accepted application act; the
     * other callbacks are empty.
     */
    class MyGroupChangeListener implements GroupChangeListener {
        @Override
        public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
            refreshNotify();
        }

        @Override
        public void onInvitationAccpted(String groupId, String inviter, String reason) {

        }

        @Override
        public void onInvitationDeclined(String groupId, String invitee, String reason) {

        }

        @Override
        public void onUserRemoved(String groupId, String groupName) {

        }

        @Override
        public void onGroupDestroy(String groupId, String groupName) {

        }

        @Override
        public void onApplicationReceived(String groupId, String groupName,
                                          String applyer, String reason) {
            try {
                // reason is read as "nick,avatar,text…", with every field after the second joined
                // without commas. Example: "Ann,a.png,hi,there" gives nick "Ann", avatar "a.png"
                // and reason "hithere"; a reason with fewer than two fields throws and the catch
                // below drops the application.
                String[] arr = reason.split(",");
                String usernick = arr[0];
                String userIcon = arr[1];
                StringBuilder sb = new StringBuilder();
                if (arr.length >= 2) {
                    for (int i = 2; i < arr.length; i++) {
                        sb.append(arr[i]);
                    }
                }
                String realreason = sb.toString();
                InviteMessage msg = new InviteMessage();
                msg.setFrom(applyer);
                msg.setFromNick(usernick);
                msg.setFromAvatar(userIcon);
                msg.setGroupId(groupId);
                msg.setGroupName(groupName);
                msg.setReason(realreason);
                msg.setTime(Calendar.getInstance().getTimeInMillis());
                msg.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
                // A save result of -1 skips both the system notification and the list refresh.
                long result = mInviteMessageDao.saveMessage(msg);
                if (result != -1) {
                    MessageNotifyUtil.notifyMessage(mContext);
                    refreshNotify();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onApplicationAccept(String groupId, String groupName, String accepter) {
            // An acceptance carries no nick, avatar or reason; only sender, group and time are
            // stored, with status BEAGREED.
            InviteMessage msg = new InviteMessage();
            msg.setFrom(accepter);
            msg.setGroupId(groupId);
            msg.setGroupName(groupName);
            msg.setTime(Calendar.getInstance().getTimeInMillis());
            msg.setStatus(InviteMessage.InviteMesageStatus.BEAGREED);
            long result = mInviteMessageDao.saveMessage(msg);
            if (result != -1) {
                MessageNotifyUtil.notifyMessage(mContext);
                refreshNotify();
            }
        }

        @Override
        public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {

        }

    }


    /**
     * 保存邀请等msg的DAO
     */
    private InviteMessgeDao mInviteMessageDao;

    class EventListener implements EMEventListener {

        @Override
        public void onEvent(EMNotifierEvent event) {

            // The event is registered only for new CMD messages, so the data is taken to be an
            // EMMessage with a CMD body.
            EMMessage message = (EMMessage) event.getData();
            CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();

            try {
                // The "invite" attribute holds JSON parsed into InviteUserEntity; if reading it
                // throws EaseMobException the event is dropped.
                String object = message.getStringAttribute("invite");
                InviteUserEntity inviteUserEntity = JSONObject.parseObject(object, InviteUserEntity.class);
                // Only the "group_invite" action is saved, as a BEINVITEED message; other CMD
                // actions are ignored.
                if (cmdMsgBody.action.equals("group_invite")) {//邀请群消息
                    InviteMessage msg = new InviteMessage();
                    msg.setFrom(inviteUserEntity.fromUserId);
                    msg.setFromNick(inviteUserEntity.fromUserNick);
                    msg.setFromAvatar(inviteUserEntity.fromUserAvatar);
                    msg.setGroupId(inviteUserEntity.groupid);
                    msg.setGroupName(inviteUserEntity.groupName);
                    msg.setReason(inviteUserEntity.reason);
                    msg.setTime(Calendar.getInstance().getTimeInMillis());
                    msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
                    long result = mInviteMessageDao.saveMessage(msg);
                    if (result != -1) {
                        MessageNotifyUtil.notifyMessage(mContext);
                        refreshNotify();
                    }
                }
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
        }

    }
}
