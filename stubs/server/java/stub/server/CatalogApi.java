// Stand-in for the app's backend servers: catalogue, search lists, store and goods pages,
// shares, favourites and follows.
package stub.server;

import com.alibaba.fastjson.*;
import java.util.*;
import java.util.stream.*;

import static java.util.stream.Collectors.toList;
import static stub.server.State.*;
import static stub.server.StubServer.route;

final class CatalogApi {

	static void register() {
		route("comm/V6/getCategoryInfo", false, r -> seed.getJSONArray("menus"));
		route("category/V6/bannerList/110000", false, r -> IntStream.range(0, 28).mapToObj(i -> obj("bannerList", where(list("banners"), // 14 goods, then 14 shop entries
				b -> b.getIntValue("menu") == i % 14 && b.getBooleanValue("shop") == i >= 14))).collect(toList()));
		route("comm/V6/serviceHot", false, r -> keys(seed.getJSONArray("hotWords").stream()));
		route("comm/V6/bcHot", false, r -> keys(stores.values().stream() // stores by sales
				.sorted(Comparator.comparingInt(st -> -sales(servicesOf(st.getString("objectId"))))).map(st -> st.get("name"))));
		route("search/fullpath/V6/fullpathSearch", false, r -> { // path: 1 goods / 2 shops, text; per menu (9-13 play) how many its list holds
			List<JSONObject> menus = list("menus");
			return IntStream.range(0, menus.size()).map(i -> "2".equals(r.seg(0))
					? where(stores.values(), st -> i > 8 == "play".equals(st.getString("kind")) && storeHit(st, r.seg(1), "*", menus.get(i).getString("name"))).size()
					: where(services.values(), sv -> i > 8 == isPlay(sv) && hit(r.seg(1), "*", menus.get(i).getString("name"), sv.getJSONArray("cats"), title(sv))).size())
					.boxed().collect(toList());
		});
		route("search/service/V6/queryEduService", false, CatalogApi::teacherRows);
		route("search/service/V6/queryPlayService", false, r -> sorted(services.values().stream() // text, tag, class, area, age, order, skip, size
				.filter(sv -> isPlay(sv) && serviceHit(sv, r) && area(r.seg(3), storeOf(sv)) && ageFits(r.seg(4), sv))
				.map(sv -> with(pick(sv, "serviceSkuId=objectId serviceName serviceUrl=iconUrl priceStr=price"), pick(storeOf(sv), "businessName=name businessId=objectId"),
						pick(figures(one(sv)), "starCount"), obj("kmstr", ""))), r, 5, 6));
		route("search/store/V6/queryEduStore", false, r -> storeRows(r, "edu", r.seg(4), 5)); // text, tag, class, area, check, order, skip, size
		route("search/store/V6/queryPlayStore", false, r -> storeRows(r, "play", "*", 4)); // text, tag, class, area, order, skip, size
		route("store/play/V6/detail", false, r -> {
			JSONObject st = store(r.seg(0));
			return with(pick(st, "storeId=objectId bcId=objectId name address description vodUrl iconUrl=picUrl album phoneNums=phones poiname=name lat lng openTime"),
					figures(servicesOf(r.seg(0))), obj("followStatus", following(r, st), "isVod", string(st, "vodUrl").isEmpty() ? "0" : "1", "distance", ""));
		});
		route("store/play/V6/serviceList", false, r -> servicesOf(store(r.seg(0)).getString("objectId")).stream().map(sv -> with(
				pick(sv, "serviceId=objectId serviceSKUId=objectId name=serviceName pics currentPriceStr=price suitAge=age"), pick(figures(one(sv)), "starCount"))).collect(toList()));
		route("store/edu/V6/detail", false, CatalogApi::eduStore);
		route("store/edu/V6/serviceList", false, r -> servicesOf(store(r.seg(0)).getString("objectId")).stream() // one row per course, with its first class
				.filter(sv -> !isPlay(sv)).collect(Collectors.toMap(sv -> sv.getString("spuId"), sv -> sv, (a, b) -> a, LinkedHashMap::new)).values().stream().map(sv -> {
					boolean vod = "vod".equals(sv.getString("kind"));
					List<JSONObject> skus = skus(sv.getString("spuId"));
					return with(pick(sv, "serviceId=spuId serviceSKUId=objectId serviceTitle=serviceName techingMode classTime videoCover videoMinute"), figures(skus),
							obj("pics", vod ? Collections.singletonList(sv.get("videoCover")) : sv.get("pics"), "teachingMode", way(sv.getString("techingMode")),
									"hourAndTimes", vod ? "" : "共" + sv.get("hour") + "小时/" + sv.get("times") + "次课", "classCapacityStr", vod ? "" : sv.get("classCapacity") + "人班",
									"courseFeeStr", "¥" + minPrice(skus)));
				}).collect(toList()));
		route("store/edu/V6/classAlbumList", false, r -> {
			JSONObject st = store(r.seg(0));
			return albums(st).stream().map(al -> {
				String date = al.getString("postDate");
				long days = java.time.LocalDate.now().toEpochDay() - java.time.LocalDate.parse(date).toEpochDay();
				return with(pick(al, "albumId title url"), obj("teacherName", st.get("name"), "likeCount", String.valueOf(likes(al).size()),
						"likeStatus", r.user != null && likes(al).contains(r.uid()) ? 1 : 0, "albumLikesList", likes(al).stream().map(u -> obj("nickName", nick((String) u))).collect(toList()),
						"postDay", date.substring(8, 10), "postMonth", date.substring(5, 7) + "月", "postTillNow", days <= 0 ? "今天" : days + "天前"));
			}).collect(toList());
		});
		route("store/edu/V6/classAlbumLike", true, r -> { // path: album, 1 like / 0 unlike
			JSONObject al = stores.values().stream().flatMap(st -> albums(st).stream()).filter(a -> r.seg(0).equals(a.getString("albumId"))).findFirst().orElseThrow(() -> fail("相册不存在"));
			toggle(likes(al), r.uid(), "1".equals(r.seg(1)));
			return obj("success", 1);
		});
		route("service/play/V6/serviceInfo", false, r -> {
			JSONObject sv = service(r.seg(0));
			if (!isPlay(sv)) throw fail("服务不存在");
			return with(pick(sv, "serviceId=objectId serviceName serviceInfoStr age guarantees features infoStr tipsStr priceStr=price pics"), figures(one(sv)),
					obj("stock", String.valueOf(stock(sv)), "businessInfo", pick(storeOf(sv), "storeId=objectId bcId=objectId address openTime phones bcName=name bcIcon=picUrl")));
		});
		route("service/edu/V6/serviceInfo", false, r -> { // path: class (sku), course (spu)
			JSONObject sv = services.containsKey(r.seg(0)) || skus(r.seg(1)).isEmpty() ? services.get(r.seg(0)) : skus(r.seg(1)).get(0);
			if (sv == null || isPlay(sv)) throw fail("课程不存在");
			return "vod".equals(sv.getString("kind")) ? vodDetail(sv) : eduDetail(sv);
		});
		route("share/V6/shareService", false, r -> {
			JSONObject sv = service(r.param("skuId").isEmpty() ? r.param("serviceId") : r.param("skuId"));
			return with(pick(sv, "title=serviceName mainPic=iconUrl desc=serviceInfo"), obj("url", "http://share.example/service/" + sv.get("objectId")));
		});
		route("share/V6/shareStore", false, r -> {
			JSONObject st = store(r.param("storeId"));
			return with(pick(st, "title=name mainPic=picUrl desc=" + (st.containsKey("quote") ? "quote" : "description")), obj("url", "http://share.example/store/" + st.get("objectId")));
		});
		route("service/V6/getUserFavServiceStatus", true, r -> obj("isLike", r.user.getJSONArray("favs").contains(r.seg(0)) ? "1" : "0"));
		route("user/V6/userFav", true, r -> toggle(r.user.getJSONArray("favs"), service(r.param("skuId")).getString("objectId"), "0".equals(r.param("oper")))); // oper 0 adds, 1 removes
		route("user/V6/userLike", true, r -> toggle(r.user.getJSONArray("follows"), store(r.param("bcId")).getString("objectId"), "0".equals(r.param("oper"))));
		route("user/V6/myConcernServiceList", true, r -> obj("concernService", pageOf(r, 1, r.user.getJSONArray("favs").stream().map(id -> services.get(id)) // path: 'keyword', skip, size
				.filter(sv -> sv != null && title(sv).contains(keyword(r))).map(sv -> with(pick(sv, "skuId=objectId price iconUrl"), concern(figures(one(sv))),
						obj("serviceId", sv.get(isPlay(sv) ? "objectId" : "spuId"), "serviceType", isPlay(sv) ? 0 : 1, "serviceTitle", title(sv),
								"fromUser", storeOf(sv).get("name"), "serviceDis", ""))))));
		route("user/V6/myConcernStoreList", true, r -> obj("concernStore", pageOf(r, 1, r.user.getJSONArray("follows").stream().map(id -> stores.get(id))
				.filter(st -> st != null && st.getString("name").contains(keyword(r))).map(st -> with(pick(st, "storeId=objectId storeTitle=name storeAddress=address iconUrl=picUrl"),
						concern(figures(servicesOf(st.getString("objectId")))), obj("serviceType", "play".equals(st.getString("kind")) ? 0 : 1, "storeDis", ""))))));
		route("eduVod/V6/playVod", false, r -> { // a course that costs nothing, or one the caller holds a paid order of (the order named, when one is)
			JSONObject sv = service(r.param("skuId"));
			if (sv.getDoubleValue("price") > 0 && (r.user == null || orders.values().stream().noneMatch(o -> r.uid().equals(o.getString("userId")) && paid(o)
					&& sv.get("objectId").equals(o.get("skuId")) && (r.param("orderId").isEmpty() || r.param("orderId").equals(o.getString("objectId")))))) throw fail("请先购买课程");
			sv.put("playTimes", sv.getIntValue("playTimes") + 1);
			return pick(sv, "videoUrl playTimes");
		});
		route("index/V6/getIndexBannerList", false, r -> obj("bannerList", seed.getJSONArray("homeBanners")));
		route("index/V6/getOpenClassify", false, r -> obj("openCategoryList", list("menus").stream().map(m -> pick(m, "objectId className=name classIconUrl=iconUrl")).collect(toList())));
		route("index/V6/getRecommendServiceNoLogin", false, r -> recommend(r, 2)); // path: city code, city, skip, size
		route("index/V6/getRecommendServiceByUser", false, r -> recommend(r, 3)); // path: city code, city, baby age, skip, size
	}

