// Stand-in for the app's backend servers: the routes of the older tree's services (com.caltatia
// domain.moudle.service: /api/app/v2|v3/... and /api/kidsapp/v2/...), seeded from stubs/server/caltatia.json.
// Parameter names are the ones MapParams gives each interface. Users are the backend's one set of users.
package stub.server;

import com.alibaba.fastjson.*;
import com.alibaba.fastjson.parser.Feature;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.*;

import static java.util.stream.Collectors.toList;
import static stub.server.State.*;

/** Post kinds (t): 0 second-hand, 1 activity, 2 group, 3 friend circle, 4 question. */
final class CaltatiaApi {
	static JSONObject data;
	static final Map<String, JSONObject> exps = new LinkedHashMap<>(), posts = new LinkedHashMap<>(), orders = new LinkedHashMap<>(), groups = new LinkedHashMap<>();
	static final List<JSONObject> expComments = new ArrayList<>(), reviews = new ArrayList<>(), postComments = new ArrayList<>(), recruits = new ArrayList<>(),
			reports = new ArrayList<>(), devices = new ArrayList<>(), notices = new ArrayList<>();
	/** Relations by kind ("user", "merchant", "brand", "favourite", "praise", "postPraise", "apply", "coupon") and then by user: the ids related to. */
	static final Map<String, Map<String, Set<String>>> rel = new HashMap<>();

	private static void route(String path, StubServer.Handler h) {
		StubServer.route(path, false, h);
	}

	/**
	 * Loads the seed and registers every route of the older tree. It must run before any handler,
	 * because seedList and the share, content-block and category routes read data. The seed users
	 * are merged first because the seed reviews just below look their writers up in users. A file
	 * that is missing or does not parse stops registration with an IllegalStateException.
	 */
	static void register() {
		try {
			// The path comes from the stub.caltatia system property, or the default when that is
			// unset. The bytes are read as UTF-8 text, and OrderedField keeps each seed object's
			// keys in file order.
			data = JSON.parseObject(new String(Files.readAllBytes(new File(System.getProperty("stub.caltatia", "stubs/server/caltatia.json")).toPath()), "UTF-8"), Feature.OrderedField);
		} catch (Exception e) {
			throw new IllegalStateException("stub server: cannot read caltatia.json", e);
		}
		// newUser makes a user and files it under the id it has at that point. The remove drops
		// that entry before the seed's fields (its objectId among them) are copied over, so each
		// seed user ends up in users once, under its final objectId. Fields that newUser set and
		// the seed lacks are kept.
		for (JSONObject seedUser : seedList("users")) { // the older tree's users, with the fields both trees keep
			JSONObject u = newUser(seedUser.getString("phone"), seedUser.getString("nickName"));
			users.remove(u.getString("objectId"));
			u.putAll(seedUser);
			users.put(u.getString("objectId"), u);
		}
		// Seed experiences get a createdAt made from their history day plus a fixed time: history
		// "yyyy-MM-dd" becomes "yyyy-MM-dd 10:00:00". This lets newest("createdAt") sort them
		// together with experiences saved later.
		seedList("exps").forEach(e -> exps.put(e.getString("expId"), with(e, obj("createdAt", e.getString("history") + " 10:00:00"))));
		// Each seed review is given the merchant-page form by merchantReview, using the seed's own
		// score and consumption strings. The writer is looked up in users, which is why this step
		// comes after the user loop.
		seedList("reviews").forEach(c -> reviews.add(merchantReview(with(userLite(users.get(c.getString("userId"))), c), users.get(c.getString("userId")), c.getString("score"), c.getString("consumption"))));
		users();
		home();
		merchants();
		experiences();
		publish();
		groups();
	}

	// ---- users, log-in, SMS, messages, orders

