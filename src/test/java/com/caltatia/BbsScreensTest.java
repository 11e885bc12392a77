/*
 * Walks the friends tab, its contacts and chat pages, and the group pages under Robolectric
 * against the app's backend and chat service, polling the main looper with until while their
 * asynchronous answers arrive. The static helpers build the state each test needs, in order:
 * register or login creates a user and saves it as the app's current user, chatLogin then logs
 * that id into the chat, and follow adds a followee on the backend. Each helper blocks until its
 * callback fills a one-element slot. top idles the looper before reading the active fragment, so
 * it reflects the clicks just made.
 */
package com.caltatia;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.BabyUser;
import com.caltatia.domain.moudle.listener.BabyUserListener;
import com.caltatia.domain.moudle.listener.FollowedListener;
import com.caltatia.domain.moudle.listener.RegisterSuccessListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.domain.moudle.service.LoginManager;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.view.activity.ChatPlugLogin;
import com.caltatia.view.activity.MainActivity;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.bbs.BBSChatFragment;
import com.caltatia.view.fragment.bbs.BBSCommunicationParentFragment;
import com.caltatia.view.fragment.bbs.BBSContactsParentFragment;
import com.caltatia.view.fragment.bbs.BBSGroupInfoFragment;
import com.caltatia.view.fragment.bbs.message.cmd.CMDMessage;
import com.caltatia.view.fragment.bbs.message.cmd.InviteUserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.Waits;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "friends" tab (groups and chat): its conversations and notices, and the screens it opens,
 * with the stand-in backend's users and groups and the chat stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BbsScreensTest {

    @Test
    public void friendsTabShowsChatsAndNoticesAndOpensChatAndContacts() {
        // 米粒妈妈 (cu1) invites a new user into her group over the chat; he follows her.
        BabyUser me = register();
        // The invite is sent as the group owner's chat user, so she logs in first; the new user
        // logs in to the chat last and finds it waiting as a notice.
        chatLogin("cu1");
        InviteUserEntity invite = new InviteUserEntity();
        invite.toUserId = me.getObjectId();
        invite.fromUserId = "cu1";
        invite.fromUserNick = "米粒妈妈";
        invite.groupid = "hx9001";
        invite.groupName = "辅食交流群";
        CMDMessage.sendInviteMemberCmdMessage(invite);
        follow(me.getObjectId(), "cu1");
        chatLogin(me.getObjectId());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BBSCommunicationParentFragment friends = openFriends(main);
        // There is no conversation yet: the invite shows up as a notice, not as a chat.
        assertEquals(0, chats(friends).getAdapter().getCount());
        final ListView notices = (ListView) friends.getNotifyFragment().getView().findViewById(R.id.lv_message_list);
        until(() -> notices.getAdapter().getCount() == 1);
        TextView notice = (TextView) notices.getAdapter().getView(0, null, notices).findViewById(R.id.notify_content);
        assertEquals("邀请你加入辅食交流群", notice.getText().toString());

        // the contacts list the user he follows, from the backend; her row opens a chat with her
        friends.getMessageFragment().getView().findViewById(R.id.newMsgLayout).performClick();
        BBSContactsParentFragment contacts = (BBSContactsParentFragment) top(main);
        final ListView follows = (ListView) contacts.getView().findViewById(R.id.lvExpertUsers);
        // The adapter stays null until the followees arrive, so it is checked before the count;
        // the one row is the followee added above.
        until(() -> follows.getAdapter() != null && follows.getAdapter().getCount() == 1);
        follows.performItemClick(follows.getChildAt(0), 0, 0);
        BBSChatFragment chat = (BBSChatFragment) top(main);
        ((TextView) chat.getView().findViewById(R.id.etComment)).setText("周末一起去公园吗");
        chat.getView().findViewById(R.id.tvCommentSend).performClick();
        final ListView sent = (ListView) chat.getView().findViewById(R.id.listview);
        // Sending puts the one message into the chat list.
        until(() -> sent.getAdapter().getCount() == 1);

        // opened again, the tab lists that conversation, and it opens the chat with the message
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView chats = chats(openFriends(main));
        until(() -> chats.getAdapter().getCount() == 1);
        chats.performItemClick(chats.getChildAt(0), 0, 0);
        chat = (BBSChatFragment) top(main);
        final ListView messages = (ListView) chat.getView().findViewById(R.id.listview);
        until(() -> messages.getAdapter().getCount() == 1);
    }

    @Test
    public void groupsFromTheDiscoverTabAndTheirInfoMembersAndRecruiting() {
        // 米粒妈妈 (cu1) owns 辅食交流群, which 豆豆爸 is in too
        login("13700000001");
        chatLogin("cu1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        main.findViewById(R.id.caltatia_tab_discover).performClick();
        // Settling lets the tab switch finish before its fragment is read.
        Waits.settle(300);
        main.getFragment(MainActivity.TAB_DISCOVER).getView().findViewById(R.id.view_discover_bbsgroup).performClick();
        final ListView list = (ListView) top(main).getView().findViewById(R.id.listview);
        until(() -> list.getAdapter().getCount() > 0);
        // row finds the group by name, so the test doesn't depend on list order.
        int at = row(list, "辅食交流群");
        list.performItemClick(list.getChildAt(at), at, 0);
        // her own group opens its chat
        until(() -> top(main) instanceof BBSChatFragment);
        View bar = main.getSupportActionBar().getCustomView();
        assertEquals("辅食交流群", ((TextView) bar.findViewById(R.id.group_name)).getText().toString());
        bar.findViewById(R.id.group_info).performClick();
        final Fragment info = top(main);
        final TextView count = (TextView) info.getView().findViewById(R.id.group_count);
        final TextView name = (TextView) info.getView().findViewById(R.id.group_name);
        // the count comes from the chat service, the name from the backend
        until(() -> count.getText().length() > 0 && name.getText().length() > 0);
        // Two members: the owner and the other member.
        assertEquals("2人", count.getText().toString());
        assertEquals("辅食交流群", name.getText().toString());

        info.getView().findViewById(R.id.layout_group_member).performClick();
        final ListView members = (ListView) top(main).getView().findViewById(R.id.memberlistview);
        until(() -> members.getAdapter() != null);
        assertEquals(2, members.getAdapter().getCount());
        // Popping returns to the info page, whose views the info reference still holds, so its
        // recruit row is clicked next.
        BaseFragment.popBackStack(main);
        Waits.settle(100);

        // recruiting: once a day
        info.getView().findViewById(R.id.layout_owner_recruit).performClick();
        Fragment recruit = top(main);
        final TextView left = (TextView) recruit.getView().findViewById(R.id.tvRecuitCount);
        until(() -> left.getText().length() > 0);
        // One recruit left, and after the recreate the restored page shows the same count, so the
        // group it belongs to survived the saved state.
        assertEquals("1", left.getText().toString());
        controller.recreate(); // turned: the recruiting page is made again, for the same group
        final MainActivity again = controller.get();
        final TextView leftAgain = (TextView) top(again).getView().findViewById(R.id.tvRecuitCount);
        until(() -> leftAgain.getText().length() > 0);
        assertEquals("1", leftAgain.getText().toString());
        top(again).getView().findViewById(R.id.tvRecruit).performClick();
        // Recruiting leads back to the group info page.
        until(() -> top(again) instanceof BBSGroupInfoFragment);
    }

    @Test
    public void theContactsComeBackWhenTheScreenIsTurned() {
        BabyUser me = register();
        follow(me.getObjectId(), "cu1");
        chatLogin(me.getObjectId());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        openFriends(controller.get()).getMessageFragment().getView().findViewById(R.id.newMsgLayout).performClick();
        final ListView follows = (ListView) top(controller.get()).getView().findViewById(R.id.lvExpertUsers);
        until(() -> follows.getAdapter() != null && follows.getAdapter().getCount() == 1);

        controller.recreate(); // turned: the system makes the main screen again, from its saved state
        final ListView again = (ListView) top(controller.get()).getView().findViewById(R.id.lvExpertUsers);
        until(() -> again.getAdapter() != null && again.getAdapter().getCount() == 1);
        // The restored list still holds the followee, with objectId cu1.
        assertEquals("cu1", ((JSONObject) again.getAdapter().getItem(0)).getString("objectId"));
    }

    /** The position of the group of that name in the list. */
    private static int row(ListView list, String groupName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (groupName.equals(((JSONObject) list.getAdapter().getItem(i)).getString("groupname"))) {
                return i;
            }
        }
        // A missing group fails the test, naming the group.
        throw new AssertionError("no group " + groupName);
    }

    private static BBSCommunicationParentFragment openFriends(MainActivity main) {
        main.findViewById(R.id.caltatia_tab_friends).performClick();
        Waits.settle(300);
        return (BBSCommunicationParentFragment) main.getFragment(MainActivity.TAB_FRIENDS);
    }

    private static ListView chats(BBSCommunicationParentFragment friends) {
        return (ListView) friends.getMessageFragment().getView().findViewById(R.id.listview);
    }

    /** A user of his own, registered with a new phone, and logged in as the app keeps him. */
    static BabyUser register() {
        // A one-element array, because the anonymous callback can write into it; Waits.until(slot)
        // waits until it is filled.
        final Object[] slot = new Object[1];
        // The phone is 1371 plus the last seven digits of nanoTime, zero-padded: 12345678901 gives
        // 1371 + 5678901 = 13715678901, so repeated runs rarely reuse a phone.
        String phone = "1371" + String.format("%07d", System.nanoTime() % 10000000);
        LoginManager.getInstance().simpleRegister("caltatia", phone, "123456", new RegisterSuccessListener() {
            @Override
            public void onRegister(boolean registered, BabyUser user) {
                // A refusal stores a String, so the cast below fails with ClassCastException
                // instead of returning null.
                slot[0] = registered ? user : "refused";
            }
        });
        Waits.until(slot);
        BabyUser user = (BabyUser) slot[0];
        // Saved as the app's current user, so screens built afterwards run as this user.
        BabyUserManager.saveUser(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    static BabyUser login(String phone) {
        final Object[] slot = new Object[1];
        // The password is 123456, the same one register uses.
        LoginManager.getInstance().login("caltatia", "", phone, "123456", new BabyUserListener() {
            @Override
            public void getUser(BabyUser user) {
                slot[0] = user;
            }

            @Override
            public void onError() {
                // As in register, an error leaves a String in the slot, which makes the cast fail.
                slot[0] = "error";
            }
        });
        Waits.until(slot);
        BabyUser user = (BabyUser) slot[0];
        BabyUserManager.saveUser(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** Logs the user into the chat as the app's ChatPlugLogin does. */
    static void chatLogin(String userId) {
        final Object[] slot = new Object[1];
        ChatPlugLogin.getInstance().ChatLogin(userId, "123456", new ChatPlugLogin.OnChatLoginListerner() {
            @Override
            public void loginSuccess() {
                slot[0] = true;
            }

            @Override
            public void loginProcess() {
            }

            @Override
            public void loginFailed(int errorCode, String errorStr) {
                slot[0] = false;
            }
        });
        Waits.until(slot);
        // A failed chat login fails the test here instead of at some later screen.
        assertEquals(true, slot[0]);
    }

    static void follow(String userId, String followee) {
        final Object[] slot = new Object[1];
        new HomeService().getUserFolloweeAdd(userId, followee, new FollowedListener() {
            @Override
            public void onFollowed(String id, boolean followed) {
                slot[0] = followed;
            }
        });
        Waits.until(slot);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void until(BooleanSupplier condition) {
        Waits.until(condition, 10);
    }

    static Fragment top(MainActivity main) {
        // Idling first runs any pending fragment transactions, so the fragment a click has just
        // added is the one returned.
        shadowOf(Looper.getMainLooper()).idle();
        return BaseFragment.getActiveFragment(main);
    }
}
