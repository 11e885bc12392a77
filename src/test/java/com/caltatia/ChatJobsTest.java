/*
 * Robolectric tests that drive the caltatia main screen's friends and discover tabs as a user taps
 * them, against a backend reached over HTTP and the Easemob chat SDK. Each test registers its own
 * users and groups with distinct phone numbers through Caltatia's backend helpers, logs in, then
 * clicks views and waits with Caltatia.await until the looper-driven screens catch up. Results are
 * checked on screen (adapter rows, toasts) and at the source: backend JSON read with Caltatia.get,
 * and group membership read from the chat server. The private log-in and log-out helpers pause and
 * resume AccountJobsTest.mainController, which each Caltatia.loggedInMain call replaces, so they
 * act on the main screen built last.
 */
package com.caltatia;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltatia.view.activity.MainActivity;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.bbs.BBSChatFragment;
import com.caltatia.view.fragment.bbs.BBSCommunicationParentFragment;
import com.caltatia.view.fragment.bbs.BBSGroupInfoFragment;
import com.caltatia.view.fragment.bbs.BBSGroupsListFragment;
import com.caltatia.view.fragment.bbs.message.cmd.CMDMessage;
import com.caltatia.view.fragment.bbs.message.cmd.InviteUserEntity;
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
 * Groups and chat, from the caltatia main screen's friends tab as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    @Test
    public void aChatWithAFollowedUserHoldsTheTextsSentAndTheyReachHim() throws Exception {
        // Each user is registered with the password "secret1" that the log-in below types;
        // following the friend is what puts him in the contacts list chat() opens.
        String me = Caltatia.newUser("13900015011", "米粒妈妈15");
        String friend = Caltatia.newUser("13900015012", "豆豆爸15");
        Caltatia.follow(me, friend);
        MainActivity main = Caltatia.loggedInMain("13900015011", "secret1");
        chat(main, "豆豆爸15", "你好");
        assertTrue(BaseFragment.getActiveFragment(main) instanceof BBSChatFragment);

        // An empty send is refused with a toast and adds no row, so the list holds two messages
        // after the next send: "你好" from chat(), then this text at index 1.
        Caltatia.onPage(main, R.id.tvCommentSend).performClick();
        assertEquals("不能发送空信息！", ShadowToast.getTextOfLatestToast());
        Caltatia.type(main, R.id.etComment, "周末去公园吗");
        Caltatia.onPage(main, R.id.tvCommentSend).performClick();
        ListView chat = (ListView) Caltatia.onPage(main, R.id.listview);
        // The sent message reaches the adapter asynchronously, so the test waits for the second
        // row before reading it.
        Caltatia.await(() -> chat.getAdapter().getCount() == 2);
        assertTrue(Caltatia.shows(chat.getAdapter().getView(1, null, chat), "周末去公园吗"));

        // The conversation is looked up by the friend's backend id, the value newUser returned; it
        // must hold exactly the two texts sent.
        EMConversation sent = EMChatManager.getInstance().getConversation(friend);
        assertEquals(2, sent.getAllMsgCount());
        assertEquals("1", sent.getLastMessage().getStringAttribute("type"));
        // Logging in as the friend switches the chat session, so the last message of his
        // conversation with the sender's id is the text, marked as received.
        Caltatia.logIn("13900015012", "secret1");
        EMMessage received = EMChatManager.getInstance().getConversation(me).getLastMessage();
        assertEquals("周末去公园吗", ((TextMessageBody) received.getBody()).getMessage());
        assertEquals(EMMessage.Direct.RECEIVE, received.direct);
    }

    @Test
    public void aUserAppliesToAGroupTheOwnerAgreesInHisNoticesThenTheMemberLeaves() throws Exception {
        String owner = Caltatia.newUser("13900015021", "团长15");
        String group = Caltatia.newGroup(owner, "周末遛娃团15").getString("groupid");
        String me = Caltatia.newUser("13900015022", "新妈妈15");
        MainActivity main = Caltatia.loggedInMain("13900015022", "secret1");
        openGroup(main, "周末遛娃团15");
        // A group the user has not joined opens on its details page; that page's action-bar finish
        // button sends the application to the owner.
        assertTrue(BaseFragment.getActiveFragment(main) instanceof BBSGroupInfoFragment);
        main.findViewById(R.id.actionbar_finish).performClick();
        Caltatia.await(() -> "向群主发送申请成功".equals(ShadowToast.getTextOfLatestToast()));

        // A second main screen, for the owner; it becomes mainController, and the member's own
        // screen is built again further down.
        MainActivity owners = Caltatia.loggedInMain("13900015021", "secret1");
        View notice = firstNotice(owners);
        assertTrue(Caltatia.shows(notice, "申请加入周末遛娃团15"));
        // The notice's button accepts; membership comes from the chat server and is polled, then
        // the backend's joined list must name only this group.
        notice.findViewById(R.id.user_btn).performClick();
        Caltatia.await(() -> members(group).contains(me));
        assertEquals("[周末遛娃团15]", joined(me));

        // Now a member, openGroupInfo reaches the details through the group's chat, which it
        // asserts is the page shown.
        main = Caltatia.loggedInMain("13900015022", "secret1");
        openGroupInfo(main, "周末遛娃团15");
        TextView count = (TextView) Caltatia.onPage(main, R.id.group_count);
        // The member count fills in after a load; "2人" is the owner plus him.
        Caltatia.await(() -> "2人".equals(count.getText().toString()));
        Caltatia.onPage(main, R.id.exit).performClick();
        // Leaving takes the confirm dialog's OK; both the chat server's members and the backend's
        // joined list, "[]" when empty, must drop him.
        Caltatia.confirm();
        Caltatia.await(() -> !members(group).contains(me) && "[]".equals(joined(me)));
    }

    @Test
    public void theOwnerRenamesHisGroupAndRecruitsForIt() throws Exception {
        String owner = Caltatia.newUser("13900015031", "群主15");
        // This test keeps the backend's objectId rather than the chat groupid, because group/get
        // and recruitList below are read by that id.
        String group = Caltatia.newGroup(owner, "辅食交流群15").getString("objectId");
        MainActivity main = Caltatia.loggedInMain("13900015031", "secret1");
        openGroupInfo(main, "辅食交流群15");
        // The name cell pushes an edit page; its action-bar finish button saves the typed name.
        Caltatia.onPage(main, R.id.layout_group_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Caltatia.type(main, R.id.edit, "辅食妈妈群15");
        main.findViewById(R.id.actionbar_finish).performClick();
        Caltatia.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("辅食妈妈群15", Caltatia.get("/api/app/v3/user/group/get?groupId=" + group).getJSONArray("result").getJSONObject(0).getString("groupname"));

        // Opening the group by its new name also shows that the rename reached the discover tab's
        // group list.
        openGroupInfo(main, "辅食妈妈群15");
        Caltatia.onPage(main, R.id.layout_owner_recruit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView left = (TextView) Caltatia.onPage(main, R.id.tvRecuitCount);
        // Waiting for the count of recruits left to read "1" ensures the page has loaded before
        // the recruit button is tapped.
        Caltatia.await(() -> "1".equals(left.getText().toString()));
        Caltatia.onPage(main, R.id.tvRecruit).performClick();
        Caltatia.await(() -> "发起招募成功".equals(ShadowToast.getTextOfLatestToast()));
        // The group must head the first page (skip=0) of the backend's recruit list.
        assertEquals(group, Caltatia.get("/api/app/v3/user/group/recruitList?skip=0").getJSONArray("result").getJSONObject(0).getString("objectId"));
    }

    @Test
    public void theOwnerInvitesAFollowedUserWhoJoinsFromHisNotices() throws Exception {
        String owner = Caltatia.newUser("13900015041", "群主15b");
        String group = Caltatia.newGroup(owner, "宝宝游泳群15").getString("groupid");
        String invitee = Caltatia.newUser("13900015042", "小雨点15");
        Caltatia.follow(owner, invitee);
        // The main screen starts logged out here, so the local logIn below goes through the mine
        // tab and the chat log-in in turn.
        MainActivity main = AccountJobsTest.start();
        logIn(main, "13900015041");
        main.findViewById(R.id.caltatia_tab_friends).performClick(); // he looks at his friends tab first
        shadowOf(Looper.getMainLooper()).idle();
        openGroupInfo(main, "宝宝游泳群15");
        Caltatia.onPage(main, R.id.layout_owner_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share cell lists the owner's follows, each row with a status text.
        ListView follows = (ListView) Caltatia.onPage(main, R.id.memberlistview);
        Caltatia.await(() -> follows.getAdapter() != null && follows.getAdapter().getCount() > 0);
        Caltatia.layout(follows);
        // rowShowing only searches laid-out children, hence the layout call just above.
        TextView invite = (TextView) Caltatia.rowShowing(follows, "小雨点15").findViewById(R.id.statu);
        Caltatia.await(() -> "邀请".equals(invite.getText().toString())); // once the group's members came
        // The status tap opens a pop-up menu; its first item is the one tapped to send the
        // invitation.
        invite.performClick();
        Caltatia.popupItem(0);
        for (int page = 0; page < 4; page++) { // the follows, the details, the chat, the groups
            AccountJobsTest.back(main);
        }
        // Logging out brings the same main screen back, on which the invitee then logs in.
        logOut(main);

        logIn(main, "13900015042");
        View notice = firstNotice(main);
        assertTrue(Caltatia.shows(notice, "邀请你加入宝宝游泳群15"));
        notice.findViewById(R.id.user_btn).performClick();
        Caltatia.await(() -> members(group).contains(invitee));
    }

    @Test
    public void theOwnerRemovesTwoMembersOneAfterTheOther() throws Exception {
        String owner = Caltatia.newUser("13900044111", "群主D");
        String first = Caltatia.newUser("13900044112", "成员甲D");
        String second = Caltatia.newUser("13900044113", "成员乙D");
        String third = Caltatia.newUser("13900044114", "成员丙D");
        String group = Caltatia.newGroup(owner, "爬山群D").getString("groupid");
        // Members are added straight through the chat server's REST path, so the group holds the
        // owner plus three, the four rows awaited below.
        for (String member : new String[] { first, second, third }) {
            Caltatia.get("/easemob-demo/chatdemoui/chatgroups/" + group + "/users/" + member + "?op=add");
        }
        MainActivity main = Caltatia.loggedInMain("13900044111", "secret1");
        openGroupInfo(main, "爬山群D");
        Caltatia.onPage(main, R.id.layout_group_member).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView members = (ListView) Caltatia.onPage(main, R.id.memberlistview);
        Caltatia.await(() -> members.getAdapter() != null && members.getAdapter().getCount() == 4);
        for (int round = 0; round < 2; round++) { // the third row each time: 成员乙D, then 成员丙D
            // Each round enters edit mode with the finish button, checks position 2 and removes
            // it; after 成员乙D goes, the list is owner, 成员甲D, 成员丙D, so position 2 is then 成员丙D.
            main.findViewById(R.id.actionbar_finish).performClick();
            members.setItemChecked(2, true);
            Caltatia.onPage(main, R.id.btn).performClick();
        }
        // Waiting on the second removal first; then exactly the owner and 成员甲D must remain, in
        // that order.
        Caltatia.await(() -> !members(group).contains(third));
        assertEquals(java.util.Arrays.asList(owner, first), members(group));
    }

    @Test
    public void afterAChangeOfUserAChatClosesOntoTheLiveConversationsAndAnInvitationShows() throws Exception {
        String friend = Caltatia.newUser("13900015101", "豆豆爸15e");
        String first = Caltatia.newUser("13900015102", "米粒妈妈15e");
        String next = Caltatia.newUser("13900015103", "小雨点15e");
        Caltatia.follow(first, friend);
        Caltatia.follow(next, friend);
        String group = Caltatia.newGroup(first, "周末亲子群15").getString("groupid");
        MainActivity main = Caltatia.loggedInMain("13900015102", "secret1");
        // a chat opened from the conversations page refreshes that page when it closes
        chat(main, "豆豆爸15e", "你好");
        // Two backs pop the chat and the contacts page that chat() pushed.
        AccountJobsTest.back(main);
        AccountJobsTest.back(main);
        AccountJobsTest.mainController.pause().resume(); // he leaves the app and comes back
        ListView chats = (ListView) ((BBSCommunicationParentFragment) main.getFragment(MainActivity.TAB_FRIENDS))
                .getMessageFragment().getView().findViewById(R.id.listview);
        // After the pause and resume, the conversations list must hold the one chat.
        Caltatia.await(() -> chats.getAdapter().getCount() == 1);
        // Reopening the chat from the conversations list, then closing it, is the path whose close
        // refreshes that list.
        chats.performItemClick(chats.getAdapter().getView(0, null, chats), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BaseFragment.getActiveFragment(main) instanceof BBSChatFragment);
        AccountJobsTest.back(main);
        // he invites the other user into his group, as the group page's invitation does
        invite(first, "米粒妈妈15e", next, group, "周末亲子群15");

        // he logs out in the settings, which ask for the app's own log-in first; the other user
        // logs in on the same main screen, and his invitation shows before any chat is opened
        logIn(main, "13900015102");
        logOut(main);
        logIn(main, "13900015103");
        assertTrue(Caltatia.shows(firstNotice(main), "邀请你加入周末亲子群15"));
        // After the change of user, the notices list must hold exactly one row, the invitation,
        // with no trace of the first user.
        assertEquals(1, ((ListView) main.findViewById(R.id.lv_message_list)).getAdapter().getCount());

        // The second user chats with the same friend; the conversations list must then show only
        // his chat, holding "在吗".
        chat(main, "豆豆爸15e", "在吗");
        AccountJobsTest.back(main);
        // chats was taken from the first user's session; a single row showing the new text shows
        // the list now follows the current user's conversations.
        Caltatia.await(() -> chats.getAdapter().getCount() == 1 && Caltatia.shows(chats.getAdapter().getView(0, null, chats), "在吗"));
    }

    @Test
    public void anInvitationShowsOnceOnTheNoticesOfTheMainScreenMadeAgain() throws Exception {
        String owner = Caltatia.newUser("13900015181", "群主15g");
        String me = Caltatia.newUser("13900015182", "小雨点15g");
        String group = Caltatia.newGroup(owner, "周末亲子群15g").getString("groupid");
        MainActivity main = Caltatia.loggedInMain("13900015182", "secret1");
        main.findViewById(R.id.caltatia_tab_friends).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AccountJobsTest.mainController.recreate(); // the screen is turned
        // After recreate the controller holds a new activity instance, so main is read from it
        // again.
        main = AccountJobsTest.mainController.get();
        // the owner invites him, as the group page's invitation does
        Caltatia.logIn("13900015181", "secret1");
        // The owner was just logged into the chat, and the invitation goes out while his session
        // is current.
        invite(owner, "群主15g", me, group, "周末亲子群15g");

        Caltatia.logIn("13900015182", "secret1");
        // The notices of the screen made again must show the invitation once, one row in all.
        assertTrue(Caltatia.shows(firstNotice(main), "邀请你加入周末亲子群15g"));
        assertEquals(1, ((ListView) main.findViewById(R.id.lv_message_list)).getAdapter().getCount());
    }

    /**
     * The log-in as the caltatia start offers it: the mine tab's NewLoginActivity, then the
     * host-started LoginActivity, which alone logs into the chat; the main screen is paused under
     * each and brought back.
     */
    private static void logIn(MainActivity main, String phone) {
        // The app's own log-in through the mine tab comes first; the main screen is then paused
        // while the host's LoginActivity logs into the chat, as when that screen sits above it.
        AccountJobsTest.logIn(AccountJobsTest.openLogin(main), phone, "secret1");
        AccountJobsTest.mainController.pause();
        Caltatia.logIn(phone, "secret1");
        // Resuming and idling lets the main screen refresh for the new user before the caller
        // looks at it.
        AccountJobsTest.mainController.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The settings' log-out, which brings the main screen back. */
    private static void logOut(MainActivity main) {
        // The settings' log-out button asks for confirmation; after the OK, the main screen gets a
        // new intent and resumes, as when it is brought back.
        AccountJobsTest.openSettings(main).getView().findViewById(R.id.btnLogout).performClick();
        Caltatia.confirm();
        AccountJobsTest.mainController.pause().newIntent(new Intent(main, MainActivity.class)).resume();
    }

    /** From the friends tab's contacts, the chat with the user of that name, a text sent in it. */
    private static void chat(MainActivity main, String name, String text) {
        // The friends tab's new-message button pushes the contacts page, whose follows come from
        // the backend, so the list is awaited before the name is tapped.
        main.findViewById(R.id.caltatia_tab_friends).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.newMsgLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView follows = (ListView) Caltatia.onPage(main, R.id.lvExpertUsers);
        Caltatia.await(() -> follows.getAdapter() != null && follows.getAdapter().getCount() > 0);
        Caltatia.tapItem(follows, name);
        Caltatia.type(main, R.id.etComment, text);
        Caltatia.onPage(main, R.id.tvCommentSend).performClick();
        ListView sent = (ListView) Caltatia.onPage(main, R.id.listview);
        // Returns once the chat shows at least one message, with the chat page left on top for the
        // caller.
        Caltatia.await(() -> sent.getAdapter().getCount() > 0);
    }

    /** The owner's invitation into his group, sent as the group page's invitation does. */
    private static void invite(String fromUserId, String fromNick, String toUserId, String groupId, String groupName) {
        // Fills the same fields the invitation entity carries; both callers have the owner logged
        // in when they call this.
        InviteUserEntity invite = new InviteUserEntity();
        invite.toUserId = toUserId;
        invite.fromUserId = fromUserId;
        invite.fromUserNick = fromNick;
        invite.groupid = groupId;
        invite.groupName = groupName;
        CMDMessage.sendInviteMemberCmdMessage(invite);
    }

    /** The friends tab's notices page, its first row. */
    private static View firstNotice(MainActivity main) {
        // The notices come from a load, so the list is awaited; the first row's view is built from
        // the adapter, so it needs no layout.
        main.findViewById(R.id.caltatia_tab_friends).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.notify).performClick();
        ListView notices = (ListView) main.findViewById(R.id.lv_message_list);
        Caltatia.await(() -> notices.getAdapter() != null && notices.getAdapter().getCount() > 0);
        return notices.getAdapter().getView(0, null, notices);
    }

    /** The group's page of details, from its chat. */
    static void openGroupInfo(MainActivity main, String name) {
        // For a member, openGroup lands in the group's chat; its group_info button is awaited,
        // since it may not exist as soon as the chat page shows.
        openGroup(main, name);
        assertTrue(BaseFragment.getActiveFragment(main) instanceof BBSChatFragment);
        Caltatia.await(() -> main.findViewById(R.id.group_info) != null);
        main.findViewById(R.id.group_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The names of the groups the backend lists as the user's joined ones (his page's groups). */
    private static String joined(String userId) {
        // Maps the result array to group names; List.toString gives the "[a, b]" form the tests
        // compare.
        try {
            return Caltatia.get("/api/app/v3/user/group/joinlist?viewUserId=" + userId + "&type=0").getJSONArray("result").stream()
                    .map(g -> ((com.alibaba.fastjson.JSONObject) g).getString("groupname")).collect(java.util.stream.Collectors.toList()).toString();
        } catch (Exception e) {
            // Checked exceptions are rethrown unchecked so this can run inside await's
            // BooleanSupplier, which cannot throw them.
            throw new AssertionError(e);
        }
    }

    private static java.util.List<String> members(String groupId) {
        try {
            // Asks the chat server for the group each call, so polling with await sees changes as
            // they land; failures become AssertionErrors for the same reason as above.
            return EMGroupManager.getInstance().getGroupFromServer(groupId).getMembers();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The discover tab's groups, then the row of the group. */
    static void openGroup(MainActivity main, String name) {
        // The discover tab's group entry pushes the groups list, which loads asynchronously, so
        // its rows are awaited.
        main.findViewById(R.id.caltatia_tab_discover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.view_discover_bbsgroup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView groups = (ListView) BaseFragment.getActiveFragment(main).getView().findViewById(R.id.listview);
        Caltatia.await(() -> groups.getAdapter().getCount() > 0);
        Caltatia.tapItem(groups, name);
        // Returns only once the groups list is no longer the page on top, that is, once the tap
        // has pushed the group's page.
        Caltatia.await(() -> !(BaseFragment.getActiveFragment(main) instanceof BBSGroupsListFragment));
    }
}
