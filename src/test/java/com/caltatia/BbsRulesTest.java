/*
 * Checks the chat message rules largely without the screens: each shared entity sent through
 * MessageController must carry its type attribute and take its sent row in BBSChatAdapter, and on
 * the receiver's side it must take the next row number. MessageFactory must map each category to
 * its message class. LevelController and the group level page must give the right icon and label
 * for each level, also after the activity is recreated. The Caltatia helper creates and logs in
 * the two users in turn, so the same conversation is read first by the sender and then by the
 * receiver.
 */
package com.caltatia;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.caltatia.view.activity.MainActivity;
import com.caltatia.view.bbs.adapter.BBSChatAdapter;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.bbs.BBsGroupLevelFragment;
import com.caltatia.view.fragment.bbs.cache.LevelController;
import com.caltatia.view.fragment.bbs.message.ActivityMessage;
import com.caltatia.view.fragment.bbs.message.FAQMessage;
import com.caltatia.view.fragment.bbs.message.FriendMessage;
import com.caltatia.view.fragment.bbs.message.GoodsServiceMessage;
import com.caltatia.view.fragment.bbs.message.GroupMemberAddMessage;
import com.caltatia.view.fragment.bbs.message.GroupShareMessage;
import com.caltatia.view.fragment.bbs.message.MessageConstant.MESSAGE_CATEGORY;
import com.caltatia.view.fragment.bbs.message.MessageController;
import com.caltatia.view.fragment.bbs.message.MessageFactory;
import com.caltatia.view.fragment.bbs.message.SecondHandMessage;
import com.caltatia.view.fragment.bbs.message.ShopMessage;
import com.caltatia.view.fragment.bbs.message.TxtMessage;
import com.caltatia.view.fragment.bbs.message.entity.ActivityEntity;
import com.caltatia.view.fragment.bbs.message.entity.BaseMessageEntity;
import com.caltatia.view.fragment.bbs.message.entity.FAQEntity;
import com.caltatia.view.fragment.bbs.message.entity.FriendCircleEntity;
import com.caltatia.view.fragment.bbs.message.entity.GoodsServiceEntity;
import com.caltatia.view.fragment.bbs.message.entity.GroupShareEntity;
import com.caltatia.view.fragment.bbs.message.entity.SecondHandEntity;
import com.caltatia.view.fragment.bbs.message.entity.ShopEntity;
import com.caltatia.view.fragment.bbs.message.entity.TxtMessageEntity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import cn.belvadex.qinzi.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the chat and group jobs rest on: the kind each shared item travels as and the row
 * it shows in (MessageController, BBSChatAdapter, MessageFactory), and the group levels.
 */
@RunWith(RobolectricTestRunner.class)
public class BbsRulesTest {

    @Test
    public void eachSharedKindTravelsWithItsTypeAndShowsInItsOwnRowSentAndReceived() throws Exception {
        // newUser returns the users' ids, which serve as chat addressees.
        String me = Caltatia.newUser("13900015081", "发送者15");
        String friend = Caltatia.newUser("13900015082", "接收者15");
        Caltatia.logIn("13900015081", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaseMessageEntity[] kinds = { new TxtMessageEntity(), new FriendCircleEntity(), new ShopEntity(), new ActivityEntity(),
                new FAQEntity(), new SecondHandEntity(), new GroupShareEntity(), new GoodsServiceEntity() };
        // types and sentRows run parallel to kinds: entity i travels with types[i] and shows in
        // row sentRows[i] when sent, and one higher when received. For example, a shop entity
        // travels as "4" and shows in row 5 sent and row 6 received.
        String[] types = { "1", "3", "4", "5", "6", "7", "9", "10" };
        int[] sentRows = { 1, 3, 5, 7, 9, 11, 14, 16 };
        for (BaseMessageEntity kind : kinds) {
            kind.toUserName = friend;
            // Only the text entity is given content; for the others, the entity class alone
            // decides the type and the row.
            if (kind instanceof TxtMessageEntity) {
                ((TxtMessageEntity) kind).content = "你好";
            }
            MessageController.sendTxtMessage(main, kind, EMMessage.ChatType.Chat);
        }
        BBSChatAdapter sent = new BBSChatAdapter(main, friend, 0, new ListView(main));
        // refresh loads the conversation with friend, and idling the main looper lets that load
        // post its rows before they are read.
        sent.refresh();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(types[i], sent.getItem(i).getStringAttribute("type"));
            assertEquals(sentRows[i], sent.getItemViewType(i));
        }

        // Logged in as the receiver, the conversation with me must hold all eight messages, each
        // in its received row.
        Caltatia.logIn("13900015082", "secret1");
        BBSChatAdapter received = new BBSChatAdapter(main, me, 0, new ListView(main));
        received.refresh();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(sentRows[i] + 1, received.getItemViewType(i));
        }
        assertEquals(kinds.length, EMChatManager.getInstance().getConversation(me).getAllMsgCount());

