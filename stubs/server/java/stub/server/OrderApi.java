// Stand-in for the app's backend servers: orders, payment, refunds, pass codes, coupons.
package stub.server;

import com.alibaba.fastjson.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

import static java.util.stream.Collectors.toList;
import static stub.server.State.*;
import static stub.server.StubServer.route;

/**
 * Order status: 0 unpaid, 4 cancelled, 10 paid (usable until expAt), 11 every code used (to review), 12 reviewed,
 * 7 refund applied. A pass code is 0 unused, 1 used, 2 refunded. A user's coupon names a seed coupon by code.
 */
final class OrderApi {

	static void register() {
		route("order/V6/createPlayOrder", true, r -> create(r, service(r.param("serviceId")), true));
		route("order/V6/createEduOrder", true, r -> create(r, r.param("skuId").isEmpty() && !skus(r.param("serviceId")).isEmpty()
				? skus(r.param("serviceId")).get(0) : service(r.param("skuId")), false));
		for (String k : "pay/V6/playSignPay pay/V6/eduSignPay pay/redo/V6/playSignPay pay/redo/V6/eduSignPay".split(" ")) route(k, true, OrderApi::prepay);
		route("pay/V6/playZeroSignPay", true, OrderApi::zeroPay);
		route("pay/V6/eduZeroSignPay", true, OrderApi::zeroPay);
		route("user/V6/playOrderDetail", true, r -> detail(own(r, r.seg(0))));
		route("user/V6/eduOrderDetail", true, r -> detail(own(r, r.seg(0))));
		route("user/V6/cancelOrder", true, r -> {
			JSONObject o = own(r, r.seg(0));
			if (o.getIntValue("status") != 0) throw fail("当前订单不能取消");
			o.put("status", 4);
			notice(o, "订单已取消", "您的订单「" + name(o) + "」已取消");
			return obj("success", 1);
		});
		route("user/V6/getRefundInfo", true, r -> { // path: order, order type
			JSONObject o = refundable(own(r, r.seg(0)));
			return obj("maxRefundCodeCount", unused(o), "singlePrice", single(o), "maxRefundMoneySum", money(single(o) * unused(o)), "refundType", play(o) ? "1" : "0");
		});
		route("user/V6/applyRefund", true, OrderApi::applyRefund);
		route("user/V6/getMyOrderList", true, r -> obj("myOrder", page(where(mine(r), o -> inFlag(o, r.num(r.seg(0), -10))).stream().map(OrderApi::item), r.num(r.seg(1), 0), r.num(r.seg(2), 10))));
		route("user/V6/getOrderCountOfType", true, r -> obj("canUseCount", where(mine(r), o -> inFlag(o, 10)).size(), "waitingPayCount", where(mine(r), o -> inFlag(o, 0)).size(),
				"waitingCommitCount", where(mine(r), o -> inFlag(o, 11)).size(), "willTimeOutCount", where(mine(r), o -> inFlag(o, 10) && soon(o)).size(), "allstatusCounts", mine(r).size()));
		route("user/V6/getAllUnUseOrderList", true, r -> obj("usefulOrderListForPassCode", page(where(mine(r), o -> inFlag(o, 10) && unused(o) > 0).stream().map(OrderApi::passCard), r.num(r.seg(0), 0), r.num(r.seg(1), 1000))));
		route("user/V6/getQRCodeNew", true, r -> { // a new code on every call; the newest one is valid
			JSONObject holder = r.param("orderId").isEmpty() ? r.user : own(r, r.param("orderId"));
			holder.put("qr", digits(12));
			return obj("qrCodeNum", holder.get("qr"), "orderId", r.param("orderId"));
		});
		route("order/V6/getNoConsumOrderList", true, r -> obj("noConsumOrderList", where(mine(r), o -> inFlag(o, 10)).stream().map(o -> with(pick(o, "objectId"),
				obj("bcType", play(o) ? "0" : "1", "serviceName", name(o), "endTime", day(o.getLongValue("expAt"))))).collect(toList())));
		route("user/V6/getUnUseCardMoney", true, r -> obj("cardTotalAmount", myCoupons(r, 0).stream().mapToDouble(c -> c.getDoubleValue("value")).sum()));
		route("user/V6/addCoupon", true, r -> { // a seed code; each user binds it once
			JSONObject k = list("coupons").stream().filter(c -> c.getString("code").equals(r.param("couponCode"))).findFirst().orElse(null);
			if (k == null || k.getString("endTime").compareTo(day(System.currentTimeMillis())) < 0) throw fail("该优惠券信息不存在或已过期");
			if (!where(coupons, c -> r.uid().equals(c.getString("userId")) && k.get("code").equals(c.get("code"))).isEmpty()) throw fail("该优惠券已被绑定");
			coupons.add(with(pick(k, "*"), obj("objectId", id("cp"), "userId", r.uid(), "used", 0, "createAt", now())));
			return obj("success", 1);
		});
		route("user/V6/getVoucherCount", true, r -> obj("unUsedCount", myCoupons(r, 0).size(), "usedCount", myCoupons(r, 1).size(), "timeOutCount", myCoupons(r, 2).size()));
		route("user/V6/getVoucherList", true, r -> obj("voucherList", page(myCoupons(r, r.num(r.seg(2), 0)).stream().map(OrderApi::coupon), r.num(r.seg(0), 0), r.num(r.seg(1), 10))));
		route("user/V64/getOrderUseVouches", true, r -> { // those usable for an order of this price and type (0 play, 1 edu)
			List<JSONObject> l = where(coupons, c -> usable(c, r.uid(), Double.parseDouble("0" + r.param("price")), r.param("serviceType")));
			return obj("voucherCount", String.valueOf(l.size()), "allUsefulVoucheList", page(l.stream().map(OrderApi::coupon), r.num(r.param("skip"), 0), r.num(r.param("size"), 10)));
		});
	}

