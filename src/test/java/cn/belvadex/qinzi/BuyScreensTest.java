/*
 * Robolectric tests that drive buying end to end: each one starts MainActivity, logs a phone in
 * through Session, opens a goods page by sending a jumpPage message to the app's JS bridge, and
 * taps buy. The order form that appears is checked against the backend's new order, and then
 * followed to the cashier. Screens are taken as the topmost fragment of a given class through
 * top(). Their text is compared to texts() output with the pieces split by '|'. The outcome of
 * paying is read from toasts, the started activity, the backend's order counts or the order
 * details screen, and payAndNotify ties the cashier tap to the pay stub's notice.
 */
package cn.belvadex.qinzi;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alipay.sdk.app.PayTask;

import cn.belvadex.qinzi.activity.MainActivity;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.fragment.BaseFragment;
import cn.belvadex.qinzi.fragment.CashierFragment;
import cn.belvadex.qinzi.fragment.DisclaimerStatementFragment;
import cn.belvadex.qinzi.fragment.GoodsDetailsEduFragment;
import cn.belvadex.qinzi.fragment.GoodsDetailsPlayFragment;
import cn.belvadex.qinzi.fragment.MyCouponFragment;
import cn.belvadex.qinzi.fragment.OrderDetailsEduFragment;
import cn.belvadex.qinzi.fragment.OrderWriteEduFragment;
import cn.belvadex.qinzi.fragment.OrderWritePlayFragment;
import cn.belvadex.qinzi.mvp.vod.ui.GoodsDetailsVodFragment;
import cn.belvadex.qinzi.mvp.vod.ui.OrderWriteVodFragment;
import cn.belvadex.qinzi.wxapi.WXPayEntryActivity;

