// Stand-in for the app's backend servers: SMS codes, log-in, sessions, user and baby info.
package stub.server;

import com.alibaba.fastjson.JSONObject;

import static stub.server.State.*;
import static stub.server.StubServer.route;

/** SMS code purposes: 1 register, 2 unbind the old phone, 3 bind a new phone, 4 reset the password, 8 log in. */
final class UserApi {

	static void register() {
		route("comm/V6/getCodeMethod", false, UserApi::sendCode);
		route("user/code/checkCode", false, r -> codeOk(r.p("phone"), "8", r.p("code")) ? "1" : "0");
		route("comm/V6/checkCode", false, r -> obj("success", codeOk(r.seg(0), r.seg(2), r.seg(1)) ? 1 : 0)); // path: phone, code, purpose
		route("user/V64/userRegLogin", false, UserApi::logIn);
		route("user/V6/userReg", false, r -> {
			if (!codeOk(r.p("phoneNum"), "1", r.p("code"))) throw fail("验证码错误或已过期");
			if (userByPhone(r.p("phoneNum")) != null) throw fail("该手机号已注册");
			JSONObject u = newUser(r.p("phoneNum"), "");
			u.putAll(obj("password", r.p("password"), "babyBirth", r.p("babyBirthday"), "babySex", r.p("babySex")));
			return with(loggedIn(r, u), obj("isSuccess", 1));
		});
		route("user/V6/authLogin", false, r -> { // one user per platform account, made on first use
			if (r.p("loginIdentifying").isEmpty()) throw fail("授权信息不完整");
			String openId = r.p("site") + ":" + r.p("loginIdentifying");
			for (JSONObject u : users.values()) if (openId.equals(u.getString("openId"))) return loggedIn(r, u);
			JSONObject u = newUser("", r.p("nickname"));
			u.putAll(obj("openId", openId, "iconUrl", r.p("picUrl"), "sex", r.p("sex")));
			return loggedIn(r, u);
		});
		route("user/V6/forgetPass", false, r -> {
			JSONObject u = userByPhone(r.p("phoneNum"));
			if (u == null || !codeOk(r.p("phoneNum"), "4", r.p("code"))) throw fail("验证码错误或已过期");
			if (r.p("password").isEmpty()) throw fail("请输入新密码");
			u.put("password", r.p("password"));
			return loggedIn(r, u);
		});
		route("user/V64/finishUserInfo", true, r -> {
			r.user.putAll(obj("babyBirth", r.p("babyBirthday"), "babySex", r.p("babySex")));
			return userView(r.user);
		});
		route("user/V6/updateBasicSingleInfo", true, r -> { // paramType 1 avatar, 2 nickname, 3 sex, 6 baby birthday, 7 baby sex
			String key = new String[]{"", "iconUrl", "nickName", "sex", "", "", "babyBirth", "babySex"}[Math.min(r.num(r.p("paramType"), 0), 7)];
			if (key.isEmpty()) throw fail("不支持的资料类型");
			r.user.put(key, r.p("paramValue"));
			return obj("success", 1);
		});
		route("user/V6/syncUserDefaultInfo", true, r -> {
			for (String k : "babyBirth babySex picUrl".split(" ")) if (!r.p(k).isEmpty()) r.user.put(k.equals("picUrl") ? "iconUrl" : k, r.p(k));
			return userView(r.user);
		});
		route("user/V6/getUserBasicInfo", true, r -> pick(r.user, "nickName userName=nickName icon=iconUrl sex babyBirth babySex bindPhone=phone"));
		route("user/V6/getUserIconName", true, r -> pick(r.user, "userName=nickName icon=iconUrl"));
		route("user/V6/getUserBabyInfo", true, r -> with(pick(r.user, "nickName headUrl=iconUrl babyBirth createAt"),
				obj("babySex", s(r.user, "babySex"), "babyAge", babyAge(s(r.user, "babyBirth")))));
		route("user/V6/doBind", true, r -> { // a new phone (purpose 3), after the old one (purpose 2) when it is replaced
			JSONObject owner = userByPhone(r.p("phone"));
			if (!codeOk(r.p("phone"), "3", r.p("code"))) throw fail("验证码错误或已过期");
			if (!r.p("oldPhone").isEmpty() && !(r.p("oldPhone").equals(s(r.user, "phone")) && codeOk(r.p("oldPhone"), "2", r.p("oldCode"))))
				throw fail("原手机号验证失败");
			if (owner != null && owner != r.user) throw fail("该手机号已被绑定");
			r.user.put("phone", r.p("phone"));
			return userView(r.user);
		});
		route("user/V6/updatePass", true, r -> {
			if (!s(r.user, "password").isEmpty() && !s(r.user, "password").equals(r.p("oldPass"))) throw fail("原始密码错误");
			if (r.p("newPass").isEmpty() || !r.p("newPass").equals(r.p("renewPass"))) throw fail("两次输入的密码不一致");
			r.user.put("password", r.p("newPass"));
			return obj("success", 1);
		});
		route("user/V6/doFeedback", true, r -> {
			if (r.p("feedInfo").isEmpty()) throw fail("请填写反馈内容");
			feedback.add(obj("userId", r.uid(), "feedInfo", r.p("feedInfo"), "createAt", now()));
			return obj("success", 1);
		});
		route("message/V6/updateUserChannelId", false, r -> {
			if (r.user != null) r.user.put("channelId", r.p("channelId"));
			return obj("success", 1);
		});
		route("message/V6/logoutForMsg", false, r -> { // ends the session when the caller still sends it
			if (r.user != null) {
				r.user.put("channelId", "");
				sessions.remove(r.token);
				r.token = "";
			}
			return obj("success", 1);
		});
		route("comm/V6/fileToken", true, r -> {
			String token = "up-" + hex();
			upTokens.add(token);
			return obj("uptoken", token, "domain", "http://files.example/stub/files/");
		});
	}