	static boolean play(JSONObject o) {
		return CatalogApi.isPlay(sku(o));
	}

	private static JSONObject sku(JSONObject o) {
		return services.get(o.getString("skuId"));
	}

	private static String name(JSONObject o) {
		return CatalogApi.title(sku(o));
	}

	private static List<JSONObject> mine(Req r) { // newest first
		List<JSONObject> l = where(orders.values(), o -> r.uid().equals(o.getString("userId")));
		Collections.reverse(l);
		return l;
	}

	static JSONObject own(Req r, String id) {
		JSONObject o = orders.get(id);
		if (o == null || !r.uid().equals(o.getString("userId"))) throw fail("订单不存在");
		return o;
	}

	private static boolean expired(JSONObject o) {
		return o.getIntValue("status") == 10 && System.currentTimeMillis() > o.getLongValue("expAt");
	}

	private static boolean soon(JSONObject o) {
		return o.getLongValue("expAt") - System.currentTimeMillis() < 7 * DAY;
	}

	/** List flags: -10 all, 0 unpaid, 10 usable, 11 to review, 6 refunds, -11 expired. */
	private static boolean inFlag(JSONObject o, int flag) {
		int st = o.getIntValue("status");
		return flag == -10 || (flag == 10 ? st == 10 && !expired(o) : flag == -11 ? expired(o) : flag == 6 ? st >= 6 && st <= 9 : st == flag);
	}

	private static List<Object> unusedCodes(JSONObject o) {
		return o.getJSONArray("codes").stream().filter(c -> ((JSONObject) c).getIntValue("state") == 0).collect(toList());
	}

	private static int unused(JSONObject o) {
		return unusedCodes(o).size();
	}

	private static double single(JSONObject o) {
		return money(o.getDoubleValue("payMoney") / o.getIntValue("buyCount"));
	}

	private static void notice(JSONObject o, String title, String text) {
		message(o.getString("userId"), "1", title, text, o.getString("objectId"), play(o) ? "0" : "1", sku(o).getString("storeId"));
	}

