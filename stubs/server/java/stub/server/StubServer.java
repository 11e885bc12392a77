// Stand-in for the app's backend servers: one in-process HTTP(S) server on loopback that answers
// every host the app names (plain http arrives through the proxy settings, https through the hosts file),
// with the envelope service.PublicService parses.
package stub.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
	private static final Map<String, Object[]> ROUTES = new HashMap<>();
	private static boolean started;

	interface Handler {
		Object run(Req r);
	}


	/** A handler for a path under /api/mmshq/, or a whole path starting with "/"; path segments after it reach the handler as Req.seg. */
	static void route(String path, boolean login, Handler h) {
		ROUTES.put(path, new Object[]{login, h});
	}

	public static synchronized void start() {
		if (started) return;
		HttpServer http;
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.http.port", 18080)), 0);
		} catch (BindException e) {
			started = true; // a server of an earlier run in this JVM answers already
			return;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		State.load(new File(System.getProperty("stub.data", "stubs/server/data.json")));
		UserApi.register();
		CatalogApi.register();
		OrderApi.register();
		SocialApi.register();
		CaltatiaApi.register();
		OrderCountApi.register();
		BbsApi.register();
		LoginScreenApi.register();
		ShopApi.register();
		AccountApi.register();
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", StubServer::handle);
		http.start();
		// plain http of clients that ignore the proxy settings (Apache's DefaultHttpClient), for the names of the hosts file
		try {
			HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			plain.setExecutor(http.getExecutor());
			plain.createContext("/", StubServer::handle);
			plain.start();
		} catch (IOException e) {
			System.out.println("stub server: no http on 127.0.0.1:80 (" + e + ")");
		}
		String ks = System.getProperty("stub.keystore");
		if (ks != null) {
			try (InputStream in = new FileInputStream(ks)) {
				KeyStore store = KeyStore.getInstance("PKCS12");
				store.load(in, "changeit".toCharArray());
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(store, "changeit".toCharArray());
				// Robolectric puts Conscrypt first among the JVM's security providers; the JDK's TLS server then
				// fails its handshakes unless its tables are built before that and it keeps to a curve both handle.
				if (System.getProperty("jdk.tls.namedGroups") == null) System.setProperty("jdk.tls.namedGroups", "secp256r1");
				SSLContext ssl = SSLContext.getInstance("TLS");
				ssl.init(kmf.getKeyManagers(), null, null);
				ssl.createSSLEngine();
				HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				https.setExecutor(http.getExecutor());
				https.createContext("/", StubServer::handle);
				https.start();
			} catch (Exception e) {
				System.out.println("stub server: no https on 127.0.0.1:443 (" + e + ")");
			}
		}
		started = true;
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
			Map<String, String> p = new HashMap<>();
			form(uri.getRawQuery(), p);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) body.write(buf, 0, n);
			if (path.startsWith("/stub/")) {
				own(ex, path, p, body.toByteArray());
				return;
			}
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (path.equals("/") && type != null && type.startsWith("multipart/form-data")) {
				upload(ex, type, body.toByteArray());
				return;
			}
			form(body.toString("UTF-8"), p);
			send(ex, 200, "application/json", api(path, p).toJSONString());
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	/** Runs the route with the longest path the request path starts with, inside the envelope. */
	static JSONObject api(String path, Map<String, String> p) throws UnsupportedEncodingException {
		String rel = path.startsWith("/api/mmshq/") ? path.substring(11) : path; // the older tree's routes are whole paths
		String base = null;
		for (String k : ROUTES.keySet()) if ((rel.equals(k) || rel.startsWith(k + "/")) && (base == null || k.length() > base.length())) base = k;
		if (base == null) return State.obj("status", "10404", "msg", "接口不存在");
		String[] raw = rel.substring(base.length()).split("/", -1);
		List<String> seg = new ArrayList<>();
		for (int i = 1; i < raw.length; i++) seg.add(URLDecoder.decode(raw[i], "UTF-8"));
		synchronized (State.class) {
			Req r = new Req(seg, p, State.users.get(State.sessions.get(p.get("kgParam"))));
			if ((Boolean) ROUTES.get(base)[0] && r.user == null) return State.obj("status", "10101", "msg", "登录已失效，请重新登录");
			try {
				Object result = ((Handler) ROUTES.get(base)[1]).run(r);
				return State.obj("status", "10000", "msg", "成功", "result", result, "kgParam", r.token);
			} catch (ApiError e) {
				return State.obj("status", e.status, "msg", e.getMessage());
			}
		}
	}

	/**
	 * The server's own routes, on any host: GET /stub/sms?phone= (the last code sent to it, as text),
	 * /stub/pay?orderId= (the payment platform's notice that an order was paid), /stub/consume?code= (a
	 * merchant checks a pass code or QR code), GET /stub/files/{key} (a file uploaded as Qiniu's form upload).
	 */
	private static void own(HttpExchange ex, String path, Map<String, String> p, byte[] body) throws IOException {
		String text;
		synchronized (State.class) {
			try {
				if (path.equals("/stub/sms")) text = String.valueOf(State.lastSms.getOrDefault(p.get("phone"), ""));
				else if (path.equals("/stub/pay")) text = CaltatiaApi.orders.containsKey(p.get("orderId")) ? CaltatiaApi.notifyPaid(p.get("orderId")) : OrderApi.notifyPaid(String.valueOf(p.get("orderId")));
				else if (path.equals("/stub/consume")) text = OrderApi.consume(String.valueOf(p.get("code")));
				else if (path.startsWith("/stub/files/") && State.files.containsKey(path.substring(12))) {
					ex.sendResponseHeaders(200, State.files.get(path.substring(12)).length);
					ex.getResponseBody().write(State.files.get(path.substring(12)));
					return;
				} else throw new ApiError("404", "not found");
			} catch (ApiError e) {
				send(ex, 404, "text/plain", e.getMessage());
				return;
			}
		}
		send(ex, 200, text.startsWith("{") ? "application/json" : "text/plain", text);
	}

	/**
	 * Qiniu's form upload (POST / as multipart/form-data with the parts token, key and file), as the app's
	 * Qiniu client sends it: for a token of comm/V6/fileToken, keeps the file under the key (its hash when
	 * no key is given) and answers {key, hash}; an unknown token gets 401, a form without a file 400.
	 */
	private static void upload(HttpExchange ex, String type, byte[] body) throws IOException {
		Map<String, byte[]> parts = new HashMap<>();
		byte[] dash = ("--" + type.replaceAll(".*boundary=\"?([^\";]*)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
		for (int at = indexOf(body, dash, 0); at >= 0; ) {
			int head = at + dash.length + 2, next = indexOf(body, dash, head);
			int end = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
			if (next < 0 || end < 0 || end > next) break;
			String headers = new String(body, head, end - head, StandardCharsets.UTF_8);
			String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
			parts.put(name, Arrays.copyOfRange(body, end + 4, next - 2)); // the part ends with CRLF before the boundary
			at = next;
		}
		String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
		String text;
		synchronized (State.class) {
			if (!State.upTokens.contains(token) || !parts.containsKey("file")) {
				send(ex, parts.containsKey("file") ? 401 : 400, "application/json", State.obj("error", parts.containsKey("file") ? "bad token" : "file is empty").toJSONString());
				return;
			}
			byte[] file = parts.get("file");
			String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : sha1(file);
			State.files.put(key, file);
			text = State.obj("key", key, "hash", sha1(file)).toJSONString();
		}
		send(ex, 200, "application/json", text);
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
			return i;
		}
		return -1;
	}

	static String sha1(byte[] data) {
		try {
			return String.format("%040x", new java.math.BigInteger(1, MessageDigest.getInstance("SHA-1").digest(data)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void form(String s, Map<String, String> p) throws UnsupportedEncodingException {
		if (s != null && !s.isEmpty())
			for (String kv : s.split("&")) if (kv.indexOf('=') > 0) p.put(URLDecoder.decode(kv.substring(0, kv.indexOf('=')), "UTF-8"), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
	}

	private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
		ex.sendResponseHeaders(code, data.length);
		ex.getResponseBody().write(data);
	}
}

/** One API call: path segments after the route, form and query fields, the session's user. */
final class Req {
	final List<String> seg;
	final Map<String, String> params;
	final JSONObject user;
	/** The kgParam the answer carries: the caller's token when valid, or the new one a log-in sets. */
	String token;

	Req(List<String> seg, Map<String, String> params, JSONObject user) {
		this.seg = seg;
		this.params = params;
		this.user = user;
		this.token = user == null ? "" : params.get("kgParam");
	}

	String param(String k) {
		return params.containsKey(k) ? params.get(k).trim() : "";
	}

	String seg(int i) {
		return i < seg.size() ? seg.get(i) : "";
	}

	int num(String v, int def) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	String uid() {
		return user.getString("objectId");
	}
}

/** An answer with a status other than 10000 and a message for the user. */
final class ApiError extends RuntimeException {
	final String status;

	ApiError(String status, String msg) {
		super(msg);
		this.status = status;
	}
}