	/** Makes a 6-digit code for the phone and purpose; answers the nickname of the phone's user, if any. */
	private static Object sendCode(Req r) {
		String phone = r.p("mobile").isEmpty() ? r.p("phone") : r.p("mobile"), type = r.p("type");
		JSONObject owner = userByPhone(phone);
		if (!phone.matches("1[0-9]{10}")) throw fail("手机号码格式不正确");
		if ("4".equals(type) && owner == null) throw fail("该手机号尚未注册");
		if (("1".equals(type) || "3".equals(type)) && owner != null && owner != r.user) throw fail("该手机号已被绑定");
		if ("2".equals(type) && (r.user == null || !phone.equals(r.user.getString("phone")))) throw fail("手机号与当前绑定号码不一致");
		String code = digits(6);
		sms.put(phone + "|" + type, obj("code", code, "at", System.currentTimeMillis()));
		lastSms.put(phone, code);
		return obj("success", 1, "nickName", s(owner, "nickName"));
	}

	private static JSONObject loggedIn(Req r, JSONObject u) {
		r.token = newSession(u);
		return userView(u);
	}

	/** By SMS code (signing up a new phone, with the baby's name as nickname) or by password. */
	private static Object logIn(Req r) {
		String phone = r.p("phoneNum");
		JSONObject u = userByPhone(phone);
		if (r.p("code").isEmpty()) {
			if (u == null || s(u, "password").isEmpty() || !s(u, "password").equals(r.p("password"))) throw fail("手机号或密码错误");
			return loggedIn(r, u);
		}
		if (!codeOk(phone, "8", r.p("code"))) throw fail("验证码错误或已过期");
		sms.remove(phone + "|8");
		if (u == null && r.p("nickname").isEmpty()) throw fail("请填写宝宝的名字");
		if (u == null) u = newUser(phone, r.p("nickname"));
		else if (!r.p("nickname").isEmpty()) u.put("nickName", r.p("nickname"));
		return loggedIn(r, u);
	}
}
