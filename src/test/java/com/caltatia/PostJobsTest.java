/*
 * Exercises the post detail pages through the real UI against a backend reached by Caltatia.get:
 * posts and comments are seeded on the backend, a second user follows the author and logs in, and
 * each test opens a post from the discover tab's friends' list or from a user page. The tests then
 * tap likes, comments, sign-up, report, delete and share, and check the outcome both in toasts and
 * by querying the backend or the chat manager's conversations. publish builds the backend add
 * request from name/value pairs, and friendsPosts and openFriendsPost do the tab navigation.
 * comment sends one comment and clears the toast shadow so the next wait cannot match an old
 * toast. Two tests close and reopen the app through AccountJobsTest.mainController, which holds
 * the controller of the current main screen.
 */
package com.caltatia;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.view.activity.MainActivity;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.bbs.adapter.BBSChatAdapter;
import com.caltatia.view.fragment.bbs.BBSChatFragment;
import com.caltatia.view.fragment.bbs.message.BBSChatGroupEntity;
import com.caltatia.view.fragment.bbs.message.MessageConstant;
import com.caltatia.view.fragment.discover.DiscoverFriendTeamFragment;
import com.caltatia.view.fragment.global.GlobalDetailFragment;
import com.caltatia.view.fragment.publish.ActivityPublishDetailFragment;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import cn.belvadex.qinzi.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Post details, opened from the discover tab's friends' posts as a user would: comments,
 * likes, sign-up, delete, report, share (to WeChat) and sending a post to a chat.
 */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {

    @Test
    public void aFriendsPhotoPostIsLikedCommentedReportedAndSentToHim() throws Exception {
        // Caltatia.newUser returns the backend id of the new user; the author is made first so the
        // follow below has someone to point at.
        String friend = Caltatia.newUser("13900015051", "豆豆爸15c");
        String post = publish(friend, "experience", "content", "宝宝学会走路了", "tagCode", "100002");
        String me = Caltatia.newUser("13900015052", "米粒妈妈15c");
        // Following the author puts his posts in the friends' list, which is the only way this
        // test reaches the detail page.
        Caltatia.follow(me, friend);
        MainActivity main = Caltatia.loggedInMain("13900015052", "secret1");
        ListView posts = friendsPosts(main);
        Caltatia.layout(posts);
        View row = Caltatia.rowShowing(posts, "宝宝学会走路了");
        // Clicking through the list itself, with the row's real position, runs the list's own item
        // listener as a user tap would.
        posts.performItemClick(row, posts.getPositionForView(row), 0);
        // The detail page is added as a fragment transaction; running pending transactions makes
        // it the active fragment before the instanceof check.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(BaseFragment.getActiveFragment(main) instanceof GlobalDetailFragment);
        // the like and the more tapped before the post has come (the main looper has not run its answer)
        Caltatia.onPage(main, R.id.iv_global_detail_praise).performClick();
        Caltatia.onPage(main, R.id.iv_global_detail_more).performClick();
        TextView shown = (TextView) Caltatia.onPage(main, R.id.tv_global_detail_description);
        Caltatia.await(() -> "宝宝学会走路了".equals(shown.getText().toString()));

        // Now that the post has arrived, this tap should register exactly one like, shown as "1",
        // and the backend's follow list for the post should have this user as its first entry.
        Caltatia.onPage(main, R.id.iv_global_detail_praise).performClick();
        TextView praises = (TextView) Caltatia.onPage(main, R.id.tv_global_praise_count);
        Caltatia.await(() -> "1".equals(praises.getText().toString()));
        assertEquals(me, Caltatia.get("/api/app/v3/experience/follow/list?targetId=" + post).getJSONArray("result").getJSONObject(0).getString("objectId"));

        // Sending with the comment box still empty must be refused with a toast before any request
        // is made.
        Caltatia.onPage(main, R.id.tvCommentSend).performClick();
        assertEquals("请输入评论后再试", ShadowToast.getTextOfLatestToast());
        comment(main, "好厉害");
        comment(main, "我家的还在爬");
        ListView comments = (ListView) Caltatia.onPage(main, R.id.lv_global_detail);
        // Two comments were sent, so the list must reach two rows once the refresh arrives.
        Caltatia.await(() -> comments.getAdapter().getCount() == 2);

        Caltatia.onPage(main, R.id.iv_global_detail_more).performClick();
        // The more button's action sheet is shown through the main looper; idling it makes
        // getLatestDialog return that sheet.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // the backend takes the report at ConfigUrls.API_REPOR_GLOBAL_FRIENDS's path only
        Caltatia.rowShowing((android.view.ViewGroup) sheet.findViewById(R.id.action_sheet_buttons), "举报").performClick();
        Caltatia.await(() -> "举报成功！".equals(ShadowToast.getTextOfLatestToast()));

        // The first item of the share popup lists the user's friends; tapping the follow button on
        // the author's row sends the post to him as a chat message.
        main.findViewById(R.id.tvShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Caltatia.popupItem(0);
        ListView friends = (ListView) Caltatia.onPage(main, R.id.lvExpertUsers);
        Caltatia.await(() -> friends.getAdapter() != null && friends.getAdapter().getCount() > 0);
        Caltatia.layout(friends);
        Caltatia.rowShowing(friends, "豆豆爸15c").findViewById(R.id.view_commonexpuser_item_follow).performClick();
        Caltatia.await(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The last message in the conversation with the author carries the post as JSON in its
        // "info" attribute, whose postContent must equal the post's text.
        EMMessage shared = EMChatManager.getInstance().getConversation(friend).getLastMessage();
        assertEquals("宝宝学会走路了", JSONObject.parseObject(shared.getStringAttribute("info")).getString("postContent"));

        // The friend list is popped first so the share button is on the detail page again before
        // the third popup item is tried.
        BaseFragment.popBackStack(main);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tvShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Caltatia.popupItem(2);
        Caltatia.await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFriendsActivityIsSignedUpForCommentedAndSentToAGroupChatAsAnActivity() throws Exception {
        String friend = Caltatia.newUser("13900015061", "豆豆爸15d");
        // An activity post needs its title, address and start time on top of the content; each
        // goes to the backend as a query field.
        String post = publish(friend, "userActivity", "content", "带上风筝和野餐垫", "title", "公园放风筝", "address", "世纪公园", "startTime", "2030-05-01 09:00");
        String me = Caltatia.newUser("13900015062", "米粒妈妈15d");
        Caltatia.follow(me, friend);
        // The group is made now, before login, so it already shows in the share list of groups.
        JSONObject group = Caltatia.newGroup(me, "亲子活动群15");
        MainActivity main = Caltatia.loggedInMain("13900015062", "secret1");
        openFriendsPost(main, "带上风筝和野餐垫");
        assertTrue(BaseFragment.getActiveFragment(main) instanceof ActivityPublishDetailFragment);

        // Signing up must put this user first in the backend's followee list for the activity.
        main.findViewById(R.id.apply).performClick();
        Caltatia.await(() -> "报名成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(me, Caltatia.get("/api/app/v3/userActivity/followee/list?targetId=" + post).getJSONArray("result").getJSONObject(0).getString("objectId"));

        comment(main, "算我一个");
        ListView comments = (ListView) Caltatia.onPage(main, R.id.mListview);
        Caltatia.await(() -> comments.getAdapter().getCount() == 1);
        // Tapping the user's own comment offers deletion; confirming it must leave the backend
        // with no comments for the post.
        Caltatia.tapItem(comments, "算我一个");
        Caltatia.confirm();
        Caltatia.await(() -> "删除评论成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, Caltatia.get("/api/app/v3/userActivity/comment/list?targetId=" + post).getJSONArray("result").size());

        // Sharing an activity shows a list of the user's groups; picking one and finishing sends
        // it into that group's chat.
        main.findViewById(R.id.tvShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView groups = (ListView) Caltatia.onPage(main, R.id.listview1);
        Caltatia.await(() -> groups.getAdapter().getCount() > 0);
        Caltatia.tapItem(groups, "亲子活动群15");
        main.findViewById(R.id.actionbar_finish).performClick();
        Caltatia.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        EMMessage shared = EMChatManager.getInstance().getConversation(group.getString("groupid")).getLastMessage();
        // The message is tagged as an activity, which is what lets the chat list draw it with the
        // activity's title.
        assertEquals(MessageConstant.BABY_MESSAGE_ACTIVITY, shared.getStringAttribute("type"));
        // The chat page is opened directly from an entity filled with the chat-server group id,
        // the backend group id and an owner role, as it would be when coming from the group list.
        BBSChatGroupEntity chatGroup = new BBSChatGroupEntity();
        chatGroup.groupIdOrUserIdFromHx = group.getString("groupid");
        chatGroup.groupIdFromServer = group.getString("objectId");
        chatGroup.roleInGroup = "ROLE_OWNER";
        BaseFragment.addToBackStack(main, BBSChatFragment.newInstance(chatGroup));
        shadowOf(Looper.getMainLooper()).idle();
        ListView chat = (ListView) Caltatia.onPage(main, R.id.listview);
        // The shared activity is the last message, so its row is at count minus one.
        int last = chat.getAdapter().getCount() - 1;
        assertEquals(BBSChatAdapter.class, chat.getAdapter().getClass());
        assertTrue(Caltatia.shows(chat.getAdapter().getView(last, null, chat), "公园放风筝"));

        // Closing the whole main screen and logging in again checks that the chat row can still
        // open the activity once it is rebuilt from the stored message rather than from memory.
        AccountJobsTest.mainController.pause().stop().destroy(); // he leaves the app and starts it again
        MainActivity again = Caltatia.loggedInMain("13900015062", "secret1");
        BaseFragment.addToBackStack(again, BBSChatFragment.newInstance(chatGroup));
        shadowOf(Looper.getMainLooper()).idle();
        ListView chatAgain = (ListView) Caltatia.onPage(again, R.id.listview);
        // The row index from before the restart is reused, on the assumption that no message
        // arrived in between.
        chatAgain.getAdapter().getView(last, null, chatAgain).findViewById(R.id.layout_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BaseFragment.getActiveFragment(again) instanceof ActivityPublishDetailFragment);
    }

    @Test
    public void aFriendsActivityOpensWithAllItsComments() throws Exception {
        String friend = Caltatia.newUser("13900017701", "豆豆爸77");
        String post = publish(friend, "userActivity", "content", "周末一起去采草莓", "title", "采草莓", "address", "草莓园", "startTime", "2030-05-02 09:00");
        // Five comments, with contents "1" to "5", are added straight on the backend, so the page
        // has to load them all when it opens.
        for (int i = 1; i <= 5; i++) {
            Caltatia.get("/api/app/v3/userActivity/comment/add?targetId=" + post + "&userId=" + friend + "&content=" + i);
        }
        String me = Caltatia.newUser("13900017702", "米粒妈妈77");
        Caltatia.follow(me, friend);
        MainActivity main = Caltatia.loggedInMain("13900017702", "secret1");
        openFriendsPost(main, "周末一起去采草莓");
        ListView comments = (ListView) Caltatia.onPage(main, R.id.mListview);
        Caltatia.await(() -> comments.getAdapter().getCount() == 5);
        // After the main screen is recreated the list is a new view whose adapter may not be set
        // yet, hence the null check in the wait.
        AccountJobsTest.mainController.recreate(); // turned: the page is made again, for the same post
        ListView again = (ListView) Caltatia.onPage(AccountJobsTest.mainController.get(), R.id.mListview);
        Caltatia.await(() -> again.getAdapter() != null && again.getAdapter().getCount() == 5);
    }

    @Test
    public void theAuthorDeletesHisPhotoPostFromHisOwnPage() throws Exception {
        String me = Caltatia.newUser("13900015071", "南瓜妈妈15");
        String post = publish(me, "experience", "content", "今天的辅食是南瓜泥", "tagCode", "100002");
        Caltatia.newGroup(me, "南瓜泥群15");
        MainActivity main = Caltatia.loggedInMain("13900015071", "secret1");
        // The user's own page is reached from his group's info page via the owner entry, which is
        // why a group is made for him.
        ChatJobsTest.openGroupInfo(main, "南瓜泥群15");
        Caltatia.onPage(main, R.id.layout_owner).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView posts = (ListView) Caltatia.onPage(main, R.id.llDataInfo);
        Caltatia.await(() -> posts.getAdapter().getCount() > 0);
        Caltatia.tapItem(posts, "今天的辅食是南瓜泥");
        Caltatia.await(() -> "今天的辅食是南瓜泥".equals(((TextView) Caltatia.onPage(main, R.id.tv_global_detail_description)).getText().toString()));

        Caltatia.onPage(main, R.id.iv_global_detail_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        Caltatia.rowShowing((android.view.ViewGroup) sheet.findViewById(R.id.action_sheet_buttons), "删除").performClick();
        Caltatia.await(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        // listAll reads at most the first 100 posts; the deleted post's id must not be among them.
        assertTrue(Caltatia.get("/api/app/v3/experience/listAll?skip=0&count=100").getJSONArray("result").stream()
                .noneMatch(o -> post.equals(((JSONObject) o).getString("objectId"))));
    }

    @Test
    public void aCommentGoesToThePostShownAfterTheAuthorsOtherPostWasOpenedFromHisPage() throws Exception {
        String friend = Caltatia.newUser("13900015073", "豆豆爸15e");
        String first = publish(friend, "experience", "content", "宝宝第一次游泳", "tagCode", "100002");
        String second = publish(friend, "experience", "content", "宝宝第一次骑车", "tagCode", "100002");
        String me = Caltatia.newUser("13900015074", "米粒妈妈15e");
        Caltatia.follow(me, friend);
        MainActivity main = Caltatia.loggedInMain("13900015074", "secret1");
        openFriendsPost(main, "宝宝第一次游泳");
        TextView shown = (TextView) Caltatia.onPage(main, R.id.tv_global_detail_description);
        Caltatia.await(() -> "宝宝第一次游泳".equals(shown.getText().toString()));

        // The author's head opens his page, and from there his second post is opened on top of the
        // first.
        Caltatia.onPage(main, R.id.iv_global_detail_head).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView posts = (ListView) Caltatia.onPage(main, R.id.llDataInfo);
        Caltatia.await(() -> posts.getAdapter() != null && posts.getAdapter().getCount() > 1);
        Caltatia.tapItem(posts, "宝宝第一次骑车");
        Caltatia.await(() -> "宝宝第一次骑车".equals(((TextView) Caltatia.onPage(main, R.id.tv_global_detail_description)).getText().toString()));
        // Two pops, one for the second post and one for the author's page, lead back to the first
        // detail page; the identity check proves it is the same view and not a rebuilt one.
        BaseFragment.popBackStack(main);
        shadowOf(Looper.getMainLooper()).idle();
        BaseFragment.popBackStack(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Caltatia.onPage(main, R.id.tv_global_detail_description) == shown);

        // The comment must land on the post now on screen, the first, and leave the second with no
        // comments.
        comment(main, "游得真好");
        assertEquals(1, Caltatia.get("/api/app/v3/experience/comment/list?targetId=" + first).getJSONArray("result").size());
        assertEquals(0, Caltatia.get("/api/app/v3/experience/comment/list?targetId=" + second).getJSONArray("result").size());
    }

    @Test
    public void aFriendsNewActivityShowsAboveHisPostAfterAPull() throws Exception {
        String friend = Caltatia.newUser("13900015191", "豆豆爸15h");
        publish(friend, "experience", "content", "宝宝会叫妈妈了", "tagCode", "100002");
        String me = Caltatia.newUser("13900015192", "米粒妈妈15h");
        Caltatia.follow(me, friend);
        MainActivity main = Caltatia.loggedInMain("13900015192", "secret1");
        ListView posts = friendsPosts(main);
        Caltatia.layout(posts);
        // The backend stamps posts in whole seconds; waiting one second makes the activity
        // strictly newer than the photo post, so it sorts above it.
        Thread.sleep(1000); // the posts' times are in seconds: the activity is the newer
        publish(friend, "userActivity", "content", "一起去看海豚", "title", "海洋馆", "address", "海洋馆", "startTime", "2030-06-01 09:00");
        ((DiscoverFriendTeamFragment) BaseFragment.getActiveFragment(main)).onRefresh(null); // the pull
        // The pull must bring the list from one row to two, the photo post and the new activity.
        Caltatia.await(() -> posts.getAdapter().getCount() == 2);
        Caltatia.layout(posts); // the post's row, of another kind, is offered again for the top
        // The title view of the activity row holds the author badge as its right compound
        // drawable; a plain user's row has none there.
        TextView author = (TextView) Caltatia.rowShowing(posts, "一起去看海豚").findViewById(R.id.view_discover_friend_activity_title);
        assertNull(author.getCompoundDrawables()[2]); // no expert's badge: he is a plain user
        assertNotNull(Caltatia.rowShowing(posts, "宝宝会叫妈妈了"));
    }

    /** The user's post made on the backend, as his own app would; its id. */
    static String publish(String userId, String kind, String... fields) throws Exception {
        // fields are read as name/value pairs, so their count must be even; values are URL-encoded
        // as UTF-8 and names are sent as they are. For example, publish(u, "experience",
        // "content", "x", "tagCode", "100002") requests
        // /api/app/v3/experience/add?userId=u&content=x&tagCode=100002 and returns
        // result.objectId.
        StringBuilder query = new StringBuilder("?userId=").append(userId);
        for (int i = 0; i < fields.length; i += 2) {
            query.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        return Caltatia.get("/api/app/v3/" + kind + "/add" + query).getJSONObject("result").getString("objectId");
    }

    /** The discover tab's friends' posts, then the post showing the text. */
    static void openFriendsPost(MainActivity main, String text) {
        Caltatia.tapItem(friendsPosts(main), text);
    }

    /** The discover tab's list of friends' posts, once it has rows. */
    private static ListView friendsPosts(MainActivity main) {
        // Each tap is followed by an idle so that the tab's fragment, and then the friends
        // section, are in place before the next view is looked up.
        main.findViewById(R.id.caltatia_tab_discover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.view_discover_friend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView posts = (ListView) Caltatia.onPage(main, R.id.mListview);
        // The list view exists before its rows do; the wait holds until an adapter is set and has
        // at least one row.
        Caltatia.await(() -> posts.getAdapter() != null && posts.getAdapter().getCount() > 0);
        return posts;
    }

    private static void comment(MainActivity main, String text) {
        Caltatia.type(main, R.id.etComment, text);
        Caltatia.onPage(main, R.id.tvCommentSend).performClick();
        // The send counts as done only when its success toast appears.
        Caltatia.await(() -> "发布评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast shadow makes the next comment's wait see only its own toast, not the
        // one left by this send.
        ShadowToast.reset();
    }
}
