// Stand-in for the app's backend servers: the caltatia personal centre's order counts (user/userInfo
// of its KeegooService host), computed from the older tree's orders and reviews (CaltatiaApi).
package stub.server;

import com.alibaba.fastjson.JSONObject;
import java.util.List;

import static stub.server.State.*;

final class OrderCountApi {
	static void register() {
		// paid orders, and those of them whose merchant the user hasn't reviewed yet
		StubServer.route("/KeegooService/api/mmshq/user/userInfo", false, r -> {
			String uid = r.param("userId");
			List<JSONObject> paid = where(CaltatiaApi.orders.values(), o -> uid.equals(o.getString("userId")) && o.getIntValue("status") == 2);
			return obj("payOrderCount", paid.size(), "commentOrderCount", where(paid, o -> CaltatiaApi.reviews.stream()
					.noneMatch(c -> uid.equals(c.getString("userId")) && o.getString("merchantId").equals(c.getString("targetId")))).size());
		});
	}
}
