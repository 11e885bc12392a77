/*
 * Drives the main activity under Robolectric through the message centre and through push
 * notification clicks, checking which fragment ends on top and what it shows. Each test first
 * builds backend data with Session calls, sometimes as two users, then logs back in as the user
 * under test so the screens load that user's messages. Navigation uses the static helpers of
 * MineScreensTest (click, text, top), which settle the main looper after each step; the back() and
 * clickRow() here do the same. The notification test sends the push click broadcast, runs the
 * looper past the receiver's delays, and then reads both the started intent and the top fragment.
 */
package cn.belvadex.qinzi;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.baidu.android.pushservice.PushConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import cn.belvadex.qinzi.activity.MainActivity;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.customview.refresh.PullToRefreshLayout;
import cn.belvadex.qinzi.fragment.AskFragment;
import cn.belvadex.qinzi.fragment.BookFragment;
import cn.belvadex.qinzi.fragment.FragmentNotification;
import cn.belvadex.qinzi.fragment.MessageCenterFragment;
import cn.belvadex.qinzi.fragment.MyCouponFragment;
import cn.belvadex.qinzi.fragment.NoticeFragment;
import cn.belvadex.qinzi.fragment.NotesAndAskFragment;
import cn.belvadex.qinzi.fragment.OrderDetailsEduFragment;
import cn.belvadex.qinzi.fragment.OrderDetailsPlayFragment;
import cn.belvadex.qinzi.fragment.ReviewFragment;
import cn.belvadex.qinzi.fragment.ServiceCommentFragment;
import cn.belvadex.qinzi.listener.JsonArrayListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.StringUtils;
import cn.belvadex.qinzi.web.HomeWebFragment;

