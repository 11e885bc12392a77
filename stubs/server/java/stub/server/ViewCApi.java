// Stand-in for the app's backend servers (PLAN.md §4): the routes of the caltatia log-in screen
// (view.activity.NewLoginActivity, KeegooService paths) that the other route files don't answer.
package stub.server;

import com.alibaba.fastjson.JSONObject;

import static stub.server.State.*;

final class ViewCApi {

	static void register() {
		// log in with phone (p "loginIdentifying") and password: the user with a new session; a wrong pair fails
		StubServer.route("/KeegooService/api/mmshq/user/phoneLogin", false, r -> {
			JSONObject u = userByPhone(r.p("loginIdentifying"));
			if (u == null || s(u, "password").isEmpty() || !s(u, "password").equals(r.p("password"))) throw fail("手机号或密码错误");
			r.token = newSession(u);
			return CaltatiaApi.babyUser(u, r.token);
		});
	}
}