import static cn.belvadex.qinzi.BrowseScreensTest.click;
import static cn.belvadex.qinzi.BrowseScreensTest.js;
import static cn.belvadex.qinzi.BrowseScreensTest.start;
import static cn.belvadex.qinzi.BrowseScreensTest.texts;
import static cn.belvadex.qinzi.BrowseScreensTest.top;
import static cn.belvadex.qinzi.MineScreensTest.row;
import static cn.belvadex.qinzi.MineScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying from the goods pages: "立即购买" opens the order form filled by the backend's new order,
 * its disclaimer and coupons, and the cashier with the amount to pay, which hands it to the pay
 * platform.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyScreensTest {

    @Test
    public void buyingPlayGoodsOpensTheOrderFormItsDisclaimerAndTheCashierWhereAnUnpaidOrderStays() throws Exception {
        MainActivity main = start();
        Session.login("13900000011");
        // serviceType 0 leads to the play goods page, while serviceType 1 leads to the class page
        // in the next test.
        js(main, "{\"func\":\"jumpPage\",\"params\":{\"serviceType\":0,\"serviceId\":\"p1\"}}");
        click(top(main, GoodsDetailsPlayFragment.class).getView().findViewById(R.id.tv_buy));

        BaseFragment form = top(main, OrderWritePlayFragment.class);
        assertTrue(texts(form.getView()), texts(form.getView()).contains("亲子乐园畅玩票（一大一小）|¥ 99.00|数量|1|"));
        // The phone field comes prefilled with the logged-in phone, so only the name has to be
        // typed before paying.
        assertEquals("13900000011", ((EditText) form.getView().findViewById(R.id.et_order_phone)).getText().toString());
        // A cleared count counts as none: the add button makes it 1 again.
        EditText count = (EditText) form.getView().findViewById(R.id.et_order_count);
        count.setText("");
        click(form.getView().findViewById(R.id.btn_order_add));
        assertEquals("1", count.getText().toString());

        click(form.getView().findViewById(R.id.tv_disclaimerStatement));
        BaseFragment disclaimer = top(main, DisclaimerStatementFragment.class);
        assertTrue(texts(disclaimer.getView()).contains("免责声明"));
        assertEquals("http://h5.example/weixin61/html/mianzhe.html",
                shadowOf((WebView) disclaimer.getView().findViewById(R.id.myWebView)).getLastLoadedUrl());
        // Popping the disclaimer puts the form back on top, and the activity is laid out again
        // before the form's views are touched.
        disclaimer.popBackStack();
        BrowseScreensTest.layout(main);

        ((EditText) form.getView().findViewById(R.id.et_order_name)).setText("王芳");
        // By now count is 1, the phone is prefilled and a name is set, so the form passes to the
        // cashier.
        click(form.getView().findViewById(R.id.tv_pay));
        BaseFragment cashier = top(main, CashierFragment.class);
        // With count 1, the cashier amount equals the unit price: 1 × 99.00 = 99.00.
        assertTrue(texts(cashier.getView()), texts(cashier.getView()).contains("收银台|亲子乐园畅玩票（一大一小）|¥ 99.00"));

        // WeChat (installed), where the user leaves it unpaid: the cashier stays, the order waits.
        BrowseScreensTest.installed(main, "com.tencent.mm");
        click(cashier.getView().findViewById(R.id.tv_pay));
        MineScreensTest.started(main, WXPayEntryActivity.class); // WeChat answers the app
        // The answer delivered through WXPayEntryActivity is read as a cancelled payment, and it
        // shows this toast.
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertSame(cashier, top(main, CashierFragment.class));
        // The backend counts the one unpaid order this phone has made, which shows the order was
        // created even though no payment went through.
        assertEquals(1, Session.post(ConfigUrls.GETORDERCOUNTOFTYPE).getIntValue("waitingPayCount"));
    }

    @Test
    public void buyingAClassOpensTheOrderFormAndTheCashierWhereAPaidOrderOpensInService() throws Exception {
        MainActivity main = start();
        Session.login("13900000012");
        // skuId picks the class sku and serviceId the goods, opening the class details page.
        js(main, "{\"func\":\"jumpPage\",\"params\":{\"serviceType\":1,\"skuId\":\"e1\",\"serviceId\":\"u1\"}}");
        click(top(main, GoodsDetailsEduFragment.class).getView().findViewById(R.id.tv_buy));

        BaseFragment form = top(main, OrderWriteEduFragment.class);
        String filled = texts(form.getView());
        // Besides title and price, the form shows the teacher, teaching mode and class size taken
        // from the backend's order.
        assertTrue(filled, filled.contains("英语启蒙小班课|¥ 1200.00|") && filled.contains("王晓|授课方式|学生上门|课堂容量|6人班"));
        assertEquals("小宝", ((EditText) form.getView().findViewById(R.id.et_order_name)).getText().toString()); // the baby's name
        click(form.getView().findViewById(R.id.tv_pay)); // no age picked yet
        assertEquals("请选择学生年龄", ShadowToast.getTextOfLatestToast());
        // Confirming the age picker without scrolling accepts whatever age it shows first, which
        // is enough to clear the 请选择学生年龄 check.
        click(form.getView().findViewById(R.id.tv_order_age));
        Dialog picker = ShadowDialog.getLatestDialog();
        click(picker.findViewById(R.id.tv_sure));
        ((EditText) form.getView().findViewById(R.id.et_order_parentname)).setText("王芳");
        // With an age and a parent name set, paying now reaches the cashier.
        click(form.getView().findViewById(R.id.tv_pay));
        BaseFragment cashier = top(main, CashierFragment.class);
        assertTrue(texts(cashier.getView()), texts(cashier.getView()).contains("收银台|英语启蒙小班课|¥ 1200.00"));

        // Alipay, where the user pays: the platform tells the backend, then the app.
        click(cashier.getView().findViewById(R.id.btn_ali));
        PayTask.payNext();
        payAndNotify(cashier);
        BaseFragment details = top(main, OrderDetailsEduFragment.class);
        // A paid class order opens its details with the in-service title rather than staying at
        // the cashier.
        assertEquals("订单服务中", text(details.getView(), R.id.actionbar_title));
        assertEquals("英语启蒙小班课", text(details.getView(), R.id.tv_order_title));
    }

    @Test
    public void buyingAVideoCourseOpensTheOrderFormAndTheCashier() throws Exception {
        MainActivity main = start();
        Session.login("13900000013");
        // The coupon is added to the account before the goods page opens, so the order form finds
        // it usable from the start.
        Session.post(ConfigUrls.ADDCOUPON, "couponCode", "KE10");
        js(main, "{\"func\":\"jumpPage\",\"params\":{\"serviceType\":1,\"skuId\":\"e1\",\"serviceId\":\"u1\"}}");
        click(top(main, GoodsDetailsEduFragment.class).getView().findViewById(R.id.iv_face_class));
        BaseFragment video = top(main, GoodsDetailsVodFragment.class);
        ((AdapterView<?>) video.getView().findViewById(R.id.lv_vod_sku)).performItemClick(null, 1, 1); // 全套 20课
        Waits.settle(1000);
        click(video.getView().findViewById(R.id.tv_buy));

        BaseFragment form = top(main, OrderWriteVodFragment.class);
        assertTrue(texts(form.getView()), texts(form.getView()).contains("英语启蒙视频课 全套 20课|¥ 99.00|订单信息|授课老师|王晓|授课方式|视频点播"));
        assertEquals("-10.00", text(form.getView(), R.id.tv_privilege)); // the usable coupon, taken at first

        // The coupon picker: the coupon put down, then picked again.
        click(form.getView().findViewById(R.id.rl_privilege));
        BaseFragment picker = top(main, MyCouponFragment.class);
        ListView coupons = (ListView) picker.getChildFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.fragment_allcoupon_pull_gridView);
        // The first tap puts the coupon down, so the form's total is the full price of 99.00. The
        // form updates even while the picker covers it.
        click(row(coupons, "课程无门槛").findViewById(R.id.layout_coupon_backound));
        assertEquals("实付款：¥ 99.00", text(form.getView(), R.id.tv_pay_money));
        click(row(coupons, "课程无门槛").findViewById(R.id.layout_coupon_backound));
        // Picking the coupon again takes 10.00 off: 99.00 − 10.00 = 89.00.
        assertEquals("实付款：¥ 89.00", text(form.getView(), R.id.tv_pay_money));
        picker.popBackStack();

        click(form.getView().findViewById(R.id.tv_pay));
        BaseFragment cashier = top(main, CashierFragment.class);
        // The cashier carries the discounted amount from the form, not the sku price.
        assertTrue(texts(cashier.getView()), texts(cashier.getView()).contains("收银台|英语启蒙视频课 全套 20课|¥ 89.00"));
    }

    /**
     * Taps 去支付 at the cashier; while the platform has the payment, it tells the backend that the
     * order is paid (the platform's notice), then the app gets the platform's answer.
     */
    static void payAndNotify(BaseFragment cashier) throws Exception {
        // performClick returns true only when a click listener ran, so this also proves the pay
        // button is wired.
        assertTrue(cashier.getView().findViewById(R.id.tv_pay).performClick());
        // The stub's notice URL is keyed by the orderId argument the cashier was opened with.
        String url = "http://pay.example/stub/pay?orderId=" + cashier.getArguments().getString("orderId");
        long end = System.currentTimeMillis() + 10000;
        // The loop polls until the stub answers "OK" or 10 seconds pass. A timeout does not fail
        // here; the later assertions on the next screen fail instead.
        while (!"OK".equals(MineScreensTest.get(url)) && System.currentTimeMillis() < end) {
            Thread.sleep(50); // the main looper waits: the app has not had the server's answer yet
        }
        // Settling lets the app take the platform's answer and open the following screen before
        // the caller checks the top fragment.
        Waits.settle(1500);
    }
}