	private static void users() {
		// A phone with no user, a user with an empty password (one made without a password) or a
		// wrong password all answer an empty object rather than an error. Only a match opens a
		// session, whose token babyUser carries.
		route("/api/app/v2/user/login", r -> { // a wrong phone or password answers {}, as the app expects
			JSONObject u = userByPhone(r.param("phone"));
			if (u == null || string(u, "password").isEmpty() || !string(u, "password").equals(r.param("password"))) return new JSONObject();
			r.token = newSession(u);
			return babyUser(u, r.token);
		});
		route("/api/app/v2/user/register", r -> {
			String phone = r.param("mobilePhoneNumber");
			// A phone that already has a user answers an empty object. An empty phone skips this
			// check, so third-party sign-ups without a phone are not blocked here.
			if (!phone.isEmpty() && userByPhone(phone) != null) return new JSONObject();
			// The check fails when a phone is given but is not 1 followed by 10 digits, or when
			// neither a phone nor a siteUserId is given. For example, an empty phone with
			// siteUserId "x" passes, while phone "2380000000" fails.
			if (!phone.isEmpty() && !phone.matches("1[0-9]{10}") || phone.isEmpty() && r.param("siteUserId").isEmpty()) throw fail("手机号码格式不正确");
			JSONObject u = newUser(phone, r.param("username"));
			// The stage is stored as a number (0 when it does not parse). A type of "2" stores
			// membership "apply", and any other type stores "0".
			u.putAll(obj("password", r.param("password"), "iconUrl", r.param("iconUrl"), "site", r.param("site"), "siteUserId", r.param("siteUserId"), "stage", r.num(r.param("stage"), 0),
					"babyBirth", r.param("babyBirthday"), "babySex", r.param("babyGender"), "membership", "2".equals(r.param("type")) ? "apply" : "0", "position", r.param("position")));
			r.token = newSession(u);
			return babyUser(u, r.token);
		});
		// The name is compared exactly against each user's nickName, not against username.
		route("/api/app/v2/user/username/exists", r -> obj("isHave", users.values().stream().anyMatch(u -> r.param("userName").equals(u.getString("nickName")))));
		route("/api/app/v2/user/mobile/exists", r -> obj("exists", userByPhone(r.param("mobile")) != null));
		// The code is filed under the phone plus "|c", the same key as AccountApi.sendCode uses.
		// So a code sent here is checked by codeOk with purpose "c" on either tree's routes.
		route("/api/app/v2/user/mobile/send", r -> {
			if (!r.param("mobile").matches("1[0-9]{10}")) throw fail("手机号码格式不正确");
			String code = digits(6);
			sms.put(r.param("mobile") + "|c", obj("code", code, "at", System.currentTimeMillis()));
			lastSms.put(r.param("mobile"), code);
			return obj("mobile", r.param("mobile"));
		});
		route("/api/app/v2/user/mobile/verify", r -> {
			// A wrong or stale code is an error here. AccountApi's mobileVerify instead answers
			// verify false.
			if (!codeOk(r.param("mobile"), "c", r.param("code"))) throw fail("验证码错误或已过期");
			return obj("mobile", r.param("mobile"), "verified", true);
		});
		// Another user's profile is built with an empty session token. An unknown viewUserId
		// answers an empty object.
		route("/api/app/v2/user/get", r -> users.containsKey(r.param("viewUserId")) ? babyUser(users.get(r.param("viewUserId")), "") : new JSONObject());
		// The userIds are split on commas, and ids with no user are dropped silently: "u1,zz,u2"
		// gives at most two users, in the order asked.
		route("/api/app/v2/user/base/get", r -> Arrays.stream(r.param("userIds").split(",")).filter(users::containsKey).map(id -> userLite(users.get(id))).collect(toList()));
		route("/api/app/v2/user/modify", r -> {
			JSONObject u = me(r);
			String[][] keys = {{"nickName", "nickName"}, {"iconUrl", "iconUrl"}, {"gender", "sex"}, {"userBirthday", "userBirthday"}, {"stage", "stage"}, {"babyBirthday", "babyBirth"},
					{"babyWillBirthday", "babyWillBirthday"}, {"babyGender", "babySex"}, {"address", "address"}};
			// Only the keys present in the request are written, so an empty value clears a field
			// while an absent one leaves it. App names map to stored names (gender to sex,
			// babyGender to babySex, babyBirthday to babyBirth). Only stage is stored as a number,
			// and it is 0 when it does not parse.
			for (String[] k : keys) if (r.params.containsKey(k[0])) u.put(k[1], "stage".equals(k[1]) ? (Object) r.num(r.param(k[0]), 0) : r.param(k[0]));
			return babyUser(u, r.token);
		});
		route("/api/app/v2/user/password/modify", r -> { // {} when the old password is wrong
			JSONObject u = me(r);
			// The check reads as (password set and oldPwd differs) or newPwd empty. So a user who
			// has no password yet can set one without giving the old one.
			if (!string(u, "password").isEmpty() && !string(u, "password").equals(r.param("oldPwd")) || r.param("newPwd").isEmpty()) return new JSONObject();
			u.put("password", r.param("newPwd"));
			return obj("objectId", u.get("objectId"));
		});
		// The relation is 1 when userId follows viewUserId, and 0 otherwise, including when either
		// user is unknown.
		route("/api/app/v2/user/relationship", r -> obj("relation", set("user", r.param("userId")).contains(r.param("viewUserId")) ? 1 : 0));
		route("/api/app/v2/user/followee/add", r -> one(follow(r, "user", r.param("followee"), true)));
		route("/api/app/v2/user/followee/cancel", r -> follow(r, "user", r.param("followee"), false));
		// Followed ids that no longer name a user are skipped, and the rest come in the order they
		// were followed (the relation set keeps insertion order).
		route("/api/app/v2/user/follows", r -> pageOf(set("user", r.param("viewUserId")).stream().filter(users::containsKey).map(id -> withRelation(userLite(users.get(id)), r)), r));
		route("/api/app/v2/user/fans", r -> pageOf(fansOf(r.param("viewUserId")).map(id -> withRelation(userLite(users.get(id)), r)), r));
		// contains("") is true for any name, so an empty userName is ruled out explicitly and
		// matches nobody.
		route("/api/app/v2/user/query/fulltext", r -> pageOf(users.values().stream().filter(u -> string(u, "nickName").contains(r.param("userName")) && !r.param("userName").isEmpty())
				.map(u -> withRelation(userLite(u), r)), r));
		route("/api/app/v2/user/membership/apply", r -> {
			JSONObject u = me(r);
			u.putAll(obj("membership", "apply", "membershipPhone", r.param("phone")));
			return obj("objectId", u.get("objectId"));
		});
		// Listing marks the notices it hands on as read (isRead 1). This is what lowers
		// message/count afterwards.
		route("/api/app/v2/user/message/get", r -> pageOf(notices.stream().filter(n -> r.param("userId").equals(n.getString("userId"))).map(n -> {
			n.put("isRead", 1);
			return n;
		}), r));
		// Despite its key, readCount holds the number of the user's unread notices (isRead 0).
		route("/api/app/v2/user/message/count", r -> obj("readCount", where(notices, n -> r.param("userId").equals(n.getString("userId")) && n.getIntValue("isRead") == 0).size()));
		// An unknown objectId answers an empty object, not an error.
		route("/api/app/v2/user/message/detail", r -> notices.stream().filter(n -> r.param("objectId").equals(n.getString("objectId"))).findFirst().orElse(new JSONObject()));
		route("/api/app/v2/feedback/save", r -> {
			if (r.param("content").isEmpty()) throw fail("请填写反馈内容");
			JSONObject f = obj("objectId", id("fb"), "userId", r.param("userId"), "feedInfo", r.param("content"), "createAt", now());
			feedback.add(f);
			return obj("objectId", f.get("objectId"));
		});
		route("/api/app/v2/device/register", r -> {
			// Any earlier record with the same deviceToken is removed first, so each token keeps
			// one record, owned by the last user who registered it.
			devices.removeIf(d -> r.param("deviceToken").equals(d.getString("deviceToken")));
			JSONObject d = with(obj("objectId", id("dv")), pick(new JSONObject(new HashMap<>(r.params)), "userId deviceToken deviceType deviceModel os productVersion"));
			devices.add(d);
			return d;
		});
		route("/api/app/v2/file/token", r -> {
			// The token is remembered in upTokens, and the domain is the fixed files address the
			// app's uploads are read back from. AccountApi's fileToken does the same.
			String token = "up-" + hex();
			upTokens.add(token);
			return obj("uptoken", token, "domain", "http://files.example/stub/files/");
		});
		route("/api/app/v2/report/save", r -> {
			JSONObject rp = obj("objectId", id("rp"), "userId", r.param("userId"), "expId", r.param("expId"), "createAt", now());
			reports.add(rp);
			return rp;
		});
		route("/KeegooService/api/mmshq/api/caltatia/v2/report/create", r -> { // a post reported (type 4)
			// The reporter must be a known userId and the target an existing post, or the route
			// fails before anything is stored.
			JSONObject rp = obj("objectId", id("rp"), "userId", me(r).get("objectId"), "targetId", post(r.param("targetId")).get("objectId"), "type", r.param("type"), "content", r.param("content"), "createAt", now());
			reports.add(rp);
			return rp;
		});
		// The keyWord picks one entry of the seed's shareconfig object, and an unknown keyWord
		// answers an empty object.
		route("/api/app/v2/shareconfig/query", r -> data.getJSONObject("shareconfig").containsKey(r.param("keyWord")) ? data.getJSONObject("shareconfig").getJSONObject(r.param("keyWord")) : new JSONObject());
		route("/api/app/v3/order/create", r -> { // the price is the server's, whatever the app sends
			// statuses as the order pages read them: 0 waiting for payment, 2 paid, 3 closed
			JSONObject u = me(r), pr = find(seedList("productions"), r.param("productId"), "商品不存在");
			// A quantity that is missing, does not parse, is 0 or is negative becomes 1. For
			// example, quantity "0" on a product at currentPrice 10 gives quantity 1 and a
			// payAmount of money(10).
			int quantity = Math.max(1, r.num(r.param("quantity"), 1));
			double pay = money(pr.getDoubleValue("currentPrice") * quantity);
			JSONObject o = obj("objectId", id("co"), "order_no", digits(12), "userId", u.get("objectId"), "productId", pr.get("objectId"), "productName", pr.get("title"),
					"merchantId", pr.get("merchantId"), "merchantName", merchant(pr.getString("merchantId")).get("merchantName"), "quantity", quantity, "currentPrice", pr.get("currentPrice"),
					"payAmount", pay, "mobile", r.param("mobile"), "nickname", r.param("nickname"), "status", pay == 0 ? 2 : 0, "ticketCode", pay == 0 ? digits(8) : "", "createdAt", now());
			orders.put(o.getString("objectId"), o);
			return o;
		});
		route("/api/app/v3/pay/create", r -> { // the pay platforms answer unpaid; only GET /stub/pay?orderId= pays
			JSONObject o = order(r, r.param("orderId"));
			// Only orders waiting for payment (status 0) can start a payment. The answer's sign is
			// random, and the order itself is not changed.
			if (o.getIntValue("status") != 0) throw fail("订单状态已改变");
			return obj("orderId", o.get("objectId"), "payChanel", r.param("payChanel"), "payAmount", o.get("payAmount"), "sign", hex(), "params", obj("orderNo", o.get("order_no")));
		});
		route("/api/app/v3/order/list", r -> pageOf(orders.values().stream().filter(o -> r.param("userId").equals(o.getString("userId"))
				&& (r.param("state").isEmpty() || "-1".equals(r.param("state")) || r.param("state").equals(o.getString("status")))).sorted(newest("createdAt")).map(CaltatiaApi::orderView), r)); // with the product and merchant, as order/get
		route("/api/app/v3/order/get", r -> orderView(order(r, r.param("objectId"))));
		route("/api/app/v3/order/cancel", r -> {
			JSONObject o = order(r, r.param("objectId"));
			// Only an order still waiting for payment can be cancelled, and it moves to closed
			// (3).
			if (o.getIntValue("status") != 0) throw fail("该订单不能取消");
			o.put("status", 3);
			return obj("objectId", o.get("objectId"));
		});
		route("/api/app/v3/order/del", r -> {
			JSONObject o = order(r, r.param("objectId"));
			// A waiting order must be cancelled first. Paid (2) and closed (3) orders can be
			// removed.
			if (o.getIntValue("status") == 0) throw fail("请先取消订单");
			orders.remove(o.getString("objectId"));
			return obj("objectId", o.get("objectId"));
		});
		route("/api/app/v3/userCoupon/add", r -> {
			JSONObject u = me(r), cp = find(seedList("coupons"), r.param("couponId"), "优惠券不存在");
			// The coupon must be in the seed. The set's add answers false when the user already
			// holds it, so a second claim answers an empty object instead of a new id.
			return set("coupon", u.getString("objectId")).add(cp.getString("objectId")) ? obj("objectId", id("uc")) : new JSONObject();
		});
		route("/api/app/v3/userCoupon/exists", r -> obj("isHave", set("coupon", r.param("userId")).contains(r.param("couponId")) ? 1 : 0));
		route("/api/app/v3/userCoupon/list", r -> pageOf(seedList("coupons").stream().filter(cp -> set("coupon", r.param("userId")).contains(cp.getString("objectId"))).map(CaltatiaApi::coupon), r));
	}

