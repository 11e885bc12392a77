// Stand-in for the app's backend servers (PLAN.md §4): the routes the caltatia screens of view/fragment
// (root), view/webfragment and view/activity call on opening that the other route files don't answer.
package stub.server;

import com.alibaba.fastjson.JSONObject;

import static java.util.stream.Collectors.toList;

final class ViewCApi {

	static void register() {
		// the stickers of a kind (p "type"), for the photo being decorated (RecordFragment, StickerFragment)
		StubServer.route("/api/app/v2/paster/type", false, r -> CaltatiaApi.data.getJSONArray("pasterTypes").stream()
				.map(o -> (JSONObject) o).filter(p -> r.p("type").equals(p.getString("type"))).collect(toList()));
	}
}
