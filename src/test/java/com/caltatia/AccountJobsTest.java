/*
 * End-to-end Robolectric tests of account flows that drive real activities and fragments by clicks
 * and typed text, against a backend reached over the network. start builds the splash and follows
 * its intents, through the guide when shown, to MainActivity, and records that controller in
 * mainController. openLogin and logIn then go through the log-in screen, and logIn uses the
 * recorded controller to bring the main screen back. call, registered, sms and serverUser reach
 * the backend directly, to prepare users or read back saved state. Answers arrive on Volley's
 * threads, so await runs the main looper in real time until a condition holds.
 */
package com.caltatia;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.service.PublicService;
import com.caltatia.pic.PhotoManagerActivity;
import com.caltatia.utility.UserManager;
import com.caltatia.view.activity.BindThirdLoginActivity;
import com.caltatia.view.activity.DisplayImageActivity;
import com.caltatia.view.activity.MainActivity;
import com.caltatia.view.activity.NewLoginActivity;
import com.caltatia.view.activity.RegisterOrFindPwdActivity;
import com.caltatia.view.activity.SplashActivity;
import com.caltatia.view.activity.UserGuideActivity;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.ExpertUsersFragment;
import com.caltatia.view.fragment.discover.DiscoverDarenFragment;
import com.caltatia.view.fragment.discover.DiscoverSearchAutoFragment;
import com.caltatia.view.fragment.discover.DiscoverSearchResultFragment;
import com.caltatia.view.fragment.personalcenter.NewPersonalHomeFragment;
import com.caltatia.view.fragment.FeedBackFragment;
import com.caltatia.view.fragment.ModifyPassWord;
import com.caltatia.view.fragment.SettingFragment;
import com.caltatia.view.fragment.personalcenter.BindPhoneFragment;
import com.caltatia.view.fragment.personalcenter.CheckPhoneFragment;
import com.caltatia.view.fragment.personalcenter.EditNameFragment;
import com.caltatia.view.webfragment.JumpPageWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The caltatia account jobs, each tried as a new user would from the caltatia start, on the
 * stand-in backend: log in, third-party log-in and binding a phone, register and find
 * the password by SMS code, the personal centre, a user's home, follows and fans and the
 * unread count, the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The main screen the start (or Caltatia.loggedInMain) opened last, to pause it and bring it
     * back to the front as the system does.
     */
    static ActivityController<MainActivity> mainController;

    @Test
    public void logInWithPhoneAndPasswordStoresTheUserAndGoesBackToTheMainScreen() {
        NewLoginActivity login = openLogin(start());
        type(login, R.id.login_telephone, "13700000002");
        type(login, R.id.login_password, "123456");
        login.findViewById(R.id.btnLogin).performClick();
        // Log-in completes asynchronously, and await polls until UserManager reports a user or
        // twenty seconds pass.
        await(UserManager::isLogin);

        assertEquals("豆豆爸", UserManager.getUserObj().getString("username"));
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerBySmsCodeLogsTheNewUserIn() {
        NewLoginActivity login = openLogin(start());
        login.findViewById(R.id.tvCommonRegister).performClick();
        RegisterOrFindPwdActivity register = open(login, RegisterOrFindPwdActivity.class);
        type(register, R.id.et_phone, "13900001301");
        register.findViewById(R.id.tv_send_sms).performClick();
        // Sending the code is a network call, so the test waits for the latest toast to carry the
        // expected text before reading the code.
        await(() -> "请求验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        // sms reads the code the backend last sent to this phone, so it must come after the send
        // has completed.
        type(register, R.id.et_sms_code, sms("13900001301"));
        type(register, R.id.etPwd, "secret1");
        register.findViewById(R.id.babyBirthdayView).performClick();
        // pickDate fills the wheels in year, month, day order, so this gives 2016-05-20 as checked
        // below.
        pickDate(2016, 5, 20);
        register.findViewById(R.id.babyGenderView).performClick();
        // The gender choice is a popup window, taken as the latest one the application showed.
        popup().findViewById(R.id.ll_famale).performClick();
        register.findViewById(R.id.btnConfirm).performClick();
        await(register::isFinishing);

        assertEquals(100, shadowOf(register).getResultCode());
        assertTrue(UserManager.isLogin());
        assertEquals("13900001301", UserManager.getUserObj().getString("mobilePhoneNumber"));
        assertEquals("2016-05-20", UserManager.getUserObj().getString("babyBirthday"));
    }

    @Test
    public void findThePasswordBySmsCodeLogsInWithTheNewOne() {
        // The account is made on the backend first and the app left logged out, so there is an old
        // password to replace.
        registered("13900001303", "oldpass");
        NewLoginActivity login = openLogin(start());
        login.findViewById(R.id.forget_password).performClick();
        // Peeking reads the for-result intent without consuming it, so open can still take it
        // next; the peeked intent is kept to deliver the result later.
        Intent asked = shadowOf(login).peekNextStartedActivityForResult().intent;
        RegisterOrFindPwdActivity find = open(login, RegisterOrFindPwdActivity.class);
        type(find, R.id.et_phone, "13900001303");
        find.findViewById(R.id.tv_send_sms).performClick();
        await(() -> "请求验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        type(find, R.id.et_sms_code, sms("13900001303"));
        type(find, R.id.etPwd, "newpass");
        type(find, R.id.etPwdRepeat, "newpass");
        find.findViewById(R.id.btnConfirm).performClick();
        await(find::isFinishing);
        assertEquals(100, shadowOf(find).getResultCode());

        // The find screen's result intent is fed back to the log-in screen as the system would
        // return it, and log-in then proceeds from that result.
        shadowOf(login).receiveResult(asked, 100, shadowOf(find).getResultIntent());
        await(UserManager::isLogin);
        assertEquals("13900001303", UserManager.getUserObj().getString("mobilePhoneNumber"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void weChatLogInOfANewAccountBindsAPhoneAndThenLogsInAtOnce() {
        NewLoginActivity login = openLogin(start());
        login.findViewById(R.id.llWechatLogin).performClick();
        // For an account not yet known, the log-in screen finishes and starts the binding screen
        // instead of logging in.
        await(login::isFinishing);
        BindThirdLoginActivity bind = open(login, BindThirdLoginActivity.class);
        type(bind, R.id.et_phone, "13900001310");
        bind.findViewById(R.id.ll_message_check).performClick();
        // The code is polled straight from the backend until a six-character code exists for this
        // phone.
        await(() -> sms("13900001310").length() == 6);
        type(bind, R.id.et_check_message, sms("13900001310"));
        bind.findViewById(R.id.babyBirthdayView).performClick();
        pickDate(2018, 3, 8);
        bind.findViewById(R.id.babyGenderView).performClick();
        popup().findViewById(R.id.ll_male).performClick();
        bind.findViewById(R.id.btn_confirm).performClick();
        await(UserManager::isLogin);
        assertEquals("13900001310", UserManager.getUserObj().getString("mobilePhoneNumber"));
        assertEquals("2018-03-08", UserManager.getUserObj().getString("babyBirthday"));
        assertEquals(MainActivity.class.getName(), next(bind).getComponent().getClassName());

        // The second third-party log-in must reach the same backend user, which shows that the
        // first pass bound the account.
        String userId = UserManager.getUserObj().getString("objectId");
        UserManager.clearUser();
        NewLoginActivity again = openLogin(start());
        again.findViewById(R.id.llWechatLogin).performClick();
        await(UserManager::isLogin);
        assertEquals(userId, UserManager.getUserObj().getString("objectId"));
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void theMineTabShowsTheLoggedInUserAndTheNameEditedInTheSettings() {
        MainActivity main = loggedIn("13900001311", "secret1");
        main.findViewById(R.id.caltatia_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Waiting for the counter text gives the tab's network answers time to arrive before the
        // header is checked.
        await(() -> "（0）".equals(text(main, R.id.tv_not_cost)));
        // The header shows the phone masked: 13900001311 appears as 139****1311.
        assertEquals("139****1311", text(main, R.id.tvUserName));

        SettingFragment settings = openSettings(main);
        click(settings, R.id.rlNickName);
        EditNameFragment name = top(main, EditNameFragment.class);
        type(name, R.id.et_edit_name, "团团妈");
        click(name, R.id.tv_name_save);
        // Saving pops the name editor, and the wait ends once the settings fragment is on top
        // again.
        await(() -> top(main) == settings);
        // Going back leaves the settings for the mine tab, whose header must now show the new
        // name.
        back(main);
        assertEquals("团团妈", text(main, R.id.tvUserName));
    }

    @Test
    public void aUserFoundBySearchIsFollowedHisListsShowTheFollowerAndHeHearsOfIt() throws Exception {
        // The followed user is made and renamed on the backend directly, so the search below finds
        // it by that name.
        JSONObject followed = registered("13900001312", "secret1");
        call("http://api.example/api/app/v2/user/modify", "userId", followed.getString("objectId"), "nickName", "阿拉蕾妈妈");
        MainActivity main = loggedIn("13900001313", "secret1");
        String follower = UserManager.getUserObj().getString("objectId");
        Caltatia.follow(followed.getString("objectId"), follower); // each follows the other: one fan each
        NewPersonalHomeFragment home = openUserHome(main, "阿拉蕾妈妈");
        assertEquals("阿拉蕾妈妈", ((TextView) home.getView().findViewById(R.id.tvUserName)).getText().toString());
        // the page asks again whether he is followed each time the back stack changes: all answered first
        Waits.allAnswered();
        // Before the click the button reads as not followed. After the click and its requests are
        // answered, it reads as followed.
        assertEquals("关注", followButton(main).getText().toString());
        followButton(main).performClick();
        Waits.allAnswered();
        assertEquals("取消关注", followButton(main).getText().toString());

        click(home, R.id.llFansLayout);
        ListView fans = (ListView) top(main, ExpertUsersFragment.class).getView().findViewById(R.id.lvExpertUsers);
        await(() -> fans.getAdapter() != null && fans.getAdapter().getCount() > 0);
        // Exactly one fan is expected, and the row's sub text shows that fan's own count of one.
        assertEquals(1, fans.getAdapter().getCount());
        assertEquals("1粉丝", text(fans.getAdapter().getView(0, null, fans), R.id.view_commonexpuser_item_sub));
        back(main);
        click(home, R.id.llFocusLayout);
        ListView follows = (ListView) top(main, ExpertUsersFragment.class).getView().findViewById(R.id.lvExpertUsers);
        await(() -> follows.getAdapter() != null && follows.getAdapter().getCount() > 0);
        // The first item of the follow list must be the logged-in user.
        assertEquals(follower, ((JSONObject) follows.getAdapter().getItem(0)).getString("objectId"));

        UserManager.clearUser();
        // After logging in as the followed user, the main badge must become visible with a count
        // of one.
        MainActivity his = loggedIn("13900001312", "secret1");
        TextView badge = (TextView) his.findViewById(R.id.caltatia_main_badge);
        await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void settingsChangeTheNameTheBabyBirthdayAndTheAvatar() throws Exception {
        MainActivity main = loggedIn("13900001304", "secret1");
        String userId = UserManager.getUserObj().getString("objectId");
        SettingFragment settings = openSettings(main);

        click(settings, R.id.rlNickName);
        EditNameFragment name = top(main, EditNameFragment.class);
        type(name, R.id.et_edit_name, "小树妈妈");
        click(name, R.id.tv_name_save);
        await(() -> top(main) == settings);
        assertEquals("小树妈妈", ((EditText) settings.getView().findViewById(R.id.etNickName)).getText().toString());

        click(settings, R.id.rl_baby_birth);
        pickDate(2017, 9, 1);
        assertEquals("2017-09-01", ((TextView) settings.getView().findViewById(R.id.tv_baby_birth)).getText().toString());

        // An 8 by 8 PNG written to the cache directory serves as the picked photo.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        click(settings, R.id.rlPersonalIcon);
        // The dialog's photo choice starts the picker for a result, which the main screen's shadow
        // hands over next.
        ShadowDialog.getLatestDialog().findViewById(R.id.fch_photo).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        // Returning the file path as the picker's result makes the app start a preview for a
        // result, and that preview intent comes next.
        shadowOf(main).receiveResult(picker, PhotoManagerActivity.RESULT_PICKED, new Intent().putExtra("data", photo.getAbsolutePath()));
        Intent preview = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(DisplayImageActivity.class.getName(), preview.getComponent().getClassName());
        // Code 888 with the same path answers the preview, and the avatar is then sent to the
        // backend.
        shadowOf(main).receiveResult(preview, 888, new Intent().putExtra("data", photo.getAbsolutePath()));
        // The wait ends when the icon URL the backend stores begins with the file host's prefix.
        await(() -> serverUser(userId).getString("iconUrl").startsWith("http://files.example/stub/files/"));

        JSONObject saved = serverUser(userId);
        assertEquals("小树妈妈", saved.getString("username"));
        assertEquals("2017-09-01", saved.getString("babyBirthday"));
        // The local user must hold the same icon URL as the backend.
        assertEquals(UserManager.getUserObj().getString("iconUrl"), saved.getString("iconUrl"));
    }

    @Test
    public void settingsChangeThePasswordAndTheNewOneLogsIn() {
        MainActivity main = loggedIn("13900001305", "secret1");
        click(openSettings(main), R.id.tvChangePwd);
        ModifyPassWord modify = top(main, ModifyPassWord.class);
        type(modify, R.id.setting_old_password, "secret1");
        type(modify, R.id.setting_new_password, "secret2");
        type(modify, R.id.setting_confirm_password, "secret2");
        click(modify, R.id.tv_pwd_save);
        // Saving leaves the password page, and the checks below expect the discover tab selected
        // and the log-in screen started.
        await(() -> top(main) != modify);

        assertTrue(main.findViewById(R.id.caltatia_tab_discover).isSelected());
        assertEquals(NewLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // logsIn clears the local user and tries a fresh log-in screen, so success shows that the
        // backend took the new password.
        assertTrue(logsIn("13900001305", "secret2"));
    }

    @Test
    public void settingsCheckTheOldPhoneAndBindANewOne() {
        MainActivity main = loggedIn("13900001306", "secret1");
        SettingFragment settings = openSettings(main);
        click(settings, R.id.rl_bind_phone);
        CheckPhoneFragment check = top(main, CheckPhoneFragment.class);
        // The check page starts with the logged-in phone already filled in.
        assertEquals("13900001306", ((EditText) check.getView().findViewById(R.id.et_phone)).getText().toString());
        click(check, R.id.ll_message_check);
        // This toast text is not the one awaited in the register test, so the exact string
        // matters.
        await(() -> "请求验证码成功！".equals(ShadowToast.getTextOfLatestToast()));
        type(check, R.id.et_check_message, sms("13900001306"));
        click(check, R.id.btn_confirm);
        // Passing the check puts the bind page on top.
        await(() -> top(main) instanceof BindPhoneFragment);

        BindPhoneFragment bind = top(main, BindPhoneFragment.class);
        type(bind, R.id.et_phone, "13900001307");
        click(bind, R.id.ll_message_check);
        await(() -> sms("13900001307").length() == 6);
        type(bind, R.id.et_check_message, sms("13900001307"));
        click(bind, R.id.btn_confirm);
        await(() -> top(main) == settings);

        assertEquals("13900001307", ((TextView) settings.getView().findViewById(R.id.tv_bind_phone)).getText().toString());
        // The unchanged password must work with the new phone.
        assertTrue(logsIn("13900001307", "secret1"));
    }

    @Test
    public void settingsSendFeedbackShareTheAppCheckForAnUpdateAndLogOut() {
        MainActivity main = loggedIn("13900001308", "secret1");
        SettingFragment settings = openSettings(main);
        click(settings, R.id.tv_feed_back);
        FeedBackFragment feedback = top(main, FeedBackFragment.class);
        type(feedback, R.id.etfeedback, "希望多些周末活动");
        click(feedback, R.id.tv_save_advice);
        await(() -> "您的意见已提交, 我们会尽快处理!".equals(ShadowToast.getTextOfLatestToast()));
        // A second of fake time runs any delayed work, so the feedback page has gone by the time
        // of the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(top(main) == settings);

        click(settings, R.id.tvShare);
        // Sharing puts a web page fragment on top, and back returns to the settings.
        assertTrue(top(main) instanceof JumpPageWebFragment);
        back(main);

        click(settings, R.id.tv_check_new);
        // This is checked right after the click, with no wait for the network.
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

        click(settings, R.id.btnLogout);
        // Log-out asks for confirmation in a dialog, whose confirm button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.qinzi_widget_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserManager.isLogin());
        assertTrue(main.findViewById(R.id.caltatia_tab_mine).isSelected());
        // After log-out the back stack is empty and the mine tab is selected.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    /**
     * Starts the caltatia Splash as the host does and follows it, through the guide on the first
     * run, to the main screen.
     */
    static MainActivity start() {
        // The class is set under the host's package name, as a launch by the host would name it.
        Intent intent = new Intent().setClassName("cn.belvadex.qinzi", SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // A second of fake time lets the splash's delayed hand-over run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Peeking leaves the intent in place for open to consume. When it names something other
        // than the guide, the splash went straight to the main screen.
        if (!UserGuideActivity.class.getName().equals(shadowOf(splash).peekNextStartedActivity().getComponent().getClassName())) {
            return open(splash, MainActivity.class);
        }
        UserGuideActivity guide = open(splash, UserGuideActivity.class);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.myViewPager);
        // Jumping to the last guide page and idling lets the pager settle, so the start button can
        // be clicked.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.btnStart).performClick();
        return open(guide, MainActivity.class);
    }

    /**
     * Opens the log-in from the mine tab's header, as a logged-out user does.
     */
    static NewLoginActivity openLogin(MainActivity main) {
        main.findViewById(R.id.caltatia_tab_mine).performClick();
        // Idling lets the tab switch finish, so the header view is in place when clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.llUserInfo).performClick();
        return open(main, NewLoginActivity.class);
    }

    /**
     * The main screen with the phone logged in through the log-in screen (registered first when
     * new), brought back to the front after it.
     */
    static MainActivity loggedIn(String phone, String password) {
        // Checking first makes repeat calls harmless: a phone registered before is only logged in,
        // not registered again. A failed check comes back as an empty object, whose exists reads
        // as false.
        if (!call("https://appapi.example/service/api/user/mobileExists", "mobile", phone).getBooleanValue("exists")) {
            registered(phone, password);
        }
        MainActivity main = start();
        logIn(openLogin(main), phone, password);
        return main;
    }

    /**
     * The phone and password sent from the log-in screen; once logged in, the screen brings the
     * main screen, paused under it, back to the front.
     */
    static void logIn(NewLoginActivity login, String phone, String password) {
        type(login, R.id.login_telephone, phone);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.btnLogin).performClick();
        await(UserManager::isLogin);
        // The log-in screen hands back an intent for MainActivity, which must be the next one it
        // started.
        Intent back = next(login);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Pausing the recorded controller, delivering the intent and resuming copies the system
        // bringing the existing main screen forward. mainController must have been set by start
        // earlier in the same flow.
        mainController.pause().newIntent(back).resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The follow button of the user's home page shown, as its action bar holds it now (the page
     * binds its action bar again when shown again).
     */
    static TextView followButton(MainActivity main) {
        // The view is looked up afresh on every call because the page binds its action bar again
        // when shown, so a held reference may be stale.
        return (TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.btnFocuse);
    }

    /**
     * The home page of the user of that name, found by the home page's search among the users.
     */
    static NewPersonalHomeFragment openUserHome(MainActivity main, String name) {
        main.findViewById(R.id.caltatia_tab_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.filter_edit).performClick();
        // top is called here only to assert that the suggestion page opened.
        top(main, DiscoverSearchAutoFragment.class);
        View bar = main.getSupportActionBar().getCustomView();
        ((EditText) bar.findViewById(R.id.filter_edit)).setText(name);
        // Clicking actionbar_cancel is what brings up the result page checked next.
        bar.findViewById(R.id.actionbar_cancel).performClick();
        DiscoverSearchResultFragment results = top(main, DiscoverSearchResultFragment.class);
        ViewPager pages = (ViewPager) results.getView().findViewById(R.id.pager);
        // Page index 2 of the results pager holds the list of users.
        pages.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // instantiateItem hands back the fragment the adapter already holds for that page instead
        // of searching the fragment manager.
        DiscoverDarenFragment users = (DiscoverDarenFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pages.getAdapter()).instantiateItem(pages, 2);
        ListView list = (ListView) users.getView().findViewById(R.id.lvExpertUsers);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The first matching row is clicked, so the name should be unique among the users found.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return top(main, NewPersonalHomeFragment.class);
    }

    /**
     * Whether the pair logs in on a new log-in screen.
     */
    static boolean logsIn(String phone, String password) {
        // Clearing first means isLogin can turn true only from this attempt.
        UserManager.clearUser();
        // A bare log-in screen is built directly, with no main screen under it.
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        type(login, R.id.login_telephone, phone);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.btnLogin).performClick();
        // Three seconds and no assertion: a refused pair returns false instead of failing the
        // test.
        long end = System.currentTimeMillis() + 3000;
        while (!UserManager.isLogin() && System.currentTimeMillis() < end) {
            Waits.settle(50);
        }
        return UserManager.isLogin();
    }

    /**
     * A user of the backend with that phone and password, registered by SMS code (the app stays
     * logged out).
     */
    static JSONObject registered(String phone, String password) {
        // Asking for a code first makes the backend hold one for sms to read; the answer is
        // ignored.
        call("http://203.0.113.10:8080/service/api/user/mobileSend", "mobile", phone);
        JSONObject user = call("https://appapi.example/service/api/user/regPhone", "mobilePhoneNumber", phone, "code", sms(phone), "password", password,
                "babyBirthday", "2016-01-01", "babyGender", "0");
        // Clearing afterwards leaves the app logged out, whatever the calls stored.
        UserManager.clearUser();
        return user;
    }

    /**
     * The last SMS code the stand-in backend sent to the phone, "" when none.
     */
    static String sms(String phone) {
        // The \A delimiter makes next return the whole body as one token, and an empty body gives
        // the empty string.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL("http://sms.example/stub/sms?phone=" + phone).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").hasNext() ? in.next().trim() : "";
        } catch (java.io.IOException e) {
            // An I/O failure fails the test instead of returning an empty code.
            throw new AssertionError(e);
        }
    }

    /**
     * The user as the backend keeps it (the profile route of the older services).
     */
    static JSONObject serverUser(String userId) {
        return call("http://api.example/api/app/v2/user/get", "viewUserId", userId);
    }

    /**
     * A request through the caltatia PublicService; its answer.
     */
    static JSONObject call(String url, String... keysAndValues) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Arguments come as key, value pairs: call(url, "mobile", phone) builds the map
        // {mobile=phone}.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // The one-element array is the slot the listener fills on Volley's delivery, and
        // Waits.until runs the looper until it is non-null.
        final JSONObject[] answer = new JSONObject[1];
        PublicService.getInstance().doMSMRequest(map, url, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                answer[0] = obj;
            }

            @Override
            public void onObjError() {
                // An error fills the slot with an empty object, so callers get a value at once
                // instead of timing out after ten seconds.
                answer[0] = new JSONObject();
            }
        });
        Waits.until(answer);
        return answer[0];
    }

    /**
     * The settings, from the mine tab.
     */
    static SettingFragment openSettings(MainActivity main) {
        main.findViewById(R.id.caltatia_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_setting).performClick();
        return top(main, SettingFragment.class);
    }

    static Fragment top(MainActivity main) {
        // Idling first lets pending fragment transactions commit, so the active fragment is
        // current.
        shadowOf(Looper.getMainLooper()).idle();
        return BaseFragment.getActiveFragment(main);
    }

    static <T extends Fragment> T top(MainActivity main, Class<T> type) {
        Fragment shown = top(main);
        // On a mismatch the failure message names the fragment actually on top.
        assertTrue(String.valueOf(shown), type.isInstance(shown));
        return type.cast(shown);
    }

    static void click(Fragment page, int view) {
        page.getView().findViewById(view).performClick();
        // Idling after the click lets any fragment transaction it posted take effect before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Fragment page, int field, String text) {
        ((EditText) page.getView().findViewById(field)).setText(text);
    }

    static void back(MainActivity main) {
        // The key-down goes straight to the activity's onKeyDown, so the activity's own key
        // handling decides what back does.
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The content of the pop-up shown last.
     */
    static View popup() {
        // The application's shadow keeps the latest popup window shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Sets the shown date picker's wheels and confirms.
     */
    static void pickDate(int year, int month, int day) {
        // Views are gathered depth-first, so the pickers are met in layout order and take year,
        // month and day in turn. pickDate(2017, 9, 1) sets 2017, then 9, then 1, and the last
        // Button found is the one clicked.
        java.util.List<View> views = new java.util.ArrayList<View>();
        collect(popup(), views);
        int[] values = {year, month, day};
        int i = 0;
        Button confirm = null;
        for (View v : views) {
            if (v instanceof NumberPicker) {
                ((NumberPicker) v).setValue(values[i++]);
            } else if (v instanceof Button) {
                confirm = (Button) v;
            }
        }
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View v, java.util.List<View> into) {
        // Each group is added before its children, which keeps the order the layout shows.
        into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    /**
     * The activity the screen started last, created and shown.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from, Class<T> type) {
        // next consumes the started intent, so a second open from the same screen needs another
        // start.
        Intent intent = next(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Only MainActivity's controller is kept, for logIn to pause and resume later.
        if (type == MainActivity.class) {
            mainController = (ActivityController<MainActivity>) controller;
        }
        return controller.get();
    }

    static Intent next(Activity from) {
        // The shadow hands out started intents one per call, and returns null when none is left.
        return shadowOf(from).getNextStartedActivity();
    }

    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    static String text(View row, int view) {
        return ((TextView) row.findViewById(view)).getText().toString();
    }

    /**
     * Runs the main looper while the backend's answers come in, until the condition holds
     * (twenty seconds at most, the machine may be busy).
     */
    static void await(BooleanSupplier condition) {
        // Twenty seconds here, against the ten Waits allows for a filled slot.
        Waits.until(condition, 20);
    }
}