	static boolean isPlay(JSONObject sv) {
		return "play".equals(sv.getString("kind"));
	}

	static JSONObject storeOf(JSONObject sv) {
		return store(sv.getString("storeId"));
	}

	static String title(JSONObject sv) {
		return string(sv, "serviceName") + (sv.containsKey("videoName") ? " " + sv.getString("videoName") : "");
	}

	static String address(JSONObject sv) {
		return string(sv, "classPlace").isEmpty() ? string(storeOf(sv), "address") : sv.getString("classPlace");
	}

	private static JSONArray pageOf(Req r, int skipSlot, Stream<JSONObject> rows) {
		return page(rows, r.num(r.seg(skipSlot), 0), r.num(r.seg(skipSlot + 1), 20));
	}

	// ---- list filters, with the ids of the app's menus (utils.ServiceDataUtils): "*" (and "-10" for age) mean any, area is a comma
	// list of district names, age a whole year, class size and teaching years "min-max" ranges; tag and class are looked up in "cats" ----

	private static boolean any(String want) {
		return want.isEmpty() || "*".equals(want) || "-10".equals(want);
	}

	private static boolean eq(String want, String have) {
		return any(want) || want.equals(have);
	}

	private static boolean area(String want, JSONObject st) {
		return any(want) || Arrays.asList(want.split(",")).contains(string(st, "area"));
	}