	/** The paying platform's notice (GET /stub/pay?orderId=) for an order of the older tree: paid, with its ticket code. */
	static String notifyPaid(String orderId) {
		// An unknown order gives null.
		JSONObject o = orders.get(orderId);
		if (o == null) return null;
		// Only a waiting order becomes paid with a new ticket code. A repeated notice leaves the
		// status and the first ticket code as they are, and still answers the order.
		if (o.getIntValue("status") == 0) o.putAll(obj("status", 2, "ticketCode", digits(8)));
		return o.toJSONString();
	}

	// ---- home page, cities, search

	private static void home() {
		route("/api/app/v3/common/city/list", r -> seedList("cities"));
		route("/api/app/v2/province/query", r -> pageOf(seedList("cities").stream(), r));
		route("/api/app/v3/common/area/list", r -> seedList("areas").stream().filter(a -> r.param("cityCode").equals(a.getString("cityCode"))).collect(toList()));
		// Each category is reshaped as a home-page target. A category without subCategory gets an
		// empty array, so the page always finds one.
		route("/api/app/v3/main/category/list", r -> seedList("categories").stream().map(k -> obj("targetId", k.get("objectId"), "targetTitle", k.get("name"), "targetIcon", k.get("iconUrl"),
				"description", string(k, "description"), "category", obj("name", k.get("name"), "subCategory", k.containsKey("subCategory") ? k.get("subCategory") : new JSONArray()))).collect(toList()));
		// Banners of the place are filtered by cityCode, and an empty cityCode gives those of
		// every city.
		route("/api/app/v3/main/banner/list", r -> banners("main", r.param("cityCode")));
		route("/api/app/v3/found/banner/list", r -> banners("found", r.param("cityCode")));
		// Unlike banners, the cityCode is compared exactly, so an empty cityCode only matches
		// topics whose cityCode is an empty string.
		route("/api/app/v3/main/topic/list", r -> seedList("topics").stream().filter(t -> r.param("cityCode").equals(t.getString("cityCode"))).map(t -> pick(t, "objectId targetId=objectId title topicName iconUrl description")).collect(toList()));
		route("/api/app/v3/topic/get", r -> pick(find(seedList("topics"), r.param("topicId"), "专题不存在"), "objectId title topicName iconUrl description"));
		// The topic's merchants array lists merchant ids in its own order. An id with no seed
		// merchant makes merchant() fail the whole answer.
		route("/api/app/v3/topic/hotRecommend", r -> pageOf(ids(find(seedList("topics"), r.param("topicId"), "专题不存在"), "merchants").map(id -> merchantView(merchant(id), r)), r));
		route("/api/app/v3/topic/expRecommend", r -> pageOf(ids(find(seedList("topics"), r.param("topicId"), "专题不存在"), "exps").map(id -> expView(exps.get(id), r)), r));
		route("/api/app/v3/topic/voucher", r -> pageOf(ids(find(seedList("topics"), r.param("topicId"), "专题不存在"), "coupons").map(id -> coupon(find(seedList("coupons"), id, ""))), r));
		route("/api/app/v3/main/product/list", r -> pageOf(seedList("productions").stream().filter(p -> r.param("code").isEmpty() || r.param("code").equals(p.getString("code"))).map(CaltatiaApi::production), r));
		route("/api/app/v3/main/contentBlock/list", r -> data.getJSONObject("contentBlock"));
		// The count is of all recruit entries, not of the request's user or city.
		route("/api/app/v3/main/userChatGroup/apply/count", r -> obj("count", recruits.size()));
		route("/api/app/v3/experience/list", r -> pageOf(posts.values().stream().filter(p -> p.getIntValue("t") == 3 && (r.param("objectId").isEmpty() || r.param("objectId").equals(p.getString("tagCode")))) // objectId: the tag code
				.sorted(newest("createdAt")).map(p -> postView(p, r)), r));
		route("/api/app/v3/secondHandGoods/list", r -> pageOf(posts.values().stream().filter(p -> p.getIntValue("t") == 0).sorted(newest("createdAt")).map(p -> postView(p, r)), r));
		route("/api/app/v3/common/search", r -> { // searchType 1 merchant, 2 groups, 3 activities, 4 second-hand, 5 questions, 6 users, 7 goods
			// An empty keyword matches everything. A field that is null matches only when the
			// keyword is empty.
			Predicate<String> hit = text -> r.param("keyword").isEmpty() || text != null && text.contains(r.param("keyword"));
			String[] keys = {"", "merchant", "userchatgroup", "activity", "secondhand", "userquestion", "user", "MerchantProduction"};
			// A searchType that does not parse counts as 1 (merchants), and values outside 1 to 7
			// fail.
			int type = r.num(r.param("searchType"), 1);
			if (type < 1 || type > 7) throw fail("不支持的搜索类型");
			Stream<JSONObject> found;
			// The areacode matches either a merchant's areaCode or its cityCode, so a city code
			// finds the merchants of all its areas.
			if (type == 1) found = seedList("merchants").stream().filter(m -> hit.test(m.getString("merchantName")) && (r.param("category").isEmpty() || r.param("category").equals(m.getString("categoryId")))
					&& (r.param("areacode").isEmpty() || r.param("areacode").equals(m.getString("areaCode")) || r.param("areacode").equals(m.getString("cityCode")))).map(m -> merchantView(m, r));
			else if (type == 2) found = groups.values().stream().filter(g -> hit.test(g.getString("groupname"))
					&& (r.param("category").isEmpty() || r.param("category").equals(g.getString("groupCategoryId")))).map(CaltatiaApi::groupView);
			else if (type == 6) found = users.values().stream().filter(u -> hit.test(u.getString("nickName"))).map(u -> withRelation(userLite(u), r));
			else if (type == 7) found = seedList("productions").stream().filter(p -> hit.test(p.getString("title"))).map(CaltatiaApi::production);
			else found = posts.values().stream().filter(p -> p.getIntValue("t") == new int[]{0, 0, 0, 1, 0, 4}[type] && (hit.test(p.getString("content")) || hit.test(p.getString("title"))))
					.sorted(newest("createdAt")).map(p -> postView(p, r));
			// The page is wrapped under the type's key from keys, for example searchType 5 answers
			// {"userquestion": [...]}.
			return obj(keys[type], pageOf(found, r));
		});
	}

	// ---- merchants, goods, coupons, brands, reviews

