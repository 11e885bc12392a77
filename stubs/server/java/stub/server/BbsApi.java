// Stand-in for the EaseMob chat service's REST side (its chat groups), which the app's backend made its groups in
// and the SDK stand-in reads them from (com.easemob.chat.ChatServer); and the groups the backend starts with.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

import static stub.server.State.*;

/** The chat service's view of the backend's groups (CaltatiaApi.groups): {groupid, groupname, owner, members, ...}. */
final class BbsApi {
	private static final String CHAT = "/easemob-demo/chatdemoui";

	static void register() {
		group("bg1", "hx9001", "辅食交流群", "宝宝辅食做法与心得", "gc1", "cu1", 2, "121.4737", "31.2304", "人民广场", "cu1", "cu2");
		group("bg2", "hx9002", "周末遛娃团", "周末一起带娃出游", "gc2", "cu2", 1, "121.5000", "31.2400", "陆家嘴", "cu2");
		StubServer.route(CHAT + "/chatgroups", false, r -> { // /chatgroups/{id}/users/{name}?op=add|remove: a member joined or left
			JSONObject g = CaltatiaApi.groups.values().stream().filter(o -> r.seg(0).equals(o.getString("groupid"))).findFirst().orElseThrow(() -> fail("group not found"));
			JSONArray members = g.getJSONArray("members");
			if ("users".equals(r.seg(1)) && "add".equals(r.param("op")) && !members.contains(r.seg(2))) members.add(r.seg(2));
			if ("users".equals(r.seg(1)) && "remove".equals(r.param("op"))) members.remove(r.seg(2));
			return chat(g);
		});
		StubServer.route(CHAT + "/users", false, r -> CaltatiaApi.groups.values().stream()
				.filter(g -> "joined_chatgroups".equals(r.seg(1)) && g.getJSONArray("members").contains(r.seg(0))).map(BbsApi::chat).collect(Collectors.toList()));
	}

	private static void group(String id, String hxId, String name, String desc, String category, String owner, int level,
							  String lng, String lat, String address, String... members) {
		CaltatiaApi.groups.put(id, obj("objectId", id, "groupid", hxId, "groupname", name, "desc", desc, "maxusers", "60", "owner", owner,
				"groupCategoryId", category, "groupIcon", "", "gaodeAddress", address, "gaodePoi", "", "lng", lng, "lat", lat, "level", level,
				"createdAt", now(), "members", new JSONArray(new ArrayList<>(Arrays.asList((Object[]) members)))));
	}

	/** A group as the chat service keeps it: open to find; joined at once unless made with approval (the app makes none so). */
	private static JSONObject chat(JSONObject g) {
		return with(pick(g, "groupid groupname owner members maxusers"), obj("public", true, "membersonly", "true".equals(string(g, "approval")), "allowinvites", false));
	}
}
