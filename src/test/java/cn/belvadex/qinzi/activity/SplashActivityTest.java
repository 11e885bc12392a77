/*
 * Robolectric tests of the launch screen, run on the main looper. The first advances the looper's
 * fake clock past the splash's hand-over, checks that MainActivity was started and the splash is
 * finishing, then builds MainActivity from the captured intent and checks that it is the
 * application's main activity and shows HomeWebFragment in the tab container. The second removes
 * the active network before starting, then expects a showing dialog with the given text and no
 * started activity. containsText searches a view tree for a TextView whose text matches exactly.
 */
package cn.belvadex.qinzi.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.belvadex.qinzi.BabyApplication;
import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.Waits;
import cn.belvadex.qinzi.web.HomeWebFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherReachesMainActivityWithTheHomeTab() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleFor moves the paused looper's fake clock forward a second, so posts delayed up to
        // that long run; the splash must have started the next screen by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // settle runs the looper in real time, so answers posted from other threads reach the main
        // thread before the checks.
        Waits.settle(300);
        assertSame(main, BabyApplication.getInstance().getMainActivity());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_tab_content) instanceof HomeWebFragment);
    }

    @Test
    public void offlineSplashShowsTheDialogAndGoesNoFurther() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info reported, the splash is expected to show its offline dialog
        // instead of moving on.
        shadowOf(cm).setActiveNetworkInfo(null);

        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(containsText(dialog.getWindow().getDecorView(), "您的网络罢工了，请稍后再试"));
        // A null intent means the splash started nothing, even after two seconds of fake time.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    static boolean containsText(android.view.View view, String text) {
        // contentEquals compares characters against whatever CharSequence is displayed, so a
        // styled text with the same characters also matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
