// Stand-in for the app's backend servers: SMS codes, log-in, sessions, user and baby info.
package stub.server;

import com.alibaba.fastjson.JSONObject;

import static stub.server.State.*;
import static stub.server.StubServer.route;

/** SMS code purposes: 1 register, 2 unbind the old phone, 3 bind a new phone, 4 reset the password, 8 log in. */
final class UserApi {

	static void register() {
		route("comm/V6/getCodeMethod", false, UserApi::sendCode);
		route("user/code/checkCode", false, r -> codeOk(r.param("phone"), "8", r.param("code")) ? "1" : "0");
		route("comm/V6/checkCode", false, r -> obj("success", codeOk(r.seg(0), r.seg(2), r.seg(1)) ? 1 : 0)); // path: phone, code, purpose
		route("user/V64/userRegLogin", false, UserApi::logIn);
		route("user/V6/userReg", false, r -> {
			if (!codeOk(r.param("phoneNum"), "1", r.param("code"))) throw fail("验证码错误或已过期");
			if (userByPhone(r.param("phoneNum")) != null) throw fail("该手机号已注册");
			JSONObject u = newUser(r.param("phoneNum"), "");
			u.putAll(obj("password", r.param("password"), "babyBirth", r.param("babyBirthday"), "babySex", r.param("babySex")));
			return with(loggedIn(r, u), obj("isSuccess", 1));
		});
		route("user/V6/authLogin", false, r -> { // one user per platform account, made on first use
			if (r.param("loginIdentifying").isEmpty()) throw fail("授权信息不完整");
			String openId = r.param("site") + ":" + r.param("loginIdentifying");
			for (JSONObject u : users.values()) if (openId.equals(u.getString("openId"))) return loggedIn(r, u);
			JSONObject u = newUser("", r.param("nickname"));
			u.putAll(obj("openId", openId, "iconUrl", r.param("picUrl"), "sex", r.param("sex")));
			return loggedIn(r, u);
		});
		route("user/V6/forgetPass", false, r -> {
			JSONObject u = userByPhone(r.param("phoneNum"));
			if (u == null || !codeOk(r.param("phoneNum"), "4", r.param("code"))) throw fail("验证码错误或已过期");
			if (r.param("password").isEmpty()) throw fail("请输入新密码");
			u.put("password", r.param("password"));
			return loggedIn(r, u);
		});
		route("user/V64/finishUserInfo", true, r -> {
			r.user.putAll(obj("babyBirth", r.param("babyBirthday"), "babySex", r.param("babySex")));
			return userView(r.user);
		});
		route("user/V6/updateBasicSingleInfo", true, r -> { // paramType 1 avatar, 2 nickname, 3 sex, 6 baby birthday, 7 baby sex
			String key = new String[]{"", "iconUrl", "nickName", "sex", "", "", "babyBirth", "babySex"}[Math.min(r.num(r.param("paramType"), 0), 7)];
			if (key.isEmpty()) throw fail("不支持的资料类型");
			r.user.put(key, r.param("paramValue"));
			return obj("success", 1);
		});
		route("user/V6/syncUserDefaultInfo", true, r -> {
			for (String k : "babyBirth babySex picUrl".split(" ")) if (!r.param(k).isEmpty()) r.user.put(k.equals("picUrl") ? "iconUrl" : k, r.param(k));
			return userView(r.user);
		});
		route("user/V6/getUserBasicInfo", true, r -> pick(r.user, "nickName userName=nickName icon=iconUrl sex babyBirth babySex bindPhone=phone"));
		route("user/V6/getUserIconName", true, r -> pick(r.user, "userName=nickName icon=iconUrl"));
		route("user/V6/getUserBabyInfo", true, r -> with(pick(r.user, "nickName headUrl=iconUrl babyBirth createAt"),
				obj("babySex", string(r.user, "babySex"), "babyAge", babyAge(string(r.user, "babyBirth")))));
		route("user/V6/doBind", true, r -> { // a new phone (purpose 3), after the old one (purpose 2) when it is replaced
			JSONObject owner = userByPhone(r.param("phone"));
			if (!codeOk(r.param("phone"), "3", r.param("code"))) throw fail("验证码错误或已过期");
			if (!r.param("oldPhone").isEmpty() && !(r.param("oldPhone").equals(string(r.user, "phone")) && codeOk(r.param("oldPhone"), "2", r.param("oldCode"))))
				throw fail("原手机号验证失败");
			if (owner != null && owner != r.user) throw fail("该手机号已被绑定");
			r.user.put("phone", r.param("phone"));
			return userView(r.user);
		});
		route("user/V6/updatePass", true, r -> {
			if (!string(r.user, "password").isEmpty() && !string(r.user, "password").equals(r.param("oldPass"))) throw fail("原始密码错误");
			if (r.param("newPass").isEmpty() || !r.param("newPass").equals(r.param("renewPass"))) throw fail("两次输入的密码不一致");
			r.user.put("password", r.param("newPass"));
			return obj("success", 1);
		});
		route("user/V6/doFeedback", true, r -> {
			if (r.param("feedInfo").isEmpty()) throw fail("请填写反馈内容");
			feedback.add(obj("userId", r.uid(), "feedInfo", r.param("feedInfo"), "createAt", now()));
			return obj("success", 1);
		});
		route("message/V6/updateUserChannelId", false, r -> {
			if (r.user != null) r.user.put("channelId", r.param("channelId"));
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
		String phone = r.param("mobile").isEmpty() ? r.param("phone") : r.param("mobile"), type = r.param("type");
		JSONObject owner = userByPhone(phone);
		if (!phone.matches("1[0-9]{10}")) throw fail("手机号码格式不正确");
		if ("4".equals(type) && owner == null) throw fail("该手机号尚未注册");
		if (("1".equals(type) || "3".equals(type)) && owner != null && owner != r.user) throw fail("该手机号已被绑定");
		if ("2".equals(type) && (r.user == null || !phone.equals(r.user.getString("phone")))) throw fail("手机号与当前绑定号码不一致");
		String code = digits(6);
		sms.put(phone + "|" + type, obj("code", code, "at", System.currentTimeMillis()));
		lastSms.put(phone, code);
		return obj("success", 1, "nickName", string(owner, "nickName"));
	}

	private static JSONObject loggedIn(Req r, JSONObject u) {
		r.token = newSession(u);
		return userView(u);
	}

	/** By SMS code (signing up a new phone, with the baby's name as nickname) or by password. */
	private static Object logIn(Req r) {
		String phone = r.param("phoneNum");
		JSONObject u = userByPhone(phone);
		if (r.param("code").isEmpty()) {
			if (u == null || string(u, "password").isEmpty() || !string(u, "password").equals(r.param("password"))) throw fail("手机号或密码错误");
			return loggedIn(r, u);
		}
		if (!codeOk(phone, "8", r.param("code"))) throw fail("验证码错误或已过期");
		sms.remove(phone + "|8");
		if (u == null && r.param("nickname").isEmpty()) throw fail("请填写宝宝的名字");
		if (u == null) u = newUser(phone, r.param("nickname"));
		else if (!r.param("nickname").isEmpty()) u.put("nickName", r.param("nickname"));
		return loggedIn(r, u);
	}
}
