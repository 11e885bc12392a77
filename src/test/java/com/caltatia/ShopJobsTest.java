package com.caltatia;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.caltatia.amap.activity.GeocoderActivity;
import com.caltatia.utility.BabyCityManager;
import com.caltatia.view.activity.MainActivity;
import com.caltatia.view.activity.NewLoginActivity;
import com.caltatia.view.customview.ScrollViewPager;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.WebViewFragment;
import com.caltatia.view.fragment.bbs.BBSGroupsListFragment;
import com.caltatia.view.fragment.discover.DiscoverFriendTeamFragment;
import com.caltatia.view.fragment.discover.DiscoverSearchAutoFragment;
import com.caltatia.view.fragment.discover.DiscoverSearchResultFragment;
import com.caltatia.view.fragment.home.HomeBabyAndShopsFragment;
import com.caltatia.view.fragment.home.LocationCityFragment;
import com.caltatia.view.fragment.home.MerchandiseInfoFragment;
import com.caltatia.view.fragment.home.MerchandiseInfoPingFragment;
import com.caltatia.view.fragment.home.MerchantRatingFragment;
import com.caltatia.view.fragment.home.SecondMerchandiseFragment;
import com.caltatia.view.fragment.order.OrderFragment;
import com.caltatia.view.fragment.order.OrderInfoFragment;
import com.caltatia.view.fragment.order.OrderPayFragment;
import com.caltatia.view.fragment.personalcenter.DiscouponDetailFragment;
import com.caltatia.view.webfragment.JumpPageWebFragment;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import cn.belvadex.qinzi.BrowseScreensTest;
import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.Session;
import cn.belvadex.qinzi.Waits;
import cn.belvadex.qinzi.wxapi.WXPayEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The caltatia shop jobs (home feed, discover, merchants, orders, web pages), each
 * from the caltatia MainActivity reached through its start, on the stand-in backend's data (seeded
 * from stubs/server/caltatia.json).
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    @Test
    public void homeFeedShowsCategoriesBannersTopicsTheirMerchantsAndTheChosenCity() {
        // a new user's two baby photos (tag 100002) and a recommended good (100001)
        String mother = newUser("晒娃妈").getString("objectId");
        backend("/api/app/v3/experience/add", "userId", mother, "content", "宝宝第一次爬", "tagCode", "100002");
        backend("/api/app/v3/experience/add", "userId", mother, "content", "宝宝学走路", "tagCode", "100002");
        backend("/api/app/v3/experience/add", "userId", mother, "content", "好用的推车", "tagCode", "100001");
        MainActivity main = start();
        ViewPager cells = (ViewPager) onScreen(main, R.id.myPager);
        await(() -> cells.getChildCount() > 0);
        AdapterView<?> categories = (AdapterView<?>) cells.getChildAt(0);
        assertEquals(6, categories.getAdapter().getCount());
        await(() -> ((ViewGroup) onScreen(main, R.id.bannerPager)).getChildCount() == 2);
        await(() -> topics(main).getAdapter().getCount() == 2);

        // 亲子乐园 lists its merchants; 儿童医院 has none and shows its empty view
        tapRow(categories, 0);
        AdapterView<?> merchants = list(main, R.id.ListView, 2);
        assertTrue(top(main) instanceof SecondMerchandiseFragment);
        assertEquals("亲子乐园", text(main, R.id.actionbar_title));
        assertEquals("欢乐岛亲子乐园", name(merchants, 0, "merchantName"));
        assertEquals("浦江宝贝乐园", name(merchants, 1, "merchantName"));
        back(main);
        tapRow(categories, 5);
        AdapterView<?> none = list(main, R.id.ListView, 0);
        assertEquals(0, none.getAdapter().getCount());
        assertEquals(View.VISIBLE, none.getEmptyView().getVisibility());
        back(main);

        // the first hot service: the baby photos only
        tapRow((AdapterView<?>) onScreen(main, R.id.view_discover_brands).findViewById(R.id.view_discover_part_girdview), 0);
        assertTrue(top(main) instanceof HomeBabyAndShopsFragment);
        String photos = rows(list(main, R.id.mGridView, 2), "content");
        assertTrue(photos, photos.contains("宝宝第一次爬") && photos.contains("宝宝学走路") && !photos.contains("好用的推车"));
        back(main);

        tap(onScreen(main, R.id.actionbar_city));
        assertTrue(top(main) instanceof LocationCityFragment);
        AdapterView<?> cities = list(main, R.id.country_lvcountry, 3);
        tapRow(cities, 2);
        idle(400);
        assertEquals("上海", text(main, R.id.actionbar_city));
        assertEquals("310000", BabyCityManager.getCityModel(main).getCityCode());
    }

    @Test
    public void discoverShowsFriendsPostsGroupsAndSearchResultsByType() throws Exception {
        // a new user, followed by the one who logs in, posts twice
        String friend = newUser("朵朵妈").getString("objectId");
        backend("/api/app/v3/experience/add", "userId", friend, "content", "带娃去了欢乐岛");
        backend("/api/app/v3/secondHandGoods/add", "userId", friend, "content", "九成新婴儿车", "price", "200");
        Caltatia.follow("cu1", friend);

        MainActivity main = start();
        tap(onScreen(main, R.id.caltatia_tab_discover));
        tap(onScreen(main, R.id.view_discover_friend));
        logIn(main);
        tap(onScreen(main, R.id.view_discover_friend));
        assertTrue(top(main) instanceof DiscoverFriendTeamFragment);
        String posts = rows(list(main, R.id.mListview, 2), "result");
        assertTrue(posts, posts.contains("带娃去了欢乐岛") && posts.contains("九成新婴儿车"));
        back(main);
        tap(onScreen(main, R.id.view_discover_bbsgroup));
        assertTrue(top(main) instanceof BBSGroupsListFragment);
        String groups = rows(list(main, R.id.listview, 2), "groupname");
        assertTrue(groups, groups.contains("辅食交流群") && groups.contains("周末遛娃团"));
        back(main);

        // search from the home page: an empty keyword opens nothing; each result tab answers its type
        tap(onScreen(main, R.id.caltatia_tab_home));
        tap(onScreen(main, R.id.filter_edit));
        assertTrue(top(main) instanceof DiscoverSearchAutoFragment);
        tap(onScreen(main, R.id.actionbar_cancel));
        assertTrue(top(main) instanceof DiscoverSearchAutoFragment);
        ((EditText) onScreen(main, R.id.filter_edit)).setText("乐园");
        tap(onScreen(main, R.id.actionbar_cancel));
        assertTrue(top(main) instanceof DiscoverSearchResultFragment);
        ViewPager tabs = (ViewPager) onScreen(main, R.id.pager);
        AdapterView<?> merchants = page(main, tabs, 0, 2);
        assertEquals("欢乐岛亲子乐园", name(merchants, 0, "merchantName"));
        tabs.setCurrentItem(1);
        AdapterView<?> goods = page(main, tabs, 1, 2);
        assertEquals("乐园畅玩单次票", name(goods, 0, "title"));
        tabs.setCurrentItem(2);
        assertEquals(0, page(main, tabs, 2, 0).getAdapter().getCount());
    }

    @Test
    public void merchantPageShowsGoodsReviewsAndCouponsTakesARatingAndACoupon() {
        MainActivity first = merchantPage(start());
        assertEquals("共2个商品/服务", text(first, R.id.merchandise_info_service_text));
        int reviews = Integer.parseInt(text(first, R.id.merchandise_ping_title).replaceAll("\\D", ""));
        assertTrue(reviews >= 2);
        await(() -> ((ViewGroup) onScreen(first, R.id.pingList)).getChildCount() == 2); // the newest two
        await(() -> ((ViewGroup) onScreen(first, R.id.merchandise_info_youhui_part_listview)).getChildCount() == 2);

        // rating needs a user: the log-in screen first, then the form; an empty text is refused
        tap(onScreen(first, R.id.apply));
        logIn(first);
        tap(onScreen(first, R.id.apply));
        assertTrue(top(first) instanceof MerchantRatingFragment);
        AccountJobsTest.mainController.recreate(); // turned: the form is made again, for the same merchant
        MainActivity main = AccountJobsTest.mainController.get();
        assertTrue(top(main) instanceof MerchantRatingFragment);
        tap(onScreen(main, R.id.actionbar_finish));
        assertEquals("请输入点评内容", ShadowToast.getTextOfLatestToast());
        ((RatingBar) onScreen(main, R.id.rbMerchant)).setRating(4);
        ((EditText) onScreen(main, R.id.etDesp)).setText("滑梯很好玩");
        tap(onScreen(main, R.id.actionbar_finish));
        await(() -> top(main) instanceof MerchandiseInfoFragment && ("共" + (reviews + 1) + "个点评").equals(text(main, R.id.merchandise_ping_title)));
        await(() -> "滑梯很好玩".equals(text(onScreen(main, R.id.pingList), R.id.view_discover_friend_exp_content)));
        tap(onScreen(main, R.id.merchandise_ping_rel)); // all the reviews, the newest first
        assertTrue(top(main) instanceof MerchandiseInfoPingFragment);
        assertEquals("滑梯很好玩", ((JSONObject) list(main, R.id.mListview, 3).getAdapter().getItem(0)).getString("content"));
        back(main);

        // the first coupon is taken once
        ViewGroup coupons = (ViewGroup) onScreen(main, R.id.merchandise_info_youhui_part_listview);
        await(() -> coupons.getChildCount() == 2);
        tap(coupons.getChildAt(0).findViewById(R.id.view_merchandise_info_service_rel));
        assertTrue(top(main) instanceof DiscouponDetailFragment);
        await(() -> "满100减20".equals(text(main, R.id.tvDiscountCouponTitle)));
        tap(onScreen(main, R.id.tvDiscountCouponStatus));
        await(() -> "已领取".equals(text(main, R.id.tvDiscountCouponStatus)));
        assertEquals("领取优惠券成功", ShadowToast.getTextOfLatestToast());
        tap(onScreen(main, R.id.tvDiscountCouponStatus));
        await(() -> "您已领取相同优惠券".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anOrderIsWrittenLeftUnpaidByThePlatformAndPaidWhenItSaysSo() throws Exception {
        MainActivity main = merchantPage(start());
        tap(onScreen(main, R.id.lvUserPhotoList).findViewById(R.id.view_merchandise_info_service_rel));
        tap(onScreen(main, R.id.special_signup));
        logIn(main);
        tap(onScreen(main, R.id.special_signup));
        assertTrue(top(main) instanceof OrderFragment);
        assertEquals("乐园畅玩单次票", text(main, R.id.order_title));

        ((EditText) onScreen(main, R.id.order_name)).setText("米粒");
        ((EditText) onScreen(main, R.id.order_phone)).setText(""); // the logged-in phone, taken out
        tap(onScreen(main, R.id.order_signup));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) onScreen(main, R.id.order_phone)).setText("13700000001");
        tap(onScreen(main, R.id.order_more));
        tap(onScreen(main, R.id.order_report_mark));
        assertEquals("198.00元", text(main, R.id.order_totalprice));
        tap(onScreen(main, R.id.order_signup));
        assertTrue(top(main) instanceof OrderPayFragment);

        // the platform answers unpaid: the order waits for its payment
        tap(onScreen(main, R.id.order_signup));
        await(() -> top(main) instanceof OrderInfoFragment && "等待付款".equals(text(main, R.id.order_state)));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("198.00元", text(main, R.id.order_total_price));

        // paid once the platform says so (its notice reaches the backend): the ticket code shows
        String orderId = ((OrderInfoFragment) top(main)).getArguments().getString("order_no");
        tap(onScreen(main, R.id.order_signup));
        assertTrue(top(main) instanceof OrderPayFragment);
        PayTask.payNext();
        tap(onScreen(main, R.id.order_signup));
        Waits.settle(1500);
        assertTrue(notifyPaid(orderId).contains("\"status\":2"));
        await(() -> top(main) instanceof OrderInfoFragment && "交易成功".equals(text(main, R.id.order_state)));
        assertEquals(8, text(main, R.id.order_done_number).length());
    }

    @Test
    public void aFreeOrderOpensItsOrderPageAndClosesTheLoadingDialogOfItsConfirm() {
        MainActivity main = start();
        ViewPager cells = (ViewPager) onScreen(main, R.id.myPager);
        await(() -> cells.getChildCount() > 0);
        tapRow((AdapterView<?>) cells.getChildAt(0), 1); // 早教中心
        tapRow(list(main, R.id.ListView, 1), 0);
        ViewGroup goods = (ViewGroup) onScreen(main, R.id.lvUserPhotoList);
        await(() -> goods.getChildCount() == 1);
        tap(goods.findViewById(R.id.view_merchandise_info_service_rel)); // 早教体验课, 0元
        tap(onScreen(main, R.id.special_signup));
        logIn(main);
        tap(onScreen(main, R.id.special_signup));
        ((EditText) onScreen(main, R.id.order_name)).setText("米粒");
        tap(onScreen(main, R.id.order_report_mark));
        tap(onScreen(main, R.id.order_signup));
        assertTrue(top(main) instanceof OrderPayFragment);
        int shown = ShadowDialog.getShownDialogs().size();
        tap(onScreen(main, R.id.order_signup));
        await(() -> top(main) instanceof OrderInfoFragment);
        Waits.settle(1000);
        assertFalse(ShadowDialog.getShownDialogs().get(shown).isShowing()); // the one the confirm showed
    }

    @Test
    public void webPagesOpenFromTheHomeAndMineTabsAndTheirBridgeOpensScreensAndPays() throws Exception {
        MainActivity main = start();
        ScrollViewPager banners = (ScrollViewPager) onScreen(main, R.id.bannerPager);
        await(() -> banners.getChildCount() == 2);
        touch(banners);
        assertTrue(top(main) instanceof WebViewFragment);
        assertEquals("周末去乐园", text(main, R.id.actionbar_title));
        WebView web = (WebView) onScreen(main, R.id.webView);
        assertEquals("http://h5.app.example/pub/merchant/details/m1", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/"); // a link to another site opens outside
        assertEquals("http://elsewhere.example/", shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals("http://h5.app.example/pub/merchant/details/m1", shadowOf(web).getLastLoadedUrl());
        // the page's buttons: a merchant by its id, a product by its id
        bridge(main, "{\"func\":\"jumpToMerchant\",\"params\":\"m1\"}");
        await(() -> top(main) instanceof MerchandiseInfoFragment);
        assertEquals("欢乐岛亲子乐园", text(main, R.id.merchandise_info_title));
        back(main);
        bridge(main, "{\"func\":\"jumpToProduct\",\"params\":\"p2\"}");
        assertEquals("http://h5.shop.example/pub/product/details/p2", shadowOf((WebView) onScreen(main, R.id.webView)).getLastLoadedUrl());
        // the shop's place opens the route planning; a page giving none is told so
        bridge(main, "{\"func\":\"location\",\"params\":\"[39.92,116.46]\"}");
        assertEquals(GeocoderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        bridge(main, "{\"func\":\"location\",\"params\":\"[]\"}");
        assertEquals("没有提供商家经纬度", ShadowToast.getTextOfLatestToast());

        // the H5 order pages of the mine tab: the user is handed over, an unpaid order is paid by WeChat
        back(main);
        back(main);
        assertEquals(null, top(main));
        tap(onScreen(main, R.id.caltatia_tab_mine));
        tap(onScreen(main, R.id.ll_my_order));
        logIn(main);
        tap(onScreen(main, R.id.ll_my_order));
        assertTrue(top(main) instanceof JumpPageWebFragment);
        WebView page = (WebView) top(main).getView();
        assertEquals("http://apph5.example/?#/order/myorder", shadowOf(page).getLastLoadedUrl());
        bridge(main, "{\"func\":\"getUserInfo\"}");
        idle(0);
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("\"username\":\"米粒妈妈\""));
        // a page it opens goes over it, and Back returns to it
        BaseFragment orders = top(main);
        bridge(main, "{\"func\":\"jumpPage\",\"params\":{\"url\":\"http://apph5.example/?#/card/mycard\"}}");
        assertEquals("http://apph5.example/?#/card/mycard", shadowOf((WebView) top(main).getView()).getLastLoadedUrl());
        AccountJobsTest.back(main); // the Back key, which the pages see
        assertSame(orders, top(main));

        String orderId = backend("/api/app/v3/order/create", "userId", "cu1", "productId", "p2", "quantity", "1", "mobile", "13700000001", "nickname", "米粒").getString("objectId");
        String pay = "{\"func\":\"payOrder\",\"params\":{\"orderId\":\"" + orderId + "\",\"payPlatform\":\"weixin\",\"orderGroup\":0,"
                + "\"callbackUrl\":\"http://apph5.example/?#/order/detail/" + orderId + "\",\"orderType\":\"0\",\"buyCount\":1,\"payPrice\":188}}";
        bridge(main, pay);
        wechatAnswers(main);
        await(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, order(orderId).getIntValue("status"));
        // the order's page opens over the paying page after the answer
        await(() -> ("http://apph5.example/?#/order/detail/" + orderId).equals(shadowOf((WebView) top(main).getView()).getLastLoadedUrl()));

        WXAPIFactory.payNext();
        bridge(main, pay);
        wechatAnswers(main);
        await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(notifyPaid(orderId).contains("\"status\":2"));
    }

    // ---- the steps a user takes

    /**
     * The host starts the caltatia Splash; its delay passes, the guide shows on this first run and
     * its start button opens the main screen, on its home tab.
     */
    public static MainActivity start() {
        return AccountJobsTest.start();
    }

    /**
     * Home, the category 亲子乐园, its first merchant (欢乐岛亲子乐园), once its count and its
     * goods rows have come.
     */
    public static MainActivity merchantPage(MainActivity main) {
        ViewPager cells = (ViewPager) onScreen(main, R.id.myPager);
        await(() -> cells.getChildCount() > 0);
        tapRow(((AdapterView<?>) cells.getChildAt(0)), 0);
        tapRow(list(main, R.id.ListView, 2), 0);
        assertTrue(top(main) instanceof MerchandiseInfoFragment);
        await(() -> "共2个商品/服务".equals(text(main, R.id.merchandise_info_service_text)));
        ViewGroup goods = (ViewGroup) onScreen(main, R.id.lvUserPhotoList); // another answer than the count's
        await(() -> goods.getChildCount() == 2);
        return main;
    }

    /**
     * The log-in screen the last tap opened: the seeded user 13700000001 logs in with his
     * password, and the screen closes; the main screen, paused under it, is brought back.
     */
    static void logIn(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), intent.getComponent().getClassName());
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, intent).setup().get();
        AccountJobsTest.logIn(login, "13700000001", "123456");
        assertTrue(login.isFinishing());
    }

    public static void tap(View view) {
        assertTrue(view.performClick());
        idle(0);
    }

    /**
     * A finger put down on the view and lifted at the same place.
     */
    static void touch(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(0);
    }

    public static void tapRow(AdapterView<?> list, int row) {
        list.performItemClick(null, row, 0);
        idle(0);
    }

    static void back(MainActivity main) {
        main.onBackPressed();
        idle(0);
    }

    /**
     * A request to the backend, as another user's app makes it.
     */
    static JSONObject backend(String path, String... keysAndValues) {
        return Session.post("http://api.shop.example" + path, keysAndValues);
    }

    /**
     * A user registered with a phone of his own and the password 123456.
     */
    static JSONObject newUser(String name) {
        String phone = "135" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
        return backend("/api/app/v2/user/register", "mobilePhoneNumber", phone, "password", "123456", "username", name);
    }

    /**
     * The page calls the app's bridge (MMJsBridge.callback) of the web view on the top page.
     */
    static Object bridge(MainActivity main, String call) throws Exception {
        WebView web = top(main).getView() instanceof WebView ? (WebView) top(main).getView() : (WebView) onScreen(main, R.id.webView);
        Object answer = BrowseScreensTest.fromThePage(web, call);
        idle(0);
        return answer;
    }

    /**
     * WeChat answers by starting the app's WXPayEntryActivity, which hands the answer on.
     */
    static WXPayEntryActivity wechatAnswers(MainActivity main) {
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), intent.getComponent().getClassName());
        WXPayEntryActivity answer = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        assertTrue(answer.isFinishing());
        return answer;
    }

    static JSONObject order(String orderId) {
        return backend("/api/app/v3/order/get", "userId", "cu1", "objectId", orderId);
    }

    /**
     * The pay platform's notice to the backend that the order was paid.
     */
    static String notifyPaid(String orderId) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://pay.example/stub/pay?orderId=" + orderId).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    // ---- what the screen shows

    static BaseFragment top(MainActivity main) {
        return BaseFragment.getActiveFragment(main);
    }

    /**
     * The view of that id on the top page, or else in the window (the action bar, the tabs).
     */
    public static View onScreen(MainActivity main, int id) {
        View view = top(main) == null || top(main).getView() == null ? null : top(main).getView().findViewById(id);
        return view != null ? view : main.getWindow().getDecorView().findViewById(id);
    }

    static String text(MainActivity main, int id) {
        View view = onScreen(main, id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    static String text(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            view = root.getRootView().findViewById(id);
        }
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /**
     * The list of the top page once it holds that many rows at least (other tests' users add
     * theirs); with 0, once the backend's answer has had time to come in.
     */
    static AdapterView<?> list(MainActivity main, int id, int rows) {
        if (rows == 0) {
            Waits.settle(1000);
        }
        await(() -> top(main) != null && top(main).getView().findViewById(id) != null
                && ((AdapterView<?>) top(main).getView().findViewById(id)).getAdapter() != null
                && ((AdapterView<?>) top(main).getView().findViewById(id)).getAdapter().getCount() >= rows);
        return (AdapterView<?>) top(main).getView().findViewById(id);
    }

    /**
     * The value of that key in each row of the list, one a line.
     */
    static String rows(AdapterView<?> list, String key) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            text.append(((JSONObject) list.getAdapter().getItem(i)).getString(key)).append('\n');
        }
        return text.toString();
    }

    static String name(AdapterView<?> list, int row, String key) {
        return ((JSONObject) list.getAdapter().getItem(row)).getString(key);
    }

    /**
     * The list of the result tab at that position once it holds that many rows at least.
     */
    static AdapterView<?> page(MainActivity main, ViewPager tabs, int position, int rows) {
        android.support.v4.app.Fragment tab = ((android.support.v4.app.FragmentStatePagerAdapter) tabs.getAdapter()).getItem(position);
        if (rows == 0) {
            Waits.settle(1000);
        }
        await(() -> tab.getView() != null && firstList(tab.getView()) != null && firstList(tab.getView()).getAdapter() != null
                && firstList(tab.getView()).getAdapter().getCount() >= rows);
        return firstList(tab.getView());
    }

    private static AdapterView<?> firstList(View root) {
        if (root instanceof AdapterView) {
            return (AdapterView<?>) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                AdapterView<?> found = firstList(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static AdapterView<?> topics(MainActivity main) {
        return (AdapterView<?>) onScreen(main, R.id.view_discover_kinds).findViewById(R.id.view_discover_part_girdview);
    }

    // ---- time

    /**
     * Lets the main looper's clock run on by that much.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper, its clock going on with real time, while the backend's answers come
     * in, until the condition holds (ten seconds at most).
     */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not within ten seconds");
            }
            Waits.settle(20);
            idle(20);
        }
    }
}
