/*
 * Looks up one group's entry in the cached group category list. Both methods read the stored JSON
 * array for the list API from CacheUtil and scan it linearly. One compares the chat-server id in
 * "groupid"; the other compares the server id in "objectId".
 */
package com.caltatia.view.fragment.bbs.cache;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.column.GroupResponseColumnName;

/**
 * 获取群信息的缓存
 */
public class GroupInfoCache implements GroupResponseColumnName {

    public static JSONObject getGroupInfIdByGroupidHx(Context context, String groupIdByHx) {
        String key = "http://api.caltatia.cc/api/caltatia/v3/user/group/category/list";
        // The cache key is the list API's address, so a group can only be found after that
        // response has been saved.
        String result = CacheUtil.getInstance(context).getJsonValueByApiName(key);
        JSONArray array = JSON.parseArray(result);
        // No cached array gives null, as does reaching the end without a match; the first matching
        // entry wins.
        if (array == null) return null;
        for (int i = 0; i < array.size(); i++) {
            JSONObject jsonObject = (JSONObject) array.get(i);
            String groupid = jsonObject.getString("groupid");
            if (groupid.equals(groupIdByHx)) {
                return jsonObject;
            }
        }
        return null;
    }

    public static JSONObject getGroupInfIdByGroupidServer(Context context, String groupIdByServer) {
        String key = "http://api.caltatia.cc/api/caltatia/v3/user/group/category/list";
        String result = CacheUtil.getInstance(context).getJsonValueByApiName(key);
        JSONArray array = JSON.parseArray(result);
        if (array == null) return null;
        for (int i = 0; i < array.size(); i++) {
            JSONObject jsonObject = (JSONObject) array.get(i);
            String groupid = jsonObject.getString("objectId");
            if (groupid.equals(groupIdByServer)) {
                return jsonObject;
            }
        }
        return null;
    }

}
