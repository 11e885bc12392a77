// Stand-in for the app's backend servers: the routes of the caltatia log-in screen
// (view.activity.NewLoginActivity, KeegooService paths) that the other route files don't answer.
// Users are the backend's one set of users.
package stub.server;

import com.alibaba.fastjson.JSONObject;

import static stub.server.State.*;

final class LoginScreenApi {

	static void register() {
		// log in with phone (p "loginIdentifying") and password: the user with a new session; a wrong pair fails
		StubServer.route("/KeegooService/api/mmshq/user/phoneLogin", false, r -> {
			JSONObject u = userByPhone(r.param("loginIdentifying"));
			if (u == null || string(u, "password").isEmpty() || !string(u, "password").equals(r.param("password"))) throw fail("手机号或密码错误");
			r.token = newSession(u);
			return CaltatiaApi.babyUser(u, r.token);
		});
		// log in with a third-party account (p "site", "loginIdentifying"): its user, with whether a phone is
		// bound to it (mobileIsBind); {} when no user has that account yet, so the app asks to bind a phone
		StubServer.route("/KeegooService/api/mmshq/user/otherLogin", false, r -> {
			JSONObject u = users.values().stream().filter(o -> !r.param("loginIdentifying").isEmpty() && r.param("site").equals(string(o, "site"))
					&& r.param("loginIdentifying").equals(string(o, "siteUserId"))).findFirst().orElse(null);
			if (u == null) return new JSONObject();
			r.token = newSession(u);
			JSONObject user = CaltatiaApi.babyUser(u, r.token);
			user.put("mobileIsBind", string(u, "phone").isEmpty() ? 0 : 1);
			return user;
		});
	}
}
