// Stand-in for the EaseMob chat service's REST side as the SDK stand-in reaches it for chat groups: the groups
// the app's backend made there (by group/create), which the stand-in backend serves (stub.server.BbsApi).
package com.easemob.chat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat service's records of groups the local store has not seen yet: a group by its id, and the
 * groups a user is in; and the members the store adds or takes out, told to the service. Each answer is {"status": "10000", "result": ...}; any other answer, or no
 * answer, counts as none.
 */
final class ChatServer {

    private static final String BASE = "http://a1.easemob.com/easemob-demo/chatdemoui";

    private ChatServer() {
    }

    /** The group the service keeps under this id, or null. */
    static EMGroup group(String groupId) {
        Object result = get("/chatgroups/" + encode(groupId));
        return result instanceof JSONObject ? toGroup((JSONObject) result) : null;
    }

    /** The groups the service has the user in. */
    static List<EMGroup> joined(String username) {
        List<EMGroup> list = new ArrayList<EMGroup>();
        Object result = get("/users/" + encode(username) + "/joined_chatgroups");
        if (result instanceof JSONArray) {
            for (Object o : (JSONArray) result) {
                list.add(toGroup((JSONObject) o));
            }
        }
        return list;
    }

    /** Records at the service that the user joined (op "add") or left (op "remove") the group. */
    static void member(String groupId, String username, String op) {
        get("/chatgroups/" + encode(groupId) + "/users/" + encode(username) + "?op=" + op);
    }

    private static EMGroup toGroup(JSONObject g) {
        EMGroup group = new EMGroup(g.getString("groupid"), g.getString("groupname"), g.getString("owner"),
                g.getBooleanValue("public"), g.getBooleanValue("membersonly"), g.getBooleanValue("allowinvites"),
                g.getIntValue("maxusers"));
        JSONArray members = g.getJSONArray("members");
        for (int i = 0; members != null && i < members.size(); i++) {
            if (!group.hasMember(members.getString(i))) {
                group.members.add(members.getString(i));
            }
        }
        return group;
    }

    private static Object get(String path) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            JSONObject answer = JSON.parseObject(out.toString("UTF-8"));
            return "10000".equals(answer.getString("status")) ? answer.get("result") : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