	/** A value within a "min-max" range ("16-": no upper bound). */
	private static boolean within(String range, String have) {
		if (any(range)) return true;
		String[] b = range.split("-", -1);
		try {
			double v = Double.parseDouble(have);
			return v >= Double.parseDouble(b[0]) && (b.length < 2 || b[1].isEmpty() || v <= Double.parseDouble(b[1]));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** Age ids are whole years ("0" under one, "11" over ten); a service fits when its "a-b岁" range holds the year. */
	private static boolean ageFits(String year, JSONObject sv) {
		if (any(year)) return true;
		String[] b = string(sv, "age").replace("岁", "").split("-");
		try {
			int y = Integer.parseInt(year);
			return b.length == 2 && y >= Integer.parseInt(b[0].trim()) && y <= Integer.parseInt(b[1].trim());
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static boolean hit(String text, String tag, String cls, Collection<Object> cats, String hay) {
		return (any(text) || hay.contains(text)) && (any(tag) || cats.contains(tag)) && (any(cls) || cats.contains(cls));
	}

	private static boolean serviceHit(JSONObject sv, Req r) {
		return hit(r.seg(0), r.seg(1), r.seg(2), sv.getJSONArray("cats"), title(sv) + storeOf(sv).get("name") + sv.get("cats"));
	}

	private static boolean storeHit(JSONObject st, String text, String tag, String cls) {
		List<JSONObject> svs = servicesOf(st.getString("objectId"));
		Set<Object> cats = new LinkedHashSet<>(st.getJSONArray("cats"));
		svs.forEach(sv -> cats.addAll(sv.getJSONArray("cats")));
		return hit(text, tag, cls, cats, string(st, "name") + string(st, "address") + cats + svs.stream().map(CatalogApi::title).collect(Collectors.joining()));
	}

	/**
	 * The order slot sorts the rows, with the ids of the app's order menu: 1 overall (as listed), 2 nearest (the query carries no position:
	 * as listed), 3 cheapest, 4 dearest, 5 best rated, 6 best selling, 7 most followed, "*" any; then a page from the skip and size slots.
	 */
	private static JSONArray sorted(Stream<JSONObject> rows, Req r, int orderSlot, int skipSlot) {
		Map<JSONObject, List<JSONObject>> skus = new LinkedHashMap<>();
		rows.forEach(row -> skus.put(row, row.containsKey("skuarray") ? JSONArray.parseArray(row.getString("skuarray"), JSONObject.class).stream()
				.map(k -> services.get(k.getString("serviceSkuId"))).collect(toList())
				: row.containsKey("serviceSkuId") ? one(services.get(row.getString("serviceSkuId"))) : servicesOf(row.getString("storeId"))));
		String order = r.seg(orderSlot);
		Comparator<JSONObject> c = "3".equals(order) || "4".equals(order) ? Comparator.comparingDouble(row -> minPrice(skus.get(row)))
				: "5".equals(order) ? Comparator.comparingDouble(row -> -Double.parseDouble(star(commentsOf(skus.get(row)))))
				: "6".equals(order) ? Comparator.comparingInt(row -> -sales(skus.get(row)))
				: "7".equals(order) ? Comparator.comparingInt(row -> -fans(row.containsKey("storeId") ? row.getString("storeId") : row.getString("businessId"))) : (a, b) -> 0;
		return pageOf(r, skipSlot, skus.keySet().stream().sorted("4".equals(order) ? c.reversed() : c));
	}

	/** How many users follow the store. */
	private static int fans(String storeId) {
		return where(users.values(), u -> u.getJSONArray("follows").contains(storeId)).size();
	}

	private static double minPrice(List<JSONObject> skus) {
		return skus.stream().mapToDouble(sv -> sv.getDoubleValue("price")).min().orElse(0);
	}

	/** Teachers with their matching classes (edu and video) in "skuarray"; slots: text, tag, class, area, sex, age, order, teach age, class type, skip, size. */
	private static Object teacherRows(Req r) {
		Map<JSONObject, List<Object>> byStore = services.values().stream().filter(sv -> !isPlay(sv) && serviceHit(sv, r) && area(r.seg(3), storeOf(sv))
				&& eq(r.seg(4), string(storeOf(sv), "sex")) && ageFits(r.seg(5), sv) && within(r.seg(7), string(storeOf(sv), "ofSchoolAge")) && within(r.seg(8), string(sv, "classCapacity")))
				.collect(Collectors.groupingBy(CatalogApi::storeOf, LinkedHashMap::new, Collectors.mapping(sv -> with(pick(sv,
						"spuId serviceSkuId=objectId price techingMode classTime classCapacity classTypeStr videoMinute"), figures(one(sv)), obj("serviceTitle", title(sv))), toList())));
		return sorted(byStore.entrySet().stream().map(e -> with(pick(e.getKey(), "storeId=objectId teachName=name teachUrl=picUrl sex ofSchoolAge firstTitle school"),
				obj("type", typeStr(e.getKey()), "kmstr", "", "skuarray", JSON.toJSONString(e.getValue())))), r, 6, 9);
	}

	private static Object storeRows(Req r, String kind, String check, int orderSlot) {
		return sorted(stores.values().stream().filter(st -> kind.equals(st.getString("kind")) && storeHit(st, r.seg(0), r.seg(1), r.seg(2)) && area(r.seg(3), st)
				&& eq(check, string(st, "check"))).map(st -> with(pick(st, "storeId=objectId businessId=objectId storeName=name picUrl address sex ofSchoolAge firstTitle school"),
				figures(servicesOf(st.getString("objectId"))), obj("type", typeStr(st), "kmstr", ""))), r, orderSlot, orderSlot + 1);
	}

	private static int following(Req r, JSONObject st) {
		return r.user != null && r.user.getJSONArray("follows").contains(st.getString("objectId")) ? 1 : 0;
	}

	private static Object eduStore(Req r) {
		JSONObject st = store(r.seg(0)), f = figures(servicesOf(r.seg(0)));
		JSONObject teacher = with(pick(st, "teacherName=name teacherTags school firstTitle quote info teacherMoreInfo"), obj("genderStr", "1".equals(st.getString("sex")) ? "男" : "女",
				"typeStr", typeStr(st), "experience", st.getJSONArray("experience").toJSONString()));
		return with(pick(st, "storeId=objectId bcId=objectId vodUrl vodPicUrl mainPicsArr"), obj("teacherList", one(teacher), "isVod", string(st, "vodUrl").isEmpty() ? "0" : "1",
				"followStatus", following(r, st), "clientInfo", with(pick(f, "saleCount starCount commentCount"), obj("fans", "" + where(users.values(), u -> u.getJSONArray("follows").contains(r.seg(0))).size()))));
	}

	/** The teacher's type as the lists show it (the detail pages get the code). */
	private static String typeStr(JSONObject st) {
		String type = string(st, "type");
		return "1".equals(type) ? "专职老师" : "2".equals(type) ? "在校学生" : "3".equals(type) ? "专业达人" : "";
	}

	private static String way(String mode) {
		return "1".equals(mode) ? "老师上门" : "2".equals(mode) ? "学生上门" : "6".equals(mode) ? "视频点播" : "双方自行协商";
	}

	private static List<JSONObject> albums(JSONObject st) {
		return st.containsKey("albums") ? st.getJSONArray("albums").toJavaList(JSONObject.class) : new ArrayList<>();
	}

	private static JSONArray likes(JSONObject album) {
		if (!album.containsKey("likes")) album.put("likes", new JSONArray());
		return album.getJSONArray("likes");
	}

	private static String firstOfKind(JSONObject sv, String kind) {
		return string(servicesOf(sv.getString("storeId")).stream().filter(k -> kind.equals(k.getString("kind"))).findFirst().orElse(null), "objectId");
	}

	/** What the education and video pages share: the class and its teacher. */
	private static JSONObject teacherPart(JSONObject sv) {
		return with(pick(sv, "serviceId=objectId spuId storeId cId=storeId bcId=storeId teachingMode=techingMode serviceName serviceInfo"),
				pick(storeOf(sv), "teachName=name teachUrl=picUrl sex firstTitle type school ofSchoolAge"));
	}

	/** skusData rows: capacity, plan, time, way, sku, stock, price, sales, stars, comments, age, address; the asked class first. */
	private static Object eduDetail(JSONObject sv) {
		List<JSONObject> skus = new ArrayList<>(skus(sv.getString("spuId")));
		skus.remove(sv);
		skus.add(0, sv);
		List<List<Object>> rows = skus.stream().map(k -> Arrays.<Object>asList(k.getString("classCapacity"), "共" + k.get("hour") + "小时，分" + k.get("times") + "次课完成",
				k.getString("classTime"), way(k.getString("techingMode")), k.getString("objectId"), String.valueOf(stock(k)), k.getDoubleValue("price"),
				figures(one(k)).getString("saleCount"), figures(one(k)).getString("starCount"), figures(one(k)).getString("commentCount"), string(k, "age"), address(k)))
				.collect(toList());
		JSONObject o = with(teacherPart(sv), figures(skus), pick(sv, "age protect tip pics"), obj("address", address(sv), "skusData", rows, "jumpSku", firstOfKind(sv, "vod")));
		String[] cols = {"classCapacity", "classStr", "classTime", "techingMode"}; // the choices of each of the four columns
		for (int i = 0; i < cols.length; i++) {
			int c = i;
			o.put(cols[i], rows.stream().map(row -> row.get(c)).distinct().collect(toList()));
		}
		return o;
	}

	private static Object vodDetail(JSONObject sv) {
		List<JSONObject> cs = commentsOf(one(sv));
		return with(teacherPart(sv), pick(sv, "videoUrl videoMinute price videoCover"), obj("videoSkuList", skus(sv.getString("spuId")).stream()
						.map(k -> pick(k, "skuId=objectId videoName")).collect(toList()), "playTimes", String.valueOf(sv.getIntValue("playTimes")),
				"expDate", "购买后" + sv.get("expDays") + "天内有效", "jumpSku", firstOfKind(sv, "edu"), "educomList", cs.stream().map(c -> with(pick(c, "content commentTime=createAt"),
						obj("userPic", string(users.get(c.getString("userId")), "iconUrl"), "userName", nick(c.getString("userId"))))).collect(toList()),
				"starTotalCount", String.valueOf(cs.stream().mapToInt(c -> c.getIntValue("star")).sum()), "starTotalTimes", cs.size(), "CanBuyCount", String.valueOf(stock(sv))));
	}

	static JSONObject toggle(JSONArray list, String id, boolean add) {
		list.remove(id);
		if (add) list.add(id);
		return obj("success", 1);
	}

	private static String keyword(Req r) {
		return r.seg(0).replaceAll("^'|'$", "").trim();
	}

	private static JSONObject concern(JSONObject f) {
		return pick(f, "starCount saleCounts=saleCount commentCount");
	}

	private static JSONObject keys(Stream<Object> words) {
		return obj("keyList", words.limit(10).map(w -> obj("key", w)).collect(toList()));
	}

	/** Every class on sale, in seed order; the city and the baby's age do not narrow it. */
	private static Object recommend(Req r, int skipSlot) {
		return obj("recommendServiceList", pageOf(r, skipSlot, services.values().stream().map(sv -> with(pick(sv, "objectId skuId=objectId serviceInfo servicePic=iconUrl"),
				pick(storeOf(sv), "fromUser=name bcId=objectId bcIconUrl=picUrl"), figures(one(sv)), obj("serviceId", sv.get(isPlay(sv) ? "objectId" : "spuId"),
						"bcType", isPlay(sv) ? "0" : "1", "serviceType", isPlay(sv) ? "0" : "1", "serviceName", title(sv))))));
	}
}
