/*
 * Drives route planning end to end under Robolectric, which records the intents activities start
 * instead of launching them, so each screen is built by hand from the intent the previous one
 * started. Tapping the map position on the merchant page starts GeocoderActivity, which finishes
 * itself and starts RoutePlanActivity. That activity's bus, car and foot lists are each checked
 * for one plan, and clicking the first bus plan opens RouteDetailActivity. The main looper is
 * idled after each plan and detail screen is set up, so work posted during setup reaches the views
 * before they are read.
 */
package com.caltatia.amap;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.caltatia.amap.activity.GeocoderActivity;
import com.caltatia.amap.activity.RouteDetailActivity;
import com.caltatia.amap.activity.RoutePlanActivity;
import com.caltatia.ShopJobsTest;

import com.caltatia.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.belvadex.qinzi.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Route planning to a shop from its merchant page, reached from the caltatia MainActivity
 * through its start, on the AMap stand-in (the user stands at its default position in Beijing,
 * the shop about 5.5 km away): the bus plan first, the car and foot plans, a plan's details.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanTest {

    @Test
    public void aShopFiveKilometresAwayOpensTheBusPlanTheOthersAndTheDetails() {
        MainActivity main = ShopJobsTest.merchantPage(ShopJobsTest.start());
        ShopJobsTest.tap(ShopJobsTest.onScreen(main, R.id.map_position));
        // The tap's intent is read from the application's record of started activities.
        Intent geocoder = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GeocoderActivity.class.getName(), geocoder.getComponent().getClassName());
        GeocoderActivity locating = Robolectric.buildActivity(GeocoderActivity.class, geocoder).setup().get();
        // GeocoderActivity has to finish itself during setup. The route plan intent is then read
        // from its own record, not the application's.
        assertTrue(locating.isFinishing());

        Intent plan = shadowOf(locating).getNextStartedActivity();
        RoutePlanActivity planActivity = Robolectric.buildActivity(RoutePlanActivity.class, plan).setup().get();
        // Runs work posted to the main looper during setup, so the end station text and the plan
        // lists are filled before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("欢乐岛亲子乐园", ((TextView) planActivity.findViewById(R.id.endstationtext)).getText().toString());
        View busView = planActivity.findViewById(R.id.busView);
        assertEquals(View.VISIBLE, busView.getVisibility());
        ListView buses = (ListView) busView.findViewById(R.id.pullToRefreshBusView);
        assertEquals(1, buses.getAdapter().getCount());
        TabHost tabs = (TabHost) planActivity.findViewById(android.R.id.tabhost);
        // Tab 1 holds the car list and tab 2 the foot list, as the checks made after each switch
        // show.
        tabs.setCurrentTab(1);
        assertEquals(1, ((ListView) planActivity.findViewById(R.id.pullToRefreshCarView)).getAdapter().getCount());
        tabs.setCurrentTab(2);
        assertEquals(1, ((ListView) planActivity.findViewById(R.id.pullToRefreshFootView)).getAdapter().getCount());

        // Returns to the bus tab so the bus list is the current one when its item is clicked.
        tabs.setCurrentTab(0);
        // Invokes the item click listener directly with a null view, so the listener must work
        // from the position (0) alone.
        buses.performItemClick(null, 0, 0);
        Intent detail = shadowOf(planActivity).getNextStartedActivity();
        RouteDetailActivity detailActivity = Robolectric.buildActivity(RouteDetailActivity.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen plan's distance, as the detail screen formats it for the shop about 5.5 km
        // away.
        assertEquals("5.5公里", ((TextView) detailActivity.findViewById(R.id.distancetext)).getText().toString());
        ListView steps = (ListView) detailActivity.findViewById(R.id.pullToRefreshRouteDetailView);
        assertEquals(1, steps.getAdapter().getCount());
    }
}
