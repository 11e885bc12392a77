// Stand-in for the app's backend servers: the pay request of the caltatia H5 order pages
// (view.base.OrderPayBaseFragment, /service/api/pay/create), for the older tree's orders (CaltatiaApi).
package stub.server;

import com.alibaba.fastjson.JSONObject;

import static stub.server.State.*;

final class ShopApi {

	static void register() {
		// what the pay platform needs for an unpaid order of the session's user: Alipay's order string and
		// its sign, or WeChat's prepay request; the platforms answer unpaid, only GET /stub/pay?orderId= pays
		StubServer.route("/service/api/pay/create", true, r -> {
			JSONObject o = CaltatiaApi.orders.get(r.param("orderId"));
			if (o == null || !r.uid().equals(o.getString("userId"))) throw fail("订单不存在");
			if (o.getIntValue("status") != 0) throw fail("订单状态已改变");
			String no = o.getString("order_no");
			if ("alipay".equals(r.param("payPlatform"))) {
				return obj("params", "out_trade_no=\"" + no + "\"&total_fee=\"" + o.get("payAmount") + "\"&notify_url=\"" + r.param("callbackUrl") + "\"", "sign", hex());
			}
			return obj("params", obj("appid", "wxstub", "partnerid", "1900000109", "prepayid", "wx" + no, "noncestr", hex(), "timestamp",
					String.valueOf(System.currentTimeMillis() / 1000), "sign", hex()));
		});
	}
}
