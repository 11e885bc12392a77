/*
 * Pins, under Robolectric, the rules that the shop screens rest on. It calls the app's helpers and
 * fragments directly and borrows screen and backend helpers from ShopJobsTest. The distance and
 * time formatters are checked as plain calls. The route choice is traced through MapRouteUtil,
 * then the GeocoderActivity it starts, then the bundle that activity hands on, and last the route
 * screen built from that bundle. The coupon, order and search tests push fragments onto
 * MainActivity's back stack, drive them with taps, and wait with await until the backend's answers
 * show. loggedIn stores a fresh user in UserManager, which the coupon and order screens then read.
 */
package com.caltatia;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.amap.activity.GeocoderActivity;
import com.caltatia.amap.activity.RoutePlanActivity;
import com.caltatia.amap.util.DistanceUtil;
import com.caltatia.amap.util.MapRouteUtil;
import com.caltatia.amap.util.TimeUtil;
import com.caltatia.utility.UserManager;
import com.caltatia.view.activity.MainActivity;
import com.caltatia.view.activity.NewLoginActivity;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.discover.DiscoverSearchResultFragment;
import com.caltatia.view.fragment.home.YouhuiReportFragment;
import com.caltatia.view.fragment.order.OrderFragment;
import com.caltatia.view.fragment.order.OrderInfoFragment;
import com.caltatia.view.fragment.personalcenter.DiscouponDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.belvadex.qinzi.R;

