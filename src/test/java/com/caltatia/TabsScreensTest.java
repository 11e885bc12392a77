/*
 * Drives MainActivity through its tabs the way a user would, by clicking views and list items.
 * Each opened page's texts are checked against the backend's seeded data. Every action goes
 * through the click, itemClick and back helpers. Each of these lets Waits.settle run, so fragment
 * transactions and backend answers land before the next check. Pages are found with top, which
 * requires the exact fragment class on top of BaseFragment's stack. logIn signs a phone up and
 * logs it in through LoginManager, then stores the user in both places the app keeps it.
 */
package com.caltatia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.BabyUser;
import com.caltatia.domain.moudle.listener.BabyUserListener;
import com.caltatia.domain.moudle.listener.FollowedListener;
import com.caltatia.domain.moudle.listener.RegisterSuccessListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.domain.moudle.service.LoginManager;
import com.caltatia.pic.PhotoManagerActivity;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.UserManager;
import com.caltatia.view.activity.MainActivity;
import com.caltatia.view.activity.NewLoginActivity;
import com.caltatia.view.activity.PublishActivity;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.RecordFragment;
import com.caltatia.view.fragment.SettingFragment;
import com.caltatia.view.fragment.WebViewFragment;
import com.caltatia.view.fragment.bbs.BBSGroupRecruitListFragment;
import com.caltatia.view.fragment.bbs.BBSGroupsListFragment;
import com.caltatia.view.fragment.discover.DiscoverFriendTeamFragment;
import com.caltatia.view.fragment.discover.DiscoverSearchAutoFragment;
import com.caltatia.view.fragment.discover.DiscoverSearchResultFragment;
import com.caltatia.view.fragment.global.GlobalDetailFragment;
import com.caltatia.view.fragment.home.HomeActivityFragment;
import com.caltatia.view.fragment.home.HomeYouHuiFragment;
import com.caltatia.view.fragment.home.LocationCityFragment;
import com.caltatia.view.fragment.home.MerchandiseInfoFragment;
import com.caltatia.view.fragment.home.SecondMerchandiseFragment;
import com.caltatia.view.fragment.order.OrderFragment;
import com.caltatia.view.fragment.order.OrderInfoFragment;
import com.caltatia.view.fragment.order.OrderPayFragment;
import com.caltatia.view.fragment.personalcenter.OrderListFragment;
import com.caltatia.view.fragment.personalcenter.OrderPayDoneFragment;
import com.caltatia.view.fragment.publish.FriendsCircleFragment;
import com.caltatia.view.webfragment.JumpPageWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.Waits;

