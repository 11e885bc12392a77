package cn.belvadex.qinzi;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.belvadex.qinzi.activity.MainActivity;
import cn.belvadex.qinzi.fragment.BaseFragment;
import cn.belvadex.qinzi.fragment.CashierFragment;
import cn.belvadex.qinzi.fragment.DisclaimerStatementFragment;
import cn.belvadex.qinzi.fragment.GoodsDetailsEduFragment;
import cn.belvadex.qinzi.fragment.GoodsDetailsPlayFragment;
import cn.belvadex.qinzi.fragment.OrderWriteEduFragment;
import cn.belvadex.qinzi.fragment.OrderWritePlayFragment;
import cn.belvadex.qinzi.mvp.vod.ui.GoodsDetailsVodFragment;
import cn.belvadex.qinzi.mvp.vod.ui.OrderWriteVodFragment;

import static cn.belvadex.qinzi.BrowseScreensTest.click;
import static cn.belvadex.qinzi.BrowseScreensTest.js;
import static cn.belvadex.qinzi.BrowseScreensTest.start;
import static cn.belvadex.qinzi.BrowseScreensTest.texts;
import static cn.belvadex.qinzi.BrowseScreensTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying from the goods pages: "立即购买" opens the order form filled by the backend's new order,
 * its disclaimer, and the cashier with the amount to pay.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyScreensTest {

    @Test
    public void buyingPlayGoodsOpensTheOrderFormItsDisclaimerAndTheCashier() throws Exception {
        MainActivity main = start();
        Session.login("13900000011");
        js(main, "{\"func\":\"jumpPage\",\"params\":{\"serviceType\":0,\"serviceId\":\"p1\"}}");
        click(top(main, GoodsDetailsPlayFragment.class).getView().findViewById(R.id.tv_buy));

        BaseFragment form = top(main, OrderWritePlayFragment.class);
        assertTrue(texts(form.getView()), texts(form.getView()).contains("亲子乐园畅玩票（一大一小）|¥ 99.00|数量|1|"));
        assertEquals("13900000011", ((EditText) form.getView().findViewById(R.id.et_order_phone)).getText().toString());

        click(form.getView().findViewById(R.id.tv_disclaimerStatement));
        BaseFragment disclaimer = top(main, DisclaimerStatementFragment.class);
        assertTrue(texts(disclaimer.getView()).contains("免责声明"));
        assertEquals("http://h5.example/weixin61/html/mianzhe.html",
                shadowOf((WebView) disclaimer.getView().findViewById(R.id.myWebView)).getLastLoadedUrl());
        disclaimer.popBackStack();
        BrowseScreensTest.layout(main);

        ((EditText) form.getView().findViewById(R.id.et_order_name)).setText("王芳");
        click(form.getView().findViewById(R.id.tv_pay));
        BaseFragment cashier = top(main, CashierFragment.class);
        assertTrue(texts(cashier.getView()), texts(cashier.getView()).contains("收银台|亲子乐园畅玩票（一大一小）|¥ 99.00"));
    }

    @Test
    public void buyingAClassOpensTheOrderFormAndTheCashier() throws Exception {
        MainActivity main = start();
        Session.login("13900000012");
        js(main, "{\"func\":\"jumpPage\",\"params\":{\"serviceType\":1,\"skuId\":\"e1\",\"serviceId\":\"u1\"}}");
        click(top(main, GoodsDetailsEduFragment.class).getView().findViewById(R.id.tv_buy));

        BaseFragment form = top(main, OrderWriteEduFragment.class);
        String filled = texts(form.getView());
        assertTrue(filled, filled.contains("英语启蒙小班课|¥ 1200.00|") && filled.contains("王晓|授课方式|学生上门|课堂容量|6人班"));
        assertEquals("小宝", ((EditText) form.getView().findViewById(R.id.et_order_name)).getText().toString()); // the baby's name
        click(form.getView().findViewById(R.id.tv_order_age));
        Dialog picker = ShadowDialog.getLatestDialog();
        click(picker.findViewById(R.id.tv_sure));
        ((EditText) form.getView().findViewById(R.id.et_order_parentname)).setText("王芳");
        click(form.getView().findViewById(R.id.tv_pay));
        BaseFragment cashier = top(main, CashierFragment.class);
        assertTrue(texts(cashier.getView()), texts(cashier.getView()).contains("收银台|英语启蒙小班课|¥ 1200.00"));
    }

    @Test
    public void buyingAVideoCourseOpensTheOrderFormAndTheCashier() throws Exception {
        MainActivity main = start();
        Session.login("13900000013");
        js(main, "{\"func\":\"jumpPage\",\"params\":{\"serviceType\":1,\"skuId\":\"e1\",\"serviceId\":\"u1\"}}");
        click(top(main, GoodsDetailsEduFragment.class).getView().findViewById(R.id.iv_face_class));
        BaseFragment video = top(main, GoodsDetailsVodFragment.class);
        ((AdapterView<?>) video.getView().findViewById(R.id.lv_vod_sku)).performItemClick(null, 1, 1); // 全套 20课
        Waits.settle(1000);
        click(video.getView().findViewById(R.id.tv_buy));

        BaseFragment form = top(main, OrderWriteVodFragment.class);
        assertTrue(texts(form.getView()), texts(form.getView()).contains("英语启蒙视频课 全套 20课|¥ 99.00|订单信息|授课老师|王晓|授课方式|视频点播"));
        click(form.getView().findViewById(R.id.tv_pay));
        BaseFragment cashier = top(main, CashierFragment.class);
        assertTrue(texts(cashier.getView()), texts(cashier.getView()).contains("收银台|英语启蒙视频课 全套 20课|¥ 99.00"));
    }
}