	/** Opening the order form makes an unpaid order; the buyer fields start from the user's last order. */
	private static Object create(Req r, JSONObject sv, boolean playForm) {
		if (playForm != CatalogApi.isPlay(sv)) throw fail("服务不存在");
		if (stock(sv) <= 0) throw fail("服务太火，抢光了");
		List<JSONObject> mine = mine(r);
		double price = sv.getDoubleValue("price");
		JSONObject o = obj("objectId", id("o"), "orderNo", "QZ" + now().replaceAll("[^0-9]", "") + digits(4), "userId", r.uid(),
				"skuId", sv.get("objectId"), "status", 0, "buyCount", 1, "price", price, "total", price, "discount", 0.0, "payMoney", price, "cardId", "",
				"payPlatform", "", "customerName", mine.isEmpty() ? "" : mine.get(0).get("customerName"), "customerPhone", string(r.user, "phone"),
				"studentName", string(r.user, "nickName"), "studentAge", babyAge(string(r.user, "babyBirth")), "studentSex", string(r.user, "babySex"), "createAt", now(),
				"codes", new JSONArray(), "records", new JSONArray());
		orders.put(o.getString("objectId"), o);
		JSONObject info = with(pick(o, "orderId=objectId orderNo customerName customerPhone servicePrice=price studentName studentAge studentSex"),
				obj("serviceName", name(o), "serviceIconUrl", sv.get("iconUrl"), "serviceProvider", CatalogApi.storeOf(sv).get("name"), "skuInfo", one(with(
						pick(sv, "techingMode classCapacity classTypeStr classTime"), obj("classPlace", CatalogApi.address(sv), "expiredTime", "购买后" + sv.get("expDays") + "天内有效")))));
		return obj("orderList", one(info));
	}

	/** Takes what the pay form sends (count, buyer, student, coupon) and works out the amount to pay. */
	private static double settle(Req r, JSONObject o) {
		if (o.getIntValue("status") != 0) throw fail("订单已支付或已关闭");
		if (!r.param("buyCount").isEmpty()) o.put("buyCount", Math.max(1, r.num(r.param("buyCount"), 1)));
		for (String k : "customerName customerPhone studentName studentAge studentSex cardId".split(" ")) if (r.params.containsKey(k)) o.put(k, r.param(k));
		if (o.getIntValue("buyCount") > stock(sku(o))) throw fail("库存不足");
		double total = money(o.getDoubleValue("price") * o.getIntValue("buyCount")), disc = 0;
		if (!string(o, "cardId").isEmpty()) {
			JSONObject c = coupons.stream().filter(x -> x.getString("objectId").equals(o.getString("cardId"))).findFirst().orElse(null);
			if (c == null || !usable(c, o.getString("userId"), total, play(o) ? "0" : "1")) throw fail("优惠券不可用");
			disc = Math.min(total, c.getDoubleValue("value"));
		}
		o.putAll(obj("total", total, "discount", disc, "payMoney", money(total - disc)));
		return o.getDoubleValue("payMoney");
	}

	/** Registers the payment with the platform and answers what its SDK needs; the order stays unpaid until the platform's notice. */
	private static Object prepay(Req r) {
		JSONObject o = own(r, r.param("orderId"));
		double pay = settle(r, o);
		if (pay <= 0) throw fail("订单金额为0，无需在线支付");
		// The prepay id is made up here from random hex with a "wx" prefix, and nothing is sent to
		// a payment platform, unlike WeChat Pay, whose prepay_id comes back from its unified-order
		// call.
		o.putAll(obj("payPlatform", r.param("payPlatform"), "prepayId", "wx" + hex().substring(0, 26)));
		// The sign is a SHA-1 of the Alipay-style info string and is used for both platforms. Real
		// WeChat Pay app signs cover the sorted pay parameters with the merchant key (MD5 or
		// HMAC-SHA256), and Alipay order strings carry an RSA signature, so neither SDK would
		// accept this value.
		String info = "out_trade_no=\"" + o.get("orderNo") + "\"&subject=\"" + name(o) + "\"&total_fee=\"" + pay + "\"", sign = StubServer.sha1(info.getBytes(StandardCharsets.UTF_8));
		// For WeChat the parameter set has no package field ("Sign=WXPay"), which the real app
		// payment request includes, and appid and partnerid are fixed values rather than a
		// merchant's own.
		return obj("params", "alipay".equals(r.param("payPlatform")) ? info : obj("appid", "wx0000000000000000", "partnerid", "1900000000", "prepayid", o.get("prepayId"),
				"noncestr", hex(), "timestamp", "" + System.currentTimeMillis() / 1000, "sign", sign), "sign", sign, "orderId", o.get("objectId"), "payMoney", pay);
	}

