/*
 * Opens the app's log-in, settings, merchant, sticker and standalone activity screens under
 * Robolectric and checks what each shows or starts. Screens inside MainActivity are pushed onto
 * BaseFragment's back stack or opened from the mine tab. Activities that a screen starts are
 * caught with getNextStartedActivity and built by open, which first checks that the intent names
 * the expected class. Backend waits go through await. A main-looper idle after each click lets the
 * fragment transaction run before the top page is checked.
 */
package com.caltatia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SignUpCallback;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.utility.UserManager;
import com.caltatia.view.activity.BindThirdLoginActivity;
import com.caltatia.view.activity.ExpertRegisterdActivity;
import com.caltatia.view.activity.JumpPageWebActivity;
import com.caltatia.view.activity.LoginActivity;
import com.caltatia.view.activity.LoginWebActivity;
import com.caltatia.view.activity.MainActivity;
import com.caltatia.view.activity.NewLoginActivity;
import com.caltatia.view.activity.RecommendUserActivity;
import com.caltatia.view.activity.RefactorRegisterActivity;
import com.caltatia.view.activity.RegisterOrFindPwdActivity;
import com.caltatia.view.activity.SelectPicActivity;
import com.caltatia.view.activity.ThirdLoginFillDataActivity;
import com.caltatia.view.fragment.AboutMeFragment;
import com.caltatia.view.fragment.ActionSheetFragment;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.FeedBackFragment;
import com.caltatia.view.fragment.ModifyPassWord;
import com.caltatia.view.fragment.RecordFragment;
import com.caltatia.view.fragment.SettingFragment;
import com.caltatia.view.fragment.StickerFragment;
import com.caltatia.view.fragment.WebViewFragment;
import com.caltatia.view.fragment.home.MerchandiseInfoFragment;
import com.caltatia.view.webfragment.JumpPageWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The caltatia screens of view/fragment (root), view/webfragment and view/activity, each opened
 * from its opener on the caltatia MainActivity with the stand-in backend's data (seeded from
 * stubs/server/caltatia.json): the log-in and what it opens, the settings and their pages, the
 * merchant page's action sheet and web page, the photo's stickers, the activities the host starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewScreensTest {

    @Test
    public void logInOpensRegisterAndFindPasswordAndLogsTheUserIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewLoginActivity login = openLogIn(main);

        // Register and forgot-password start the same activity, told apart only by their title.
        login.findViewById(R.id.tvCommonRegister).performClick();
        assertEquals("注册", title(open(RegisterOrFindPwdActivity.class, shadowOf(login).getNextStartedActivity())));
        login.findViewById(R.id.forget_password).performClick();
        assertEquals("找回密码", title(open(RegisterOrFindPwdActivity.class, shadowOf(login).getNextStartedActivity())));

        // A successful log-in stores the user's name in UserManager, starts MainActivity and
        // finishes the log-in screen.
        logIn(login);
        assertEquals("米粒妈妈", UserManager.getUserObj().getString("username"));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aThirdPartyAccountWithoutUserOpensThePhoneBinding() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewLoginActivity login = openLogIn(main);
        // The QQ account has no user behind it, so the log-in screen finishes and passes on to
        // phone binding.
        login.findViewById(R.id.llQQLogin).performClick();
        await(() -> login.isFinishing());
        BindThirdLoginActivity bind = open(BindThirdLoginActivity.class, shadowOf(login).getNextStartedActivity());
        assertEquals("绑定手机", ((TextView) bind.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(android.view.View.VISIBLE, bind.findViewById(R.id.ll_babyinfo).getVisibility());
    }

    @Test
    public void theMineTabOpensTheOrdersPageAndTheSettingsWithTheirPages() {
        MainActivity main = loggedInMain();
        main.findViewById(R.id.caltatia_tab_mine).performClick();
        // The idle lets the tab switch run before the tab's entries are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        assertOpens(main, R.id.ll_my_order, JumpPageWebFragment.class);
        back(main);
        assertOpens(main, R.id.ll_setting, SettingFragment.class);
        // The settings page shows the logged-in user's name and bound phone.
        assertEquals("米粒妈妈", ((EditText) main.findViewById(R.id.etNickName)).getText().toString());
        assertEquals("13700000001", ((TextView) main.findViewById(R.id.tv_bind_phone)).getText().toString());

        assertOpens(main, R.id.tvAbout, AboutMeFragment.class);
        // The about page shows the app's version string.
        assertEquals("版本 6.14.1", ((TextView) main.findViewById(R.id.tv_version)).getText().toString());
        back(main);
        assertOpens(main, R.id.tv_feed_back, FeedBackFragment.class);
        back(main);
        assertOpens(main, R.id.tvChangePwd, ModifyPassWord.class);
    }

    @Test
    public void theMerchantPageDialsThroughTheActionSheetAndOpensItsWebPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JSONObject[] merchant = new JSONObject[1];
        // The merchant is fetched as the JSON object the page is built from, with an empty second
        // argument.
        HomeService.getInstance().getMerchantInfoWithObj("m1", "", new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                merchant[0] = obj;
            }

            @Override
            public void onObjError() {
            }
        });
        await(() -> merchant[0] != null);
        BaseFragment.addToBackStack(main, MerchandiseInfoFragment.actionMerchandiseInfo(merchant[0]));
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.dial_mobile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is found by its class name, which serves as its tag.
        ActionSheetFragment sheet = (ActionSheetFragment) main.getSupportFragmentManager().findFragmentByTag(ActionSheetFragment.class.getName());
        ViewGroup buttons = (ViewGroup) sheet.getDialog().findViewById(R.id.action_sheet_buttons);
        // A single phone string gives a single button.
        assertEquals(1, buttons.getChildCount());
        assertEquals("010-60000001", ((TextView) buttons.getChildAt(0)).getText().toString());
        buttons.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(main).getNextStartedActivity();
        // Tapping a number starts a direct call intent whose data is "tel:" followed by that
        // number.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-60000001", call.getDataString());
        // After the tap the sheet is either still being removed or already gone, and both count as
        // closed.
        assertTrue(sheet.isRemoving() || !sheet.isAdded());

        assertOpens(main, R.id.special_introduce, WebViewFragment.class);

        // a merchant of two numbers, as a list: one button each
        JSONObject twoPhones = (JSONObject) merchant[0].clone();
        // The copy's phone becomes a JSON array of two numbers.
        twoPhones.put("phone", JSON.parseArray("[\"010-60000001\",\"010-60000009\"]"));
        BaseFragment.addToBackStack(main, MerchandiseInfoFragment.actionMerchandiseInfo(twoPhones));
        shadowOf(Looper.getMainLooper()).idle();
        // A second merchant page now holds a view with this id, and findViewById returns the first
        // one in the tree. So the button is taken through Caltatia.onPage instead.
        Caltatia.onPage(main, R.id.dial_mobile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ActionSheetFragment two = (ActionSheetFragment) main.getSupportFragmentManager().findFragmentByTag(ActionSheetFragment.class.getName());
        ViewGroup numbers = (ViewGroup) two.getDialog().findViewById(R.id.action_sheet_buttons);
        // Two numbers give two buttons in list order, so the second button carries the second
        // number.
        assertEquals(2, numbers.getChildCount());
        assertEquals("010-60000009", ((TextView) numbers.getChildAt(1)).getText().toString());
    }

    @Test
    public void thePhotoShowsTheBackendsStickersAndTheStickerPageHandsOneBack() throws Exception {
        MainActivity main = loggedInMain();
        // A blank 40 × 40 PNG in the cache directory is the photo the edit page opens.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BaseFragment.addToBackStack(main, RecordFragment.actionInstance(photo.getAbsolutePath()));
        shadowOf(Looper.getMainLooper()).idle();
        GridView row = (GridView) main.findViewById(R.id.gv_sticker_list);
        await(() -> row.getAdapter() != null);
        // The sticker strip lists the backend's two stickers.
        assertEquals(2, row.getAdapter().getCount());

        assertOpens(main, R.id.btn_more_sticker, StickerFragment.class);
        GridView all = (GridView) main.findViewById(R.id.gv_sticker);
        await(() -> all.getAdapter() != null);
        assertEquals(2, all.getAdapter().getCount());
        // measure(0, 0) is an unspecified spec on both sides. Together with the layout, it gives
        // the grid a size before its first item is clicked.
        all.measure(0, 0);
        all.layout(0, 0, 480, 800);
        // Clicking the first sticker hands it back and closes the sticker page, leaving the photo
        // page on top.
        all.performItemClick(all.getAdapter().getView(0, null, all), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BaseFragment.getActiveFragment(main) instanceof RecordFragment);
    }

    @Test
    public void theActivitiesTheHostStartsOpen() {
        Class<?>[] started = {LoginActivity.class, RefactorRegisterActivity.class, ThirdLoginFillDataActivity.class,
                RecommendUserActivity.class, SelectPicActivity.class, ExpertRegisterdActivity.class, LoginWebActivity.class,
                JumpPageWebActivity.class};
        for (Class<?> type : started) {
            // what the host hands them: a third-party account (ThirdLoginFillDataActivity), a page (JumpPageWebActivity)
            Intent intent = new Intent().setClassName("cn.belvadex.qinzi", type.getName()).putExtra("third_type", "Wechat")
                    .putExtra("third_name", "微信用户").putExtra("third_id", "wx1").putExtra("third_auth_data", "{}")
                    .putExtra("third_headicon", "").putExtra("web_url", "http://h5.app.example/?#/tab/dash");
            // Each activity is built from an intent that names its class inside the app's package.
            android.app.Activity activity = Robolectric.buildActivity(type.asSubclass(android.app.Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // An activity may finish itself at once. Being shown and finishing both count as
            // opening, with the class name as the failure message.
            assertTrue(type.getSimpleName(), activity.getWindow().getDecorView().isShown() || activity.isFinishing());
        }
    }

    @Test
    public void aRecommendedUserIsFollowedFromItsRow() {
        // The two users differ only in their membership value. Only the one with "1" is expected
        // in the recommended list.
        signUp("育儿达人", "1");
        signUp("新妈妈", "0");
        Intent intent = new Intent().setClassName("cn.belvadex.qinzi", RecommendUserActivity.class.getName());
        RecommendUserActivity recommend = Robolectric.buildActivity(RecommendUserActivity.class, intent).setup().get();
        ListView list = (ListView) recommend.findViewById(R.id.lvExpertUsers);
        // The wait holds until exactly one row has come in.
        await(() -> list.getAdapter().getCount() == 1);
        JSONObject row = (JSONObject) list.getAdapter().getItem(0);
        assertEquals("育儿达人", row.getString("username"));

        // The follow button is clicked on a row built from the adapter. The row's own JSON object
        // is expected to change its relation to 1.
        list.getAdapter().getView(0, null, list).findViewById(R.id.view_commonexpuser_item_follow).performClick();
        await(() -> row.getIntValue("relation") == 1);
    }

    /**
     * Signs a user up on the AVOS store (the one signed up last is the current user).
     */
    private static void signUp(String name, String membership) {
        // done is set whether or not the sign-up failed, so await waits only for the answer to
        // arrive.
        AVUser user = new AVUser();
        user.put("username", name);
        user.put("membership", membership);
        user.setPassword("123456");
        boolean[] done = new boolean[1];
        user.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(AVException e) {
                done[0] = true;
            }
        });
        await(() -> done[0]);
    }

    /**
     * Fails before building anything if the intent targets another class.
     */
    private static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String title(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.actionbar_title)).getText().toString();
    }

    /**
     * Logs in as the seeded user 13700000001 through the log-in screen and waits for the answer.
     */
    private static void logIn(NewLoginActivity login) {
        ((EditText) login.findViewById(R.id.login_telephone)).setText("13700000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        await(UserManager::isLogin);
    }

    /**
     * Runs the main looper while the backend's answers come in, until the condition holds (ten
     * seconds at most).
     */
    private static void await(BooleanSupplier condition) {
        Waits.until(condition, 10);
    }

    /**
     * The log-in screen as the mine tab opens it for a user not logged in.
     */
    private static NewLoginActivity openLogIn(MainActivity main) {
        // The mine tab must be shown first, since the user box is in its view.
        main.findViewById(R.id.caltatia_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.llUserInfo).performClick();
        return open(NewLoginActivity.class, shadowOf(main).getNextStartedActivity());
    }

    private static MainActivity loggedInMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        logIn(openLogIn(main));
        return main;
    }

    /**
     * isInstance lets a subclass of the screen pass, unlike TabsScreensTest's exact-class top.
     */
    private static void assertOpens(MainActivity main, int opener, Class<?> screen) {
        main.findViewById(opener).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSimpleName(), screen.isInstance(BaseFragment.getActiveFragment(main)));
    }

    /**
     * Sends the back key straight to MainActivity's onKeyDown, then idles so the pop has run.
     */
    private static void back(MainActivity main) {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