	private static void merchants() {
		route("/api/app/v3/merchant/category/list", r -> seedList("merchantCategories"));
		route("/api/app/v3/merchant/get", r -> merchantView(merchant(r.param("merchantId")), r));
		route("/api/app/v3/merchant/tag/list", r -> pageOf(merchant(r.param("merchantId")).getJSONArray("tags").stream().map(t -> obj("tagName", t)), r));
		route("/api/app/v3/merchant/production/list", r -> pageOf(seedList("productions").stream().filter(p -> r.param("merchantId").equals(p.getString("merchantId"))).map(CaltatiaApi::production), r));
		route("/api/app/v3/merchant/production/details", r -> production(find(seedList("productions"), r.param("merchantProductionId"), "商品不存在")));
		route("/api/app/v3/merchant/coupon/list", r -> pageOf(seedList("coupons").stream().filter(c -> r.param("merchantId").equals(c.getString("merchantId"))).map(CaltatiaApi::coupon), r));
		route("/api/app/v3/merchant/coupon/details", r -> coupon(find(seedList("coupons"), r.param("objectId"), "优惠券不存在")));
		// Reviews of merchants and of brands share one list and are told apart only by targetId.
		route("/api/app/v3/merchant/comment/list", r -> pageOf(reviews.stream().filter(c -> r.param("merchantId").equals(c.getString("targetId"))), r));
		route("/api/app/v3/merchant/comment/add", r -> review(r, "merchantId", merchant(r.param("merchantId"))));
		// Following checks that the merchant exists, but cancelling does not. Cancelling an
		// unknown id answers an empty objectId.
		route("/api/app/v3/merchant/followee/add", r -> follow(r, "merchant", merchant(r.param("merchantId")).getString("objectId"), true));
		route("/api/app/v3/merchant/followee/cancel", r -> follow(r, "merchant", r.param("merchantId"), false));
		route("/api/app/v2/user/merchant/follows", r -> pageOf(set("merchant", r.param("viewUserId")).stream().map(id -> merchantView(merchant(id), r)), r));
		route("/api/app/v2/kind/list", r -> seedList("kinds"));
		route("/api/app/v2/brand/list", r -> seedList("brands").stream().filter(b -> r.param("kindId").isEmpty() || r.param("kindId").equals(b.getString("kindId"))).map(b -> brandView(b, r)).collect(toList()));
		route("/api/app/v2/brand/query", r -> seedList("brands").stream().filter(b -> b.getString("brandName").contains(r.param("keyWord"))).map(b -> brandView(b, r)).collect(toList()));
		route("/api/app/v2/brand/get", r -> brandView(brand(r.param("brandId")), r));
		// The tags come from the brand's experiences. distinct drops repeats because equal tags
		// have equal contents, and experiences whose tag is unknown add the blank tag.
		route("/api/app/v2/brand/tag/list", r -> pageOf(exps.values().stream().filter(e -> r.param("brandId").equals(e.getString("brandId"))).map(e -> tag(e.getString("tagId"))).distinct(), r));
		route("/api/app/v2/brand/comment/list", r -> pageOf(reviews.stream().filter(c -> r.param("brandId").equals(c.getString("targetId"))), r));
		route("/api/app/v2/brand/comment/add", r -> review(r, "brandId", brand(r.param("brandId"))));
		route("/api/app/v2/brand/followee/add", r -> follow(r, "brand", brand(r.param("brandId")).getString("objectId"), true));
		route("/api/app/v2/brand/followee/cancel", r -> follow(r, "brand", r.param("brandId"), false));
		route("/api/app/v2/user/brand/follows", r -> pageOf(set("brand", r.param("viewUserId")).stream().map(id -> brandView(brand(id), r)), r));
		// Type "1" lists all brands. Any other type lists the merchants of cityCode, or of every
		// city when cityCode is empty.
		route("/api/app/v3/found/hotBrandAndMerchant/list", r -> pageOf("1".equals(r.param("type")) ? seedList("brands").stream().map(b -> brandView(b, r))
				: seedList("merchants").stream().filter(m -> r.param("cityCode").isEmpty() || r.param("cityCode").equals(m.getString("cityCode"))).map(m -> merchantView(m, r)), r));
		route("/api/app/v3/found/hotChatTopic/list", r -> pageOf(groups.values().stream().map(CaltatiaApi::groupView), r));
		route("/api/app/v2/found/hotBrand/list", r -> seedList("brands").stream().map(b -> brandView(b, r)).collect(toList()));
		route("/api/app/v2/found/hotKind/list", r -> seedList("kinds"));
		route("/api/app/v2/found/brand", r -> {
			JSONObject b = brand(r.param("brandId"));
			// The brand is left out by identity (o != b). This works because brand() and seedList
			// hand out the seed's own element objects, so the same brand is the same object. The
			// recommended brands are raw seed entries, not brandView.
			return obj("brand", brandView(b, r), "recommandBrand", seedList("brands").stream().filter(o -> o != b && b.getString("kindId").equals(o.getString("kindId"))).collect(toList()),
					"exp", pageOf(exps.values().stream().filter(e -> b.getString("objectId").equals(e.getString("brandId"))).map(e -> expView(e, r)), r));
		});
		route("/api/app/v2/found/kind", r -> obj("brand", seedList("brands").stream().filter(b -> r.param("kindId").equals(b.getString("kindId"))).map(b -> brandView(b, r)).collect(toList()),
				"exp", pageOf(exps.values().stream().filter(e -> r.param("kindId").equals(e.getString("kindId"))).map(e -> expView(e, r)), r)));
	}

	// ---- experiences (the diary of the earlier versions) and their index pages

	private static void experiences() {
		route("/api/kidsapp/v2/tags/list", r -> seedList("tags"));
		// The pasters' type is compared exactly, so an empty type only matches pasters whose type
		// is an empty string.
		route("/api/app/v2/paster/type", r -> where(seedList("pasters"), ps -> r.param("type").equals(ps.getString("type"))));
		route("/api/kidsapp/v2/exp/save", r -> {
			JSONObject u = users.get(r.param("user_objId"));
			if (u == null) throw fail("请先登录");
			if (r.param("exp_content_s").isEmpty()) throw fail("请填写心得内容");
			// A missing exp_history becomes today's day from day(), so the experience sorts and is
			// found by queryfordate under the day it was saved.
			JSONObject e = obj("expId", id("e"), "userId", u.get("objectId"), "content", r.param("exp_content_s"), "url", r.param("exp_img_s"), "tagId", r.param("exp_tag_id"),
					"poiUid", r.param("poi_baidu_uid"), "brandId", r.param("brand_id"), "kindId", r.param("kind_id"), "history", r.param("exp_history").isEmpty() ? day(System.currentTimeMillis()) : r.param("exp_history"),
					"readCount", 0, "createdAt", now());
			exps.put(e.getString("expId"), e);
			return obj("objectId", e.get("expId"));
		});
		route("/api/app/v2/exp/detail", r -> {
			JSONObject e = exps.get(r.param("expId"));
			if (e == null) return new JSONObject();
			// Each detail call adds one read before building the view, so an experience with no
			// readCount shows 1 on its first view.
			e.put("readCount", e.getIntValue("readCount") + 1);
			return expView(e, r);
		});
		route("/api/app/v2/exp/del", r -> {
			JSONObject e = exps.get(r.param("expId"));
			// Only the writer (userId) may delete. The experience's comments, praises and
			// favourites stay in expComments and rel, and are skipped where lists check exps.
			if (e == null || !r.param("userId").equals(e.getString("userId"))) throw fail("只能删除自己的心得");
			exps.remove(r.param("expId"));
			return obj("objectId", r.param("expId"));
		});
		// The history strings are day strings, so sorting them as strings orders them by date,
		// newest first.
		route("/api/app/v2/exp/query", r -> pageOf(exps.values().stream().filter(e -> r.param("viewUserId").equals(e.getString("userId"))).sorted(newest("history")).map(e -> expView(e, r)), r));
		// An experience whose tag is unknown gets the blank tag, whose name is empty, so an empty
		// tagText matches exactly those experiences.
		route("/api/app/v2/exp/query/tag", r -> pageOf(exps.values().stream().filter(e -> tag(e.getString("tagId")).getString("tagName").equals(r.param("tagText"))).map(e -> expView(e, r)), r));
		route("/api/app/v2/exp/query/followee", r -> pageOf(exps.values().stream().filter(e -> set("user", r.param("userId")).contains(e.getString("userId"))).sorted(newest("createdAt"))
				.map(e -> expView(e, r)), r));
		// A prefix match: "yyyy-MM" gives the whole month and "yyyy-MM-dd" one day. The list is
		// not paged.
		route("/api/app/v2/exp/queryfordate", r -> exps.values().stream().filter(e -> r.param("viewUserId").equals(e.getString("userId")) && e.getString("history").startsWith(r.param("history")))
				.map(e -> expView(e, r)).collect(toList())); // a day yyyy-MM-dd or a month yyyy-MM
		route("/api/app/v2/exp/counts", r -> obj("expCount", where(exps.values(), e -> r.param("viewUserId").equals(e.getString("userId"))).size(),
				"groupCount", where(groups.values(), g -> g.getJSONArray("members").contains(r.param("viewUserId"))).size()));
		route("/api/app/v2/exp/comment/list", r -> expComments.stream().filter(c -> r.param("expId").equals(c.getString("expId"))).sorted(newest("createdAt")).collect(toList()));
		route("/api/app/v2/exp/comment/add", r -> {
			JSONObject u = me(r), e = exps.get(r.param("expId"));
			if (e == null) throw fail("心得不存在");
			if (r.param("content").isEmpty()) throw fail("请填写评论内容");
			JSONObject c = with(userLite(u), obj("objectId", id("ec"), "expId", e.get("expId"), "content", r.param("content"), "replyTo", r.param("replyTo"), "createdAt", now()));
			expComments.add(c);
			// The writer is told of the comment unless they wrote it themselves (notice skips
			// self-notices).
			notice(e.getString("userId"), u, "评论了你的心得", e.getString("expId"));
			return c;
		});
		route("/api/app/v2/exp/comment/del", r -> {
			// A comment is removed only when both its id and its writer match. A wrong id and
			// someone else's comment fail the same way.
			boolean removed = expComments.removeIf(c -> r.param("commentId").equals(c.getString("objectId")) && r.param("userId").equals(c.getString("userId")));
			if (!removed) throw fail("只能删除自己的评论");
			return obj("objectId", r.param("commentId"));
		});
		// Adding checks that the experience exists, and cancelling does not.
		route("/api/app/v2/exp/praise/add", r -> follow(r, "praise", exp(r.param("expId")).getString("expId"), true));
		route("/api/app/v2/exp/praise/cancel", r -> follow(r, "praise", r.param("expId"), false));
		route("/api/app/v2/favourite/save", r -> follow(r, "favourite", exp(r.param("expId")).getString("expId"), true));
		route("/api/app/v2/favourite/delete", r -> follow(r, "favourite", r.param("expId"), false));
		// Favourites of experiences that have since been deleted are skipped.
		route("/api/app/v2/favourite/user", r -> pageOf(set("favourite", r.param("userId")).stream().filter(exps::containsKey).map(id -> expView(exps.get(id), r)), r));
		// Comments (type 1) come first, then users who praised (type 2). The two are joined into
		// one stream and paged together.
		route("/api/app/v2/exp/join/list", r -> pageOf(Stream.concat(expComments.stream().filter(c -> r.param("expId").equals(c.getString("expId"))).map(c -> with(obj("type", 1), c)),
				users.values().stream().filter(u -> set("praise", u.getString("objectId")).contains(r.param("expId"))).map(u -> with(obj("type", 2), userLite(u)))), r));
		// The banners here are those of one fixed city code, whatever the request. The tags come
		// two per row from pairs.
		route("/api/app/v2/main/choice", r -> obj("banner", banners("main", "110000"),
				"tag", pairs(seedList("tags")), "user", experts().map(u -> withRelation(userLite(u), r)).collect(toList()),
				"poi", seedList("pois").stream().map(p -> obj("poiId", p.get("uid"), "url", p.get("poiUrl"))).collect(toList()),
				"exp", pageOf(exps.values().stream().sorted(newest("createdAt")).map(e -> expView(e, r)), r)));
		route("/api/app/v2/main/choice/exp", r -> pageOf(exps.values().stream().sorted(newest("createdAt")).map(e -> expView(e, r)), r));
		route("/api/app/v2/main/ground", r -> seedList("tags").stream().map(t -> with(pick(t, "objectId tagName tagUrl"),
				obj("expCount", where(exps.values(), e -> t.getString("objectId").equals(e.getString("tagId"))).size()))).collect(toList()));
		route("/api/app/v2/main/ground/exp", r -> pageOf(exps.values().stream().filter(e -> r.param("tagId").isEmpty() || r.param("tagId").equals(e.getString("tagId"))).map(e -> expView(e, r)), r));
		route("/api/app/v2/main/tag/second", r -> pageOf(exps.values().stream().filter(e -> r.param("tagId").equals(e.getString("tagId"))).map(e -> expView(e, r)), r));
		// Each expert category is listed with its users, matched by the user's expertId. This
		// answer is not paged.
		route("/api/app/v2/main/user/second", r -> seedList("experts").stream().map(x -> with(pick(x, "objectId name"), obj("users",
				experts().filter(u -> x.getString("objectId").equals(u.getString("expertId"))).map(CaltatiaApi::userLite).collect(toList())))).collect(toList()));
		route("/api/app/v2/main/user/more", r -> pageOf(experts().filter(u -> r.param("expertId").isEmpty() || r.param("expertId").equals(u.getString("expertId"))).map(u -> withRelation(userLite(u), r)), r));
		route("/api/app/v2/main/poi/second", r -> pageOf(seedList("pois").stream().filter(p -> r.param("city").isEmpty() || r.param("city").equals(p.getString("city")))
				.map(p -> with(pick(p, "poiId=uid poiName poiAddress url=poiUrl"), obj("expCount", where(exps.values(), e -> p.getString("uid").equals(e.getString("poiUid"))).size()))), r));
		route("/api/app/v2/main/poi/third", r -> {
			JSONObject p = seedList("pois").stream().filter(o -> r.param("poiId").equals(o.getString("uid"))).findFirst().orElse(null);
			if (p == null) return new JSONObject();
			// Unlike the other lists, the POI's experiences go in as JSON text (toJSONString), not
			// as an array.
			return with(pick(p, "poiId=uid poiName poiAddress poiAge poiInfo poiOpenTime poiUrl"),
					obj("exps", pageOf(exps.values().stream().filter(e -> p.getString("uid").equals(e.getString("poiUid"))).map(e -> expView(e, r)), r).toJSONString()));
		});
	}

