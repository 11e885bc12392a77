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

    private static java.util.List<String> members(String groupId) {
        try {
            return EMGroupManager.getInstance().getGroupFromServer(groupId).getMembers();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The discover tab's groups, then the row of the group. */
    private static void openGroup(MainActivity main, String name) {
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
