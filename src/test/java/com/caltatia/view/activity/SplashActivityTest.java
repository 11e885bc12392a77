/*
 * Exercises start-up and the main screen under Robolectric. startSplash launches SplashActivity by
 * explicit component, advances the main looper past its delay and returns the intent it started.
 * The first test calls it twice: the first call leads to UserGuideActivity and the second to
 * MainActivity. The first-run state therefore changes during the guide part of that test, and the
 * order of the two calls matters. The second test builds MainActivity directly, switches tabs,
 * pushes a Page onto the back stack to follow Back through it, then drives the unread badge.
 */
package com.caltatia.view.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.caltatia.view.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.belvadex.qinzi.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The caltatia start: Splash, started by the host, opens the guide on the first run and the main
 * screen afterwards; the main screen's tabs, Back and the unread badge.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void hostStartReachesMainActivityThroughTheGuideOnTheFirstRunOnly() {
        Intent next = startSplash();
        assertEquals(UserGuideActivity.class.getName(), next.getComponent().getClassName());

        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, next).setup().get();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.myViewPager);
        // Jumps to the last guide page and idles the looper so the page change is processed before
        // btnStart is clicked.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.btnStart).performClick();
        next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The guide finishes itself after starting MainActivity.
        assertTrue(guide.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.findViewById(R.id.caltatia_tab_home).isSelected());
        assertNotNull(main.getSupportActionBar());

        // A second launch, made after the guide was completed, goes straight to MainActivity,
        // which shows the guide is shown on the first run only.
        assertEquals(MainActivity.class.getName(), startSplash().getComponent().getClassName());
    }

    @Test
    public void backPopsThePushedPageFirstAndTheBadgeShowsTheUnreadCount() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.caltatia_tab_mine).performClick();
        assertTrue(main.findViewById(R.id.caltatia_tab_mine).isSelected());
        // Calling onMine(0) directly, rather than clicking a tab, leaves the home tab selected
        // again.
        main.onMine(0);
        assertTrue(main.findViewById(R.id.caltatia_tab_home).isSelected());

        Page page = new Page();
        // Added with addToBackStack so the stack holds one entry before Back is pressed.
        main.getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, page, Page.class.getName())
                .addToBackStack(Page.class.getName()).commit();
        shadowOf(Looper.getMainLooper()).idle();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // True means the key event was consumed. The idle that follows runs the pending back stack
        // pop.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        shadowOf(Looper.getMainLooper()).idle();
        // Back reaches the fragment's hanleKeyBack first, then pops the stack to zero entries
        // without finishing the activity.
        assertTrue(page.backHandled);
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(main.isFinishing());

        TextView badge = (TextView) main.findViewById(R.id.caltatia_main_badge);
        main.onMessageCount(5);
        // A count of 5 shows the badge with "5", and 0 hides it with GONE rather than INVISIBLE.
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("5", badge.getText().toString());
        main.onMessageCount(0);
        assertEquals(View.GONE, badge.getVisibility());
    }

    /**
     * Starts the caltatia Splash as the host does, lets its delay pass and returns what it opens.
     */
    private static Intent startSplash() {
        // Uses the app's package with the splash class, as an external launch would.
        Intent intent = new Intent().setClassName("cn.belvadex.qinzi", SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Advances the looper clock by one second so Splash's delayed step runs. If Splash waited
        // longer than this, the finishing check below would fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * A page pushed over the tabs.
     */
    public static class Page extends BaseFragment {
        /**
         * Set only by hanleKeyBack, so the test can tell the Back press reached this page.
         */
        boolean backHandled;

        @Override
        public void hanleKeyBack() {
            backHandled = true;
        }

        @Override
        public void onCreateActionBar(BaseFragment fragment) {
            // Gives the pushed page a common action bar titled "page".
            setCommonActionBar("page");
        }
    }
}