	// ---- posts: friend circle, activities, questions, second-hand; their comments and praises

	private static void publish() {
		// The four post kinds share one set of handlers, and each kind's post kind t comes from
		// k[1]. k is a fresh array each pass, so every lambda keeps its own kind. "experience" is
		// the friend circle (t 3).
		String[][] kinds = {{"secondHandGoods", "0"}, {"userActivity", "1"}, {"userQuestion", "4"}, {"experience", "3"}};
		for (String[] k : kinds) {
			route("/api/app/v3/" + k[0] + "/add", r -> addPost(r, Integer.parseInt(k[1])));
			route("/api/app/v3/" + k[0] + "/get", r -> postView(post(target(r)), r));
			route("/api/app/v3/" + k[0] + "/comment/list", r -> pageOf(postComments.stream().filter(c -> target(r).equals(c.getString("targetId"))), r));
			route("/api/app/v3/" + k[0] + "/comment/add", r -> {
				JSONObject u = me(r), p = post(target(r));
				if (r.param("content").isEmpty()) throw fail("请填写评论内容");
				// retryUserId names the user being replied to. An unknown or missing id gives
				// retry 0 and a null retryUser.
				JSONObject to = users.get(r.param("retryUserId"));
				JSONObject c = obj("objectId", id("pc"), "targetId", p.get("objectId"), "content", r.param("content"), "createdAt", now(), "updatedAt", now(), "user", userLite(u),
						"retry", to == null ? 0 : 1, "retryCommentId", r.param("retryCommentId"), "retryUser", to == null ? null : userLite(to));
				postComments.add(c);
				// The post's writer is told of the comment unless they wrote it.
				notice(p.getString("userId"), u, "评论了你的发布", p.getString("objectId"));
				return c;
			});
			route("/api/app/v3/" + k[0] + "/comment/del", r -> { // the comment's id as targetId
				// The comment is found only by its id (targetId or expId), whichever post kind the
				// path names.
				if (!postComments.removeIf(c -> target(r).equals(c.getString("objectId")))) throw fail("评论不存在");
				return obj("objectId", target(r));
			});
			route("/api/app/v3/" + k[0] + "/categoryList", r -> data.getJSONObject("categoryLists").getJSONArray(k[0]));
		}
		route("/api/app/v3/experience/follow/add", r -> praise(r, true));
		route("/api/app/v3/experience/follow/cancel", r -> praise(r, false));
		route("/api/app/v3/experience/follow/list", r -> pageOf(users.values().stream().filter(u -> set("postPraise", u.getString("objectId")).contains(target(r))).map(CaltatiaApi::userLite), r));
		// Signing up adds the post to the user's apply set, so doing it again changes nothing. The
		// post only has to exist, and its kind is not checked.
		route("/api/app/v3/userActivity/followee/add", r -> { // sign up for an activity
			JSONObject u = me(r), p = post(target(r));
			set("apply", u.getString("objectId")).add(p.getString("objectId"));
			return obj("objectId", p.get("objectId"));
		});
		route("/api/app/v3/userActivity/followee/list", r -> pageOf(users.values().stream().filter(u -> set("apply", u.getString("objectId")).contains(target(r))).map(CaltatiaApi::userLite), r));
		route("/api/app/v3/experience/del", r -> {
			// This reads targetId only, not the expId fallback of target().
			JSONObject p = post(r.param("targetId"));
			posts.remove(p.getString("objectId"));
			return obj("objectId", p.get("objectId"));
		});
		route("/api/app/v3/experience/listAll", r -> pageOf(posts.values().stream().filter(p -> p.getIntValue("t") == 3).sorted(newest("createdAt")).map(p -> postView(p, r)), r));
		// Friend-circle posts are ordered by how many users praised them, most first (the key is
		// the negated count).
		route("/api/app/v3/maidan/list", r -> pageOf(posts.values().stream().filter(p -> p.getIntValue("t") == 3)
				.sorted(Comparator.comparingInt(p -> -praisers(p.getString("objectId")))).map(p -> postView(p, r)), r));
		// Friend-circle posts are shown only when written by users viewUserId follows.
		route("/api/app/v2/user/friend/sharedlist", r -> pageOf(posts.values().stream().filter(p -> p.getIntValue("t") == 3 && set("user", r.param("viewUserId")).contains(p.getString("userId")))
				.sorted(newest("createdAt")).map(p -> postView(p, r)), r));
		route("/api/app/v2/user/friend/dynamic", r -> pageOf(posts.values().stream().filter(p -> set("user", r.param("viewUserId")).contains(p.getString("userId")))
				.sorted(newest("createdAt")).map(CaltatiaApi::responseBean), r));
		// The condition reads as (viewUserId wrote it) or (userId wrote it and viewUserId is
		// empty). So a request without viewUserId shows the caller's own posts.
		route("/api/app/v2/user/center", r -> pageOf(posts.values().stream().filter(p -> r.param("viewUserId").equals(p.getString("userId")) || r.param("userId").equals(p.getString("userId")) && r.param("viewUserId").isEmpty())
				.sorted(newest("createdAt")).map(CaltatiaApi::responseBean), r));
	}