	private static Object zeroPay(Req r) {
		JSONObject o = own(r, r.param("orderId"));
		if (settle(r, o) > 0) throw fail("支付金额有误");
		o.put("payPlatform", r.param("payPlatform"));
		markPaid(o);
		return obj("success", 1, "orderId", o.get("objectId"));
	}

	/** The payment platform's notice that an order was paid (GET /stub/pay?orderId=). */
	static String notifyPaid(String orderId) {
		JSONObject o = orders.get(orderId);
		if (o == null || o.getIntValue("status") != 0 || !o.containsKey("prepayId")) throw fail("订单不存在或未发起支付");
		markPaid(o);
		return "OK";
	}

	private static void markPaid(JSONObject o) {
		JSONObject sv = sku(o);
		o.putAll(obj("status", 10, "paidAt", System.currentTimeMillis(), "expAt", System.currentTimeMillis() + sv.getIntValue("expDays") * DAY));
		if (!"vod".equals(sv.getString("kind")))
			for (int i = 0; i < o.getIntValue("buyCount"); i++) o.getJSONArray("codes").add(obj("code", digits(10), "state", 0));
		for (JSONObject c : coupons) if (c.getString("objectId").equals(o.getString("cardId"))) c.put("used", 1);
		notice(o, "订单支付成功", "您购买的「" + name(o) + "」已支付成功" + (unused(o) > 0 ? "，消费码已生成" : ""));
	}

	/** A merchant checks a pass code, or an order's newest QR code (GET /stub/consume?code=): one unit is used. */
	static String consume(String code) {
		for (JSONObject o : orders.values())
			for (Object x : o.getJSONArray("codes")) {
				JSONObject c = (JSONObject) x;
				if (!inFlag(o, 10) || c.getIntValue("state") != 0 || !code.equals(c.getString("code")) && !code.equals(o.getString("qr"))) continue;
				c.put("state", 1);
				o.getJSONArray("records").add(obj("consumptionTime", now(), "consumptionCounts", 1));
				if (unused(o) == 0) {
					o.put("status", 11);
					notice(o, "订单已消费", "您购买的「" + name(o) + "」已全部使用，快去评价吧");
				}
				return "OK";
			}
		throw fail("消费码无效");
	}

	private static JSONObject refundable(JSONObject o) {
		if (!inFlag(o, 10) || unused(o) == 0) throw fail("当前订单不能退款");
		return o;
	}

	/** Path: order, order type, reason, amount, count (a course is refunded whole). */
	private static Object applyRefund(Req r) {
		JSONObject o = refundable(own(r, r.seg(0)));
		int count = play(o) ? r.num(r.seg(4), 0) : unused(o);
		double amount = Double.parseDouble("0" + r.seg(3).replaceAll("[^0-9.]", ""));
		if (count < 1 || count > unused(o)) throw fail("退款份数有误");
		if (amount > money(single(o) * count)) throw fail("退款金额超出可退金额");
		unusedCodes(o).stream().limit(count).forEach(c -> ((JSONObject) c).put("state", 2));
		o.putAll(obj("status", 7, "refund", obj("reason", r.seg(2), "amount", amount, "at", now())));
		notice(o, "退款申请已提交", "您的订单「" + name(o) + "」退款申请已提交，金额￥" + amount);
		return obj("success", "1");
	}

