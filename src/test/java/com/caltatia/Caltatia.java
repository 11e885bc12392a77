package com.caltatia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.pic.PhotoManagerActivity;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.view.activity.LoginActivity;
import com.caltatia.view.activity.MainActivity;
import com.caltatia.view.activity.PublishActivity;
import com.caltatia.view.activity.SplashActivity;
import com.caltatia.view.activity.UserGuideActivity;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.RecordFragment;
import com.easemob.chat.EMChatManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a user of the caltatia start does on the way to a job: the start to the main screen, the
 * log-in (the host-started LoginActivity: the app's user and the chat), the publish button, a
 * picture from the picker; and the stand-in backend's state read back.
 */
final class Caltatia {

    private Caltatia() {
    }

    /** The caltatia start as the host starts it (the guide on the first run), then the log-in. */
    static MainActivity loggedInMain(String phone, String password) {
        Intent next = afterSplash();
        if (UserGuideActivity.class.getName().equals(next.getComponent().getClassName())) {
            UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, next).setup().get();
            ViewPager pages = (ViewPager) guide.findViewById(R.id.myViewPager);
            pages.setCurrentItem(pages.getAdapter().getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            guide.findViewById(R.id.btnStart).performClick();
            next = shadowOf(guide).getNextStartedActivity();
        }
        AccountJobsTest.mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        logIn(phone, password);
        return AccountJobsTest.mainController.get();
    }

    private static Intent afterSplash() {
        Intent intent = new Intent().setClassName("cn.belvadex.qinzi", SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return shadowOf(splash).getNextStartedActivity();
    }

    /** The legacy log-in screen, started by the host: the app's user, then the chat. */
    static void logIn(String phone, String password) {
        Intent intent = new Intent().setClassName("cn.belvadex.qinzi", LoginActivity.class.getName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_telephone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        await(() -> BabyUserManager.isLogin(login) && login.isFinishing());
    }

    static PublishActivity openPublish(MainActivity main) {
        main.findViewById(R.id.caltatia_tab_publish).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), next.getComponent().getClassName());
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return publish;
    }

    /** Taps the entry of that name in the publish menu. */
    static void chooseMenu(FragmentActivity activity, String name) {
        GridView menu = (GridView) activity.findViewById(R.id.gvPublishMenu);
        tapItem(menu, name);
    }

    /** Taps the first row of the list or grid that shows the text. */
    static void tapItem(AdapterView<?> list, String text) {
        layout(list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (shows(row, text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The row, laid out, of the list that shows the text. */
    static View rowShowing(android.view.ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** The view of that id on the page shown (the top pushed page). */
    static View onPage(FragmentActivity activity, int id) {
        return BaseFragment.getActiveFragment(activity).getView().findViewById(id);
    }

    /** The action bar's right-hand button of the form shown (发布, 确定...). */
    static View rightButton(Activity activity) {
        return activity.findViewById(R.id.btnRight);
    }

    /** Taps the form's property cell (type, time, place...) of that index. */
    static void property(Activity activity, int index) {
        ((android.view.ViewGroup) activity.findViewById(R.id.llAddPropertyLayout)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the property row of that place until its drawer shows: its choices come from the
     * backend, and a tap before they came shows only a toast.
     */
    static void openDrawer(Activity activity, int index) {
        await(() -> {
            property(activity, index);
            android.widget.PopupWindow drawer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return drawer != null && drawer.isShowing();
        });
    }

    /** Taps the row showing the text in the list of that id in the drawer shown last. */
    static void drawerItem(int listId, String text) {
        View drawer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tapItem((AdapterView<?>) drawer.findViewById(listId), text);
    }

    /** Whether the drawer shown last lists the text. */
    static boolean drawerShows(String text) {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            return false;
        }
        AdapterView<?> list = (AdapterView<?>) popup.getContentView().findViewById(R.id.lv_left);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, list), text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the item of that place in the pop-up menu shown last (a TransWindow). */
    static void popupItem(int position) {
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.item_layout).findViewById(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The OK of the confirm dialog shown last (DialogBuilder's). */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View ok = dialog.findViewById(R.id.qinzi_widget_dialog_confirm);
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The date and time picker's OK: the time it showed. */
    static void pickTime() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text into the field of that id, on the page shown when a page is pushed. */
    static void type(FragmentActivity activity, int id, String text) {
        BaseFragment page = BaseFragment.getActiveFragment(activity);
        View field = page != null && page.getView() != null ? page.getView().findViewById(id) : null;
        ((EditText) (field != null ? field : activity.findViewById(id))).setText(text);
    }

    /**
     * Fills the form's picture cell: the pick dialog's gallery choice, a picture from the picker,
     * then the photo page's continue button.
     */
    static void addPicture(FragmentActivity activity, int cell) throws Exception {
        PictureScreensTest.Media.paths = new String[] { picture(activity.getFilesDir(), "p" + System.nanoTime() + ".png") };
        Robolectric.buildContentProvider(PictureScreensTest.Media.class).create(MediaStore.AUTHORITY);
        GridView cells = (GridView) activity.findViewById(R.id.gvImgs);
        layout(cells);
        cells.performItemClick(cells.getAdapter().getView(cell, null, cells), cell, cell);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.fch_photo).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        PhotoManagerActivity picker = Robolectric.buildActivity(PhotoManagerActivity.class, opened.intent).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.photo_manager_grid);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(grid).performItemClick(0);
        shadowOf(activity).receiveResult(opened.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BaseFragment.getActiveFragment(activity) instanceof RecordFragment);
        activity.findViewById(R.id.actionbar_finish).performClick();
        await(() -> !(BaseFragment.getActiveFragment(activity) instanceof RecordFragment));
    }

    static String picture(File dir, String name) throws Exception {
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }

    /**
     * A user of his own, registered on the backend as the register screen does (password
     * "secret1", an avatar), so that no other test's changes reach him; his id.
     */
    static String newUser(String phone, String nick) throws Exception {
        return get("/api/app/v2/user/register?mobilePhoneNumber=" + phone + "&password=secret1&username=" + enc(nick)
                + "&babyBirthday=2016-05-20&babyGender=1&iconUrl=http://img.example/caltatia/" + phone + ".png")
                .getJSONObject("result").getString("objectId");
    }

    static void follow(String userId, String followee) throws Exception {
        get("/api/app/v2/user/followee/add?userId=" + userId + "&followee=" + followee);
    }

    /** A chat group the user made (as the group form does), with him its one member; its ids. */
    static JSONObject newGroup(String ownerId, String name) throws Exception {
        return get("/api/app/v3/user/group/create?groupname=" + enc(name) + "&desc=" + enc(name + "的群") + "&owner=" + ownerId
                + "&groupCategoryId=gc1&maxusers=60&lng=121.47&lat=31.23&gaodeAddress=" + enc("人民广场")).getJSONObject("result");
    }

    static String enc(String text) throws Exception {
        return java.net.URLEncoder.encode(text, "UTF-8");
    }

    /** The stand-in backend's answer to a GET of the path, as the app reads it. */
    static JSONObject get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.shop.example" + path).openConnection();
        InputStream in = connection.getInputStream();
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return JSON.parseObject(body);
    }

    /**
     * Runs the main looper, its clock going on as time passes, while the backend's answers come
     * in, until the condition holds (ten seconds at most).
     */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("not done within ten seconds", System.currentTimeMillis() < end);
            Waits.settle(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