import static cn.belvadex.qinzi.MineScreensTest.click;
import static cn.belvadex.qinzi.MineScreensTest.get;
import static cn.belvadex.qinzi.MineScreensTest.order;
import static cn.belvadex.qinzi.MineScreensTest.pay;
import static cn.belvadex.qinzi.MineScreensTest.text;
import static cn.belvadex.qinzi.MineScreensTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message centre and its pages, and the screens a clicked push notification opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {

    /**
     * Built anew for each test in start(); every top-fragment lookup and back press goes through
     * this instance.
     */
    private MainActivity main;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so the home fragment exists
        // by tag before a test looks it up; the settle lets its first requests answer.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Waits.settle(300);
    }

    @Test
    public void messageCentreFromTheHomeMailIconAndItsPages() throws Exception {
        // A mother asks a merchant and reviews a used order; another user answers both.
        String mother = "13800002001";
        Session.login(mother);
        String orderId = order(ConfigUrls.ORDER_CREATE_PLAY, "serviceId", "p2");
        pay(ConfigUrls.ZERO_PAY_PLAY, orderId);
        // The code the merchant would scan is read from the barcode endpoint and consumed at the
        // merchant endpoint, so the order is used before the review is posted.
        String qr = Session.post(ConfigUrls.BARCODE, "orderId", orderId).getString("qrCodeNum");
        assertEquals("OK", get("http://merchant.example/stub/consume?code=" + qr));
        Session.post(ConfigUrls.ADD_NEW_COMMENT_ORDEREVA, "serviceId", "p2", "orderId", orderId, "content", "老师很耐心", "bcType", "0", "starCount", "5");
        String questionId = Session.post(ConfigUrls.NOTE_ASK_ADD_QA, "bcId", "sp1", "bcType", "0", "skuId", "p1", "content", "周末几点开门？").getString("objectId");
        // Takes the scId of the first review listed for p2; the reply posted below targets that
        // id.
        String reviewId = reviews("p2").getJSONObject(0).getString("scId");
        // A second account answers both, so the mother's centre holds replies from someone else,
        // shown as that account's nickname and the reply text.
        Session.login("13800002011");
        Session.post(ConfigUrls.NOTE_ASK_QAREPLY, "pId", questionId, "bcId", "sp1", "bcType", "0", "toUserId", "0", "content", "九点开门");
        Session.post(ConfigUrls.COMMENT_COMMENT_RSP, "scId", reviewId, "bcType", "0", "toUserId", "0", "content", "谢谢分享");
        // Logging back in makes the centre below load the mother's messages, not the replier's.
        Session.login(mother);

        HomeWebFragment home = (HomeWebFragment) main.getSupportFragmentManager().findFragmentByTag(HomeWebFragment.class.getName());
        click(home.getView().findViewById(R.id.iv_messageCenter));
        MessageCenterFragment centre = (MessageCenterFragment) top(main);
        // The centre's two child pages are read by index: page 0 holds the inquiry and review
        // rows, page 1 the order and notice rows.
        List<Fragment> pages = centre.getChildFragmentManager().getFragments();
        View asks = pages.get(0).getView();
        View notices = pages.get(1).getView();
        assertEquals("你的问询有新回复", text(asks, R.id.ask_content_tv));
        assertEquals("小宝：九点开门", text(asks, R.id.ask_user_tv));
        assertEquals("你的评价有新回复", text(asks, R.id.comment_content_tv));
        assertEquals("订单已消费", text(notices, R.id.order_content_tv));
        assertEquals("端午节服务时间调整", text(notices, R.id.notice_content_tv));

        click(asks.findViewById(R.id.ll_ask));
        AskFragment ask = (AskFragment) top(main);
        clickRow(ask.getView(), "小宝：九点开门");
        assertTrue(String.valueOf(top(main)), top(main) instanceof NotesAndAskFragment);
        // The two presses close the detail page and then the list page, returning to the centre
        // for the next entry.
        back();
        back();

        click(asks.findViewById(R.id.ll_review));
        ReviewFragment review = (ReviewFragment) top(main);
        clickRow(review.getView(), "小宝：谢谢分享");
        assertTrue(String.valueOf(top(main)), top(main) instanceof ServiceCommentFragment);
        back();
        back();

        // tv_title2 turns the centre to its second page; the title check confirms the turn before
        // the notice rows are tapped.
        click(centre.getView().findViewById(R.id.tv_title2));
        assertEquals("消息通知", text(centre.getView(), R.id.actionbar_title));
        click(notices.findViewById(R.id.ll_book));
        BookFragment book = (BookFragment) top(main);
        clickRow(book.getView(), "订单支付成功");
        assertTrue(String.valueOf(top(main)), top(main) instanceof OrderDetailsPlayFragment);
        assertEquals("周末亲子手工课（免费体验）", text(top(main).getView(), R.id.tv_order_title));
        back();
        back();

        click(notices.findViewById(R.id.ll_notice));
        NoticeFragment notice = (NoticeFragment) top(main);
        clickRow(notice.getView(), "新版本上线");
        FragmentNotification notification = (FragmentNotification) top(main);
        assertEquals("新版本上线", text(notification.getView(), R.id.notification_title));
        assertEquals("2024年05月20日", text(notification.getView(), R.id.notification_time));
        // The expected body keeps its leading spaces, since the view shows them as part of the
        // text.
        assertEquals("        新增视频课程，欢迎体验。", text(notification.getView(), R.id.notification_matter));

        // Read notices are no longer counted when the centre is opened again.
        assertEquals("2", text(notices, R.id.notice_number_tv));
        // Three presses close the notification, the notice list and the centre, leaving home on
        // top so its mail icon can be tapped again.
        back();
        back();
        back();
        click(home.getView().findViewById(R.id.iv_messageCenter));
        // The centre is fetched again from the top fragment rather than reused from the earlier
        // reference.
        notices = ((MessageCenterFragment) top(main)).getChildFragmentManager().getFragments().get(1).getView();
        // GONE here means the count view is hidden once the notice has been read.
        assertEquals(View.GONE, notices.findViewById(R.id.notice_number_tv).getVisibility());
    }

    @Test
    public void loadingMoreInquiryRepliesBringsTheNextPageAndItsRowsOpenTheirOwnQuestion() throws Exception {
        String mother = "13800002021";
        Session.login(mother);
        // Eleven questions give eleven replies; after one onLoadMore the list must hold exactly
        // eleven rows, so a missing or repeated page fails the count.
        String[] questions = new String[11];
        for (int i = 0; i < questions.length; i++) {
            questions[i] = Session.post(ConfigUrls.NOTE_ASK_ADD_QA, "bcId", "sp1", "bcType", "0", "skuId", "p1", "content", "问题" + i).getString("objectId");
        }
        // The replies come from a second account so they show as replies to the mother's
        // inquiries.
        Session.login("13800002022");
        for (int i = 0; i < questions.length; i++) {
            Session.post(ConfigUrls.NOTE_ASK_QAREPLY, "pId", questions[i], "bcId", "sp1", "bcType", "0", "toUserId", "0", "content", "回复" + i + "号");
        }
        Session.login(mother);

        HomeWebFragment home = (HomeWebFragment) main.getSupportFragmentManager().findFragmentByTag(HomeWebFragment.class.getName());
        click(home.getView().findViewById(R.id.iv_messageCenter));
        click(((MessageCenterFragment) top(main)).getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.ll_ask));
        AskFragment ask = (AskFragment) top(main);
        // onLoadMore is called directly with the page's refresh layout instead of dragging the
        // list; Waits.allAnswered then waits until its request has answered.
        ask.onLoadMore((PullToRefreshLayout) ask.getView().findViewById(R.id.refreashLayout));
        Waits.allAnswered();
        ListView list = (ListView) ask.getView().findViewById(R.id.listview);
        String rows = BrowseScreensTest.rows(list);
        assertEquals(rows, questions.length, list.getAdapter().getCount());
        for (int i = 0; i < questions.length; i++) {
            assertTrue(rows, rows.contains("回复" + i + "号"));
        }
        // The row for the first reply must still open its own question after the second page was
        // appended.
        clickRow(ask.getView(), "小宝：回复0号");
        assertTrue(String.valueOf(top(main)), top(main) instanceof NotesAndAskFragment);
    }

    @Test
    public void aClickedNotificationOpensTheScreenItsTypeNames() throws Exception {
        // Logged out, a click opens nothing.
        notificationClicked("{\"type\":\"3\",\"desc\":\"\"}");
        // With no user logged in the broadcast starts no activity, so the next started activity is
        // null.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Session.login("13800002002");
        String play = order(ConfigUrls.ORDER_CREATE_PLAY, "serviceId", "p2");
        pay(ConfigUrls.ZERO_PAY_PLAY, play);
        String course = order(ConfigUrls.ORDER_CREATE_EDU, "serviceId", "u2", "skuId", "e3");
        pay(ConfigUrls.ZERO_PAY_EDU, course);

        // Each case pairs the push's custom JSON with the fragment expected on top. For type 1,
        // bcType picks the play or the course order; the order types carry the order id in desc,
        // and the others leave desc empty.
        Object[][] cases = {
                {"{\"type\":\"1\",\"bcType\":\"0\",\"desc\":\"" + play + "\"}", OrderDetailsPlayFragment.class},
                {"{\"type\":\"1\",\"bcType\":\"1\",\"desc\":\"" + course + "\"}", OrderDetailsEduFragment.class},
                {"{\"type\":\"2\",\"desc\":\"\"}", MyCouponFragment.class},
                {"{\"type\":\"3\",\"desc\":\"\"}", MessageCenterFragment.class},
                {"{\"type\":\"4\",\"desc\":\"\"}", MessageCenterFragment.class},
                {"{\"type\":\"5\",\"desc\":\"" + play + "\"}", OrderDetailsPlayFragment.class},
                {"{\"type\":\"6\",\"desc\":\"" + course + "\"}", OrderDetailsEduFragment.class},
                {"{\"type\":\"7\",\"desc\":\"" + play + "\"}", OrderDetailsPlayFragment.class},
                {"{\"type\":\"8\",\"desc\":\"" + course + "\"}", OrderDetailsEduFragment.class},
                {"{\"type\":\"9\",\"desc\":\"\"}", MyCouponFragment.class},
                {"{\"type\":\"10\",\"desc\":\"\"}", MyCouponFragment.class},
        };
        for (Object[] c : cases) {
            notificationClicked((String) c[0]);
            // getNextStartedActivity removes the intent it returns, so each case sees only the
            // activity its own broadcast started.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            // The receiver starts MainActivity from outside an activity, which Android allows only
            // with FLAG_ACTIVITY_NEW_TASK.
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            Fragment shown = top(main);
            assertEquals((String) c[0], c[1], shown.getClass());
            // The title tells the two orders apart, so a play order opened as the course order, or
            // the reverse, fails.
            if (shown instanceof OrderDetailsPlayFragment || shown instanceof OrderDetailsEduFragment) {
                assertEquals(shown instanceof OrderDetailsPlayFragment ? "周末亲子手工课（免费体验）" : "少儿芭蕾体验课",
                        text(shown.getView(), R.id.tv_order_title));
            }
            // Type 4 must also turn the centre to its notice page, whose title differs from the
            // first page.
            if (c[0].toString().contains("\"4\"")) {
                assertEquals("消息通知", text(shown.getView(), R.id.actionbar_title));
            }
            // Closing each screen leaves nothing on top, so the next case starts from the same
            // state; the null check after the loop confirms it.
            back();
        }
        assertNull(top(main));
    }

    /**
     * The Baidu push service's broadcast for a tapped notification.
     */
    private void notificationClicked(String customContent) {
        // Setting the package limits the broadcast to the app's own receivers; EXTRA_EXTRA carries
        // the custom JSON the receiver routes on.
        Intent click = new Intent(PushConstants.ACTION_RECEIVER_NOTIFICATION_CLICK)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(PushConstants.EXTRA_NOTIFICATION_TITLE, "亲子")
                .putExtra(PushConstants.EXTRA_NOTIFICATION_CONTENT, "您有一条新消息")
                .putExtra(PushConstants.EXTRA_EXTRA, customContent);
        RuntimeEnvironment.getApplication().sendBroadcast(click);
        // The first idle runs the receiver's onReceive; the idleFor below then runs the tasks it
        // posted with a delay.
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver routes after one second, and a message centre opened by type 4 turns its
        // page after one more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Gives the screen that was opened time to load its data.
        Waits.settle(800);
    }

    private void back() {
        // The key goes through the activity's onKeyDown, so its own handling of the page stack
        // runs rather than a system default.
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        Waits.settle(600);
    }

    /**
     * A tap on the row of the page's list that shows the text.
     */
    private static void clickRow(View page, String text) {
        ListView list = (ListView) page.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built fresh from the adapter rather than read from the list's children, so
            // rows outside the visible area are found too.
            View row = list.getAdapter().getView(i, null, list);
            if (MineScreensTest.find(row, text) != null) {
                // performItemClick fires the list's item listener with the row, its position and
                // its adapter id, and returns true only if a listener handled it.
                assertTrue(list.performItemClick(row, i, list.getAdapter().getItemId(i)));
                Waits.settle(800);
                return;
            }
        }
        // Fails the test when no row shows the text, naming the text looked for.
        throw new AssertionError("no row shows " + text);
    }

    /**
     * The good reviews of a service, as its review page loads them.
     */
    private static JSONArray reviews(String serviceId) {
        // A one-element array lets the anonymous listener hand its result back; Waits.until polls
        // it until the callback has filled it.
        final JSONArray[] answer = new JSONArray[1];
        // Sends the request through the app's PublicService, with the same URL builder the review
        // page uses.
        PublicService.getInstance().postJsonArrayRequest(0, StringUtils.makeUrl(ConfigUrls.COMMENT_GET_LIST, "0", "0", "20", "0", serviceId),
                null, new JsonArrayListener() {
                    @Override
                    public void onJsonArray(int skip, JSONArray array) {
                        answer[0] = array;
                    }

                    @Override
                    public void onJsonArrayError() {
                        throw new AssertionError("the stand-in backend refused the request");
                    }
                });
        Waits.until(answer);
        return answer[0];
    }
}
