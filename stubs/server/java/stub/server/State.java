// Stand-in for the app's backend servers: the state they keep, seeded from data.json.
package stub.server;

import com.alibaba.fastjson.*;
import com.alibaba.fastjson.parser.Feature;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.*;

/** Everything the backend knows, and the helpers its handlers share. Handlers run one at a time, holding State.class. */
final class State {
	static final long DAY = 24L * 3600 * 1000;
	static JSONObject seed;
	static final Map<String, JSONObject> stores = new LinkedHashMap<>(), services = new LinkedHashMap<>(), users = new LinkedHashMap<>(), orders = new LinkedHashMap<>(), sms = new HashMap<>();
	static final Map<String, String> sessions = new HashMap<>(), lastSms = new HashMap<>();
	static final List<JSONObject> coupons = new ArrayList<>(), comments = new ArrayList<>(), topics = new ArrayList<>(), messages = new ArrayList<>(), feedback = new ArrayList<>();
	static final Map<String, byte[]> files = new HashMap<>();
	static final Set<String> upTokens = new HashSet<>();
	private static final Random rnd = new Random();
	private static int seq = 1000;


	static void load(File f) {
		try {
			seed = JSON.parseObject(new String(Files.readAllBytes(f.toPath()), "UTF-8"), Feature.OrderedField);
		} catch (Exception e) {
			throw new IllegalStateException("stub server: cannot read " + f, e);
		}
		list("stores").forEach(o -> stores.put(o.getString("objectId"), o));
		list("services").forEach(o -> services.put(o.getString("objectId"), o));
	}

	static List<JSONObject> list(String seedKey) {
		return seed.getJSONArray(seedKey).toJavaList(JSONObject.class);
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	/** Fields of src named in a space-separated list: "*" all of them, "name" one, "to=from" one renamed; a missing one becomes "". */
	static JSONObject pick(JSONObject src, String specs) {
		JSONObject o = new JSONObject(true);
		for (String sp : specs.split(" ")) {
			Object v = src.get(sp.substring(sp.indexOf('=') + 1));
			if (sp.equals("*")) o.putAll(src);
			else o.put(sp.replaceAll("=.*", ""), v == null ? "" : v);
		}
		return o;
	}

	static JSONObject with(JSONObject a, JSONObject... more) {
		for (JSONObject m : more) a.putAll(m);
		return a;
	}

	static <T> List<T> where(Collection<T> c, java.util.function.Predicate<T> p) {
		return c.stream().filter(p).collect(Collectors.toList());
	}

	static JSONArray page(Stream<?> s, int skip, int size) {
		return new JSONArray(s.skip(Math.max(skip, 0)).limit(size).collect(Collectors.toList()));
	}

	static String string(JSONObject o, String k) {
		String v = o == null ? null : o.getString(k);
		return v == null ? "" : v;
	}

	static ApiError fail(String msg) {
		return new ApiError("10001", msg);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String day(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}

	static double money(double d) {
		return Math.round(d * 100) / 100.0;
	}

	static <T> List<T> one(T o) {
		return Collections.singletonList(o);
	}

	static String id(String prefix) {
		return prefix + (++seq);
	}

	static String digits(int n) {
		return IntStream.range(0, n).mapToObj(i -> "" + rnd.nextInt(10)).collect(Collectors.joining());
	}

	static String hex() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	static String newSession(JSONObject u) {
		String token = hex();
		sessions.put(token, u.getString("objectId"));
		return token;
	}

	static JSONObject userByPhone(String phone) {
		return users.values().stream().filter(u -> !phone.isEmpty() && phone.equals(u.getString("phone"))).findFirst().orElse(null);
	}

	static JSONObject newUser(String phone, String nick) {
		JSONObject u = obj("objectId", hex().substring(0, 24), "userId", "" + (100001 + users.size()), "phone", phone, "nickName", nick, "iconUrl", "", "sex", "0", "babySex", "0",
				"babyBirth", "", "password", "", "secretKey", hex(), "channelId", "", "favs", new JSONArray(), "follows", new JSONArray(), "createAt", now());
		users.put(u.getString("objectId"), u);
		return u;
	}

	/** The user object the log-in answers carry and the app keeps. */
	static JSONObject userView(JSONObject u) {
		return with(pick(u, "objectId userId nickName userName=nickName iconUrl secretKey bindPhone=phone sex babySex babyBirth"),
				obj("isFinished", string(u, "babyBirth").isEmpty() ? "0" : "1", "mobileIsBind", string(u, "phone").isEmpty() ? "0" : "1"));
	}

	static String nick(String userId) {
		return users.containsKey(userId) ? string(users.get(userId), "nickName") : string(stores.get(userId), "name");
	}

	static String babyAge(String birth) {
		String today = day(System.currentTimeMillis());
		return birth.length() < 10 ? "0" : "" + Math.max(0, Integer.parseInt(today.substring(0, 4)) - Integer.parseInt(birth.substring(0, 4))
				- (today.substring(5).compareTo(birth.substring(5, 10)) < 0 ? 1 : 0));
	}

	/** A code is kept per phone and purpose for 10 minutes. */
	static boolean codeOk(String phone, String type, String code) {
		JSONObject e = sms.get(phone + "|" + type);
		return e != null && e.getString("code").equals(code) && System.currentTimeMillis() - e.getLongValue("at") < 600_000L;
	}

	static void message(String userId, String type, String title, String text, String targetId, String bcType, String bcId) {
		messages.add(0, obj("objectId", id("m"), "userId", userId, "type", type, "title", title, "text", text, "createAt", now(),
				"targetId", targetId, "bcType", bcType, "bcId", bcId, "isRead", 0));
	}

	static JSONObject store(String id) {
		if (!stores.containsKey(id)) throw fail("商家不存在");
		return stores.get(id);
	}

	static JSONObject service(String id) {
		if (!services.containsKey(id)) throw fail("服务不存在");
		return services.get(id);
	}

	static List<JSONObject> servicesOf(String storeId) {
		return where(services.values(), sv -> storeId.equals(sv.getString("storeId")));
	}

	static List<JSONObject> skus(String spuId) {
		return where(services.values(), sv -> spuId.equals(sv.getString("spuId")));
	}

	static boolean paid(JSONObject o) {
		return o.getIntValue("status") >= 6;
	}

	static int sales(List<JSONObject> skus) {
		return orders.values().stream().filter(o -> paid(o) && skus.contains(services.get(o.getString("skuId")))).mapToInt(o -> o.getIntValue("buyCount")).sum();
	}

	static int stock(JSONObject sv) {
		return Math.max(sv.getIntValue("stock") - sales(one(sv)), 0);
	}

	static List<JSONObject> commentsOf(List<JSONObject> skus) {
		return where(comments, c -> skus.contains(services.get(c.getString("serviceId"))));
	}

	static String star(List<JSONObject> cs) {
		return cs.isEmpty() ? "5.0" : String.format("%.1f", cs.stream().mapToInt(c -> c.getIntValue("star")).average().getAsDouble());
	}

	/** saleCount, starCount and commentCount of a service, a course or a store. */
	static JSONObject figures(List<JSONObject> skus) {
		List<JSONObject> cs = commentsOf(skus);
		return obj("saleCount", sales(skus), "starCount", star(cs), "commentCount", cs.size());
	}
}