import static cn.belvadex.qinzi.BrowseScreensTest.rows;
import static cn.belvadex.qinzi.BrowseScreensTest.texts;
import static cn.belvadex.qinzi.MineScreensTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The caltatia main screen's home, discover and mine tabs and its publish button, and the screens
 * each opens from there, showing what the stand-in backend answers. Pictures are decoded, so the
 * graphics are native.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabsScreensTest {

    @Test
    public void homeTabShowsTheBackendsHomePageAndOpensItsScreens() {
        MainActivity main = start();
        // The home tab is found by its tag. Its view is kept and read again after later steps have
        // closed their pages.
        View home = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_HOME).getView();
        // Every expected part ends each text with a bar, as the texts helper is expected to join
        // them. Each part must appear as one unbroken run.
        assertContains(texts(home), "亲子乐园|早教中心|儿童摄影|孕婴用品|亲子游泳|儿童医院|", "亲子餐厅|带娃吃饭不用愁|");

        layout(main); // the category pages come in a layout pass
        // Child 0 of the category pager is its first page, an AdapterView whose item 0 opens that
        // category's merchants.
        itemClick((AdapterView<?>) ((ViewPager) home.findViewById(R.id.myPager)).getChildAt(0), 0); // 亲子乐园
        BaseFragment page = top(main, SecondMerchandiseFragment.class);
        AdapterView<?> merchants = (AdapterView<?>) page.getView().findViewById(R.id.ListView);
        assertContains(rows(merchants), "欢乐岛亲子乐园|人均:120元|# 亲子乐园|");
        itemClick(merchants, 0);
        page = top(main, MerchandiseInfoFragment.class);
        assertContains(texts(page.getView()), "欢乐岛亲子乐园|北京市朝阳区欢乐路1号|", "共2个商品/服务|乐园畅玩单次票|99元|150元|去购买|亲子套票|");
        // The two backs close the merchant page and the category page, leaving the home tab.
        back(main, 2);

        // Tapping the search field opens the auto-complete page. Its cancel button then sends the
        // typed text as a search.
        click(main.findViewById(R.id.filter_edit));
        top(main, DiscoverSearchAutoFragment.class);
        ((EditText) main.findViewById(R.id.filter_edit)).setText("早教");
        click(main.findViewById(R.id.actionbar_cancel));
        page = top(main, DiscoverSearchResultFragment.class);
        assertContains(texts(page.getView()), "商户|商品|用户|", "小树苗早教中心|", "早教体验课|");
        // The two backs close the results page and the auto-complete page.
        back(main, 2);

        click(main.findViewById(R.id.actionbar_city));
        page = top(main, LocationCityFragment.class);
        AdapterView<?> cities = (AdapterView<?>) page.getView().findViewById(R.id.country_lvcountry);
        // Each row ends with a newline. The three cities sit under their initials, so index 2 is
        // the last row.
        assertEquals("B|北京|\nG|广州|\nS|上海|\n", rows(cities));
        itemClick(cities, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the choice is kept after a short delay
        Waits.settle(500);
        // The picked city shows in the action bar, and the city page has closed itself, so no page
        // is left on the stack.
        assertEquals("上海", ((TextView) main.findViewById(R.id.actionbar_city)).getText().toString());
        assertEquals(null, BaseFragment.getActiveFragment(main));

        View services = home.findViewById(R.id.view_discover_brands);
        itemClick((AdapterView<?>) services.findViewById(R.id.view_discover_part_girdview), 3); // 活动邀约
        page = top(main, HomeActivityFragment.class);
        assertContains(texts(page.getView()), "分类|时间|排序|", "乐园畅玩单次票|99元|150元|");
        // A single back returns to the home tab, whose view is still held in home.
        back(main, 1);

        View topics = home.findViewById(R.id.view_discover_kinds);
        itemClick((AdapterView<?>) topics.findViewById(R.id.view_discover_part_girdview), 0); // 早教季
        page = top(main, HomeYouHuiFragment.class);
        assertContains(texts(page.getView()), "体验课免单|0元|200元|");
        back(main, 1);

        // The groups entry is a plain view on the home tab, not a grid item.
        click(home.findViewById(R.id.view_discover_bbs)); // the groups recruiting
        top(main, BBSGroupRecruitListFragment.class);
    }

    @Test
    public void aProductIsOrderedAndPaidFromItsMerchantThenTheOrderPagesAndTheMineTabShowIt() throws Exception {
        MainActivity main = start();
        logIn(main, "13600000101");
        View home = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_HOME).getView();
        layout(main);
        itemClick((AdapterView<?>) ((ViewPager) home.findViewById(R.id.myPager)).getChildAt(0), 0);
        itemClick((AdapterView<?>) top(main, SecondMerchandiseFragment.class).getView().findViewById(R.id.ListView), 0);
        // findViewById returns the first match in the tree, so this is the first service row in
        // the merchant's list.
        click(top(main, MerchandiseInfoFragment.class).getView().findViewById(R.id.lvUserPhotoList).findViewById(R.id.view_merchandise_info_service_rel)); // 乐园畅玩单次票
        BaseFragment page = top(main, WebViewFragment.class);
        // The web detail page shows prices with one decimal, unlike the whole numbers on the
        // merchant page.
        assertContains(texts(page.getView()), "99.0元|150.0元|立即购买|");
        click(page.getView().findViewById(R.id.special_signup));

        page = top(main, OrderFragment.class);
        ((EditText) page.getView().findViewById(R.id.order_name)).setText("米粒妈妈");
        // order_more raises the quantity once, so the pay page shows two and 198.00, which is 2 ×
        // 99.
        click(page.getView().findViewById(R.id.order_more));
        // Without the agreement mark, the order is refused with a toast and the form stays on top.
        click(page.getView().findViewById(R.id.order_signup));
        assertEquals("请同意相关协议", ShadowToast.getTextOfLatestToast());
        click(page.getView().findViewById(R.id.order_report_mark));
        click(page.getView().findViewById(R.id.order_signup));
        page = top(main, OrderPayFragment.class);
        assertContains(texts(page.getView()), "乐园畅玩单次票|99.0元|2个|198.00元|米粒妈妈|13600000101|");

        click(page.getView().findViewById(R.id.order_signup)); // the Alipay stand-in answers unpaid
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Waits.settle(1500);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // After the failed payment, the app moves to the order's detail page, where the order
        // still waits for payment.
        page = top(main, OrderInfoFragment.class);
        assertContains(texts(page.getView()), "等待付款|", "乐园畅玩单次票|", "198.00元|", "现在支付|");
        // Going back from the detail page lands on the order list, which already holds the unpaid
        // order.
        back(main, 1);
        page = top(main, OrderListFragment.class);
        AdapterView<?> unpaid = (AdapterView<?>) page.getView().findViewById(R.id.mListview);
        // The row shows the amount with one decimal and the quantity after a tab gap, matching the
        // two tickets at 99.
        assertContains(rows(unpaid), "乐园畅玩单次票|等待付款|实付:198.0元\t\t数量:2|");

        // The adapter's items are the orders' JSON objects, so the id is read straight from the
        // first row.
        String orderId = ((JSONObject) unpaid.getAdapter().getItem(0)).getString("objectId");
        assertEquals(200, get("http://pay.example/stub/pay?orderId=" + orderId)); // the pay platform's notice
        // The paid orders are on the pager's second page.
        ViewPager pager = (ViewPager) page.getView().findViewById(R.id.pager);
        pager.setCurrentItem(1);
        Waits.settle(500);
        // The fragment for that page is the list page's second child. It was built before the
        // payment notice, so onRefresh is called by hand to load again.
        OrderPayDoneFragment paidPage = (OrderPayDoneFragment) page.getChildFragmentManager().getFragments().get(1);
        paidPage.onRefresh(null);
        Waits.settle(1500);
        AdapterView<?> paid = (AdapterView<?>) paidPage.getView().findViewById(R.id.mListview);
        assertContains(rows(paid), "乐园畅玩单次票|交易成功|");
        itemClick(paid, 0);
        assertContains(texts(top(main, OrderInfoFragment.class).getView()), "交易成功|");

        // popBackAllStack clears every page, so the mine tab is what the click below shows.
        BaseFragment.popBackAllStack(main);
        Waits.settle(500);
        click(main.findViewById(R.id.caltatia_tab_mine)); // one paid order, not reviewed yet
        View mine = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_MINE).getView();
        // The phone is masked to its first three and last four digits.
        assertContains(texts(mine), "136****0101|", "待消费|（1）|待评价|（1）|");
    }

    @Test
    public void aCityPickedOnTheCityPageMadeAgainReachesTheHomeTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Settling lets the home tab finish its first load before the city page opens over it.
        Waits.settle(1500);
        click(controller.get().findViewById(R.id.actionbar_city));
        controller.recreate(); // turned: the home tab and the city page over it are made again
        Waits.settle(1500);
        MainActivity main = controller.get();
        // The city page is read from the new activity. It was rebuilt there, not opened again.
        itemClick((AdapterView<?>) top(main, LocationCityFragment.class).getView().findViewById(R.id.country_lvcountry), 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Waits.settle(500);
        // Picking on the rebuilt page still closes it and updates the new activity's action bar.
        assertEquals(null, BaseFragment.getActiveFragment(main));
        assertEquals("上海", ((TextView) main.findViewById(R.id.actionbar_city)).getText().toString());
    }

    @Test
    public void mineTabAsksForTheLogInThenOpensTheUsersPages() {
        MainActivity main = start();
        click(main.findViewById(R.id.caltatia_tab_mine));
        View mine = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_MINE).getView();
        assertContains(texts(mine), "未登录|");
        click(mine.findViewById(R.id.llUserInfo));
        // While logged out, the user box starts the log-in activity instead of opening a page.
        assertEquals(NewLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        logIn(main, "13600000201");
        // The mine tab shows the new user only after this broadcast, which makes it redraw the
        // person view.
        main.sendBroadcast(new Intent("com.caltatia.qinzi.UPDATE_PERSON_VIEW"));
        Waits.settle(500);
        assertContains(texts(mine), "136****0201|");
        click(mine.findViewById(R.id.ll_my_order));
        BaseFragment page = top(main, JumpPageWebFragment.class);
        // The orders entry opens a web fragment. The check is on the URL its WebView last loaded.
        assertEquals("http://apph5.example/?#/order/myorder", shadowOf((WebView) page.getView()).getLastLoadedUrl());
        back(main, 1);
        click(mine.findViewById(R.id.ll_setting));
        // The settings page shows the phone unmasked.
        assertContains(texts(top(main, SettingFragment.class).getView()), "设置|", "13600000201|");
    }

    @Test
    public void aPostPublishedWithAPictureReachesTheFollowersDiscoverTabWhichOpensTheGroupsToo() throws Exception {
        MainActivity main = start();
        BabyUser poster = logIn(main, "13600000301");
        click(main.findViewById(R.id.caltatia_tab_publish));
        // Robolectric only records the started intent, so PublishActivity is built by hand from
        // it.
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Waits.settle(500);
        itemClick((AdapterView<?>) publish.findViewById(R.id.gvPublishMenu), 0); // 天天来晒娃
        BaseFragment page = top(publish, FriendsCircleFragment.class);
        ((EditText) page.getView().findViewById(R.id.etDesp)).setText("周末带娃去了欢乐岛");
        // Publishing with text but no picture is refused.
        click(publish.findViewById(R.id.btnRight));
        assertEquals("请至少选择一张图片后再试！", ShadowToast.getTextOfLatestToast());

        AdapterView<?> pictures = (AdapterView<?>) page.getView().findViewById(R.id.gvImgs);
        // Item 0 of the empty picture grid is the add button, and it opens the chooser dialog.
        itemClick(pictures, 0);
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The album button is found in the dialog's window by its text.
        click(find(chooser.getWindow().getDecorView(), "从相册选择"));
        Intent picker = shadowOf(publish).getNextStartedActivity();
        // The picker's result is fed back with the picked code and the file's path under "data",
        // which the publish screen reads as the chosen picture.
        shadowOf(publish).receiveResult(picker, PhotoManagerActivity.RESULT_PICKED, new Intent().putExtra("data", picture(publish)));
        Waits.settle(500);
        // The picked picture opens the edit page first.
        top(publish, RecordFragment.class);
        click(publish.findViewById(R.id.actionbar_finish)); // the picture as edited
        Waits.settle(1000);
        assertEquals(2, pictures.getAdapter().getCount()); // the picture and the add button
        click(publish.findViewById(R.id.btnRight));
        Waits.settle(1500);
        // A post with text and one picture is accepted.
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());

        // Logging in with a second phone replaces the stored user, so the follow and the discover
        // tab are seen as the follower.
        BabyUser follower = logIn(main, "13600000302");
        final Object[] followed = new Object[1];
        HomeService.getInstance().getUserFolloweeAdd(follower.getObjectId(), poster.getObjectId(), new FollowedListener() { // as the user's page follows him
            @Override
            public void onFollowed(String id, boolean isFollowed) {
                followed[0] = isFollowed;
            }
        });
        // The slot holds a Boolean once the callback runs, whether it is true or false.
        Waits.until(followed);
        click(main.findViewById(R.id.caltatia_tab_discover));
        click(main.findViewById(R.id.caltatia_tab_home));
        click(main.findViewById(R.id.caltatia_tab_discover)); // the tab asks for the newest post each time it shows
        View friends = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_DISCOVER).getView()
                .findViewById(R.id.view_discover_friend);
        // The friend strip's avatar is visible once the followed user's post has reached the tab.
        assertEquals(View.VISIBLE, friends.findViewById(R.id.view_discover_part_avatar).getVisibility());
        click(friends);
        AdapterView<?> feed = (AdapterView<?>) top(main, DiscoverFriendTeamFragment.class).getView().findViewById(R.id.mListview);
        assertContains(rows(feed), "周末带娃去了欢乐岛|");
        itemClick(feed, 0);
        // The detail page shows the post and the empty comment notice.
        assertContains(texts(top(main, GlobalDetailFragment.class).getView()), "周末带娃去了欢乐岛|", "还没有评论|");
        // The two backs close the detail page and the feed.
        back(main, 2);

        // The discover tab's view is looked up again rather than reused from before the tab
        // switches.
        click(main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_DISCOVER).getView().findViewById(R.id.view_discover_bbsgroup));
        assertContains(texts(top(main, BBSGroupsListFragment.class).getView()), "辅食交流群|");
    }

    /**
     * Signs the phone up (password 123456) unless it has been, then logs it in and keeps the user
     * where the screens read it, as the app's log-in does. Each test has phones of its own, as the
     * backend's state lasts the whole run.
     */
    static BabyUser logIn(Activity activity, String phone) {
        // The slot gets a value whether or not the sign-up succeeds. So a phone signed up earlier
        // in the run still goes on to log in.
        final Object[] signedUp = new Object[1];
        LoginManager.getInstance().simpleRegister("caltatia", phone, "123456", new RegisterSuccessListener() {
            @Override
            public void onRegister(boolean done, BabyUser user) {
                signedUp[0] = done;
            }
        });
        Waits.until(signedUp);
        final BabyUser[] user = new BabyUser[1];
        LoginManager.getInstance().login("caltatia", "", phone, "123456", new BabyUserListener() {
            @Override
            public void getUser(BabyUser u) {
                user[0] = u;
            }

            @Override
            public void onError() {
            }
        });
        // The log-in answers through getUser, and onError leaves the slot empty.
        Waits.until(user);
        // The phone, password and user go to both BabyUserManager and UserManager, because both
        // are read by the screens.
        BabyUserManager.setPhoneAndPwd(activity, phone, "123456");
        BabyUserManager.saveUser(activity, user[0]);
        UserManager.setUser(JSON.toJSONString(user[0]));
        return user[0];
    }

    /**
     * Writes a 64 × 64 picture of one opaque colour as a PNG into the app's files directory and
     * returns its absolute path. Each call overwrites the same file.
     */
    static String picture(Activity activity) throws Exception {
        File file = new File(activity.getFilesDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFF8800);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }

    /**
     * Sends a plain GET and returns only the status code. The body is never read.
     */
    static int get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int code = connection.getResponseCode();
        connection.disconnect();
        return code;
    }

    /**
     * Builds MainActivity through setup, then settles for 1.5 s so the first backend answers are
     * shown.
     */
    static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Waits.settle(1500);
        return main;
    }

    /**
     * performClick returns true only when a click listener ran, so a view that ignores clicks
     * fails here with "clickable".
     */
    static void click(View view) {
        assertTrue("clickable", view.performClick());
        Waits.settle(1500);
    }

    /**
     * The row is made by the adapter rather than taken from the list's children, so the click does
     * not depend on that row having been laid out. The item id comes from the adapter too.
     */
    static void itemClick(AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        Waits.settle(1500);
    }

    /**
     * Pops the active page once per step. The count must not exceed the open pages, or
     * getActiveFragment finds nothing and the call throws.
     */
    static void back(Activity activity, int pages) {
        for (int i = 0; i < pages; i++) {
            BaseFragment.getActiveFragment(activity).popBackStack();
            Waits.settle(500);
        }
    }

    /**
     * Measures and lays out the whole window at exactly 480 × 800, then settles so that views
     * filled in during layout, such as pager pages, exist.
     */
    static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Waits.settle(500);
    }

    /**
     * Classes are compared exactly, so a subclass of type fails. An empty stack matches only a
     * null type.
     */
    static BaseFragment top(Activity activity, Class<?> type) {
        BaseFragment top = BaseFragment.getActiveFragment(activity);
        assertEquals(type, top == null ? null : top.getClass());
        return top;
    }

    /**
     * Each part is checked on its own, so the parts may appear in any order. The whole text is the
     * failure message.
     */
    static void assertContains(String text, String... parts) {
        for (String part : parts) {
            assertTrue(text, text.contains(part));
        }
    }
}