	// ---- chat groups on the server side (EaseMob keeps the chat itself)

	private static void groups() {
		route("/api/app/v3/user/group/category/list", r -> seedList("groupCategories"));
		route("/api/app/v3/user/group/create", r -> {
			if (r.param("groupname").isEmpty()) throw fail("请填写群组名称");
			// The chat group id is the one the app sends, or a new "hx" id when none is given. The
			// members start with the owner alone.
			JSONObject g = with(obj("objectId", id("g"), "groupid", r.param("groupid").isEmpty() ? id("hx") : r.param("groupid"), "createdAt", now(), "members", new JSONArray(new ArrayList<>(one(r.param("owner"))))),
					pick(new JSONObject(new HashMap<>(r.params)), "groupname desc maxusers owner groupCategoryId groupIcon gaodeAddress gaodePoi lng lat"));
			groups.put(g.getString("objectId"), g);
			// Each group is mirrored by a post of kind 2 with the same objectId. This is how
			// groups show in post lists, and group delete removes both.
			JSONObject p = obj("objectId", g.get("objectId"), "t", 2, "userId", r.param("owner"), "content", r.param("desc"), "createdAt", now(), "groupid", g.get("groupid"),
					"groupname", g.get("groupname"), "groupCategoryId", g.get("groupCategoryId"));
			posts.put(p.getString("objectId"), p);
			return groupView(g);
		});
		// Each filter applies only when its parameter is non-empty. groupId matches either the
		// chat groupid or the objectId, and groupName matches as a substring.
		route("/api/app/v3/user/group/get", r -> groups.values().stream().filter(g -> (r.param("groupId").isEmpty() || r.param("groupId").equals(g.getString("groupid")) || r.param("groupId").equals(g.getString("objectId")))
				&& (r.param("groupCategoryId").isEmpty() || r.param("groupCategoryId").equals(g.getString("groupCategoryId")))
				&& (r.param("groupName").isEmpty() || string(g, "groupname").contains(r.param("groupName")))).map(CaltatiaApi::groupView).collect(toList()));
		route("/api/app/v3/user/group/update", r -> {
			JSONObject g = group(r.param("groupId"));
			// Empty values are skipped, so a field can be changed but never cleared here.
			for (String k : "groupname desc groupCategoryId maxusers".split(" ")) if (!r.param(k).isEmpty()) g.put(k, r.param(k));
			return groupView(g);
		});
		route("/api/app/v3/user/group/delete", r -> {
			JSONObject g = group(r.param("groupId"));
			groups.remove(g.getString("objectId"));
			posts.remove(g.getString("objectId"));
			return obj("objectId", g.get("objectId"));
		});
		route("/api/app/v3/user/group/joinlist", r -> groups.values().stream().filter(g -> { // type 0 the groups joined, 1 those created, 2 both
			boolean owner = r.param("viewUserId").equals(g.getString("owner")), member = g.getJSONArray("members").contains(r.param("viewUserId"));
			// Type "1" gives the groups the user owns and "0" those joined but not owned. Any
			// other type gives every group the user is a member of.
			return "1".equals(r.param("type")) ? owner : "0".equals(r.param("type")) ? member && !owner : member;
		}).map(CaltatiaApi::groupView).collect(toList()));
		route("/api/app/v3/user/group/addRecruit", r -> { // once a day a group: answers the day it recruited before (today when it already has)
			JSONObject g = group(r.param("groupId"));
			// Suppose the group last recruited on an earlier day D. Then today is stored, its old
			// entry is dropped, a new one goes to the front of recruits, and the answer is D. A
			// group that never recruited answers "1970-01-01". A second call the same day answers
			// today and changes nothing.
			String last = string(g, "recruitDay"), today = day(System.currentTimeMillis());
			if (last.equals(today)) return obj("starttime", today);
			g.put("recruitDay", today);
			recruits.removeIf(rc -> g.getString("objectId").equals(rc.getString("groupId")));
			recruits.add(0, obj("objectId", id("rc"), "groupId", g.get("objectId"), "userId", r.param("userId"), "createdAt", now()));
			return obj("starttime", last.isEmpty() ? "1970-01-01" : last);
		});
		// The pageCount is 0 when the group has already recruited today and 1 when it still may.
		route("/api/app/v3/user/group/getcount", r -> obj("pageCount", day(System.currentTimeMillis()).equals(string(group(r.param("groupId")), "recruitDay")) ? 0 : 1));
		// Recruits are newest first, because new ones are added at index 0. Entries whose group
		// has been deleted are skipped.
		route("/api/app/v3/user/group/recruitList", r -> pageOf(recruits.stream().map(rc -> groups.get(rc.getString("groupId"))).filter(Objects::nonNull).map(CaltatiaApi::groupView), r));
	}

	// ---- helpers

	private static List<JSONObject> seedList(String key) {
		// Each call streams the seed array again, but the elements are the seed's own objects. A
		// key the seed lacks fails with a NullPointerException, because getJSONArray gives null.
		return data.getJSONArray(key).stream().map(o -> (JSONObject) o).collect(toList());
	}

	static Set<String> set(String kind, String userId) {
		// Maps and sets are made on first use, so reading a relation also creates an empty set for
		// that user, even for an empty or unknown id. LinkedHashSet keeps ids in the order they
		// were added.
		return rel.computeIfAbsent(kind, k -> new HashMap<>()).computeIfAbsent(userId, k -> new LinkedHashSet<>());
	}

	/** The user the request names by its userId (the older tree sends it with each write). */
	private static JSONObject me(Req r) {
		// The older tree sends no session, so a write is allowed for any userId that names a user.
		JSONObject u = users.get(r.param("userId"));
		if (u == null) throw fail("请先登录");
		return u;
	}

	/** Adds or removes a relation of the request's user; answers the relation's objectId ("" when nothing changed). */
	private static JSONObject follow(Req r, String kind, String id, boolean on) {
		Set<String> s = set(kind, me(r).getString("objectId"));
		// add or remove tells whether the set changed. For example, the first add of brand "b1"
		// answers "brand:b1", while a second add, or removing something not held, answers "".
		boolean changed = on ? s.add(id) : s.remove(id);
		// Only a new follow of a user notifies them, not brands, merchants or praises.
		if (changed && on && "user".equals(kind)) notice(id, me(r), "关注了你", "");
		return obj("objectId", changed ? kind + ":" + id : "");
	}

	private static JSONObject praise(Req r, boolean on) {
		JSONObject p = post(target(r));
		JSONObject o = follow(r, "postPraise", p.getString("objectId"), on);
		// The writer is notified only when a praise was actually added.
		if (on && !o.getString("objectId").isEmpty()) notice(p.getString("userId"), me(r), "赞了你的发布", p.getString("objectId"));
		return o;
	}

	private static void notice(String toUserId, JSONObject from, String text, String targetId) {
		// A user acting on their own content gets no notice. New notices go to the front, so
		// listings show the newest first.
		if (!from.getString("objectId").equals(toUserId)) notices.add(0, with(obj("objectId", id("n"), "userId", toUserId, "text", text, "targetId", targetId, "createdAt", now(), "isRead", 0),
				obj("fromUser", userLite(from))));
	}

	private static JSONArray pageOf(Stream<?> s, Req r) {
		// The page size comes from count, then size, then 20, and a result of 0 or less is 20. For
		// example, no count and size "10" give 10, while count "0" gives 20.
		int count = r.num(r.param("count"), r.num(r.param("size"), 20));
		return page(s, r.num(r.param("skip"), 0), count <= 0 ? 20 : count);
	}

