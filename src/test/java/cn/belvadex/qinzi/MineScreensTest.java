/*
 * Exercises the mine tab of the main activity and the pages it reaches under Robolectric: log-in
 * and baby info, orders, cancel, refund, pass codes, coupons, follows, settings and log-out. Each
 * test builds its data with Session posts and the payment and merchant endpoints, then taps views
 * and checks the fragment on top and the texts it shows. A finished-request listener on the app's
 * Volley queue records each URL and body in requests, which posted() searches to prove the app
 * sent a call. Its static helpers are shared with MessageScreensTest, and each click settles the
 * main looper so later lookups see loaded views.
 */
package cn.belvadex.qinzi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import cn.belvadex.qinzi.activity.BabyInfoActivity;
import cn.belvadex.qinzi.activity.LoginActivity;
import cn.belvadex.qinzi.activity.MainActivity;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.fragment.AddCouponFragment;
import cn.belvadex.qinzi.fragment.AllOrdersFragment;
import cn.belvadex.qinzi.fragment.BarCodeFragment;
import cn.belvadex.qinzi.fragment.BaseFragment;
import cn.belvadex.qinzi.fragment.BindPhoneFragment;
import cn.belvadex.qinzi.fragment.GoodsDetailsPlayFragment;
import cn.belvadex.qinzi.fragment.GoodsFragment;
import cn.belvadex.qinzi.fragment.InputUserNameFragment;
import cn.belvadex.qinzi.fragment.MyAttentionFragment;
import cn.belvadex.qinzi.fragment.MyCouponFragment;
import cn.belvadex.qinzi.fragment.OrderCommentFragment;
import cn.belvadex.qinzi.fragment.OrderDetailsEduFragment;
import cn.belvadex.qinzi.fragment.OrderDetailsPlayFragment;
import cn.belvadex.qinzi.fragment.PassCodeFragment;
import cn.belvadex.qinzi.fragment.RefundFragment;
import cn.belvadex.qinzi.fragment.SettingFragment;
import cn.belvadex.qinzi.fragment.UnbindPhoneFragment;
import cn.belvadex.qinzi.fragment.UseFeedbackFragment;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mine tab and the pages it opens, each opened the way the app opens it, against the
 * stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    /**
     * Built anew for each test in start(), after the request listener is attached.
     */
    private MainActivity main;
    /**
     * URL and form body of every request the app's queue finished.
     */
    private final List<String> requests = new ArrayList<String>();

    @Before
    public void start() {
        // The listener is added before the activity is built, so the channel-id report sent during
        // start-up is recorded too.
        BabyApplication.getInstance().getRequestQueue().addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                try {
                    // getBody may be null, as for a GET; it is declared to throw AuthFailureError,
                    // which is turned into a test failure.
                    byte[] body = request.getBody();
                    // URL and body are joined by one space, the separator posted() relies on to
                    // match the URL.
                    requests.add(request.getUrl() + " " + (body == null ? "" : new String(body, "UTF-8")));
                } catch (AuthFailureError | java.io.UnsupportedEncodingException e) {
                    throw new AssertionError(e);
                }
            }
        });
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Waits.settle(300);
    }

    @Test
    public void loginFromTheMineTabThenBabyInfoOpensTheOrders() throws Exception {
        // Baidu push bound on start, and the receiver reported the channel id.
        String channelId = UserManager.getChannelId();
        // Start-up must already have stored a non-empty channel id from the push registration.
        assertTrue(channelId.length() > 0);
        // requests.toString() is the failure message, so a miss prints every recorded call.
        assertTrue(requests.toString(), posted(ConfigUrls.START_UPDATE_CHANNELID, "channelId=" + channelId));

        click(main.findViewById(R.id.tab_mine));
        GoodsFragment goods = (GoodsFragment) main.getSupportFragmentManager().findFragmentByTag(GoodsFragment.class.getName());
        assertEquals("未登录", text(goods.getView(), R.id.txt_username));

        // "先看看" leaves the log-in.
        click(goods.getView().findViewById(R.id.view_allgoods));
        // started() checks that the tap launched LoginActivity and builds it from that intent,
        // since Robolectric only records the start.
        LoginActivity login = started(main, LoginActivity.class);
        click(login.findViewById(R.id.first_look));
        // first_look must close the log-in without logging in; the next tap opens a new log-in.
        assertTrue(login.isFinishing());

        click(goods.getView().findViewById(R.id.view_allgoods));
        login = started(main, LoginActivity.class);
        String phone = "13800001001";
        ((EditText) login.findViewById(R.id.phone_num)).setText(phone);
        // send_code asks the backend for a code; smsCode() then polls until the backend holds one
        // for this phone.
        click(login.findViewById(R.id.send_code));
        ((EditText) login.findViewById(R.id.password)).setText(smsCode(phone));
        Waits.settle(600);
        // The baby-name row is shown for this phone number, which has no account yet.
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_babyname).getVisibility());
        ((EditText) login.findViewById(R.id.et_babyname)).setText("小米粒");
        // Cleared so that posted() below can only match the report sent by the log-in itself.
        requests.clear();
        click(login.findViewById(R.id.login));
        assertTrue(requests.toString(), posted(ConfigUrls.START_UPDATE_CHANNELID, "channelId=" + channelId));

        // A new user has no baby birthday yet: 完成 without one is refused, and nothing is stored.
        BabyInfoActivity baby = started(login, BabyInfoActivity.class);
        // Finishing without a birthday must show the toast and keep the activity open.
        click(baby.findViewById(R.id.finish));
        assertEquals("Baby生日不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(baby.isFinishing());
        // The backend still holds an empty birthday, so nothing was sent for the refused attempt.
        assertEquals("", Session.post(ConfigUrls.GET_USER_BASIC_INFO).getString("babyBirth"));
        click(baby.findViewById(R.id.baby_birday));
        // The date picker is a popup window; confirming it at once keeps the date it opened with.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(find(picker.getContentView(), "确定"));
        String birthday = text(baby.getWindow().getDecorView(), R.id.tv_babybir);
        // Only the yyyy-MM-dd form is checked, since the date the picker opens with is not fixed
        // here.
        assertTrue(birthday.matches("\\d{4}-\\d{2}-\\d{2}"));
        click(baby.findViewById(R.id.all_female_baby));
        click(baby.findViewById(R.id.finish));
        assertTrue(baby.isFinishing());
        assertTrue(UserManager.isLogin());
        // The same birthday string must now be stored on the backend.
        assertEquals(birthday, Session.post(ConfigUrls.GET_USER_BASIC_INFO).getString("babyBirth"));

        // The entry tapped before the log-in opens.
        BaseFragment top = BaseFragment.getActiveFragment(main);
        // After the baby info is done, the orders page opens, since all-orders was the entry
        // tapped before the log-in.
        assertTrue(String.valueOf(top), top instanceof AllOrdersFragment);
        assertEquals("我的订单", text(top.getView(), R.id.actionbar_title));
        assertEquals(View.VISIBLE, top.getView().findViewById(R.id.view_guang).getVisibility());
        assertEquals("小米粒", text(goods.getView(), R.id.txt_username));
    }

    @Test
    public void anOrderFromTheListShowsItsCodeIsUsedAndCanBeReviewed() throws Exception {
        Session.login("13800001002");
        // The free order is paid through the zero-pay path; the p1 order is left unpaid, giving
        // two orders with one waiting for payment.
        String free = order(ConfigUrls.ORDER_CREATE_PLAY, "serviceId", "p2");
        pay(ConfigUrls.ZERO_PAY_PLAY, free);
        order(ConfigUrls.ORDER_CREATE_PLAY, "serviceId", "p1");

        click(main.findViewById(R.id.tab_mine));
        View mine = main.getSupportFragmentManager().findFragmentByTag(GoodsFragment.class.getName()).getView();
        assertEquals("小宝", text(mine, R.id.txt_username));
        assertEquals("我的订单(2)", text(mine, R.id.txt_allgoods_count));
        assertEquals("1", text(mine, R.id.txt_flag_waitingPayCount));

        click(mine.findViewById(R.id.view_allgoods));
        AllOrdersFragment orders = (AllOrdersFragment) top(main);
        // Page 0 of the orders page lists all orders, paid or not.
        ListView list = (ListView) orders.getChildFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.fragment_allgoods_pull_gridView);
        assertEquals(2, list.getAdapter().getCount());
        // The unpaid order's row must show the waiting-for-payment label.
        assertNotNull(find(row(list, "亲子乐园畅玩票（一大一小）"), "待付款"));
        click(row(list, "周末亲子手工课（免费体验）").findViewById(R.id.layout_goods_item));

        OrderDetailsPlayFragment details = (OrderDetailsPlayFragment) top(main);
        assertEquals("订单服务中", text(details.getView(), R.id.actionbar_title));
        assertEquals("周末亲子手工课（免费体验）", text(details.getView(), R.id.tv_order_title));
        assertEquals("1份未使用", text(details.getView(), R.id.tv_order_count));
        assertNotNull(find(details.getView(), "欢乐亲子乐园"));

        // The identity code, as the merchant scans it.
        click(details.getView().findViewById(R.id.tv_id_code));
        BarCodeFragment barCode = (BarCodeFragment) top(main);
        String code = text(barCode.getView(), R.id.fragment_bar_code_tv_usercode);
        // The code must be twelve digits, and the same string is consumed at the merchant endpoint
        // below.
        assertTrue(code, code.matches("\\d{12}"));
        assertEquals("小宝", text(barCode.getView(), R.id.fragment_bar_code_tv_username));
        assertEquals("OK", get("http://merchant.example/stub/consume?code=" + code));
        click(barCode.getView().findViewById(R.id.actionbar_back));

        // After closing the code page the details must show the completed title, so the page
        // reloads the order when it is shown again.
        assertEquals("订单已完成", text(details.getView(), R.id.actionbar_title));
        click(details.getView().findViewById(R.id.tv_evaluation));
        OrderCommentFragment comment = (OrderCommentFragment) top(main);
        assertEquals("周末亲子手工课（免费体验）", text(comment.getView(), R.id.order_name));
        assertEquals("欢乐亲子乐园", text(comment.getView(), R.id.fromname));
    }

    @Test
    public void backLeavesAnOrderAfterItsCancelDialogWasPutAway() throws Exception {
        Session.login("13800001006");
        order(ConfigUrls.ORDER_CREATE_PLAY, "serviceId", "p1");
        order(ConfigUrls.ORDER_CREATE_EDU, "serviceId", "u1", "skuId", "e1");
        click(main.findViewById(R.id.tab_mine));
        click(main.getSupportFragmentManager().findFragmentByTag(GoodsFragment.class.getName()).getView().findViewById(R.id.view_allgoods));
        AllOrdersFragment orders = (AllOrdersFragment) top(main);
        ListView list = (ListView) orders.getChildFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.fragment_allgoods_pull_gridView);
        // The same steps run for a play order and a course order, whose detail pages differ.
        for (String name : new String[]{"亲子乐园畅玩票（一大一小）", "英语启蒙小班课"}) {
            click(row(list, name).findViewById(R.id.layout_goods_item));
            View details = top(main).getView();
            assertNotNull(find(details, "支付明细"));
            click(details.findViewById(R.id.tv_quitorder));
            // The negative button puts the cancel dialog away without cancelling the order.
            click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
            back();
            // One back press after the dialog must close the details and return to the same orders
            // page; the name tells which order failed.
            assertSame(name, orders, top(main));
        }
    }

    @Test
    public void aPaidOrderIsRefundedFromItsDetails() throws Exception {
        Session.login("13800001003");
        String paid = order(ConfigUrls.ORDER_CREATE_PLAY, "serviceId", "p1");
        // ORDER_PAY_PLAY is an online payment, so pay() also confirms it at the payment endpoint.
        pay(ConfigUrls.ORDER_PAY_PLAY, paid);

        click(main.findViewById(R.id.tab_mine));
        View mine = main.getSupportFragmentManager().findFragmentByTag(GoodsFragment.class.getName()).getView();
        // The text counts the paid orders, here the single paid one.
        assertEquals("快速查看您已购买的1份订单", text(mine, R.id.txt_des_passcode));
        click(mine.findViewById(R.id.view_canused));
        AllOrdersFragment orders = (AllOrdersFragment) top(main);
        // The extra settle gives the orders page time to turn to the usable page opened by this
        // entry.
        Waits.settle(600);
        // Page 1 of the orders page lists the orders that can be used.
        Fragment usable = orders.getChildFragmentManager().getFragments().get(1);
        ListView list = (ListView) usable.getView().findViewById(R.id.fragment_allgoods_pull_gridView);
        click(row(list, "亲子乐园畅玩票（一大一小）").findViewById(R.id.layout_goods_item));

        OrderDetailsPlayFragment details = (OrderDetailsPlayFragment) top(main);
        assertEquals("¥ 99.00 × 1", text(details.getView(), R.id.tv_order_money));
        click(details.getView().findViewById(R.id.tv_refund));
        RefundFragment refund = (RefundFragment) top(main);
        assertEquals("(最多1份)", text(refund.getView(), R.id.tv_refund_count));
        // The refund amount is shown as 99.0, unlike the ¥ 99.00 form on the details.
        assertEquals("99.0", text(refund.getView(), R.id.tv_refund_money));
        click(refund.getView().findViewById(R.id.tv_submit));

        // Submitting the refund returns to the same details instance, whose title then shows the
        // refund in progress.
        assertSame(details, top(main));
        assertEquals("订单退款中", text(details.getView(), R.id.actionbar_title));
    }

    @Test
    public void passCodesCouponsAndFollowsOfTheMineTab() throws Exception {
        Session.login("13800001004");
        // One online-paid play order and one zero-paid course order give two usable orders, one
        // card each.
        pay(ConfigUrls.ORDER_PAY_PLAY, order(ConfigUrls.ORDER_CREATE_PLAY, "serviceId", "p1"));
        pay(ConfigUrls.ZERO_PAY_EDU, order(ConfigUrls.ORDER_CREATE_EDU, "serviceId", "u2", "skuId", "e3"));
        // One follow of a service and one of a store, each listed on its own page of the follows
        // screen.
        Session.post(ConfigUrls.ORDER_FOLLOW, "skuId", "p1", "oper", "0");
        Session.post(ConfigUrls.FOLLOW, "bcId", "se1", "oper", "0");
        click(main.findViewById(R.id.tab_mine));
        View mine = main.getSupportFragmentManager().findFragmentByTag(GoodsFragment.class.getName()).getView();

        // Pass codes: one card per usable order; a card opens its order.
        click(mine.findViewById(R.id.view_passcode));
        PassCodeFragment passCodes = (PassCodeFragment) top(main);
        ViewPager stack = (ViewPager) passCodes.getView().findViewById(R.id.stack_view);
        assertEquals(2, stack.getAdapter().getCount());
        // ViewPager adds its page views while it is measured, so it is measured and laid out at a
        // fixed 1080 by 1600 before its children are read.
        stack.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        stack.layout(0, 0, 1080, 1600);
        View play = null;
        View course = null;
        // Cards are matched by the titles they show rather than by child index.
        for (int i = 0; i < stack.getChildCount(); i++) {
            View card = stack.getChildAt(i);
            play = find(card, "亲子乐园畅玩票（一大一小）") != null ? card : play;
            course = find(card, "少儿芭蕾体验课") != null ? card : course;
        }
        assertNotNull(find(course, "李舒"));
        assertNotNull(find(play, "本订单共1次/剩余1次"));
        click(play);
        assertTrue(String.valueOf(top(main)), top(main) instanceof OrderDetailsPlayFragment);
        back();
        click(course);
        assertTrue(String.valueOf(top(main)), top(main) instanceof OrderDetailsEduFragment);
        assertEquals("少儿芭蕾体验课", text(top(main).getView(), R.id.tv_order_title));
        back();
        // The two presses close the course details and then the pass-code page.
        back();

        // Coupons: an expired code is refused, a valid one is added to the unused ones.
        click(mine.findViewById(R.id.view_mycoupon));
        MyCouponFragment coupons = (MyCouponFragment) top(main);
        // The account starts with no unused coupons.
        assertEquals("未使用(0)", text(coupons.getView(), R.id.txt_nopused));
        click(coupons.getView().findViewById(R.id.actionbar_finish));
        AddCouponFragment add = (AddCouponFragment) top(main);
        ((EditText) add.getView().findViewById(R.id.edit_couponnumber)).setText("OLD10");
        click(add.getView().findViewById(R.id.btn_addcoupon));
        // A refused code shows the attention text and keeps the add page open.
        assertEquals(View.VISIBLE, add.getView().findViewById(R.id.txt_coupon_attention).getVisibility());
        ((EditText) add.getView().findViewById(R.id.edit_couponnumber)).setText("qz20"); // codes are case-sensitive
        click(add.getView().findViewById(R.id.btn_addcoupon));
        // The lower-case code is refused, so the add page stays on top.
        assertSame(add, top(main));
        ((EditText) add.getView().findViewById(R.id.edit_couponnumber)).setText("QZ20");
        click(add.getView().findViewById(R.id.btn_addcoupon));
        // An accepted code returns to the coupon list, whose unused count rises from 0 to 1.
        assertSame(coupons, top(main));
        assertEquals("未使用(1)", text(coupons.getView(), R.id.txt_nopused));
        ListView unused = (ListView) coupons.getChildFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.fragment_allcoupon_pull_gridView);
        // The coupon's row must show the amount 20 as its own text view.
        assertNotNull(find(row(unused, "满100元可用"), "20"));
        back();

        // Follows: the followed service and store, each opening its page.
        click(mine.findViewById(R.id.view_myfollow));
        MyAttentionFragment follows = (MyAttentionFragment) top(main);
        List<Fragment> pages = follows.getChildFragmentManager().getFragments();
        // Both follow pages use the same list id, so each is read from its own child page.
        ListView services = (ListView) pages.get(0).getView().findViewById(R.id.fragment_allservice_pull_gridView);
        ListView stores = (ListView) pages.get(1).getView().findViewById(R.id.fragment_allservice_pull_gridView);
        assertNotNull(row(stores, "王晓"));
        click(row(services, "亲子乐园畅玩票（一大一小）").findViewById(R.id.layout_attention));
        assertTrue(String.valueOf(top(main)), top(main) instanceof GoodsDetailsPlayFragment);
    }

    @Test
    public void settingsAndThePagesTheyOpen() throws Exception {
        Session.login("13800001005");
        click(main.findViewById(R.id.tab_mine));
        View mine = main.getSupportFragmentManager().findFragmentByTag(GoodsFragment.class.getName()).getView();
        click(mine.findViewById(R.id.actionbar_myssage));
        SettingFragment settings = (SettingFragment) top(main);
        View page = settings.getView();
        assertEquals("13800001005", text(page, R.id.tv_bind_phone));
        assertEquals("小宝", text(page, R.id.user_nick_name));

        // The avatar: a picture from the gallery goes to the picture host, its address to the user.
        click(page.findViewById(R.id.select_head));
        // fch_photo in the chooser dialog starts the gallery pick, which the activity records as
        // started for a result.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.fch_photo));
        // An 8 by 8 JPEG is written to the app's files so the picked URI points at a real file.
        File photo = new File(main.getFilesDir(), "avatar.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // receiveResult hands the pick back to the activity as RESULT_OK with the file URI, as the
        // gallery would.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // The longer settle lets the upload and the icon update answer.
        Waits.settle(2000);
        String icon = Session.post(ConfigUrls.GETUSERICONNAME).getString("icon");
        // The stored icon address must end with the file's SHA-1, so the uploaded bytes are the
        // picked file.
        assertEquals("http://files.example/stub/files/" + sha1(photo), icon);
        assertEquals(200, ((HttpURLConnection) new URL(icon).openConnection()).getResponseCode());

        click(page.findViewById(R.id.input_nick));
        InputUserNameFragment nick = (InputUserNameFragment) top(main);
        assertEquals("小宝", text(nick.getView(), R.id.user_nick));
        ((EditText) nick.getView().findViewById(R.id.user_nick)).setText("大宝");
        click(nick.getView().findViewById(R.id.user_nick_commit));
        // Committing the nickname returns to the same settings page, which then shows the new
        // name.
        assertSame(settings, top(main));
        assertEquals("大宝", text(page, R.id.user_nick_name));

        // A new phone: the old one is checked by a code first, then the new one.
        click(page.findViewById(R.id.bind_phone));
        UnbindPhoneFragment unbind = (UnbindPhoneFragment) top(main);
        assertEquals("13800001005", text(unbind.getView(), R.id.unbind_user_phone));
        click(unbind.getView().findViewById(R.id.register_send_code));
        ((TextView) unbind.getView().findViewById(R.id.unbind_sms_code)).setText(smsCode("13800001005"));
        // The old phone's code must be accepted before the page for the new phone opens.
        click(unbind.getView().findViewById(R.id.unbind_phone_commit));
        BindPhoneFragment bind = (BindPhoneFragment) top(main);
        ((EditText) bind.getView().findViewById(R.id.bind_user_phone)).setText("13800001015");
        click(bind.getView().findViewById(R.id.bind_send_code));
        ((EditText) bind.getView().findViewById(R.id.bind_sms_code)).setText(smsCode("13800001015"));
        click(bind.getView().findViewById(R.id.bind_phone_commit));
        assertSame(settings, top(main));
        // The settings page shows the new phone once it is bound.
        assertEquals("13800001015", text(page, R.id.tv_bind_phone));

        click(page.findViewById(R.id.use_feedback));
        UseFeedbackFragment feedback = (UseFeedbackFragment) top(main);
        ((EditText) feedback.getView().findViewById(R.id.tv_user_feedback)).setText("希望多些周末活动");
        click(feedback.getView().findViewById(R.id.user_feedback_commit));
        // Sending feedback returns to the same settings page.
        assertSame(settings, top(main));

        // The privacy choice is shown again when the page is opened again.
        click(page.findViewById(R.id.privacy_manager));
        assertEquals("隐私管理", text(top(main).getView(), R.id.actionbar_title));
        CheckBox searchMe = (CheckBox) top(main).getView().findViewById(R.id.phone_search_me);
        // The box is flipped from whatever state it opened with, so the check below sees a change
        // either way.
        searchMe.setChecked(!searchMe.isChecked());
        boolean chosen = searchMe.isChecked();
        back();
        click(page.findViewById(R.id.privacy_manager));
        // Reopening the page must show the choice made before, which has to come from saved state.
        assertEquals(chosen, ((CheckBox) top(main).getView().findViewById(R.id.phone_search_me)).isChecked());
        back();
        click(page.findViewById(R.id.about_us));
        assertEquals("关于我们", text(top(main).getView(), R.id.actionbar_title));
        back();

        click(page.findViewById(R.id.input_baby_birthday));
        click(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定"));
        // Confirming the picker without moving it must give today's date in the page's yyyy-MM-dd
        // form.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, text(page, R.id.settv_baby_birthday));

        // The mother's sex is sent when the page is left.
        page.findViewById(R.id.iv_female).performClick();
        back();
        // The server's record must hold all three changes made on this page.
        JSONObject user = Session.post(ConfigUrls.GET_USER_BASIC_INFO);
        assertEquals("1", user.getString("sex"));
        assertEquals(today, user.getString("babyBirth"));
        assertEquals("大宝", user.getString("nickName"));
    }

    @Test
    public void logOutEndsTheSessionOnTheServer() throws Exception {
        Session.login("13800001006");
        // The session key is kept so it can be tried against the backend after log-out.
        String session = UserManager.getKgParam();
        click(main.findViewById(R.id.tab_mine));
        View mine = main.getSupportFragmentManager().findFragmentByTag(GoodsFragment.class.getName()).getView();
        click(mine.findViewById(R.id.actionbar_myssage));
        click(top(main).getView().findViewById(R.id.log_out));
        // The log-out dialog is confirmed by its button text.
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));

        // Logging out closes every page on top of the main screen.
        assertNull(top(main));
        assertFalse(UserManager.isLogin());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the mine tab checks the log-in 2 s after the pages close
        assertEquals("未登录", text(mine, R.id.txt_username));
        // The saved kgParam is sent directly to the backend, bypassing the app, so this checks the
        // server's session rather than local state.
        assertTrue(get(ConfigUrls.GET_USER_BASIC_INFO + "?kgParam=" + session).contains("\"status\":\"10101\""));
    }

    // ---- helpers

    static String sha1(File file) throws Exception {
        // Hashes the whole file in one read, which is fine for the small test files used here.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(file.toPath()));
        // BigInteger drops leading zero bytes, so %040x pads back to 40 hex digits; signum 1 keeps
        // a digest with a high first bit positive.
        return String.format("%040x", new BigInteger(1, digest));
    }

    /**
     * Back, as the host hands it to the top page.
     */
    void back() {
        // The key goes through the activity's onKeyDown, so its own page-stack handling runs; the
        // settle lets the page below reload.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Waits.settle(600);
    }

    /**
     * Makes an order as the order form does when it opens; answers its id.
     */
    static String order(String url, String... fields) {
        // The create call answers a list of orders; the id of the first is taken.
        return Session.post(url, fields).getJSONArray("orderList").getJSONObject(0).getString("orderId");
    }

    /**
     * Pays an order as the order form or the cashier does; an online payment is then reported paid
     * by the payment platform.
     */
    static void pay(String url, String orderId) throws Exception {
        // Any URL other than the two zero-pay ones counts as an online payment.
        boolean online = !url.equals(ConfigUrls.ZERO_PAY_PLAY) && !url.equals(ConfigUrls.ZERO_PAY_EDU);
        // cardId is sent empty so no coupon is applied; payPlatform is empty for zero-pay.
        Session.post(url, "orderId", orderId, "buyCount", "1", "cardId", "", "payPlatform", online ? "weixin" : "");
        if (online) {
            // The payment endpoint reports the order paid, as the payment platform would after an
            // online payment.
            assertEquals("OK", get("http://pay.example/stub/pay?orderId=" + orderId));
        }
    }


    static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // For a status of 400 or more the error stream is read, so error bodies can be checked
        // too.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        // The \A delimiter makes the whole stream one token; an empty body makes next() throw
        // NoSuchElementException.
        String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return text;
    }

    /**
     * The row of the list that shows the text, made by its adapter.
     */
    static View row(ListView list, String text) {
        // Rows are built fresh from the adapter, so rows outside the visible area are found too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, text) != null) {
                return row;
            }
        }
        // Fails the test, naming the text, when no row shows it.
        throw new AssertionError("no row shows " + text);
    }

    /**
     * The code the backend sent to the phone, once the request (over https) has arrived.
     */
    static String smsCode(String phone) throws Exception {
        // Gives the code request up to ten seconds to reach the backend.
        long end = System.currentTimeMillis() + 10000;
        String code = "";
        while (code.isEmpty() && System.currentTimeMillis() < end) {
            // Each poll first settles the looper, letting the app's request go out before the
            // backend is asked again.
            Waits.settle(100);
            try {
                code = Session.smsCode(phone);
            } catch (java.util.NoSuchElementException e) {
                code = "";
            }
        }
        // Answers an empty string if no code arrived before the deadline.
        return code;
    }

    private boolean posted(String url, String field) {
        for (String r : requests) {
            // The URL must be followed by the space that separates it from the body, so a longer
            // URL that merely starts with the same text does not match.
            if (r.startsWith(url + " ") && r.contains(field)) {
                return true;
            }
        }
        return false;
    }

    static void click(View view) {
        // A null view fails here rather than at performClick.
        assertNotNull(view);
        // performClick answers true only when a click listener was set, so tapping a view with no
        // action fails the test.
        assertTrue(view.performClick());
        Waits.settle(600);
    }

    static String text(View root, int id) {
        // The view must be a TextView; any other type fails with a ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The activity the opener started last, created as the system would.
     */
    static <T extends Activity> T started(Activity opener, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start
        // in turn.
        Intent next = shadowOf(opener).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The activity is built from the recorded intent, so it sees the same extras as when the
        // system starts it.
        T activity = Robolectric.buildActivity(type, next).setup().get();
        Waits.settle(300);
        return activity;
    }

    /**
     * The first view under root whose text is the given one.
     */
    public static View find(View root, String text) {
        // contentEquals compares the CharSequence's characters, so styled text matches too.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Depth-first in child order, so the first matching view in layout order is answered.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no view under root shows the text.
        return null;
    }

    static Fragment top(MainActivity main) {
        // The page on top of the main activity, or null when none is open, as the log-out and
        // notification tests expect.
        return BaseFragment.getActiveFragment(main);
    }
}
