/*
 * Drives the app's PublicService, UserManager, CommonUtil and fragments under Robolectric, then
 * asserts on what they leave behind: the kept session, toasts, SharedPreferences values, started
 * activities and the fragment back stack. Several tests reach the backend through request, which
 * posts the way a screen does and waits in Answer.await until a listener callback fills in a
 * value. Others get a logged-in user through Session.login. getResult reaches PublicService's
 * private envelope rule by reflection, for statuses no route returns. The tests share static
 * state, such as the kept session and CommonUtil's tap window, so several first log in or wait to
 * put that state where they need it.
 */
package cn.belvadex.qinzi;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.belvadex.qinzi.activity.LoginActivity;
import cn.belvadex.qinzi.activity.MainActivity;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.fragment.AboutUsFragment;
import cn.belvadex.qinzi.fragment.BaseFragment;
import cn.belvadex.qinzi.fragment.HomeBabyInfoFragment;
import cn.belvadex.qinzi.fragment.SettingFragment;
import cn.belvadex.qinzi.fragment.UseFeedbackFragment;
import cn.belvadex.qinzi.web.HomeWebFragment;
import cn.belvadex.qinzi.interfaces.LoginCallBack;
import cn.belvadex.qinzi.listener.JsonArrayListener;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.CommonUtil;
import cn.belvadex.qinzi.utils.SpUtils;