	private static JSONObject item(JSONObject o) {
		JSONObject sv = sku(o);
		return with(pick(o, "orderId=objectId orderNo price sum=buyCount payCount=payMoney orderStatus=status"), pick(sv, "serviceSkuId=objectId serviceIconUrl=iconUrl teachModel=techingMode"),
				obj("serviceId", play(o) ? sv.get("objectId") : sv.get("spuId"), "orderServiceType", play(o) ? 0 : 1, "orderType", 0, "serviceName", name(o),
						"isToExpire", inFlag(o, 10) && soon(o) ? 0 : 1, "fromName", CatalogApi.storeOf(sv).get("name")));
	}

	/** Both detail pages read this one view: play the shop and pay parts, edu also the class, student and video parts. */
	private static JSONObject detail(JSONObject o) {
		JSONObject sv = sku(o), st = CatalogApi.storeOf(sv);
		String exp = o.containsKey("expAt") ? day(o.getLongValue("expAt")) : "";
		return with(item(o), pick(o, "payPlatForm=payPlatform singlePrice=price orderCounts=buyCount totalPrice=total discounted=discount paidAmount=payMoney "
						+ "orderPhone=customerPhone orderTime=createAt expensesRecord=records codes stuName=studentName stuAge=studentAge stuSex=studentSex "
						+ "parentName=customerName parentMobile=customerPhone"),
				pick(sv, "servicePledge=protect techingMode videoCover serviceDesc=serviceInfo videoUrl videoMinute classCapacity hour times classTime"),
				pick(st, "bcName=name address openTime gaodeAddress=address teachName=name"),
				obj("canBeRefund", inFlag(o, 10) && unused(o) > 0 ? "0" : "1", "unUseCount", String.valueOf(unused(o)), "bcPhone", st.getJSONArray("phones").get(0),
						"location", "[" + st.get("lng") + "," + st.get("lat") + "]", "expDate", exp, "codeType", play(o) ? "0" : "1",
						"purchaseNotes", sv.get(play(o) ? "purchaseNotes" : "tip"), "expiredFlag", expired(o) ? "1" : "0",
						"expiredTime", exp.isEmpty() ? "购买后" + sv.get("expDays") + "天内有效" : exp, "classPlace", CatalogApi.address(sv)));
	}

	/** A card of the pass-code page: its serviceType is 1 for a course and 2 for play (the page opens play details for 2). */
	private static JSONObject passCard(JSONObject o) {
		JSONObject sv = sku(o), st = CatalogApi.storeOf(sv);
		return with(pick(o, "orderId=objectId buyCount"), pick(sv, "serviceIconUrl=iconUrl age classTime techingMode classCapacity hour times"),
				pick(st, "teachName=name teachUrl=picUrl type education school ofSchoolAge openTime bcName=name bcIcon=picUrl address"),
				obj("serviceType", play(o) ? 2 : 1, "serviceId", play(o) ? sv.get("objectId") : sv.get("spuId"), "serviceName", name(o), "unUseCount", unused(o),
						"codes", unusedCodes(o).stream().map(c -> ((JSONObject) c).get("code")).collect(toList()), "gender", "1".equals(st.getString("sex")) ? "男" : "女", "salestarttime", day(o.getLongValue("paidAt")),
						"saleendtime", day(o.getLongValue("expAt"))));
	}

	private static List<JSONObject> myCoupons(Req r, int state) {
		return where(coupons, c -> r.uid().equals(c.getString("userId")) && state(c) == state);
	}

	/** 0 unused, 1 used, 2 expired. */
	private static int state(JSONObject c) {
		return c.getIntValue("used") == 1 ? 1 : c.getString("endTime").compareTo(day(System.currentTimeMillis())) < 0 ? 2 : 0;
	}

	private static boolean usable(JSONObject c, String userId, double total, String serviceType) {
		return userId.equals(c.getString("userId")) && state(c) == 0 && total >= c.getDoubleValue("minPrice") && Arrays.asList("-1", serviceType).contains(c.getString("serviceType"));
	}

	private static JSONObject coupon(JSONObject c) {
		return pick(c, "objectId name value rule beginTime endTime");
	}
}