        // The image and friend-circle categories both map to FriendMessage, and every other
        // category has its own class.
        Object[][] rows = { { MESSAGE_CATEGORY.TXT, TxtMessage.class }, { MESSAGE_CATEGORY.IMAGE, FriendMessage.class },
                { MESSAGE_CATEGORY.FRIEND, FriendMessage.class }, { MESSAGE_CATEGORY.SHOP, ShopMessage.class },
                { MESSAGE_CATEGORY.ACTIVITY, ActivityMessage.class }, { MESSAGE_CATEGORY.FAQ, FAQMessage.class },
                { MESSAGE_CATEGORY.SECOND_HAND, SecondHandMessage.class }, { MESSAGE_CATEGORY.GROUP_ADD, GroupMemberAddMessage.class },
                { MESSAGE_CATEGORY.GROUP_SHARE, GroupShareMessage.class }, { MESSAGE_CATEGORY.GOODS, GoodsServiceMessage.class } };
        for (Object[] row : rows) {
            assertSame(row[1], MessageFactory.create(main, (MESSAGE_CATEGORY) row[0]).getClass());
        }
    }

    @Test
    public void groupLevelsShowTheirIconAndMemberLimit() {
        // Levels 1 to 3 each have their own icon and 0 falls back to level 1's; user level 10 gets
        // an icon, while level 2 gets -1.
        assertEquals(R.drawable.bbs_small_group_level1, LevelController.getGroupLevelIcon(1));
        assertEquals(R.drawable.bbs_small_group_level2, LevelController.getGroupLevelIcon(2));
        assertEquals(R.drawable.bbs_small_group_level3, LevelController.getGroupLevelIcon(3));
        assertEquals(R.drawable.bbs_small_group_level1, LevelController.getGroupLevelIcon(0));
        assertEquals(R.drawable.v_yellow, LevelController.getUserlevelIcon(10));
        assertEquals(-1, LevelController.getUserlevelIcon(2));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Level 4 carries the 500-member label; each page is popped before the next one, so onPage
        // reads the page just opened.
        int[] levels = { 1, 2, 4 };
        String[] labels = { "普通群30人", "高级群100人", "官方群500人" };
        for (int i = 0; i < levels.length; i++) {
            BaseFragment.addToBackStack(main, BBsGroupLevelFragment.newInstance(levels[i]));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(labels[i], ((TextView) Caltatia.onPage(main, R.id.tvGroupLevel)).getText().toString());
            BaseFragment.popBackStack(main);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Level 2 is left open, so the recreated activity has to restore the page and its level
        // from saved state.
        BaseFragment.addToBackStack(main, BBsGroupLevelFragment.newInstance(2));
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate(); // turned: the page is made again from its saved state
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("高级群100人", ((TextView) Caltatia.onPage(controller.get(), R.id.tvGroupLevel)).getText().toString());
    }
}