	private static Comparator<JSONObject> newest(String key) {
		// Values are compared as text, newest first. This orders "yyyy-MM-dd HH:mm:ss" strings by
		// time.
		return Comparator.comparing((JSONObject o) -> string(o, key)).reversed();
	}

	private static JSONObject find(List<JSONObject> list, String id, String error) {
		// Seed entries are found by objectId, and no match fails with the given message.
		return list.stream().filter(o -> id.equals(o.getString("objectId"))).findFirst().orElseThrow(() -> fail(error));
	}

	private static Stream<String> ids(JSONObject o, String key) {
		// Reads an array field of ids (a topic's merchants, experiences or coupons) as strings.
		return o.getJSONArray(key).toJavaList(String.class).stream();
	}

	private static JSONObject merchant(String id) {
		return find(seedList("merchants"), id, "商家不存在");
	}

	private static JSONObject brand(String id) {
		return find(seedList("brands"), id, "品牌不存在");
	}

	private static JSONObject exp(String id) {
		if (!exps.containsKey(id)) throw fail("心得不存在");
		return exps.get(id);
	}

	/** The post (or comment) a request names: targetId, or expId as the friend circle's requests name it. */
	private static String target(Req r) {
		return r.param("targetId").isEmpty() ? r.param("expId") : r.param("targetId");
	}

	private static JSONObject post(String id) {
		if (!posts.containsKey(id)) throw fail("内容不存在");
		return posts.get(id);
	}

	private static JSONObject group(String id) {
		// A group can be named by its objectId or by its chat groupid.
		return groups.values().stream().filter(g -> id.equals(g.getString("objectId")) || id.equals(g.getString("groupid"))).findFirst().orElseThrow(() -> fail("群组不存在"));
	}

	private static JSONObject order(Req r, String id) {
		JSONObject o = orders.get(id);
		// An order of another user fails the same way as an unknown one.
		if (o == null || !r.param("userId").equals(o.getString("userId"))) throw fail("订单不存在");
		return o;
	}

	private static JSONObject tag(String id) {
		// An unknown tag gives a new blank tag with empty fields rather than null, so callers can
		// read tagName safely.
		return seedList("tags").stream().filter(t -> t.getString("objectId").equals(id)).findFirst().orElse(obj("objectId", "", "tagName", "", "tagUrl", ""));
	}

	private static Stream<JSONObject> experts() {
		// Experts are the users whose expertId is not empty.
		return users.values().stream().filter(u -> !string(u, "expertId").isEmpty());
	}

	private static int praisers(String postId) {
		// Counts the known users whose postPraise set holds the post. Praises from users who are
		// no longer present are not counted.
		return (int) users.keySet().stream().filter(id -> set("postPraise", id).contains(postId)).count();
	}

	private static List<JSONObject> banners(String place, String cityCode) {
		return seedList("banners").stream().filter(b -> place.equals(b.getString("place")) && (cityCode.isEmpty() || cityCode.equals(b.getString("cityCode"))))
				.map(b -> with(pick(b, "objectId bannerTitle iconUrl bannerUrl=iconUrl category subCategory targetId url"), obj("title", b.get("bannerTitle")))).collect(toList());
	}

	/** Two tags a row, as the index page lays them out. */
	private static List<JSONObject> pairs(List<JSONObject> tags) {
		// There are (n + 1) / 2 rows. For example, 5 tags give 3 rows, and the last row has tag 5
		// first, with the second fields read from an empty object.
		return IntStream.range(0, (tags.size() + 1) / 2).mapToObj(i -> {
			JSONObject a = tags.get(2 * i), b = 2 * i + 1 < tags.size() ? tags.get(2 * i + 1) : new JSONObject();
			return obj("objectId1", a.get("objectId"), "title1", a.get("tagName"), "url1", a.get("tagUrl"), "objectId2", string(b, "objectId"), "title2", string(b, "tagName"), "url2", string(b, "tagUrl"));
		}).collect(toList());
	}

	/** The user as the older tree's log-in and profile answers carry it (domain.BabyUser). */
	static JSONObject babyUser(JSONObject u, String token) {
		String id = u.getString("objectId");
		// The counts (fans, follows, brands, merchants, groups, orders, coupons) are worked out
		// from the current state on every call. orderStatistics and voucherStatistics are sent as
		// strings.
		return with(pick(u, "objectId username=nickName iconUrl backgroundUrl membership mobilePhoneNumber=phone userBirthday babyBirthday=babyBirth babyWillBirthday address site userIntroduction secretKey createdAt=createAt"),
				obj("gender", num(string(u, "sex")), "babyGender", num(string(u, "babySex")), "stage", u.getIntValue("stage"), "type", 0, "level", 1, "sessionToken", token, "updatedAt", now(),
						"age", babyAge(string(u, "babyBirth")), "userFans", fansOf(id).count(), "userFollowers", set("user", id).size(),
						"userBrandCount", set("brand", id).size(), "userMerchantCount", set("merchant", id).size(),
						"groupCount", where(groups.values(), g -> g.getJSONArray("members").contains(id)).size(), "orderStatistics", "" + where(orders.values(), o -> id.equals(o.getString("userId"))).size(),
						"voucherStatistics", "" + set("coupon", id).size()));
	}

	private static JSONObject userLite(JSONObject u) {
		return with(pick(u, "objectId userId=objectId username=nickName userName=nickName iconUrl userIcon=iconUrl url=iconUrl babyBirthday=babyBirth userIntroduction"),
				obj("babyGender", num(string(u, "babySex")), "gender", num(string(u, "sex"))));
	}

	private static JSONObject withRelation(JSONObject user, Req r) {
		String id = user.getString("objectId"); // the list rows show the user's fans as favoriteCount
		// The relation is from the request's userId to this user.
		return with(user, obj("relation", set("user", r.param("userId")).contains(id) ? 1 : 0, "favoriteCount", fansOf(id).count()));
	}

	/** The ids of the users who follow the user id. */
	private static Stream<String> fansOf(String id) {
		// Scans every user's follow set, so the cost grows with the number of users.
		return users.keySet().stream().filter(o -> set("user", o).contains(id));
	}

