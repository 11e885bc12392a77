package com.caltatia.amap;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltatia.amap.activity.GeocoderActivity;
import com.caltatia.amap.activity.RouteDetailActivity;
import com.caltatia.amap.activity.RoutePlanActivity;
import com.caltatia.amap.util.MapRouteUtil;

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
 * C15: route planning from a shop's position, on the AMap stand-in (the user stands at its
 * default position in Beijing).
 */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanTest {

    @Test
    public void shopFiveKilometresAwayOpensTheBusPlanAndItsDetails() {
        MapRouteUtil.mapRoute(RuntimeEnvironment.getApplication(), 116.397470, 39.953823, "店铺");
        Intent geocoder = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GeocoderActivity.class.getName(), geocoder.getComponent().getClassName());
        GeocoderActivity locating = Robolectric.buildActivity(GeocoderActivity.class, geocoder).setup().get();
        assertTrue(locating.isFinishing());

        Intent plan = shadowOf(locating).getNextStartedActivity();
        RoutePlanActivity planActivity = Robolectric.buildActivity(RoutePlanActivity.class, plan).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("店铺", ((TextView) planActivity.findViewById(R.id.endstationtext)).getText().toString());
        View busView = planActivity.findViewById(R.id.busView);
        assertEquals(View.VISIBLE, busView.getVisibility());
        ListView buses = (ListView) busView.findViewById(R.id.pullToRefreshBusView);
        assertEquals(1, buses.getAdapter().getCount());

        buses.performItemClick(null, 0, 0);
        Intent detail = shadowOf(planActivity).getNextStartedActivity();
        RouteDetailActivity detailActivity = Robolectric.buildActivity(RouteDetailActivity.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5公里", ((TextView) detailActivity.findViewById(R.id.distancetext)).getText().toString());
        ListView steps = (ListView) detailActivity.findViewById(R.id.pullToRefreshRouteDetailView);
        assertEquals(1, steps.getAdapter().getCount());
    }
}
