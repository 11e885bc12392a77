package com.caltatia;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltatia.view.activity.MainActivity;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.bbs.BBSChatFragment;
import com.caltatia.view.fragment.bbs.BBSGroupInfoFragment;
import com.caltatia.view.fragment.bbs.BBSGroupsListFragment;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.belvadex.qinzi.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * C9, groups and chat, from the caltatia main screen's friends tab as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    @Test
    public void aChatWithAFollowedUserHoldsTheTextsSentAndTheyReachHim() throws Exception {
        Caltatia.get("/api/app/v2/user/followee/add?userId=cu1&followee=cu2");
        MainActivity main = Caltatia.loggedInMain("13700000001", "123456");
        main.findViewById(R.id.caltatia_tab_friends).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.newMsgLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView follows = (ListView) main.findViewById(R.id.lvExpertUsers);
        Caltatia.await(() -> follows.getAdapter() != null && follows.getAdapter().getCount() > 0);
        Caltatia.tapItem(follows, "豆豆爸");
        assertTrue(BaseFragment.getActiveFragment(main) instanceof BBSChatFragment);

        main.findViewById(R.id.tvCommentSend).performClick();
        assertEquals("不能发送空信息！", ShadowToast.getTextOfLatestToast());
        Caltatia.type(main, R.id.etComment, "你好");
        main.findViewById(R.id.tvCommentSend).performClick();
        Caltatia.type(main, R.id.etComment, "周末去公园吗");
        main.findViewById(R.id.tvCommentSend).performClick();
        ListView chat = (ListView) BaseFragment.getActiveFragment(main).getView().findViewById(R.id.listview);
        Caltatia.await(() -> chat.getAdapter().getCount() == 2);
        assertTrue(Caltatia.shows(chat.getAdapter().getView(1, null, chat), "周末去公园吗"));

        EMConversation sent = EMChatManager.getInstance().getConversation("cu2");
        assertEquals(2, sent.getAllMsgCount());
        assertEquals("1", sent.getLastMessage().getStringAttribute("type"));
        Caltatia.logIn("13700000002", "123456");
        EMMessage received = EMChatManager.getInstance().getConversation("cu1").getLastMessage();
        assertEquals("周末去公园吗", ((TextMessageBody) received.getBody()).getMessage());
        assertEquals(EMMessage.Direct.RECEIVE, received.direct);
    }

    @Test
    public void aUserAppliesToAGroupTheOwnerAgreesInHisNoticesThenTheMemberLeaves() throws Exception {
        MainActivity main = Caltatia.loggedInMain("13700000001", "123456");
        openGroup(main, "周末遛娃团");
        assertTrue(BaseFragment.getActiveFragment(main) instanceof BBSGroupInfoFragment);
        main.findViewById(R.id.actionbar_finish).performClick();
        Caltatia.await(() -> "向群主发送申请成功".equals(ShadowToast.getTextOfLatestToast()));

        MainActivity owner = Caltatia.loggedInMain("13700000002", "123456");
        owner.findViewById(R.id.caltatia_tab_friends).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        owner.findViewById(R.id.notify).performClick();
        ListView notices = (ListView) owner.findViewById(R.id.lv_message_list);
        Caltatia.await(() -> notices.getAdapter() != null && notices.getAdapter().getCount() > 0);
        View notice = notices.getAdapter().getView(0, null, notices);
        assertTrue(Caltatia.shows(notice, "申请加入周末遛娃团"));
        notice.findViewById(R.id.user_btn).performClick();
        assertTrue(members("hx9002").contains("cu1"));

        main = Caltatia.loggedInMain("13700000001", "123456");
        openGroup(main, "周末遛娃团");
        assertTrue(BaseFragment.getActiveFragment(main) instanceof BBSChatFragment);
        main.findViewById(R.id.group_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView count = (TextView) Caltatia.onPage(main, R.id.group_count);
        Caltatia.await(() -> "2人".equals(count.getText().toString()));
        Caltatia.onPage(main, R.id.exit).performClick();
        Caltatia.confirm();
        Caltatia.await(() -> !members("hx9002").contains("cu1"));
    }

    @Test
    public void theOwnerRenamesHisGroupAndRecruitsForIt() throws Exception {
        MainActivity main = Caltatia.loggedInMain("13700000001", "123456");
        openGroupInfo(main, "辅食");
        Caltatia.onPage(main, R.id.layout_group_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Caltatia.type(main, R.id.edit, "辅食妈妈群");
        main.findViewById(R.id.actionbar_finish).performClick();
        Caltatia.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("辅食妈妈群", Caltatia.get("/api/app/v3/user/group/get?groupId=bg1").getJSONArray("result").getJSONObject(0).getString("groupname"));

        openGroupInfo(main, "辅食");
        Caltatia.onPage(main, R.id.layout_owner_recruit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView left = (TextView) Caltatia.onPage(main, R.id.tvRecuitCount);
        Caltatia.await(() -> "1".equals(left.getText().toString()));
        Caltatia.onPage(main, R.id.tvRecruit).performClick();
        Caltatia.await(() -> "发起招募成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("bg1", Caltatia.get("/api/app/v3/user/group/recruitList?skip=0").getJSONArray("result").getJSONObject(0).getString("objectId"));
    }

    @Test
    public void theOwnerInvitesAFollowedUserWhoJoinsFromHisNotices() throws Exception {
        Caltatia.get("/api/app/v2/user/followee/add?userId=cu1&followee=cu3");
        MainActivity main = Caltatia.loggedInMain("13700000001", "123456");
        openGroupInfo(main, "辅食");
        Caltatia.onPage(main, R.id.layout_owner_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView follows = (ListView) main.findViewById(R.id.memberlistview);
        Caltatia.await(() -> follows.getAdapter() != null && follows.getAdapter().getCount() > 0);
        Caltatia.layout(follows);
        Caltatia.rowShowing(follows, "小雨点").findViewById(R.id.statu).performClick();
        Caltatia.popupItem(0);

        MainActivity invited = Caltatia.loggedInMain("13700000003", "123456");
        invited.findViewById(R.id.caltatia_tab_friends).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        invited.findViewById(R.id.notify).performClick();
        ListView notices = (ListView) invited.findViewById(R.id.lv_message_list);
        Caltatia.await(() -> notices.getAdapter() != null && notices.getAdapter().getCount() > 0);
        View notice = notices.getAdapter().getView(0, null, notices);
        assertTrue(Caltatia.shows(notice, "邀请你加入辅食"));
        notice.findViewById(R.id.user_btn).performClick();
        Caltatia.await(() -> members("hx9001").contains("cu3"));
    }

    /** The group's page of details, from its chat. */
    static void openGroupInfo(MainActivity main, String name) {
        openGroup(main, name);
        assertTrue(BaseFragment.getActiveFragment(main) instanceof BBSChatFragment);
        main.findViewById(R.id.group_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static java.util.List<String> members(String groupId) {
        try {
            return EMGroupManager.getInstance().getGroupFromServer(groupId).getMembers();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The discover tab's groups, then the row of the group. */
    static void openGroup(MainActivity main, String name) {
        main.findViewById(R.id.caltatia_tab_discover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.view_discover_bbsgroup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView groups = (ListView) BaseFragment.getActiveFragment(main).getView().findViewById(R.id.listview);
        Caltatia.await(() -> groups.getAdapter().getCount() > 0);
        Caltatia.tapItem(groups, name);
        Caltatia.await(() -> !(BaseFragment.getActiveFragment(main) instanceof BBSGroupsListFragment));
    }
}