	private static int num(String v) {
		try {
			// Surrounding spaces are ignored and text that is not a number gives 0, for example "
			// 2 " gives 2.
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JSONObject merchantView(JSONObject m, Req r) {
		String id = m.getString("objectId");
		// currentUserFollow uses viewUserId, or userId when viewUserId is empty. The same choice
		// is made in brandView.
		return with(pick(m, "objectId merchantName name=merchantName title=merchantName iconUrl address phone location albums score consumption isPay type=categoryId categoryId areaCode"),
				obj("commentCount", where(reviews, c -> id.equals(c.getString("targetId"))).size(), "productionCount", where(seedList("productions"), p -> id.equals(p.getString("merchantId"))).size(),
						"voucherCount", where(seedList("coupons"), c -> id.equals(c.getString("merchantId"))).size(), "currentUserFollow", set("merchant", r.param("viewUserId").isEmpty() ? r.param("userId") : r.param("viewUserId")).contains(id) ? 1 : 0,
						// as the merchant pages read them: the score out of 10, the categories by name, the place as [longitude, latitude]
						"score", Math.round(m.getDoubleValue("score") * 2), "categories", where(seedList("categories"), k -> k.getString("objectId").equals(m.getString("categoryId"))),
						"location", Arrays.asList(m.getJSONObject("location").get("lng"), m.getJSONObject("location").get("lat"))));
	}

	private static JSONObject production(JSONObject p) {
		// The product's merchant must be in the seed, or the whole answer fails. A product without
		// createdAt gets a fixed default.
		return with(pick(p, "objectId merchantId title productName=title iconUrl price currentPrice introduction albums template"), obj("merchantName", merchant(p.getString("merchantId")).get("merchantName"),
				// the product pages also read when it was put up and whether it is paid through the app (as its merchant is)
				"createdAt", p.containsKey("createdAt") ? p.get("createdAt") : "2016-01-01 10:00:00", "isPay", merchant(p.getString("merchantId")).getIntValue("isPay")));
	}

	private static JSONObject coupon(JSONObject c) {
		return with(pick(c, "objectId merchantId title content price currentPrice startTime endTime type template"), obj("merchantname", merchant(c.getString("merchantId")).get("merchantName"),
				"albums", c.containsKey("albums") ? c.get("albums") : new JSONArray())); // the coupon lists show its pictures
	}

	private static JSONObject brandView(JSONObject b, Req r) {
		String id = b.getString("objectId");
		return with(pick(b, "objectId brandId=objectId brandName name=brandName brandUrl logoUrl=brandUrl iconUrl=brandUrl brandContent content=brandContent kindId stars"),
				obj("commentCount", where(reviews, c -> id.equals(c.getString("targetId"))).size(), "expCount", where(exps.values(), e -> id.equals(e.getString("brandId"))).size(),
						"followCount", users.keySet().stream().filter(u -> set("brand", u).contains(id)).count(), "currentUserFollow", set("brand", r.param("viewUserId").isEmpty() ? r.param("userId") : r.param("viewUserId")).contains(id) ? 1 : 0));
	}

	private static JSONObject review(Req r, String key, JSONObject target) {
		JSONObject u = me(r);
		if (r.param("text").isEmpty() && r.param("content").isEmpty()) throw fail("请填写评价内容");
		// The stars are held between 1 and 5, and 5 when missing or unparseable, so "9" gives 5
		// and "0" gives 1. The text falls back to content.
		JSONObject c = with(userLite(u), obj("objectId", id("rv"), "targetId", target.get("objectId"), "stars", Math.max(1, Math.min(5, r.num(r.param("stars"), 5))), "tags", r.param("tags"),
				"text", r.param("text").isEmpty() ? r.param("content") : r.param("text"), "albums", albums(r), "createdAt", now()));
		// The list gets the merchant-page form, but the answer is the plain review c.
		reviews.add(0, merchantReview(c, u, r.param("stars"), r.param("consumption")));
		return c;
	}

	/** A review as the merchant pages read it besides: its user, its text as content, the score out of 10 (as the app sends it) and the spend. */
	static JSONObject merchantReview(JSONObject c, JSONObject u, String score, String consumption) {
		double sent;
		try {
			sent = Double.parseDouble(score);
		} catch (NumberFormatException e) {
			// A score that is empty or unparseable falls back to twice the clamped stars, so stars
			// 4 give 8.
			sent = c.getIntValue("stars") * 2;
		}
		// The score is held between 0 and 10 and rounded, so "12.5" gives 10. The consumption
		// loses its "元" before num, so "120元" gives 120 and other text gives 0.
		return with(c, obj("user", with(userLite(u), obj("type", 0)), "content", c.get("text"), "score", Math.round(Math.max(0, Math.min(10, sent))), "consumption", num(consumption.replace("元", ""))));
	}

	private static JSONArray albums(Req r) {
		try {
			// The albums parameter is JSON array text. Empty text gives null, and text that does
			// not parse throws, and both become an empty array.
			JSONArray a = JSON.parseArray(r.param("albums"));
			return a == null ? new JSONArray() : a;
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	private static JSONObject expView(JSONObject e, Req r) {
		JSONObject u = users.get(e.getString("userId")), t = tag(e.getString("tagId"));
		String id = e.getString("expId"), viewer = r.param("userId");
		JSONObject poi = seedList("pois").stream().filter(p -> p.getString("uid").equals(e.getString("poiUid"))).findFirst().orElse(new JSONObject());
		JSONObject brand = seedList("brands").stream().filter(b -> b.getString("objectId").equals(e.getString("brandId"))).findFirst().orElse(new JSONObject());
		JSONObject kind = seedList("kinds").stream().filter(k -> k.getString("objectId").equals(e.getString("kindId"))).findFirst().orElse(new JSONObject());
		// joinCount adds the comments to the number of users who praised the experience, matching
		// the entries of exp/join/list.
		long comments = expComments.stream().filter(c -> id.equals(c.getString("expId"))).count(), likes = users.keySet().stream().filter(o -> set("praise", o).contains(id)).count();
		return with(pick(e, "expId objectId=expId content url imgUrl=url history tagId poiUid brandId kindId readCount createdAt userId"),
				obj("username", string(u, "nickName"), "userIcon", string(u, "iconUrl"), "babyInfo", u == null ? "" : babyAge(string(u, "babyBirth")) + "岁宝宝", "tagName", t.get("tagName"),
						"poiName", string(poi, "poiName"), "brandName", string(brand, "brandName"), "kindName", string(kind, "name"), "joinCount", comments + likes,
						"isLike", set("praise", viewer).contains(id) ? 1 : 0, "isFavourite", set("favourite", viewer).contains(id) ? 1 : 0,
						"isComment", expComments.stream().anyMatch(c -> id.equals(c.getString("expId")) && viewer.equals(c.getString("userId"))) ? 1 : 0));
	}

	private static JSONObject addPost(Req r, int t) {
		JSONObject u = me(r);
		if (r.param("content").isEmpty()) throw fail("请填写内容");
		// Only the listed fields are copied from the request. Albums are parsed as JSON, and the
		// objectId, kind, writer and time are set by the server.
		JSONObject p = with(pick(new JSONObject(new HashMap<>(r.params)), "content title startTime address price range newer tagCode oneLevel twoLevel area"),
				obj("objectId", id("pt"), "t", t, "userId", u.get("objectId"), "albums", albums(r), "createdAt", now(), "viewCount", 0));
		String list = t == 0 ? "secondHandGoods" : t == 1 ? "userActivity" : "userQuestion";
		// For kinds 0, 1 and 4, oneLevel and twoLevel are looked up in that kind's category list,
		// and ids not in the list are dropped. Friend-circle posts (t 3) get no categories, so no
		// category list is read for them.
		p.put("category", t == 3 ? new JSONArray() : data.getJSONObject("categoryLists").getJSONArray(list).stream().map(o -> (JSONObject) o)
				.filter(c -> c.getString("objectId").equals(r.param("oneLevel")) || c.getString("objectId").equals(r.param("twoLevel"))).map(c -> obj("id", c.get("objectId"), "name", c.get("name"))).collect(toList()));
		posts.put(p.getString("objectId"), p);
		return postView(p, r);
	}

	/** A post as its detail and list answers carry it (domain.publish entities), seen by the request's user. */
	private static JSONObject postView(JSONObject p, Req r) {
		String id = p.getString("objectId");
		JSONObject u = users.get(p.getString("userId"));
		// followCount adds the users who praised the post to those who signed up for it. imgUrl is
		// the first album picture, or empty text when there are none.
		return with(pick(p, "*"), obj("user", u == null ? new JSONObject() : userLite(u), "followCount", praisers(id) + users.keySet().stream().filter(o -> set("apply", o).contains(id)).count(),
				"follow", set("postPraise", r.param("userId")).contains(id) ? 1 : 0, "imgUrl", p.getJSONArray("albums") == null || p.getJSONArray("albums").isEmpty() ? "" : p.getJSONArray("albums").get(0)));
	}

	/** A post as user/center gives it (domain.publish.PublishResponseBean): the entity as JSON text in result. */
	private static JSONObject responseBean(JSONObject p) {
		JSONObject u = users.get(p.getString("userId"));
		JSONObject entity = with(pick(p, "*"), obj("user", u == null ? new JSONObject() : userLite(u), "followCount", praisers(p.getString("objectId"))));
		// ct is the time of the answer, not of the post. The post itself goes as JSON text in
		// result.
		return obj("t", p.getIntValue("t"), "tid", p.get("objectId"), "uid", p.get("userId"), "ct", System.currentTimeMillis(), "result", entity.toJSONString());
	}

	private static JSONObject groupView(JSONObject g) {
		// level defaults to 1 for groups made by the app, which store none. The location is [lng,
		// lat], and an unknown category gives an empty categoryName.
		return with(pick(g, "objectId groupid groupname desc maxusers owner groupCategoryId iconUrl=groupIcon groupIcon gaodeAddress lng lat createdAt"),
				obj("level", g.containsKey("level") ? g.get("level") : 1, "location", new JSONArray(Arrays.asList(g.get("lng"), g.get("lat")))),
				obj("memberCount", g.getJSONArray("members").size(), "categoryName", seedList("groupCategories").stream().filter(c -> c.getString("objectId").equals(g.getString("groupCategoryId")))
						.map(c -> c.getString("categoryName")).findFirst().orElse("")));
	}

	private static JSONObject orderView(JSONObject o) {
		JSONObject m = merchant(o.getString("merchantId"));
		// The order's product and merchant are looked up in the seed each time. A productId that
		// is no longer in the seed fails the whole answer.
		return with(pick(o, "*"), obj("merchant", pick(m, "objectId merchantName address phone openTime"), "product", production(find(seedList("productions"), o.getString("productId"), "商品不存在"))));
	}
}
