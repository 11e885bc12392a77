// Stand-in for the app's backend servers: the caltatia account routes of its register, find-password,
// third-party and settings screens (service/api/user, KeegooService/api/mmshq/user, AppService/api), and WeChat's
// user-info answer for its log-in. SMS codes are the caltatia ones (purpose "c", read back through /stub/sms).
package stub.server;

import com.alibaba.fastjson.JSONObject;

import static stub.server.State.*;

final class AccountApi {
	private static final String KEEGOO = "/KeegooService/api/mmshq/user/", APP = "/AppService/api/";

	static void register() {
		for (String path : new String[]{"/service/api/user/mobileSend", KEEGOO + "mobileSend", APP + "app/user/mobileSend", APP + "user/mobileSend"})
			StubServer.route(path, false, AccountApi::sendCode);
		StubServer.route("/service/api/user/mobileExists", false, r -> obj("exists", userByPhone(r.param("mobile")) != null));
		// a wrong code or a known phone answers an empty objectId, the register screen's failure
		StubServer.route("/service/api/user/regPhone", false, r -> {
			String phone = r.param("mobilePhoneNumber");
			if (!codeOk(phone, "c", r.param("code")) || userByPhone(phone) != null || r.param("password").isEmpty()) return obj("objectId", "");
			JSONObject u = newUser(phone, "");
			u.putAll(obj("password", r.param("password"), "babyBirth", r.param("babyBirthday"), "babySex", r.param("babyGender")));
			return loggedIn(r, u);
		});
		StubServer.route("/service/api/user/resetPassword", false, r -> {
			JSONObject u = userByPhone(r.param("mobile"));
			if (u == null || !codeOk(r.param("mobile"), "c", r.param("code")) || r.param("password").isEmpty()) return obj("success", 0);
			u.put("password", r.param("password"));
			return obj("success", 1);
		});

		// third-party accounts are kept as the user's site and siteUserId (LoginScreenApi's otherLogin finds them);
		// a new account with a verified phone: the phone's user when it has one, else a new user
		StubServer.route(KEEGOO + "regThird", false, r -> {
			String phone = r.param("mobilePhoneNumber");
			if (!codeOk(phone, "c", r.param("code"))) throw fail("验证码错误或已过期");
			if (r.param("siteUserId").isEmpty()) throw fail("授权信息不完整");
			JSONObject u = userByPhone(phone);
			if (u == null) u = newUser(phone, "");
			if (string(u, "babyBirth").isEmpty()) u.putAll(obj("babyBirth", r.param("babyBirthday"), "babySex", r.param("babyGender")));
			u.putAll(obj("site", r.param("site"), "siteUserId", r.param("siteUserId"), "authData", r.param("authData")));
			return loggedIn(r, u);
		});
		// the account's user (userId) takes the verified phone
		StubServer.route(KEEGOO + "bingPhone", false, r -> {
			JSONObject u = users.get(r.param("userId"));
			if (u == null || !r.param("site").equals(string(u, "site")) || !r.param("loginIdentifying").equals(string(u, "siteUserId"))) throw fail("账号不存在");
			if (!codeOk(r.param("mobile"), "c", r.param("code"))) throw fail("验证码错误或已过期");
			JSONObject owner = userByPhone(r.param("mobile"));
			if (owner != null && owner != u) throw fail("该手机号已被绑定");
			u.put("phone", r.param("mobile"));
			return loggedIn(r, u);
		});
		// the older screens' binding of a third-party account (site, authData) to the user just registered with it
		StubServer.route("/api/caltatia/v2/user/account/bind", false, r -> {
			JSONObject u = users.get(r.param("userId"));
			if (u == null || r.param("site").isEmpty()) throw fail("绑定失败");
			u.putAll(obj("site", r.param("site"), "authData", r.param("authData")));
			return obj("objectId", "account:" + u.getString("objectId") + ":" + r.param("site"), "userId", u.get("objectId"), "site", r.param("site"));
		});
		StubServer.route("/sns/userinfo", false, r -> { // WeChat: the account of the token's openid, one unionid per openid
			if (r.param("access_token").isEmpty() || r.param("openid").isEmpty()) throw fail("invalid credential");
			return obj("openid", r.param("openid"), "unionid", "union_" + r.param("openid"));
		});

		// the settings of the session's user
		StubServer.route(APP + "app/comm/fileToken", true, r -> {
			String token = "up-" + hex();
			upTokens.add(token);
			return obj("uptoken", token, "domain", "http://files.example/stub/files/");
		});
		StubServer.route(APP + "app/user/updateInfo", true, r -> {
			String[][] keys = {{"username", "nickName"}, {"iconUrl", "iconUrl"}, {"gender", "sex"}, {"babyGender", "babySex"}, {"babyBirthday", "babyBirth"}};
			for (String[] k : keys) if (r.params.containsKey(k[0])) r.user.put(k[1], r.param(k[0]));
			return obj("objectId", r.uid(), "success", r.params.containsKey("username") && r.param("username").isEmpty() ? 0 : 1);
		});
		StubServer.route(APP + "user/updatePass", true, r -> {
			if (!string(r.user, "password").isEmpty() && !string(r.user, "password").equals(r.param("oldPassword")) || r.param("password").isEmpty()) return obj("success", 0);
			r.user.put("password", r.param("password"));
			return obj("success", 1);
		});
		StubServer.route(APP + "app/user/mobileVerify", true, r -> obj("verify", codeOk(r.param("mobile"), "c", r.param("code"))));
		StubServer.route(APP + "user/bingPhone", true, r -> {
			JSONObject owner = userByPhone(r.param("mobile"));
			if (!codeOk(r.param("mobile"), "c", r.param("code")) || owner != null && owner != r.user) return obj("success", 0);
			r.user.put("phone", r.param("mobile"));
			return obj("success", 1);
		});
		StubServer.route(APP + "user/addFeedback", true, r -> {
			if (r.param("content").isEmpty()) return obj("success", 0);
			feedback.add(obj("userId", r.uid(), "feedInfo", r.param("content"), "createAt", now()));
			return obj("success", 1);
		});
	}

	/** A 6-digit code for the phone; the answer carries nothing (the third-party screen takes "{}" for sent). */
	private static Object sendCode(Req r) {
		if (!r.param("mobile").matches("1[0-9]{10}")) throw fail("手机号码格式不正确");
		String code = digits(6);
		sms.put(r.param("mobile") + "|c", obj("code", code, "at", System.currentTimeMillis()));
		lastSms.put(r.param("mobile"), code);
		return null;
	}

	/** The user with a new session, as the caltatia log-in answers carry it. */
	private static JSONObject loggedIn(Req r, JSONObject u) {
		r.token = newSession(u);
		return with(CaltatiaApi.babyUser(u, r.token), obj("mobileIsBind", string(u, "phone").isEmpty() ? 0 : 1));
	}
}
