/*
 * Drives the account screens under Robolectric and checks the message each refusal shows, read
 * from the latest toast, and what stays unchanged afterwards: nobody logged in, the screen still
 * open, the old password or phone kept. Users are seeded, logged in and inspected through helpers
 * imported statically from AccountJobsTest (registered, loggedIn, logsIn, type, click, top, await,
 * sms, serverUser), each test with phone numbers of its own so no test meets another's account.
 * Refusals made before any request are asserted right after the click; refusals from the server
 * are polled with await or given time with settle.
 */
package com.caltatia;

import android.content.Intent;
import android.view.View;

import com.caltatia.utility.UserManager;
import com.caltatia.view.activity.BindThirdLoginActivity;
import com.caltatia.view.activity.LoginActivity;
import com.caltatia.view.activity.RefactorRegisterActivity;
import com.caltatia.view.activity.ThirdLoginFillDataActivity;
import com.caltatia.view.activity.MainActivity;
import com.caltatia.view.activity.NewLoginActivity;
import com.caltatia.view.activity.RegisterOrFindPwdActivity;
import com.caltatia.view.fragment.FeedBackFragment;
import com.caltatia.view.fragment.ModifyPassWord;
import com.caltatia.view.fragment.SettingFragment;
import com.caltatia.view.fragment.personalcenter.BindPhoneFragment;
import com.caltatia.view.fragment.personalcenter.CheckPhoneFragment;
import com.caltatia.view.fragment.personalcenter.EditNameFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.Waits;

