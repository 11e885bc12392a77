// Stand-in for the app's backend servers: reviews, questions to merchants, messages and notices.
package stub.server;

import com.alibaba.fastjson.*;
import java.util.*;

import static java.util.stream.Collectors.toList;
import static stub.server.State.*;
import static stub.server.StubServer.route;

/** Message types: 1 order, 2 and 3 notices (seed), 4 answer to a question, 5 reply to or like of a review. */
final class SocialApi {

	static void register() {
		route("comment/V6/commentList", false, r -> page(comments.stream().filter(c -> r.seg(4).equals(c.getString("serviceId")) && kind(c) == r.num(r.seg(3), 0)) // path: bcType, skip, size, kind, service
				.map(c -> review(c, r)), r.num(r.seg(1), 0), r.num(r.seg(2), 20)));
		route("comment/V6/queryCommentCount", false, r -> { // path: service, bcType
			List<JSONObject> cs = where(comments, c -> r.seg(0).equals(c.getString("serviceId")));
			return obj("goodCount", where(cs, c -> kind(c) == 0).size(), "normalCount", where(cs, c -> kind(c) == 1).size(), "badCount", where(cs, c -> kind(c) == 2).size());
		});
		route("comment/V6/addOrderComment", true, r -> {
			JSONObject o = OrderApi.own(r, r.param("orderId"));
			if (o.getIntValue("status") != 11) throw fail("该订单暂不能评价");
			if (r.param("content").isEmpty()) throw fail("请填写评价内容");
			comments.add(0, obj("objectId", id("c"), "bcType", OrderApi.play(o) ? "0" : "1", "serviceId", o.get("skuId"), "orderId", o.get("objectId"), "userId", r.uid(),
					"star", Math.max(0, Math.min(5, r.num(r.param("starCount"), 5))), "content", r.param("content"), "createAt", now(), "likes", new JSONArray(), "replies", new JSONArray()));
			o.put("status", 12);
			return obj("success", 1);
		});
		route("comment/V6/commentReply", true, r -> {
			JSONObject c = find(comments, r.param("scId"));
			tell(r, "0".equals(r.param("toUserId")) || r.param("toUserId").isEmpty() ? c.getString("userId") : r.param("toUserId"), "5", "你的评价有新回复", r.param("content"), c);
			return reply(r, c);
		});
		route("comment/V6/orderCommentLike", true, r -> { // oper 1 likes, 0 takes the like back
			JSONObject c = find(comments, r.param("commentId"));
			CatalogApi.toggle(c.getJSONArray("likes"), r.uid(), "1".equals(r.param("oper")));
			if ("1".equals(r.param("oper"))) tell(r, c.getString("userId"), "5", "你的评价收到了赞", "赞了你的评价", c);
			return obj("isLike", "1".equals(r.param("oper")), "likeCount", c.getJSONArray("likes").size());
		});
		route("comment/V6/msg/commentList", true, r -> { // path: bcType, review; what a review message opens
			JSONObject c = find(comments, r.seg(1));
			return with(pick(c, "scId=objectId serviceId bcType"), obj("type", "" + kind(c)));
		});
		route("qa/V6/playQaList", false, SocialApi::questions);
		route("qa/V6/eduQaList", false, SocialApi::questions);
		route("question/V6/msg/qaList", true, r -> one(question(find(topics, r.seg(1))))); // path: bcType, question
		route("qa/V6/addQa", true, r -> {
			if (r.param("content").isEmpty()) throw fail("留言问询不能为空！");
			JSONObject t = obj("objectId", id("q"), "bcType", r.param("bcType"), "bcId", store(r.param("bcId")).get("objectId"), "serviceId", r.param("skuId").isEmpty() ? "0" : r.param("skuId"),
					"userId", r.uid(), "content", r.param("content"), "createAt", now(), "replies", new JSONArray());
			topics.add(0, t);
			return question(t);
		});
		route("qa/V6/addQaReply", true, r -> {
			JSONObject t = find(topics, r.param("pId"));
			if (r.param("content").isEmpty()) throw fail("回复内容不能为空");
			tell(r, t.getString("userId"), "4", "你的问询有新回复", r.param("content"), t);
			if (!r.param("toUserId").equals(t.getString("userId"))) tell(r, r.param("toUserId"), "4", "你的问询有新回复", r.param("content"), t);
			return reply(r, t);
		});
		route("qa/V6/delQaReply", true, r -> { // a question or a reply of the caller's own
			for (JSONObject t : topics) {
				List<JSONObject> hit = t.getString("objectId").equals(r.param("qaId")) ? one(t)
						: where(t.getJSONArray("replies").toJavaList(JSONObject.class), x -> r.param("qaId").equals(x.getString("objectId")));
				if (hit.isEmpty()) continue;
				JSONObject x = hit.get(0);
				if (!r.uid().equals(x.getString(x == t ? "userId" : "fromId"))) throw fail("只能删除自己的问询和回复");
				if (x == t) topics.remove(t);
				else t.getJSONArray("replies").remove(x);
				return obj("success", 1);
			}
			throw fail("问询不存在");
		});
		route("message/V6/getInquireAndEvaluation", true, r -> obj("userMessageList", latest(r, "4", "5")));
		route("message/V6/getInquireList", true, r -> obj("userMessageList", page(mine(r, "4").stream(), r.num(r.seg(0), 0), r.num(r.seg(1), 10))));
		route("message/V6/getEvaluationList", true, r -> obj("userMessageList", page(mine(r, "5").stream(), r.num(r.seg(0), 0), r.num(r.seg(1), 10))));
		route("message/V6/getMessageAndSysNotice", true, r -> {
			List<JSONObject> l = latest(r, "1");
			l.addAll(list("notices").subList(0, Math.min(1, list("notices").size())));
			return obj("sysMessageList", l);
		});
		route("message/V6/getSysmessageList", true, r -> obj("sysMessageList", page(mine(r, "1").stream(), r.num(r.seg(0), 0), r.num(r.seg(1), 10))));
		route("message/V6/getSysNoticeList", false, r -> obj("sysNoticeList", page(list("notices").stream(), r.num(r.seg(0), 0), r.num(r.seg(1), 10))));
		route("message/V6/getNoticeCount", true, r -> obj("evaCount", unread(r, "5"), "inqCount", unread(r, "4"), "orderCount", unread(r, "1")));
		route("message/V6/markMessageHaveRead", true, r -> {
			List<String> ids = Arrays.asList(r.param("messageArr").split(","));
			mine(r, "").forEach(m -> m.put("isRead", ids.contains(m.getString("objectId")) ? 1 : m.getIntValue("isRead")));
			return obj("success", 1);
		});
		route("index/V6/isHaveMessage", false, r -> obj("isHave", r.user != null && unread(r, "") > 0 ? 1 : 0));
	}