import static com.caltatia.ShopJobsTest.await;
import static com.caltatia.ShopJobsTest.backend;
import static com.caltatia.ShopJobsTest.onScreen;
import static com.caltatia.ShopJobsTest.page;
import static com.caltatia.ShopJobsTest.tap;
import static com.caltatia.ShopJobsTest.text;
import static com.caltatia.ShopJobsTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the caltatia shop jobs rest on: what the route pages write for distances and times and
 * which plan a shop's distance opens, the coupon checks, what an order's state allows, and search
 * results by type.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest {

    @Test
    public void distancesAndTimesAreWrittenAsTheRoutePagesShowThem() {
        Context context = RuntimeEnvironment.getApplication();
        // A distance of zero gives an empty string, not a distance in metres.
        assertEquals("", DistanceUtil.calculate(context, 0));
        // Anything below 50 m, here 49.9, is written as "less than 50 m" rather than its own
        // value.
        assertEquals("<50米", DistanceUtil.calculate(context, 49.9));
        // Metres are cut, not rounded: 300.6 gives 300.
        assertEquals("300米", DistanceUtil.calculate(context, 300.6));
        // Exactly 1000 m is still written in metres, so the switch to kilometres lies above 1000.
        assertEquals("1000米", DistanceUtil.calculate(context, 1000));
        // Kilometres carry one rounded decimal: 1460 m is 1.46 km, which is written as 1.5.
        assertEquals("1.5公里", DistanceUtil.calculate(context, 1460));
        // A whole number of kilometres drops the decimal: 2000 m is written as 2, not 2.0.
        assertEquals("2公里", DistanceUtil.calculate(context, 2000));
        // calculate takes minutes, and below an hour it writes an approximate minute count.
        assertEquals("约45分钟", TimeUtil.calculate(context, 45));
        // At 120 minutes, calculate writes an approximate count of hours instead of minutes.
        assertEquals("约2小时", TimeUtil.calculate(context, 120));
        // calculatede writes exact hours and minutes: 125 is 2 h and 5 min.
        assertEquals("2小时5分钟", TimeUtil.calculatede(context, 125));
        // Unlike DistanceUtil.calculate on zero, calculatede on zero minutes still writes a value.
        assertEquals("0分钟", TimeUtil.calculatede(context, 0));
        // a degree of latitude on the earth's equatorial radius; a degree of longitude at 60° is half of it
        assertEquals(111319.4908, DistanceUtil.distanceByLngLat(116, 39, 116, 40), 0.001);
        // Longitude comes before latitude in each pair. One degree of longitude at latitude 60 is
        // about 111319.49 × cos 60° ≈ 55660 m, which is inside 200 of 55800.
        assertEquals(55800, DistanceUtil.distanceByLngLat(116, 60, 117, 60), 200);
    }

    /**
     * The targets differ from the user only in latitude, by 0.0045°, 0.045° and 1.8°. At about
     * 111,319 m a degree, that is roughly 501 m, 5 km and 200 km, so each target lands in a
     * different plan.
     */
    @Test
    public void theShopsDistanceOpensFootBusOrCarAndAMissingBusPlanSaysWhatToDoInstead() {
        // the user stands at the AMap stand-in's default position (39.908823, 116.397470)
        assertEquals(2, firstPlan(39.913323, 116.397470)); // 500 m: on foot
        assertEquals(0, firstPlan(39.953823, 116.397470)); // 5 km: by bus
        assertEquals(1, firstPlan(41.708823, 116.397470)); // 200 km: by car

        // Both route screens are put on tab 0, the bus plan, by hand. The near shop's first plan
        // is walking, so without this it would open on another tab.
        RoutePlanActivity near = plan(39.913323, 116.397470);
        ((TabHost) near.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        // ShopJobsTest's idle runs before the texts are read, so the tab change has been handled.
        ShopJobsTest.idle(0);
        assertEquals("距离较近", ((TextView) near.findViewById(R.id.howdistacetxt)).getText().toString());
        assertEquals("建议步行前往", ((TextView) near.findViewById(R.id.suggesttxt)).getText().toString());
        RoutePlanActivity far = plan(41.708823, 116.397470);
        ((TabHost) far.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        ShopJobsTest.idle(0);
        // For the far shop, the bus tab suggests driving instead of walking and also shows its
        // no-data layout.
        assertEquals("建议驾车前往", ((TextView) far.findViewById(R.id.suggesttxt)).getText().toString());
        assertEquals(View.VISIBLE, far.findViewById(R.id.noDataLayout).getVisibility());
    }

    /**
     * Starts a route to the shop through MapRouteUtil, which takes longitude before latitude. It
     * then builds the GeocoderActivity that this call started and returns the bundle that activity
     * puts on the next activity it starts. firstPlan and plan both work from this bundle.
     */
    private static Bundle geocoded(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        MapRouteUtil.mapRoute(app, longitude, latitude, "店铺");
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call reads only
        // the intent that mapRoute has just started.
        GeocoderActivity locating = Robolectric.buildActivity(GeocoderActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        return shadowOf(locating).getNextStartedActivity().getBundleExtra("bundle");
    }

    /**
     * Only the tabwhich int is kept: the plan tab the route screen opens on first.
     */
    private static int firstPlan(double latitude, double longitude) {
        return geocoded(latitude, longitude).getInt("tabwhich");
    }

    private static RoutePlanActivity plan(double latitude, double longitude) {
        // The route screen gets the geocoded bundle under the same "bundle" key that
        // GeocoderActivity used.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoutePlanActivity.class).putExtra("bundle", geocoded(latitude, longitude));
        RoutePlanActivity plan = Robolectric.buildActivity(RoutePlanActivity.class, intent).setup().get();
        ShopJobsTest.idle(0);
        return plan;
    }

    @Test
    public void aSignUpCouponAsksTheUserNameAndPhoneAndIsTakenOnce() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The coupon page is pushed straight onto MainActivity's back stack, and the title wait
        // confirms that the backend's coupon has loaded.
        BaseFragment.addToBackStack(main, DiscouponDetailFragment.newInstance("cp4", 1));
        ShopJobsTest.idle(0);
        await(() -> "亲子体验免费报名".equals(text(main, R.id.tvDiscountCouponTitle)));
        // logged out: the log-in screen
        tap(onScreen(main, R.id.tvDiscountCouponStatus));
        assertEquals(NewLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        loggedIn();
        // The same sign-up runs twice. The first pass must succeed and pop back to the coupon
        // page. The second must be refused as a repeat and leave the report form on top.
        for (int time = 0; time < 2; time++) {
            tap(onScreen(main, R.id.tvDiscountCouponStatus));
            assertTrue(top(main) instanceof YouhuiReportFragment);
            // An empty form is refused with the prompt to enter a name and a phone number.
            tap(onScreen(main, R.id.apply));
            assertEquals("请输入姓名和手机号", ShadowToast.getTextOfLatestToast());
            ((EditText) onScreen(main, R.id.report_name)).setText("豆豆");
            ((EditText) onScreen(main, R.id.report_phone)).setText("1370000");
            // A filled but seven-digit phone gets the same prompt as an empty one.
            tap(onScreen(main, R.id.apply));
            assertEquals("请输入姓名和手机号", ShadowToast.getTextOfLatestToast());
            ((EditText) onScreen(main, R.id.report_phone)).setText("13900000002");
            // An eleven-digit number passes the form check, so the backend decides the outcome.
            tap(onScreen(main, R.id.apply));
            if (time == 0) {
                await(() -> top(main) instanceof DiscouponDetailFragment);
                assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
            } else {
                await(() -> "您已领取相同优惠券".equals(ShadowToast.getTextOfLatestToast()));
                assertTrue(top(main) instanceof YouhuiReportFragment);
            }
        }

        // turned: the report page and the coupon's page under it are made again from their saved
        // state, and the coupon's page still shows its coupon
        controller.recreate();
        // recreate builds a new activity, so from here on every read goes through the new
        // instance.
        MainActivity again = controller.get();
        ShopJobsTest.idle(0);
        assertTrue(top(again) instanceof YouhuiReportFragment);
        // Popping the report page brings back the coupon page that was rebuilt under it.
        BaseFragment.popBackStack(again);
        ShopJobsTest.idle(0);
        await(() -> "亲子体验免费报名".equals(text(again, R.id.tvDiscountCouponTitle)));
    }

    @Test
    public void anOrderShowsWhatItsStateAllows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user is stored after MainActivity is built. The order pages read it when they are
        // opened.
        String user = loggedIn();
        // waiting for payment: pay now, or cancel; cancelled it is closed and can be ordered again
        String unpaid = order(user, "p1");
        open(main, unpaid);
        await(() -> "等待付款".equals(text(main, R.id.order_state)));
        assertEquals("现在支付", text(main, R.id.order_signup));
        // Cancelling needs the confirmation dialog. Confirming closes the order and pops its page,
        // leaving no page on the stack.
        tap(onScreen(main, R.id.removeorder_view));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.qinzi_widget_dialog_confirm));
        await(() -> top(main) == null);
        // The same order id, reopened, now shows the closed state, which hides the cancel control.
        open(main, unpaid);
        await(() -> "交易关闭".equals(text(main, R.id.order_state)));
        assertEquals(View.GONE, onScreen(main, R.id.removeorder_view).getVisibility());
        // On a closed order the bottom button orders again: it opens a fresh order form filled
        // with the product's title and price.
        tap(onScreen(main, R.id.order_signup));
        assertTrue(top(main) instanceof OrderFragment);
        assertEquals("乐园畅玩单次票", text(main, R.id.order_title));
        assertEquals("99.00元", text(main, R.id.order_totalprice));
        // The two backs leave the order form and then the closed order's page.
        ShopJobsTest.back(main);
        ShopJobsTest.back(main);

        // a free product is done at once and waits for the merchant's code
        open(main, order(user, "p3"));
        // With nothing to pay, the order has neither a bottom bar nor a cancel control.
        await(() -> "交易成功".equals(text(main, R.id.order_state)));
        assertEquals("等待商家发码", text(main, R.id.order_done_number));
        assertEquals(View.GONE, onScreen(main, R.id.bottom_view).getVisibility());
        assertFalse(onScreen(main, R.id.removeorder_view).isShown());
    }

    /**
     * Creates an order of one through the backend's order endpoint for the given user and product,
     * with a fixed contact. It returns the new order's objectId without going through the order
     * form.
     */
    private static String order(String userId, String productId) {
        return backend("/api/app/v3/order/create", "userId", userId, "productId", productId, "quantity", "1", "mobile", "13900000001", "nickname", "米粒")
                .getString("objectId");
    }

    /**
     * Pushes the order's detail page by id and runs idle once. Callers still wait for the state
     * text, since that text comes from the backend.
     */
    private static void open(MainActivity main, String orderId) {
        BaseFragment.addToBackStack(main, OrderInfoFragment.actionInstance(orderId));
        ShopJobsTest.idle(0);
    }

    @Test
    public void searchingAgainReloadsTheShownTabAndEachTabSearchesItsOwnType() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaseFragment.addToBackStack(main, DiscoverSearchResultFragment.actionTo("乐园"));
        ShopJobsTest.idle(0);
        ViewPager tabs = (ViewPager) onScreen(main, R.id.pager);
        // Before the new search, the first tab lists two results for the first keyword.
        assertEquals(2, page(main, tabs, 0, 2).getAdapter().getCount());
        ((EditText) onScreen(main, R.id.filter_edit)).setText("早教");
        // The action bar's cancel button runs the search with the new text, and the tab already
        // shown reloads down to one merchant.
        tap(onScreen(main, R.id.actionbar_cancel));
        await(() -> page(main, tabs, 0, 1).getAdapter().getCount() == 1);
        assertEquals("小树苗早教中心", ShopJobsTest.name(page(main, tabs, 0, 1), 0, "merchantName"));
        // On the second tab the one result is read by title, whereas the first tab's row is read
        // by merchantName.
        tabs.setCurrentItem(1);
        await(() -> page(main, tabs, 1, 1).getAdapter().getCount() == 1);
        assertEquals("早教体验课", ShopJobsTest.name(page(main, tabs, 1, 1), 0, "title"));
    }

    /**
     * A new user, logged in as the log-in screen keeps him; his id.
     */
    private static String loggedIn() {
        JSONObject user = ShopJobsTest.newUser("米粒");
        // UserManager keeps the user as a JSON string, which the screens read as the logged-in
        // user.
        UserManager.setUser(user.toJSONString());
        return user.getString("objectId");
    }
}
