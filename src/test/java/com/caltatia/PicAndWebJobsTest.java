/*
 * Starts the picture-source screen and the web activities from explicit intents. It checks the
 * result code each choice of the picture screen finishes with, and how the web pages answer their
 * JavaScript bridge. Bridge calls are made by reflection on the object registered as "MMJsBridge",
 * just as the page's script would call it. After each call the main looper is flushed, so any
 * activity it started, and any script it sent back through evaluateJavascript, can be read from
 * the shadows.
 */
package com.caltatia;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.utility.UserManager;
import com.caltatia.view.activity.JumpPageWebActivity;
import com.caltatia.view.activity.LoginWebActivity;
import com.caltatia.view.activity.MainActivity;
import com.caltatia.view.activity.NewLoginActivity;
import com.caltatia.view.activity.SelectPicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import cn.belvadex.qinzi.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The activities the host starts: SelectPicActivity answers the source of the picture, the
 * web activities show their page and answer its bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class PicAndWebJobsTest {

    @Test
    public void thePictureSourceScreenAnswersGalleryCameraOrNone() {
        // Each choice needs a fresh activity, since the previous one has already finished. The
        // gallery answers 1001 and the camera answers 1002.
        SelectPicActivity pick = start(SelectPicActivity.class, new Intent());
        pick.findViewById(R.id.tv_gallery).performClick();
        assertTrue(pick.isFinishing());
        assertEquals(1001, shadowOf(pick).getResultCode());

        pick = start(SelectPicActivity.class, new Intent());
        pick.findViewById(R.id.tv_photo).performClick();
        assertEquals(1002, shadowOf(pick).getResultCode());

        pick = start(SelectPicActivity.class, new Intent());
        // A bare ACTION_DOWN at (5, 5) on the surrounding area closes the screen with result code
        // 0, which is Activity.RESULT_CANCELED.
        pick.findViewById(R.id.rl_select_area).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(pick.isFinishing());
        assertEquals(0, shadowOf(pick).getResultCode());
    }

    @Test
    public void aWebPageShowsAndItsBridgeOpensPagesGivesTheUserAndGoesBack() throws Exception {
        JumpPageWebActivity page = start(JumpPageWebActivity.class, new Intent().putExtra("web_url", "http://h5.app.example/?#/tab/dash"));
        WebView web = webView(page);
        assertEquals("http://h5.app.example/?#/tab/dash", shadowOf(web).getLastLoadedUrl());

        call(web, "{\"func\":\"jumpPage\",\"params\":{\"url\":\"http://h5.app.example/?#/card/mycard\"}}");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("http://h5.app.example/?#/card/mycard", next.getStringExtra("web_url"));

        // While no one is logged in, getUserInfo starts the log-in screen and sends nothing to the
        // page.
        call(web, "{\"func\":\"getUserInfo\"}");
        assertEquals(NewLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        String me = Caltatia.newUser("13900015091", "网页用户15");
        NewLoginActivity login = start(NewLoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.login_telephone)).setText("13900015091");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret1");
        login.findViewById(R.id.btnLogin).performClick();
        Caltatia.await(UserManager::isLogin);
        call(web, "{\"func\":\"getUserInfo\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String sent = shadowOf(web).getLastEvaluatedJavascript();
        // The answer is sent as a script call whose argument is JSON. The text between the first
        // '(' and the last ')' is parsed, and the user sits under "params", without a secretKey.
        JSONObject user = JSON.parseObject(sent.substring(sent.indexOf('(') + 1, sent.lastIndexOf(')'))).getJSONObject("params");
        assertEquals(me, user.getString("objectId"));
        assertFalse(user.containsKey("secretKey"));

        call(web, "{\"func\":\"backPage\"}");
        assertTrue(page.isFinishing());

        LoginWebActivity loginPage = start(LoginWebActivity.class, new Intent());
        // The log-in page loads its own address; only its "#/user/login" ending is checked.
        assertTrue(shadowOf(webView(loginPage)).getLastLoadedUrl().endsWith("#/user/login"));
        // The back key on the log-in page opens the main screen and finishes the page itself.
        loginPage.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(loginPage).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loginPage.isFinishing());
    }

    private static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        // Sets the component on the intent the caller passed in, so that same Intent object now
        // names this activity.
        intent.setClassName("cn.belvadex.qinzi", type.getName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static WebView webView(android.app.Activity activity) {
        // The WebView is taken to be the first child of the content view; any other layout makes
        // this cast fail.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** What the page's script does: MMJsBridge.callback(json). */
    private static String call(WebView web, String json) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("MMJsBridge");
        Method callback = bridge.getClass().getMethod("callback", String.class);
        // setAccessible lets the reflective call run even when the bridge's class is not public.
        callback.setAccessible(true);
        String answer = (String) callback.invoke(bridge, json);
        // The bridge may post work to the main thread, so the looper is flushed before the caller
        // inspects started activities or evaluated script.
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }
}