	private static JSONObject find(List<JSONObject> l, String id) {
		return l.stream().filter(o -> o.getString("objectId").equals(id)).findFirst().orElseThrow(() -> fail(l == topics ? "问询不存在" : "评价不存在"));
	}

	/** 0 good (4-5 stars), 1 normal (3), 2 bad (0-2). */
	private static int kind(JSONObject c) {
		return c.getIntValue("star") >= 4 ? 0 : c.getIntValue("star") == 3 ? 1 : 2;
	}

	private static JSONObject review(JSONObject c, Req r) {
		String author = c.getString("userId");
		return with(pick(c, "scId=objectId objectId userId commentInfo=content commentTime=createAt starCount=star serviceId bcType"), obj("userName", nick(author),
				"userIconUrl", string(users.get(author), "iconUrl"), "likeCount", "" + c.getJSONArray("likes").size(), "commentCount", c.getJSONArray("replies").size(),
				"isLike", r.user != null && c.getJSONArray("likes").contains(r.uid()), "likes", c.getJSONArray("likes").stream().map(u -> obj("nickName", nick((String) u))).collect(toList()),
				"comments", c.getJSONArray("replies").stream().map(x -> replyView((JSONObject) x)).collect(toList())));
	}

	/** The caller's reply in a thread (review or question); to user "0" means to the thread itself. */
	private static JSONObject reply(Req r, JSONObject thread) {
		JSONObject x = obj("objectId", id("r"), "scId", thread.get("objectId"), "fromId", r.uid(), "fromType", "0", "toUserId", r.param("toUserId").isEmpty() ? "0" : r.param("toUserId"),
				"toType", r.param("toType").isEmpty() ? "0" : r.param("toType"), "content", r.param("content"), "createAt", now());
		thread.getJSONArray("replies").add(x);
		return replyView(x);
	}

	private static JSONObject replyView(JSONObject x) {
		return with(pick(x, "*"), obj("fromName", nick(x.getString("fromId")), "toName", nick(x.getString("toUserId"))));
	}

	/** Leaves a message for another user about a thread. */
	private static void tell(Req r, String to, String type, String title, String text, JSONObject thread) {
		if (users.containsKey(to) && !to.equals(r.uid())) message(to, type, title, string(r.user, "nickName") + "：" + text, thread.getString("objectId"), thread.getString("bcType"),
				thread.containsKey("bcId") ? thread.getString("bcId") : service(thread.getString("serviceId")).getString("storeId"));
	}

	/** Path: merchant, service ("0": the whole merchant), skip, size. */
	private static Object questions(Req r) {
		return page(topics.stream().filter(t -> r.seg(0).equals(t.getString("bcId")) && ("0".equals(r.seg(1)) || r.seg(1).isEmpty() || r.seg(1).equals(t.getString("serviceId"))))
				.map(SocialApi::question), r.num(r.seg(2), 0), r.num(r.seg(3), 20));
	}

	private static JSONObject question(JSONObject t) {
		return with(pick(t, "objectId fromId=userId content commentTime=createAt serviceId bcId bcType"), obj("fromName", nick(t.getString("userId")),
				"headUrl", string(users.get(t.getString("userId")), "iconUrl"), "fromType", "0", "replyCount", t.getJSONArray("replies").size(),
				"subTopicList", t.getJSONArray("replies").stream().map(x -> replyView((JSONObject) x)).collect(toList())));
	}

	/** The caller's messages of a type ("" for all), newest first. */
	private static List<JSONObject> mine(Req r, String type) {
		return where(messages, m -> r.uid().equals(m.getString("userId")) && (type.isEmpty() || type.equals(m.getString("type"))));
	}

	/** The newest message of each type, for the message centre's summary rows. */
	private static List<JSONObject> latest(Req r, String... types) {
		return Arrays.stream(types).flatMap(t -> mine(r, t).stream().limit(1)).collect(toList());
	}

	private static int unread(Req r, String type) {
		return where(mine(r, type), m -> m.getIntValue("isRead") == 0).size();
	}
}