import static cn.belvadex.qinzi.BrowseScreensTest.click;
import static cn.belvadex.qinzi.MineScreensTest.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules, branches and error paths of the app's own code that the qinzi jobs rest on: the
 * answer envelope and its offline copy, log-in state, search history, the log-in screen's checks,
 * the empty baby birthday, the log-out request, the feedback limit, Back, the home page's unread
 * notices, the quick-tap guard.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Sentinel that Answer stores when an error callback runs, so request can return a single
     * Object that is either the JSON answer or this marker; Answer.await treats only null as still
     * waiting.
     */
    private static final Object ERROR = "error callback";

    @Test
    public void aSuccessfulAnswerReplacesTheSessionAndAnEmptyResultBecomesAnEmptyObjectOrList() throws Exception {
        // The log-in must come first so that getKgParam holds a non-empty session for the log-out
        // to replace.
        Session.login("13800004001");
        assertTrue(UserManager.getKgParam().length() > 0);
        // Logging out answers success with an empty session, which replaces the one kept.
        assertTrue(request(ConfigUrls.EXIT_UPDATE_CHANNELID) instanceof JSONObject);
        assertEquals("", UserManager.getKgParam());

        // No route of the backend answers success without a result: the private rule itself.
        String empty = "{\"status\":\"10000\",\"kgParam\":\"k9\"}";
        // Type 0 asks for the object form, so the missing result becomes "{}", while the
        // envelope's kgParam is still taken as the new session, as the next line checks.
        assertEquals("{}", getResult(empty, 0));
        assertEquals("k9", UserManager.getKgParam());
        // Type 1 gives the list form, so the same envelope yields "[]".
        assertEquals("[]", getResult(empty, 1));
        assertNull(getResult(empty, -1)); // the offline copy's type
    }

    @Test
    public void anExpiredSessionClearsTheUserAndOpensTheLogIn() throws Exception {
        MainActivity main = BrowseScreensTest.start();
        Session.login("13800004002");
        SpUtils.saveValue(main, "HomeBabyInfoFragment_babybirthday", "2020-05-01");
        UserManager.setKgParam("expired"); // a session the server no longer knows: it answers 10101

        // The request ends in the error callback, and the stored birthday is wiped along with the
        // user, as the last line of this test checks.
        assertEquals(ERROR, request(ConfigUrls.GET_USER_BASIC_INFO));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertLoggedOutToLogIn(main);
        assertEquals("", SpUtils.getString(main, "HomeBabyInfoFragment_babybirthday"));

        // 10103, which no route answers, is handled the same way.
        Session.login("13800004002");
        // For this status getResult gives null, so no result string reaches a listener, and the
        // envelope's msg text becomes the toast.
        assertNull(getResult("{\"status\":\"10103\",\"msg\":\"账号已在别处登录\"}", 0));
        assertEquals("账号已在别处登录", ShadowToast.getTextOfLatestToast());
        assertLoggedOutToLogIn(main);
    }

    @Test
    public void otherStatusesReachTheErrorCallbackAndKeepTheUser() throws Exception {
        Session.login("13800004003");
        String session = UserManager.getKgParam();
        // An unknown route answers neither 10101 nor 10103, so the user and the session must stay
        // as they were.
        assertEquals(ERROR, request(ConfigUrls.HOST + "/api/mmshq/no/such/route"));
        assertEquals("接口不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(UserManager.isLogin());
        assertEquals(session, UserManager.getKgParam());

        // The coupon messages are left to the screen that asked: no toast.
        ShadowToast.reset();
        assertEquals(ERROR, request(ConfigUrls.ADDCOUPON, "couponCode", "OLD10"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void theOfflineCopyIsTheLastAnswerOfTheUrlOrAnError() {
        // Each answered request is kept per URL; the copy read back with getUrlDataCache must
        // equal the live answer.
        JSONObject notices = (JSONObject) request(ConfigUrls.NOTICE_LIST);
        assertEquals(2, notices.getJSONArray("sysNoticeList").size());
        Answer copy = new Answer();
        PublicService.getUrlDataCache(ConfigUrls.NOTICE_LIST, copy, null);
        assertEquals(notices, copy.value);

        Answer menus = new Answer();
        // Posted with skip 3 so that the check below shows the cached copy reports 0 rather than
        // the request's own skip.
        PublicService.getInstance().postJsonArrayRequest(3, ConfigUrls.SERVICE_MENU_LIST, null, menus);
        menus.await();
        copy = new Answer();
        PublicService.getUrlDataCache(ConfigUrls.SERVICE_MENU_LIST, null, copy);
        assertEquals(menus.value, copy.value);
        assertEquals(0, copy.skip); // whatever skip the request had

        copy = new Answer();
        // A URL never requested has no copy, so the object listener's error callback runs; the
        // assertion right after the call, with no await, expects that callback to have run before
        // getUrlDataCache returns.
        PublicService.getUrlDataCache(ConfigUrls.HOST + "/api/mmshq/never/asked", copy, null);
        assertEquals(ERROR, copy.value);
    }

    @Test
    public void searchHistoryKeepsTheFiveNewestFirstWithoutRepeats() {
        // A single term is stored with a trailing separator, "a;", while a full list has none
        // after its last term.
        UserManager.setSerachHistorySp("a");
        assertEquals("a;", UserManager.getSerachHistorySp());
        for (String term : new String[]{"b", "c", "d", "e"}) {
            UserManager.setSerachHistorySp(term);
        }
        assertEquals("e;d;c;b;a", UserManager.getSerachHistorySp());
        // Repeating a term moves it to the front instead of adding a copy: c leaves third place
        // and the others close up behind it.
        UserManager.setSerachHistorySp("c");
        assertEquals("c;e;d;b;a", UserManager.getSerachHistorySp());
        UserManager.setSerachHistorySp("a"); // the last one again
        assertEquals("a;c;e;d;b", UserManager.getSerachHistorySp());
        // With five terms kept, a sixth new term pushes out the oldest one, b.
        UserManager.setSerachHistorySp("f");
        assertEquals("f;a;c;e;d", UserManager.getSerachHistorySp());
    }

    @Test
    public void logInChecksThePhoneAndTheNameThenSendsTheBabyKeptLocally() throws Exception {
        MainActivity main = BrowseScreensTest.start();
        SpUtils.saveValue(main, "HomeBabyInfoFragment_isman", false); // baby info given while logged out
        SpUtils.saveValue(main, "HomeBabyInfoFragment_babybirthday", "2020-05-01");
        // An array so that the anonymous callback can set a flag the test reads after the log-in
        // finishes.
        final boolean[] resumed = new boolean[1];
        LoginActivity.actionToActivity(main, new LoginCallBack() {
            @Override
            public void goNext() {
                resumed[0] = true;
            }
        });
        LoginActivity login = MineScreensTest.started(main, LoginActivity.class);
        EditText phone = (EditText) login.findViewById(R.id.phone_num);
        EditText name = (EditText) login.findViewById(R.id.et_babyname);

        phone.setText("138000040041"); // twelve digits
        click(login.findViewById(R.id.send_code));
        assertEquals("手机号码不合规，请再核对一次吧", ShadowToast.getTextOfLatestToast());

        phone.setText("13800004004");
        click(login.findViewById(R.id.send_code));
        ((EditText) login.findViewById(R.id.password)).setText(smsCode("13800004004"));
        // Lets the code request finish before the log-in tap.
        Waits.settle(600);
        name.setText("a");
        click(login.findViewById(R.id.login));
        assertEquals("名字不合法，请重新输入", ShadowToast.getTextOfLatestToast());
        // The bad name stops the log-in before isLogin1 turns true.
        assertFalse(UserManager.isLogin1());

        name.setText("小米粒");
        click(login.findViewById(R.id.login));
        assertTrue(UserManager.isLogin() && UserManager.isLogin1());
        assertTrue(login.isFinishing() && resumed[0]);
        assertNull(shadowOf(login).getNextStartedActivity()); // no baby page: the kept info was sent
        // Reads the user back from the server to prove the locally kept baby info was sent: isman
        // false arrives as babySex "1".
        JSONObject user = Session.post(ConfigUrls.GET_USER_BASIC_INFO);
        assertEquals("2020-05-01", user.getString("babyBirth"));
        assertEquals("1", user.getString("babySex"));
    }

    @Test
    public void anEmptyBabyBirthdayIsRefusedAndNotKept() {
        MainActivity main = BrowseScreensTest.start();
        // The callback throws, so the test fails if the fragment ever reports a kept birthday.
        BaseFragment baby = push(main, new HomeBabyInfoFragment(() -> {
            throw new AssertionError("an empty birthday was kept");
        }));
        click(baby.getView().findViewById(R.id.finish));
        assertEquals("Baby生日不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("", SpUtils.getString(main, "HomeBabyInfoFragment_babybirthday"));
        // The page stays on top of the stack after the refusal.
        assertEquals(baby, BaseFragment.getActiveFragment(main));
    }

    @Test
    public void logOutSendsTheSessionAndTheUserItEnds() throws Exception {
        final List<String> bodies = new ArrayList<String>();
        // The listener is added before any request, so the log-out body is captured exactly as
        // sent and decoded as UTF-8.
        BabyApplication.getInstance().getRequestQueue().addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                try {
                    if (request.getUrl().equals(ConfigUrls.EXIT_UPDATE_CHANNELID)) {
                        bodies.add(new String(request.getBody(), "UTF-8"));
                    }
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        MainActivity main = BrowseScreensTest.start();
        // The user id and the session are captured before the log-out clears them, so they can be
        // matched against the sent body.
        String objectId = Session.login("13800004005").getString("objectId");
        String session = UserManager.getKgParam();
        click(push(main, new SettingFragment()).getView().findViewById(R.id.log_out));
        // The confirmation dialog must be accepted; its button is found by its text.
        click(MineScreensTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertEquals(1, bodies.size());
        assertTrue(bodies.get(0), bodies.get(0).contains("kgParam=" + session) && bodies.get(0).contains("userId=" + objectId));
        assertEquals("", UserManager.getKgParam());
        assertFalse(UserManager.isLogin1());
    }

    @Test
    public void feedbackRefusesBlankTextAndStopsAt500Characters() {
        BaseFragment feedback = push(BrowseScreensTest.start(), new UseFeedbackFragment());
        EditText box = (EditText) feedback.getView().findViewById(R.id.tv_user_feedback);
        box.setText("   ");
        click(feedback.getView().findViewById(R.id.user_feedback_commit));
        assertEquals("请输入意见反馈", ShadowToast.getTextOfLatestToast());

        // 498 filled characters plus five appended would make 503; the limit cuts the text to 500,
        // keeping only "12" of the append, and shows the toast.
        box.setText(new String(new char[498]).replace('\0', '字'));
        box.append("12345");
        assertEquals(500, box.length());
        assertTrue(box.getText().toString().endsWith("字12"));
        assertEquals("长度不可超过500字", ShadowToast.getTextOfLatestToast());
        // At the limit, any further character is dropped.
        box.append("6");
        assertEquals(500, box.length());
    }

    @Test
    public void backPopsThePushedPagesAndLeavesAnEmptyStackToTheActivity() {
        MainActivity main = BrowseScreensTest.start();
        BaseFragment about = push(main, new AboutUsFragment());
        push(main, new UseFeedbackFragment());
        // Back at the activity level pops UseFeedbackFragment, leaving AboutUsFragment active once
        // the transaction settles.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, key(KeyEvent.KEYCODE_BACK)));
        Waits.settle(300);
        assertEquals(about, BaseFragment.getActiveFragment(main));
        // Keys other than Back are not consumed.
        assertFalse(about.onKeyDown(KeyEvent.KEYCODE_MENU, key(KeyEvent.KEYCODE_MENU)));
        assertTrue(about.onKeyDown(KeyEvent.KEYCODE_BACK, key(KeyEvent.KEYCODE_BACK)));
        Waits.settle(300);
        // With the last pushed page popped, no fragment is active.
        assertNull(BaseFragment.getActiveFragment(main));
        BaseFragment home = (BaseFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_tab_content);
        // With nothing pushed, the home tab does not consume Back, so the activity gets to handle
        // it.
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_BACK, key(KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void theHomeMailIconShowsUnreadNoticesUntilEveryOneIsRead() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the start-up notice list; the mail icon then shows its unread form.
        Waits.settle(600);
        ImageView mail = (ImageView) controller.get().findViewById(R.id.iv_messageCenter);
        assertEquals(R.mipmap.mail_message, shadowOf(mail.getDrawable()).getCreatedFromResId());
        // Marking one of the two notices read still leaves one unread, so the icon stays the same.
        readNotices(controller, "{\"n1\":\"n1\"}");
        assertEquals(R.mipmap.mail_message, shadowOf(mail.getDrawable()).getCreatedFromResId());
        // With both notices read, the plain icon shows.
        readNotices(controller, "{\"n1\":\"n1\",\"n2\":\"n2\"}");
        assertEquals(R.mipmap.mail, shadowOf(mail.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aRecreatedMainScreenTakesItsRestoredTabsInsteadOfAddingNewOnes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Waits.settle(600);
        // recreate restores the fragments the activity saved; a MainActivity that added its tabs
        // again would end up with two HomeWebFragment instances.
        controller.recreate();
        Waits.settle(600);
        int homes = 0;
        for (Fragment tab : controller.get().getSupportFragmentManager().getFragments()) {
            homes += tab instanceof HomeWebFragment ? 1 : 0;
        }
        assertEquals(1, homes);
    }

    @Test
    public void aQuickTapIsRefusedAndDoesNotMoveTheWindow() throws Exception {
        Thread.sleep(600); // the window is shared: away from any earlier tap
        assertFalse(CommonUtil.isFastClick());
        Thread.sleep(250);
        // 250 ms after the accepted tap is inside the window, so this tap is refused and does not
        // restart the window.
        assertTrue(CommonUtil.isFastClick());
        Thread.sleep(300);
        assertFalse(CommonUtil.isFastClick()); // over 500 ms after the accepted tap
        // Straight after that, the tap accepted just before has opened a new window, so this one
        // is refused.
        assertTrue(CommonUtil.isFastClick());
    }

    // ---- helpers

    /** The notices NoticeFragment has marked read, then the home page's check on resume. */
    private static void readNotices(ActivityController<MainActivity> controller, String ids) throws Exception {
        // Writes the ids as the JSON object the read check expects, into the file noticeCount3;
        // MODE_PRIVATE replaces any earlier contents.
        FileOutputStream out = controller.get().openFileOutput("noticeCount3", Context.MODE_PRIVATE);
        out.write(ids.getBytes("UTF-8"));
        out.close();
        // Pausing and then resuming triggers the home page's check.
        controller.pause().resume();
        Waits.settle(600);
    }

    private static void assertLoggedOutToLogIn(MainActivity main) {
        // Both log-in flags must be false and the session empty, and LoginActivity must be the
        // next activity started.
        assertFalse(UserManager.isLogin() || UserManager.isLogin1());
        assertEquals("", UserManager.getKgParam());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A page pushed as BaseFragment.addToBackStack(Fragment) pushes it. */
    private static BaseFragment push(MainActivity main, BaseFragment page) {
        // Uses the class name as the back-stack tag; the settle lets the transaction run, so
        // getView is non-null for callers.
        BaseFragment.addToBackStack(main, page.getClass().getName(), page);
        Waits.settle(300);
        return page;
    }

    private static KeyEvent key(int code) {
        return new KeyEvent(KeyEvent.ACTION_DOWN, code);
    }

    /** PublicService's private envelope rule, for the statuses no route of the backend answers. */
    private static String getResult(String answer, int type) throws Exception {
        // getResult is private and static, so it is invoked by reflection with a null target.
        Method m = PublicService.class.getDeclaredMethod("getResult", String.class, int.class);
        m.setAccessible(true);
        return (String) m.invoke(null, answer, type);
    }

    /** A request as the screens make it: its result, or ERROR when the error callback ran. */
    private static Object request(String url, String... keysAndValues) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The varargs are read as key, value pairs.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        Answer answer = new Answer();
        // Only object requests go through here; Answer's array side is used by the offline-copy
        // test.
        PublicService.getInstance().postJsonObjectRequest(url, map, answer);
        return answer.await();
    }

    /** What a request's listener received: the object or array (with its skip), or ERROR. */
    private static class Answer extends JsonObjectListener implements JsonArrayListener {
        Object value;
        /**
         * Stays at -1 until onJsonArray runs, so a test can tell a delivered skip from none.
         */
        int skip = -1;

        @Override
        public void onJsonObject(JSONObject json) {
            value = json;
        }

        @Override
        public void onJsonArray(int skip, JSONArray json) {
            this.skip = skip;
            value = json;
        }

        @Override
        public void onObjError() {
            value = ERROR;
        }

        @Override
        public void onJsonArrayError() {
            value = ERROR;
        }

        Object await() {
            // Polls with short settles so that queued callbacks run, for at most ten seconds; it
            // returns null if no callback ran in that time.
            for (long end = System.currentTimeMillis() + 10000; value == null && System.currentTimeMillis() < end; ) {
                Waits.settle(20);
            }
            return value;
        }
    }
}