import static com.caltatia.AccountJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the caltatia account jobs rest on: the phone, password and code checks of each screen
 * with the message the screen shows, a wrong password, an existing account, and the fans count
 * a follow and an unfollow leave; the same checks of the older log-in and register screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Test
    public void logInChecksThePhoneAndThePasswordAndAWrongPasswordLogsNobodyIn() {
        // setup() runs the activity through create, start and resume, so the views the helpers
        // type into exist.
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        // Ten digits and a number starting 147 are both refused as phones before any request;
        // logIn reads the message synchronously.
        assertEquals("请输入正确的手机号", logIn(login, "1370000000", "123456"));
        assertEquals("请输入正确的手机号", logIn(login, "14700000001", "123456"));
        // Five and twenty-one characters sit just outside the six-to-twenty range of the message,
        // checking both ends.
        assertEquals("请输入6-20位密码", logIn(login, "13700000003", "12345"));
        assertEquals("请输入6-20位密码", logIn(login, "13700000003", "123456789012345678901"));

        // The account exists with secret1, so this attempt passes the local checks and is refused
        // by the server.
        registered("13900001321", "secret1");
        ShadowToast.reset();
        logIn(login, "13900001321", "secret2");
        // The refusal comes back asynchronously; 1500 ms of settling lets it arrive before the
        // state is checked.
        settle(1500);
        assertFalse(UserManager.isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerChecksEachFieldAndRefusesAKnownPhoneAndAWrongCode() {
        // Mode 1 of the intent_activity extra opens the screen as registration; mode 2 below opens
        // it as password recovery.
        RegisterOrFindPwdActivity register = registerScreen(1);
        // Sending a code with the phone field empty is refused locally.
        register.findViewById(R.id.tv_send_sms).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // With a five-character code the confirm button stays disabled, and typing six characters
        // enables it.
        fill(register, "13900001322", "12345", "secret1", null);
        assertFalse(register.findViewById(R.id.btnConfirm).isEnabled());
        type(register, R.id.et_sms_code, "123456");
        assertTrue(register.findViewById(R.id.btnConfirm).isEnabled());
        register.findViewById(R.id.btnConfirm).performClick();
        // With the fields valid, the birthday and then the sex are still asked for, in that order,
        // before any request.
        assertEquals("请选择宝宝生日", ShadowToast.getTextOfLatestToast());
        // The picker callbacks are called directly instead of through their dialogs.
        register.onTimeSelect(new java.util.GregorianCalendar(2016, 0, 1).getTime());
        register.findViewById(R.id.btnConfirm).performClick();
        assertEquals("请选择宝宝性别", ShadowToast.getTextOfLatestToast());
        register.onSelect(1, 0);

        // All fields are filled, but 123456 was never sent as a code to this phone, so the server
        // refuses it.
        register.findViewById(R.id.btnConfirm).performClick();
        await(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.isLogin());

        // Once the phone is registered, the same form gets the already-existing message instead of
        // the code failure.
        registered("13900001323", "secret1");
        type(register, R.id.et_phone, "13900001323");
        register.findViewById(R.id.btnConfirm).performClick();
        await(() -> "该手机号已存在，请直接登录或换一个".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
    }

    @Test
    public void findPasswordWantsAKnownPhoneTheSamePasswordTwiceAndTheRightCode() {
        RegisterOrFindPwdActivity find = registerScreen(2);
        // The mismatched repeat is caught locally; after fixing it, the phone is still unknown to
        // the server, which says so.
        fill(find, "13900001324", "123456", "secret2", "secret3");
        find.findViewById(R.id.btnConfirm).performClick();
        assertEquals("两次密码不一致！", ShadowToast.getTextOfLatestToast());
        type(find, R.id.etPwdRepeat, "secret2");
        find.findViewById(R.id.btnConfirm).performClick();
        await(() -> "该手机号不存在，请检查后再试".equals(ShadowToast.getTextOfLatestToast()));

        // Now that the phone exists, the wrong code is what fails, and the log-in checks confirm
        // secret1 was left in place.
        registered("13900001324", "secret1");
        find.findViewById(R.id.btnConfirm).performClick();
        await(() -> "找回密码失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(find.isFinishing());
        assertFalse(logsIn("13900001324", "secret2"));
        assertTrue(logsIn("13900001324", "secret1"));
    }

    @Test
    public void phoneBindingOfAThirdPartyAccountChecksThePhoneTheCodeAndTheBaby() {
        // The extras carry the third-party kind, its id and its auth JSON, which the bind screen
        // reads when created.
        Intent intent = new Intent().setClassName("cn.belvadex.qinzi", BindThirdLoginActivity.class.getName())
                .putExtra("action", "weibo").putExtra("actionID", "w1").putExtra("authData", "{\"uid\":\"w1\"}");
        BindThirdLoginActivity bind = Robolectric.buildActivity(BindThirdLoginActivity.class, intent).setup().get();
        // Ten digits: both the code link and confirm refuse the phone locally.
        type(bind, R.id.et_phone, "2390000132");
        bind.findViewById(R.id.ll_message_check).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        bind.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_phone, "13900001325");
        // A three-character code is reported as missing, so the check is on its length, not only
        // on emptiness.
        type(bind, R.id.et_check_message, "123");
        bind.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_check_message, "123456");
        bind.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择宝宝生日", ShadowToast.getTextOfLatestToast());
        bind.onTimeSelect(new java.util.GregorianCalendar(2016, 0, 1).getTime());
        bind.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择宝宝性别", ShadowToast.getTextOfLatestToast());

        // Everything is valid except a code that was never sent, so the server refuses, nobody
        // logs in and the screen stays.
        bind.onSelect(1, 1);
        bind.findViewById(R.id.btn_confirm).performClick();
        settle(1500);
        assertFalse(UserManager.isLogin());
        assertFalse(bind.isFinishing());
    }

    @Test
    public void passwordChangeChecksTheNewPasswordAndRefusesAWrongOldOne() {
        // loggedIn registers and logs the user in through the app and returns the main screen,
        // whose settings open the password change page.
        MainActivity main = loggedIn("13900001326", "secret1");
        click(openSettings(main), R.id.tvChangePwd);
        ModifyPassWord modify = top(main, ModifyPassWord.class);
        // save resets the toast first, so each message here comes from that one tap.
        assertEquals("请输入密码", save(modify, "", "secret2", "secret2"));
        // The new password range here is six to twelve: 12345 has five characters and
        // 1234567890123 has thirteen.
        assertEquals("请输入6-12位密码", save(modify, "secret1", "12345", "12345"));
        assertEquals("密码过长", save(modify, "secret1", "1234567890123", "1234567890123"));
        assertEquals("两次密码不一致", save(modify, "secret1", "secret2", "secret3"));
        // A wrong old password passes the local checks and fails on the server; the page stays on
        // top and secret1 still logs in.
        save(modify, "secret9", "secret2", "secret2");
        await(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(top(main) == modify);
        assertTrue(logsIn("13900001326", "secret1"));
    }

    @Test
    public void phoneCheckAndBindingWantACodeAndAPhoneOfNoOtherUser() {
        // Another account holds 13900001328, so binding that phone to the logged-in user must be
        // refused.
        registered("13900001328", "secret1");
        MainActivity main = loggedIn("13900001327", "secret1");
        SettingFragment settings = openSettings(main);
        click(settings, R.id.rl_bind_phone);
        CheckPhoneFragment check = top(main, CheckPhoneFragment.class);
        // Confirm with no code is refused locally, while 000000 reaches the server and fails,
        // leaving the check page on top.
        click(check, R.id.btn_confirm);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(check, R.id.et_check_message, "000000");
        click(check, R.id.btn_confirm);
        await(() -> "操作失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(top(main) == check);

        click(check, R.id.ll_message_check);
        // the code sent at registration stays readable until the new one has come
        await(() -> "请求验证码成功！".equals(ShadowToast.getTextOfLatestToast()));
        // sms reads the latest code sent to that phone; the right one moves the flow on to the
        // bind page.
        type(check, R.id.et_check_message, sms("13900001327"));
        click(check, R.id.btn_confirm);
        await(() -> top(main) instanceof BindPhoneFragment);
        BindPhoneFragment bind = top(main, BindPhoneFragment.class);
        // Ten digits are refused before a code is sent.
        type(bind, R.id.et_phone, "1390000132");
        click(bind, R.id.ll_message_check);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_phone, "13900001328");
        click(bind, R.id.ll_message_check);
        // Waiting for a six-character code to exist for the taken phone means the only thing that
        // can fail confirm is that the phone belongs to another user.
        await(() -> sms("13900001328").length() == 6);
        type(bind, R.id.et_check_message, sms("13900001328"));
        click(bind, R.id.btn_confirm);
        await(() -> "操作失败！".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the stored user still has its own number.
        assertEquals("13900001327", UserManager.getUserObj().getString("mobilePhoneNumber"));
    }

    @Test
    public void anEmptyNameOrFeedbackIsNotSent() {
        MainActivity main = loggedIn("13900001329", "secret1");
        SettingFragment settings = openSettings(main);
        click(settings, R.id.rlNickName);
        EditNameFragment name = top(main, EditNameFragment.class);
        type(name, R.id.et_edit_name, "");
        click(name, R.id.tv_name_save);
        assertEquals("请输入昵称！", ShadowToast.getTextOfLatestToast());
        back(main);

        click(settings, R.id.tv_feed_back);
        FeedBackFragment feedback = top(main, FeedBackFragment.class);
        // A field of spaces is refused just like an empty one.
        type(feedback, R.id.etfeedback, "   ");
        feedback.getView().findViewById(R.id.tv_save_advice).callOnClick();
        assertEquals("请输入您的意见！", ShadowToast.getTextOfLatestToast());
        assertTrue(top(main) == feedback);
    }

    @Test
    public void followAndUnfollowCountTheFollowerOnAndOff() throws Exception {
        // The followed user is created and renamed through the API, so their home page can be
        // found by that nickname.
        String followed = registered("13900001330", "secret1").getString("objectId");
        call("http://api.example/api/app/v2/user/modify", "userId", followed, "nickName", "小橙子爸爸");
        MainActivity main = loggedIn("13900001331", "secret1");
        openUserHome(main, "小橙子爸爸");
        Waits.allAnswered(); // each change of the back stack asks again whether he is followed
        // Each click toggles the label and moves the followed user's fans count on the server from
        // 0 to 1 and back to 0.
        assertEquals("关注", followButton(main).getText().toString());
        followButton(main).performClick();
        Waits.allAnswered();
        assertEquals("取消关注", followButton(main).getText().toString());
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, serverUser(followed).getIntValue("userFans"));

        followButton(main).performClick();
        Waits.allAnswered();
        assertEquals("关注", followButton(main).getText().toString());
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, serverUser(followed).getIntValue("userFans"));
    }

    @Test
    public void theOlderScreensCheckTheirFieldsAndRefuseAWrongPasswordAKnownPhoneAndATakenName() {
        registered("13900001332", "secret1");
        // LegacyAccountJobsTest.host builds the screen the same way the legacy account tests do.
        LoginActivity login = LegacyAccountJobsTest.host(LoginActivity.class);
        // An empty form is refused for the phone first; a known phone with a wrong password is
        // refused by the server and the screen stays open.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_telephone, "13900001332");
        type(login, R.id.login_password, "secret2");
        login.findViewById(R.id.btnLogin).performClick();
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        RefactorRegisterActivity register = LegacyAccountJobsTest.host(RefactorRegisterActivity.class);
        // This screen's confirm control lives in the action bar's custom view, not in its layout.
        View finish = register.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_finish);
        finish.performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_setting_username, "小米粒妈");
        type(register, R.id.et_setting_password, "secret1");
        type(register, R.id.et_setting_phone, "1390000133");
        finish.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // 13900001332 was registered at the start of the test, so with every field valid the
        // server refuses the registration.
        type(register, R.id.et_setting_phone, "13900001332");
        finish.performClick();
        await(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());

        // third_name is empty, and the first confirm is refused for a missing user name.
        Intent intent = new Intent().setClassName("cn.belvadex.qinzi", ThirdLoginFillDataActivity.class.getName())
                .putExtra("third_type", "Wechat").putExtra("third_id", "wx_1333").putExtra("third_name", "").putExtra("third_auth_data", "{}");
        ThirdLoginFillDataActivity fill = Robolectric.buildActivity(ThirdLoginFillDataActivity.class, intent).setup().get();
        fill.findViewById(R.id.actionbar_finish).performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        // The test relies on the backend already having a user with this name.
        type(fill, R.id.etUserName, "豆豆爸");
        fill.findViewById(R.id.actionbar_finish).performClick();
        await(() -> "该用户名已存在，请更改后再试！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(fill.isFinishing());
    }

    /**
     * Taps log in with the pair; the message the screen shows at once, null when none.
     */
    private static String logIn(NewLoginActivity login, String phone, String password) {
        // Resetting first makes a null result mean this tap showed nothing, rather than leaving an
        // earlier toast in place.
        ShadowToast.reset();
        type(login, R.id.login_telephone, phone);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.btnLogin).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static RegisterOrFindPwdActivity registerScreen(int mode) {
        // The mode travels as the intent_activity extra, which the screen reads at creation.
        Intent intent = new Intent().setClassName("cn.belvadex.qinzi", RegisterOrFindPwdActivity.class.getName()).putExtra("intent_activity", mode);
        return Robolectric.buildActivity(RegisterOrFindPwdActivity.class, intent).setup().get();
    }

    private static void fill(RegisterOrFindPwdActivity screen, String phone, String code, String password, String repeat) {
        type(screen, R.id.et_phone, phone);
        type(screen, R.id.et_sms_code, code);
        type(screen, R.id.etPwd, password);
        // A null repeat skips the repeat field; the registration test passes null.
        if (repeat != null) {
            type(screen, R.id.etPwdRepeat, repeat);
        }
    }

    /**
     * Taps save with the three fields; the message shown at once.
     */
    private static String save(ModifyPassWord modify, String old, String password, String repeat) {
        ShadowToast.reset();
        type(modify, R.id.setting_old_password, old);
        type(modify, R.id.setting_new_password, password);
        type(modify, R.id.setting_confirm_password, repeat);
        click(modify, R.id.tv_pwd_save);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void settle(long millis) {
        // A short local name for Waits.settle with the same milliseconds.
        cn.belvadex.qinzi.Waits.settle(millis);
    }
}
