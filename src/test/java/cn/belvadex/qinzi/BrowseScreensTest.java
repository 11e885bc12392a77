/*
 * Drives the app's browsing screens end to end under Robolectric: each test starts MainActivity,
 * reaches a screen as a user tap or the home page's H5 would, and checks the texts, list rows,
 * loaded URLs and toasts it shows. The helpers at the bottom do the plumbing. click and pick act
 * and then call Waits.settle, top checks which fragment was pushed last after a layout pass, and
 * js calls the web view's bridge from its own thread. rows, rowsOf and texts flatten view trees
 * into strings joined by "|" and newlines for the assertions to search.
 */
package cn.belvadex.qinzi;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.FutureTask;

import cn.belvadex.qinzi.activity.MainActivity;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.fragment.BaseFragment;
import cn.belvadex.qinzi.fragment.CommentFragment;
import cn.belvadex.qinzi.fragment.EducationFragment;
import cn.belvadex.qinzi.fragment.GoodsDetailsEduFragment;
import cn.belvadex.qinzi.fragment.GoodsDetailsPlayFragment;
import cn.belvadex.qinzi.fragment.HomeBabyInfoFragment;
import cn.belvadex.qinzi.fragment.NotesAndAskFragment;
import cn.belvadex.qinzi.fragment.PlayMerchantFragment;
import cn.belvadex.qinzi.fragment.SearchFragment;
import cn.belvadex.qinzi.fragment.ServiceCommentFragment;
import cn.belvadex.qinzi.fragment.ServiceFragment;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.mvp.vod.ui.GoodsDetailsVodFragment;
import cn.belvadex.qinzi.mvp.vod.ui.VodFragment;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.SpUtils;
import cn.belvadex.qinzi.utils.StringUtils;
import cn.belvadex.qinzi.web.HomeWebFragment;
import cn.belvadex.qinzi.web.JumpPageWebFragment;
import cn.belvadex.qinzi.web.SearchWebFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing: each screen opened from its opener as the app opens it (a tab, a click the opener listens
 * on, or the home page's H5 through its JavaScript bridge), showing what the stand-in backend answers.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseScreensTest {

    @Test
    public void servicesTabListsTheBackendsClassesThenFiltersAndOrdersThem() {
        MainActivity main = start();
        click(main.findViewById(R.id.tab_service));
        // The tab's fragment is looked up with its class name as the tag, so this relies on the
        // tab being added under that tag.
        View tab = main.getSupportFragmentManager().findFragmentByTag(ServiceFragment.class.getName()).getView();
        AdapterView<?> list = (AdapterView<?>) tab.findViewById(R.id.listview);
        String rows = rows(list);
        // Each row flattens to its visible texts joined by "|", so this checks that the teacher's
        // name, profile, course and price appear in one row in that order.
        assertTrue(rows, rows.contains("王晓|女 6年教龄 专职老师|英语启蒙小班课|￥1200"));

        layout(main); // the banner's pages come in a layout pass
        ViewPager banner = (ViewPager) tab.findViewById(R.id.poster_pager);
        click(banner.getChildAt(0)); // 外语's first banner
        BaseFragment page = top(main, JumpPageWebFragment.class);
        assertTrue(texts(page.getView()).contains("英语启蒙季"));
        assertEquals("http://h5.example/topic/english.html", shadowOf((WebView) page.getView().findViewById(R.id.myWebView)).getLastLoadedUrl());
        // Each pop is followed by a settle, so the next step starts from the screen underneath.
        page.popBackStack();
        Waits.settle(300);

        click(tab.findViewById(R.id.menu10_view)); // 亲子乐园: the play goods of that class, as listed
        // assertRows checks that these names appear in this order and that the list has exactly
        // that many rows.
        assertRows(list, "亲子乐园畅玩票（一大一小）", "周末亲子手工课（免费体验）");

        click(tab.findViewById(R.id.order_menu_view));
        // Highest price puts the ticket first and lowest puts the free class first; checking both
        // orders means neither can pass because of the list's unsorted order alone.
        pick(R.id.order_list, "价格最高");
        assertRows(list, "亲子乐园畅玩票（一大一小）", "周末亲子手工课（免费体验）");
        click(tab.findViewById(R.id.order_menu_view));
        pick(R.id.order_list, "价格最低");
        assertRows(list, "周末亲子手工课（免费体验）", "亲子乐园畅玩票（一大一小）");

        click(tab.findViewById(R.id.chose_menu_view));
        pick(R.id.menu_chose_age_gridview, "2岁");
        pick(R.id.menu_chose_area_gridview, "朝阳区");
        // The filter takes effect on the pop-up's confirm button, so the list is checked after
        // that click.
        click(popup().findViewById(R.id.chose_menu_commint));
        assertRows(list, "亲子乐园畅玩票（一大一小）");

        click(tab.findViewById(R.id.chose_menu_view)); // the areas chosen are kept: 朝阳区 off, 顺义区 on
        pick(R.id.menu_chose_area_gridview, "朝阳区");
        pick(R.id.menu_chose_area_gridview, "顺义区");
        click(popup().findViewById(R.id.chose_menu_commint));
        // With no names, assertRows expects zero rows, and the empty-state text must then be
        // shown.
        assertRows(list);
        assertTrue(tab.findViewById(R.id.empty_text).isShown());
    }

    @Test
    public void homeJumpPageOpensPlayGoodsThenItsStoreReviewsAndQuestions() throws Exception {
        MainActivity main = start();
        // The review below is posted as a logged-in user, so the login comes before reviewPlay.
        Session.login("13900000001");
        // A five-star review is written through the backend first, so the good-review tab has
        // something to show later.
        reviewPlay("p2", 5, "孩子玩得很开心");

        // A jumpPage call with serviceType 0 and serviceId p2 is expected to open the play goods
        // page.
        js(main, "{\"func\":\"jumpPage\",\"params\":{\"serviceType\":0,\"serviceId\":\"p2\"}}");
        BaseFragment goods = top(main, GoodsDetailsPlayFragment.class);
        assertTrue(texts(goods.getView()), texts(goods.getView()).contains("周末亲子手工课（免费体验）|每周六下午，亲子一起做手工|¥ 0.00|"));

        // shared to WeChat friends, WeChat being installed
        installed(main, "com.tencent.mm");
        // The package is registered just before this, so the WeChat-friends share runs with WeChat
        // present.
        click(goods.getView().findViewById(R.id.actionbar_message));
        pick(R.id.qinzi_widget_share_grid, "微信好友");
        assertEquals("微信好友分享成功", ShadowToast.getTextOfLatestToast());

        click(goods.getView().findViewById(R.id.rl_desc));
        BaseFragment store = top(main, PlayMerchantFragment.class);
        assertTrue(texts(store.getView()), texts(store.getView()).contains("欢乐亲子乐园"));
        // Both of the store's goods are listed, the ticket before the free class.
        assertRows((AdapterView<?>) store.getView().findViewById(R.id.listview), "亲子乐园畅玩票（一大一小）", "周末亲子手工课（免费体验）");
        store.popBackStack();
        Waits.settle(300);

        click(goods.getView().findViewById(R.id.rl_evaluation));
        BaseFragment reviews = top(main, ServiceCommentFragment.class);
        // The good-review label must show a count other than zero, which shows the review written
        // at the start was counted.
        assertTrue(texts(reviews.getView()), texts(reviews.getView()).contains("好评(") && !texts(reviews.getView()).contains("好评(0)"));
        // The good-review page is found among the child fragments by its commentType argument of
        // 0.
        Fragment good = page(main, CommentFragment.class, "commentType", 0);
        String goodRows = rows((AdapterView<?>) good.getView().findViewById(R.id.comment_listview));
        assertTrue(goodRows, goodRows.contains("小宝") && goodRows.contains("孩子玩得很开心"));
        reviews.popBackStack();
        Waits.settle(300);

        click(goods.getView().findViewById(R.id.btn_inquiries));
        BaseFragment questions = top(main, NotesAndAskFragment.class);
        click(questions.getView().findViewById(R.id.tv_newnote));
        ((EditText) questions.getView().findViewById(R.id.et_newnote)).setText("周六几点开始？");
        // The question typed above is sent, and it should then be listed with the same 小宝 as in
        // the review and with its text.
        click(questions.getView().findViewById(R.id.btn_newnote));
        String asked = rows((AdapterView<?>) questions.getView().findViewById(R.id.note_ask_listview));
        assertTrue(asked, asked.contains("小宝") && asked.contains("周六几点开始？"));
    }

    @Test
    public void homeJumpPageOpensEduGoodsThenItsTeacherVideoCourseAndPlayer() throws Exception {
        MainActivity main = start();
        // serviceType 1 with a skuId leads to the education goods page instead of the play one.
        js(main, "{\"func\":\"jumpPage\",\"params\":{\"serviceType\":1,\"skuId\":\"e1\",\"serviceId\":\"u1\"}}");
        BaseFragment course = top(main, GoodsDetailsEduFragment.class);
        assertTrue(texts(course.getView()), texts(course.getView()).contains("英语启蒙小班课|自然拼读与情景对话。|¥ 1200.00|女|北京外国语大学 专职老师|6年"));
        // a class size's row, reused for another size as the grid scrolls, no longer looks chosen
        AdapterView<?> sizes = (AdapterView<?>) course.getView().findViewById(R.id.gv_class_cap);
        assertTrue(rows(sizes), sizes.getCount() > 1);
        // Whichever of the first two sizes is shown as chosen is taken as the chosen one, and the
        // other is then rendered into that same row view.
        int chosen = golden(sizes.getAdapter().getView(0, null, sizes)) ? 0 : 1;
        View row = sizes.getAdapter().getView(chosen, null, sizes);
        assertTrue(rows(sizes), golden(row));
        // Passing the chosen row as convertView checks that reusing it for an unchosen size clears
        // the highlight.
        assertFalse(golden(sizes.getAdapter().getView(1 - chosen, row, sizes)));

        click(course.getView().findViewById(R.id.rl_desc));
        BaseFragment teacher = top(main, EducationFragment.class);
        assertTrue(texts(teacher.getView()), texts(teacher.getView()).contains("王晓|女|北京外国语大学|专职老师|让孩子爱上说英语。"));
        click(teacher.getView().findViewById(R.id.ll_Course_list));
        String courses = rowsOf(teacher.getView(), R.id.education_listView);
        assertTrue(courses, courses.contains("英语启蒙小班课") && courses.contains("英语启蒙视频课"));
        teacher.popBackStack();
        Waits.settle(300);

        click(course.getView().findViewById(R.id.iv_face_class));
        BaseFragment video = top(main, GoodsDetailsVodFragment.class);
        assertTrue(texts(video.getView()), texts(video.getView()).contains("英语启蒙视频课|在家跟着老师学英语。|¥ 0.00"));
        // rowsOf searches the whole tree for the option list by its id, wherever it sits in the
        // layout.
        assertTrue(rowsOf(video.getView(), R.id.lv_vod_sku).contains("全套 20课"));
        click(video.getView().findViewById(R.id.iv_play_vod));
        BaseFragment player = top(main, VodFragment.class);
        // The player receives its URL through the playUrl argument, which is checked instead of
        // any playback.
        assertEquals("http://video.example/vod/v1.mp4", player.getArguments().getString("playUrl"));
        // Play only has to be clickable, since click asserts that performClick succeeded.
        click(player.getView().findViewById(R.id.btnPlay));
        player.popBackStack();
        Waits.settle(300);

        // The whole course costs 99: not handed out before the user has paid for it.
        Session.login("13900000002");
        ((AdapterView<?>) video.getView().findViewById(R.id.lv_vod_sku)).performItemClick(null, 1, 1);
        Waits.settle(1500);
        click(video.getView().findViewById(R.id.iv_play_vod));
        // Without a purchase, play only shows a toast, and the top call below confirms the page
        // stayed on the video course.
        assertEquals("请先购买课程", ShadowToast.getTextOfLatestToast());
        top(main, GoodsDetailsVodFragment.class);
        // Creates and pays an order for option v2 of course u3 through MineScreensTest's helpers,
        // after which play opens that option's video.
        MineScreensTest.pay(ConfigUrls.ORDER_PAY_EDU, MineScreensTest.order(ConfigUrls.ORDER_CREATE_EDU, "serviceId", "u3", "skuId", "v2"));
        click(video.getView().findViewById(R.id.iv_play_vod));
        assertEquals("http://video.example/vod/v2.mp4", top(main, VodFragment.class).getArguments().getString("playUrl"));
    }

    @Test
    public void homeSearchBarOpensSearchWithTheHotWordsThenTheResultsPage() {
        MainActivity main = start();
        HomeWebFragment home = (HomeWebFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_tab_content);
        click(home.getView().findViewById(R.id.ll_title_search));
        BaseFragment search = top(main, SearchFragment.class);
        AdapterView<?> hot = (AdapterView<?>) search.getView().findViewById(R.id.gv_hot_search);
        // Each hot word is its own row, so there is one "|" and one newline per word, in the order
        // given.
        assertEquals("英语|\n芭蕾|\n乐园|\n采摘|\n", rows(hot));

        // Position 1 is the second hot word, 芭蕾.
        hot.performItemClick(null, 1, 1);
        Waits.settle(1000);
        BaseFragment results = top(main, SearchWebFragment.class);
        assertTrue(texts(results.getView()).contains("芭蕾"));
        // The word goes into the H5 search route encoded with StringUtils.encode, so the expected
        // URL is built the same way.
        assertEquals("http://h5.example/#!/home/search/search/" + StringUtils.encode("芭蕾") + "/0/app/0/0",
                shadowOf((WebView) results.getView().findViewById(R.id.myWebView)).getLastLoadedUrl());

        click(results.getView().findViewById(R.id.tv_search)); // searching again: the word is in the history
        BaseFragment again = top(main, SearchFragment.class);
        // startsWith checks that the word searched last comes first in the history.
        assertTrue(rows((AdapterView<?>) again.getView().findViewById(R.id.lv_search_history)).startsWith("芭蕾|"));
    }

    @Test
    public void servicesTabSearchSwitchesToHotShops() {
        MainActivity main = start();
        click(main.findViewById(R.id.tab_service));
        click(main.getSupportFragmentManager().findFragmentByTag(ServiceFragment.class.getName()).getView().findViewById(R.id.actionbar_find));
        BaseFragment search = top(main, SearchFragment.class);
        click(search.getView().findViewById(R.id.choose_search_type));
        // Choosing the business type in the pop-up replaces the hot words with shop and teacher
        // names.
        click(popup().findViewById(R.id.business));
        AdapterView<?> hot = (AdapterView<?>) search.getView().findViewById(R.id.gv_hot_search);
        String shops = rows(hot);
        // The list must contain both a store and a teacher and no longer contain the 芭蕾 hot word.
        assertTrue(shops, shops.contains("欢乐亲子乐园|") && shops.contains("王晓|") && !shops.contains("芭蕾|"));

        hot.performItemClick(null, 0, 0);
        Waits.settle(1000);
        BaseFragment results = top(main, SearchWebFragment.class);
        // The first entry's name, cut at its first "|", should show on the results page.
        assertTrue(texts(results.getView()).contains(shops.substring(0, shops.indexOf('|'))));
    }

    @Test
    public void homeBridgeOpensWebServiceTeacherStoreAndBabyPages() throws Exception {
        MainActivity main = start();
        // jumpWebPage opens the URL it carries, in a page titled by its title field.
        js(main, "{\"func\":\"jumpWebPage\",\"params\":{\"jumpUrl\":\"http://h5.example/topic/park.html\",\"title\":\"乐园半价周\","
                + "\"shareTitle\":\"乐园半价\",\"describe\":\"周末去乐园\",\"picUrl\":\"http://img.example/banner/park.jpg\"}}");
        BaseFragment web = top(main, JumpPageWebFragment.class);
        assertTrue(texts(web.getView()).contains("乐园半价周"));
        assertEquals("http://h5.example/topic/park.html", shadowOf((WebView) web.getView().findViewById(R.id.myWebView)).getLastLoadedUrl());
        web.popBackStack();
        Waits.settle(300);

        js(main, "{\"func\":\"jumpServicePage\",\"params\":{\"position\":\"c9\",\"objectId\":\"c9a1\"}}"); // 亲子乐园 > 淘气堡
        BaseFragment services = top(main, ServiceFragment.class);
        assertRows((AdapterView<?>) services.getView().findViewById(R.id.listview), "亲子乐园畅玩票（一大一小）");
        // The class menu's label shows the subclass that objectId c9a1 selects.
        assertEquals("淘气堡", ((TextView) services.getView().findViewById(R.id.menu_text10)).getText().toString());
        services.popBackStack();
        Waits.settle(300);

        // A storeId sent to jumpTeacherPage opens that teacher's page, and one sent to
        // jumpShopPlayPage below opens a play store with its goods.
        js(main, "{\"func\":\"jumpTeacherPage\",\"params\":{\"storeId\":\"se2\"}}");
        BaseFragment teacher = top(main, EducationFragment.class);
        assertTrue(texts(teacher.getView()), texts(teacher.getView()).contains("李舒"));
        teacher.popBackStack();
        Waits.settle(300);

        js(main, "{\"func\":\"jumpShopPlayPage\",\"params\":{\"storeId\":\"sp2\"}}");
        BaseFragment store = top(main, PlayMerchantFragment.class);
        assertTrue(texts(store.getView()), texts(store.getView()).contains("森林亲子农场"));
        assertRows((AdapterView<?>) store.getView().findViewById(R.id.listview), "农场采摘一日游");
        store.popBackStack();
        Waits.settle(300);

        js(main, "{\"func\":\"jumpBabyInfoPage\",\"params\":{}}");
        BaseFragment baby = top(main, HomeBabyInfoFragment.class);
        assertTrue(texts(baby.getView()).contains("宝宝信息"));
        click(baby.getView().findViewById(R.id.all_female_baby));
        click(baby.getView().findViewById(R.id.baby_birday));
        ViewGroup picker = (ViewGroup) popup();
        // The picker pop-up's second child holds the year, month and day wheels, and its first
        // child is clicked below to confirm.
        ViewGroup wheels = (ViewGroup) picker.getChildAt(1);
        ((NumberPicker) wheels.getChildAt(0)).setValue(2021);
        ((NumberPicker) wheels.getChildAt(1)).setValue(6);
        ((NumberPicker) wheels.getChildAt(2)).setValue(1);
        click(picker.getChildAt(0));
        // The values 2021, 6 and 1 come out zero-padded as 2021-06-01.
        assertEquals("2021-06-01", ((TextView) baby.getView().findViewById(R.id.tv_babybir)).getText().toString());
        click(baby.getView().findViewById(R.id.finish));
        // Finishing pops the page and leaves no pushed fragment.
        assertEquals(null, BaseFragment.getActiveFragment(main));
        js(main, "{\"func\":\"getBabyInfo\",\"params\":{}}"); // the H5 reads the baby back
        WebView homeWeb = (WebView) main.getSupportFragmentManager().findFragmentById(R.id.main_tab_content).getView().findViewById(R.id.myWebView);
        String sent = shadowOf(homeWeb).getLastEvaluatedJavascript();
        // Tapping the female option earlier should yield babySex "1" in what the bridge sends back
        // to the page.
        assertTrue(sent, sent.contains("\"babySex\":\"1\""));
    }

    @Test
    public void theBabyPageMadeAgainByATurnStillSavesTheBaby() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Waits.settle(500);
        js(controller.get(), "{\"func\":\"jumpBabyInfoPage\",\"params\":{}}");
        // recreate() destroys and rebuilds the activity as a configuration change would, and the
        // baby page must come back on top.
        controller.recreate();
        BaseFragment baby = top(controller.get(), HomeBabyInfoFragment.class);
        ((TextView) baby.getView().findViewById(R.id.tv_babybir)).setText("2022-03-04");
        // The date is set on the text view directly, skipping the picker, and finish saves it.
        click(baby.getView().findViewById(R.id.finish));
        assertEquals(null, BaseFragment.getActiveFragment(controller.get()));
        // The value is read back through SpUtils under the page's birthday key, which shows that
        // the rebuilt page saves to the same store.
        assertEquals("2022-03-04", SpUtils.getString(controller.get(), "HomeBabyInfoFragment_babybirthday"));
    }

    /** The logged-in user buys the free play service, uses its pass code at the store and reviews it. */
    static void reviewPlay(String serviceId, int star, String text) throws Exception {
        // Creates the order and takes the id of its first entry.
        String orderId = Session.post(ConfigUrls.ORDER_CREATE_PLAY, "serviceId", serviceId).getJSONArray("orderList").getJSONObject(0).getString("orderId");
        // Pays the zero amount through the free-pay endpoint, naming weixin as the platform.
        Session.post(ConfigUrls.ZERO_PAY_PLAY, "orderId", orderId, "payPlatform", "weixin");
        // The order detail URL is built from the id, and the first code it returns is the pass
        // code.
        String code = Session.post(StringUtils.makeUrl(ConfigUrls.ORDER_DETAIL_PLAY, orderId)).getJSONArray("codes").getJSONObject(0).getString("code");
        // The store consumes the code over plain HTTP and must answer 200 before the review is
        // posted.
        HttpURLConnection consume = (HttpURLConnection) new URL("http://store.example/stub/consume?code=" + code).openConnection();
        assertEquals(200, consume.getResponseCode());
        Session.post(ConfigUrls.ADD_NEW_COMMENT_ORDEREVA, "orderId", orderId, "content", text, "starCount", String.valueOf(star));
    }

    /** The rows of a list of services, by their names, in order. */
    static void assertRows(AdapterView<?> list, String... names) {
        String rows = rows(list);
        // Each name must be found after the previous one's position, which checks the order. For
        // rows "A|\nB|\n" and names A and B, the positions 0 and 3 pass.
        int at = -1;
        for (String name : names) {
            int next = rows.indexOf(name);
            assertTrue(name + " after " + at + " in " + rows, next > at);
            at = next;
        }
        // Rows are counted by splitting on newlines, less one for a "没有更多" footer row and less one
        // when the text is empty, since splitting "" gives one element; so passing no names
        // requires an empty list.
        assertEquals(rows, names.length, rows.split("\n").length - (rows.contains("没有更多") ? 1 : 0) - (rows.isEmpty() ? 1 : 0));
    }

    /** The content of the pop-up window shown last. */
    static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails when the last pop-up has already closed, so a window that is no longer showing is
        // never searched.
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    /** A class option's row shows it chosen. */
    private static boolean golden(View row) {
        // The option counts as chosen only when its text colour equals this exact ARGB value.
        return ((TextView) row.findViewById(R.id.tv_plan)).getCurrentTextColor() == 0xffDDBA76;
    }

    /** The app of that package is on the phone. */
    static void installed(MainActivity main, String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        // Registers the package with Robolectric's package manager so the app's lookups of it find
        // it.
        shadowOf(main.getPackageManager()).installPackage(app);
    }

    /** Picks the entry with the text in a list or grid of the pop-up shown last. */
    static void pick(int listId, String text) {
        AdapterView<?> menu = (AdapterView<?>) popup().findViewById(listId);
        for (int i = 0; i < menu.getCount(); i++) {
            // Each entry is rendered fresh from the adapter and matched by containing the text, so
            // the first entry containing it wins, even if it is a longer text.
            if (texts(menu.getAdapter().getView(i, null, menu)).contains(text)) {
                // performItemClick with a null view calls the list's item listener with that
                // position and id.
                menu.performItemClick(null, i, i);
                Waits.settle(1500);
                return;
            }
        }
        // When the text is absent, the failure message lists the menu's rows.
        throw new AssertionError(text + " not in " + rows(menu));
    }

    static MainActivity start() {
        // setup() takes the activity through create, start and resume and makes it visible.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Waits.settle(500);
        return main;
    }

    static void click(View view) {
        // performClick returns false when the view has no click listener, so a view wired to
        // nothing fails here.
        assertTrue("clickable", view.performClick());
        Waits.settle(1500);
    }

    /** A layout pass of the window (pagers fill their pages in it), and what it starts. */
    static void layout(MainActivity main) {
        View decor = main.getWindow().getDecorView();
        // Measures the decor view exactly at its current size and lays it out, as the framework
        // would for a frame.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        Waits.settle(1000);
    }

    /** The top pushed page, which must be of the class, after a layout pass. */
    static BaseFragment top(MainActivity main, Class<?> type) {
        // A layout pass comes first, since pagers fill in their pages during one.
        layout(main);
        BaseFragment top = BaseFragment.getActiveFragment(main);
        // The class is compared exactly, so a subclass fails; a missing top fragment gives null
        // and fails the comparison too.
        assertEquals(type, top == null ? null : top.getClass());
        assertTrue(top.isVisible());
        return top;
    }

    /** The page of a pager, of the class, whose argument has the value: a child of a shown page. */
    static Fragment page(MainActivity main, Class<?> type, String key, Object value) {
        for (Fragment parent : main.getSupportFragmentManager().getFragments()) {
            // Skips null entries in the fragment list, fragments that are not added, and those
            // with no child fragments.
            if (parent == null || !parent.isAdded() || parent.getChildFragmentManager().getFragments() == null) {
                continue;
            }
            for (Fragment f : parent.getChildFragmentManager().getFragments()) {
                // equals is called on the expected value, so an int 0 boxed as an Integer matches
                // a stored Integer 0.
                if (type.isInstance(f) && f.getArguments() != null && value.equals(f.getArguments().get(key))) {
                    return f;
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " with " + key + " " + value + " in " + main.getSupportFragmentManager().getFragments());
    }

    /** A call of the home page's H5 through its JavaScript bridge, as the page makes it. */
    static String js(MainActivity main, String json) throws Exception {
        HomeWebFragment home = (HomeWebFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_tab_content);
        // Returns the bridge's string answer after the main thread has had time to run what the
        // call started.
        String answer = (String) fromThePage((WebView) home.getView().findViewById(R.id.myWebView), json);
        Waits.settle(1500);
        return answer;
    }

    /**
     * The page's call of the web view's bridge (MMJsBridge.callback), made as the WebView makes
     * it: from a thread of its own, while the main thread takes what that thread hands it.
     */
    public static Object fromThePage(WebView web, String call) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("MMJsBridge");
        // The bridge is fetched under the name the page uses, and its callback is found by
        // reflection on its runtime class.
        Method callback = bridge.getClass().getMethod("callback", String.class);
        callback.setAccessible(true);
        // The call runs on a new thread while this thread keeps the main looper going, so a bridge
        // that posts to the main thread and waits does not block forever.
        FutureTask<Object> page = new FutureTask<>(() -> callback.invoke(bridge, call));
        new Thread(page).start();
        while (!page.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            // The main looper is idled repeatedly until the call is done, and the 1 ms sleep keeps
            // the loop from spinning flat out.
            Thread.sleep(1);
        }
        return page.get(); // what failed on that thread fails here
    }

    /** The texts of every row the list's adapter makes. */
    public static String rows(AdapterView<?> list) {
        StringBuilder b = new StringBuilder();
        Adapter adapter = list.getAdapter();
        // A list with no adapter yields an empty string, and each row is made fresh with no
        // convertView.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            b.append(texts(adapter.getView(i, null, list))).append('\n');
        }
        return b.toString();
    }

    /** The rows of every list with the id in the tree. */
    static String rowsOf(View root, int id) {
        StringBuilder b = new StringBuilder();
        // Matching lists are appended in tree order, and their children are searched as well.
        if (root.getId() == id && root instanceof AdapterView) {
            b.append(rows((AdapterView<?>) root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                b.append(rowsOf(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return b.toString();
    }

    /** The visible texts of a view tree, separated by "|". */
    public static String texts(View view) {
        StringBuilder b = new StringBuilder();
        collect(view, b);
        return b.toString();
    }

    private static void collect(View view, StringBuilder b) {
        // A view that is not VISIBLE hides its whole subtree, whether INVISIBLE or GONE.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add nothing, so no empty "|" pieces appear.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            b.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), b);
            }
        }
    }
}
