/*
 * Sends the group-related requests to the server: creating, updating and deleting groups, loading
 * categories and group lists, fetching member profiles, adding and listing shared items,
 * recruitment counts and lists, the join list and a single message detail. Each static method
 * first builds a parameter map. Some do this from positional values with MapParams.getParamsMap
 * and a numeric request code; others take a named HashMap, usually passed through addCommonPara.
 * The method then starts an AsyHttp request against one fixed endpoint. The reply arrives through
 * an IPostCallback, which parses it with fastjson and passes it to a JsonObjectListener or
 * JsonArrayListener with the request code or 0. getGroupCategory and FindGroupInfo also store the
 * reply locally before notifying.
 */
package com.caltatia.domain.moudle.service;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.config.GroupsConfigConstant;
import com.caltatia.domain.moudle.listener.CaltaTiaListener;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.utils.MapParams;
import com.caltatia.http.AsyHttp;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.LogManager;
import com.caltatia.view.fragment.bbs.business.GroupControllerByServer;
import com.caltatia.view.fragment.bbs.cache.CacheUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Every method is static and keeps no state between calls, so requests can be fired in any order
 * and may complete in any order. No method declares a checked exception, because encoding failures
 * are caught and printed inside each one.
 */
public class GroupService implements CaltaTiaListener, GroupsConfigConstant {
    /**
     * Creates a group from positional values under request code 150. A non-empty body is parsed as
     * one JSON object and delivered with code 150. An empty body and a transport failure both end
     * in onObjError, so the caller cannot tell these two cases apart.
     */
    public static void createGroup(String[] paras, final JsonObjectListener listener) {
        try {
            // Building or executing the request can raise UnsupportedEncodingException, which is
            // why both happen inside the try. When it is raised, only the stack trace is printed
            // and the listener gets no callback at all.
            new AsyHttp(MapParams.getInstance().getParamsMap(150, paras),
                    new AsyHttp.IPostCallback() {
                        @Override
                        public void onAsyHttpSuccess(String result) {
                            LogManager.i("创建群组返回信息----" + result);
                            if (!TextUtils.isEmpty(result)) {
                                listener.onJsonObject(150, JSON.parseObject(result));
                            } else {
                                listener.onObjError();
                            }
                        }

                        @Override
                        public void onException() {
                            listener.onObjError();
                        }

                        @Override
                        public void onAsyHttpProgress(int progress) {

                        }
                    }).execute("http://api.service.example/api/app/v3/user/group/create");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建群组
     *
     * @param listener
     */
    public static void createGroup(HashMap<String, Object> parasMap, final JsonObjectListener listener) {

        // This overload is for callers that already hold a full parameter map. The map goes to
        // AsyHttp exactly as given, without MapParams or addCommonPara, and is sent to the same
        // create endpoint. Reply handling and the code 150 passed to the listener are the same as
        // in the array-based overload.
        try {
            new AsyHttp(parasMap, new AsyHttp.IPostCallback
                    () {
                @Override
                public void onAsyHttpSuccess(String result) {
                    LogManager.i("创建群组返回信息----" + result);
                    if (!TextUtils.isEmpty(result)) {
                        listener.onJsonObject(150, JSON.parseObject(result));
                    } else {
                        listener.onObjError();
                    }
                }

                @Override
                public void onException() {
                    listener.onObjError();
                }

                @Override
                public void onAsyHttpProgress(int progress) {

                }
            }).execute("http://api.service.example/api/app/v3/user/group/create");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取群组分类
     *
     * @param listener
     */
    public static void getGroupCategory(final Context context, final JsonArrayListener listener) {
        // The category list takes no caller values, so an empty array is passed. The only
        // parameters sent are whatever MapParams builds for code 151.
        String[] paras = {};
        try {
            new AsyHttp(MapParams.getInstance().getParamsMap(151,
                    paras), new AsyHttp.IPostCallback() {
                @Override
                public void onAsyHttpSuccess(String result) {
                    LogManager.i("群组分类信息----" + result);
                    // The body is parsed before the emptiness check so that the same array can be
                    // both cached and delivered. The cache write on the next line runs even when
                    // listener is null, so a caller can refresh the local category copy without
                    // asking for a callback.
                    JSONArray jsonObjects = JSON.parseArray(result);
                    //缓存分类
                    GroupControllerByServer.saveGroupCategoryToLocal(context, jsonObjects);
                    // listener is allowed to be null here and in onException. Most other methods
                    // in this class call their listener without that check.
                    if (listener != null) {
                        if (!TextUtils.isEmpty(result)) {
                            listener.onJsonArray(151, jsonObjects);
                        } else {
                            listener.onError();
                        }
                    }
                }

                @Override
                public void onException() {
                    if (listener != null) {
                        listener.onError();
                    }
                }

                @Override
                public void onAsyHttpProgress(int progress) {

                }
            }).execute("http://api.service.example/api/app/v3/user/group/category/list");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取群组列表
     *
     * @param groupIds
     * @param listener
     */
    public static void FindGroupInfo(final Context context, String[] groupIds, final JsonArrayListener listener) {
        // groupIds are handed to MapParams as the positional values for request code 152. A
        // successful non-empty reply is delivered as a JSON array with that same code.
        try {
            new AsyHttp(MapParams.getInstance().getParamsMap(152,
                    groupIds), new AsyHttp.IPostCallback() {
                @Override
                public void onAsyHttpSuccess(String result) {
                    LogManager.i("群组列表信息----" + result);
                    // The raw body is stored under the endpoint address as its cache key before
                    // the emptiness check runs. An empty reply is therefore also passed to the
                    // cache before onError is called.
                    CacheUtil.getInstance(context).save("http://api.service.example/api/app/v3/user/group/get", result);
                    if (!TextUtils.isEmpty(result)) {
                        listener.onJsonArray(152, JSON.parseArray(result));
                    } else {
                        listener.onError();
                    }
                }

                @Override
                public void onException() {
                    listener.onError();
                }

                @Override
                public void onAsyHttpProgress(int progress) {

                }
            }).execute("http://api.service.example/api/app/v3/user/group/get");


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改群组信息
     *
     * @param groupInfo
     * @param listener
     */
    public static void updateGroupInfo(String[] groupInfo, final JsonObjectListener listener) {

        try {
            // Follows the same pattern as createGroup, using code 153. The groupInfo values form
            // the request, and the caller receives either the parsed reply object or onObjError.
            new AsyHttp(MapParams.getInstance().getParamsMap(153,
                    groupInfo), new AsyHttp.IPostCallback() {
                @Override
                public void onAsyHttpSuccess(String result) {
                    LogManager.i("修改群组信息----" + result);
                    if (!TextUtils.isEmpty(result)) {
                        listener.onJsonObject(153, JSON.parseObject(result));
                    } else {
                        listener.onObjError();
                    }
                }

                @Override
                public void onException() {
                    listener.onObjError();
                }

                @Override
                public void onAsyHttpProgress(int progress) {

                }
            }).execute("http://api.service.example/api/app/v3/user/group/update");


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取群组成员信息
     *
     * @param userIds
     * @param listener
     */
    public static void getMemberInfoById(final String userIds, final JsonArrayListener listener) {
        // The single userIds string is wrapped in a one-element array because getParamsMap takes
        // positional values. A value such as "a,b" is sent as one value and is not split here.
        String[] userIdFiler = new String[]{userIds};
        try {
            // Unlike the group calls, this request goes to the user profile endpoint, under code
            // 154. The reply is parsed as a JSON array, one entry per returned profile.
            new AsyHttp(MapParams.getInstance().getParamsMap(154,
                    userIdFiler), new AsyHttp.IPostCallback() {
                @Override
                public void onAsyHttpSuccess(String result) {
                    LogManager.i("获取群组成员信息----" + result);
                    if (!TextUtils.isEmpty(result)) {
                        listener.onJsonArray(154, JSON.parseArray(result));
                    } else {
                        listener.onError();
                    }
                }

                @Override
                public void onException() {
                    listener.onError();
                }

                @Override
                public void onAsyHttpProgress(int progress) {

                }
            }).execute("http://api.service.example/api/app/v2/user/base/get");


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除群组
     *
     * @param groupId
     * @param listener
     */
    public static void deleteGroup(String groupId, final JsonObjectListener listener) {
        // The group id becomes the only positional value for code 155. Success delivers the parsed
        // reply object with code 155; an empty body or a failure gives onObjError.
        String[] paras = {groupId};
        try {
            new AsyHttp(MapParams.getInstance().getParamsMap(155, paras),
                    new AsyHttp.IPostCallback() {
                        @Override
                        public void onAsyHttpSuccess(String result) {
                            LogManager.i("获取群组成员信息----" + result);
                            if (!TextUtils.isEmpty(result)) {
                                listener.onJsonObject(155, JSON.parseObject(result));
                            } else {
                                listener.onObjError();
                            }
                        }

                        @Override
                        public void onException() {
                            listener.onObjError();
                        }

                        @Override
                        public void onAsyHttpProgress(int progress) {
                        }
                    }).execute("http://api.service.example/api/app/v3/user/group/delete");


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享到群组
     *
     * @param paras
     * @param listener
     */
    public static void shareToGroup(String[] paras, final JsonObjectListener listener) {
        try {
            // The share details are sent as positional values under code 156. The reply object, or
            // onObjError, goes back to the caller with the same code.
            new AsyHttp(MapParams.getInstance().getParamsMap(156, paras),
                    new AsyHttp.IPostCallback() {
                        @Override
                        public void onAsyHttpSuccess(String result) {
                            LogManager.i("分享到群组----" + result);
                            if (!TextUtils.isEmpty(result)) {
                                listener.onJsonObject(156, JSON.parseObject(result));
                            } else {
                                listener.onObjError();
                            }
                        }

                        @Override
                        public void onException() {
                            listener.onObjError();
                        }

                        @Override
                        public void onAsyHttpProgress(int progress) {
                        }
                    }).execute("http://api.service.example/api/app/v3/user/group/shared/add");


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询群组分享列表
     *
     * @param paras
     * @param listener
     */
    public static void shareFind(String[] paras, final JsonArrayListener listener) {
        try {
            new AsyHttp(MapParams.getInstance().getParamsMap(157, paras),
                    new AsyHttp.IPostCallback() {
                        @Override
                        public void onAsyHttpSuccess(String result) {
                            LogManager.i("群组分享查询----" + result);
                            // The array is parsed before the emptiness check and delivered under
                            // code 157. An empty body goes to onError instead.
                            JSONArray jsonArray = JSON.parseArray(result);

                            if (!TextUtils.isEmpty(result)) {
                                listener.onJsonArray(157, jsonArray);
                            } else {
                                listener.onError();
                            }
                        }

                        @Override
                        public void onException() {
                            listener.onError();
                        }

                        @Override
                        public void onAsyHttpProgress(int progress) {
                        }
                    }).execute("http://api.service.example/api/app/v3/user/group/shared/list");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取招募数
     *
     * @param parasMap
     * @param listener
     */
    public static void getRecruitCount(HashMap<String, Object> parasMap, final JsonObjectListener listener) {
        try {
            // The caller's map goes through addCommonPara before it is sent. The AsyHttp object is
            // held in a local only so that execute can be called in a separate statement; it
            // behaves like the chained form above.
            AsyHttp asyHttp = new AsyHttp(
                    MapParams.getInstance().addCommonPara(parasMap), new AsyHttp.IPostCallback
                    () {
                @Override
                public void onAsyHttpSuccess(String result) {
                    JSONObject jsonObj = JSON.parseObject(result);
                    if (!TextUtils.isEmpty(result)) {
                        // The reply is reported with code 0 rather than a request code. A listener
                        // shared with other calls therefore cannot use the code to tell this reply
                        // apart from theirs.
                        listener.onJsonObject(0, jsonObj);
                    } else {
                        listener.onObjError();
                    }
                }

                @Override
                public void onException() {
                    listener.onObjError();
                }

                @Override
                public void onAsyHttpProgress(int progress) {

                }
            });
            asyHttp.execute("http://api.service.example/api/app/v3/user/group/getcount");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发布招募信息
     *
     * @param parasMap
     * @param listener
     */
    public static void doGroupRecruit(HashMap<String, Object> parasMap, final JsonObjectListener listener) {
        try {
            AsyHttp asyHttp = new AsyHttp(
                    MapParams.getInstance().addCommonPara(parasMap), new AsyHttp.IPostCallback
                    () {
                @Override
                public void onAsyHttpSuccess(String result) {
                    JSONObject jsonObj = JSON.parseObject(result);
                    if (!TextUtils.isEmpty(result)) {
                        // A non-empty body that parses to an object with no keys, such as "{}",
                        // counts as failure and goes to onObjError. Only an object with at least
                        // one key is delivered, with code 0.
                        if (jsonObj.isEmpty()) {
                            listener.onObjError();
                        } else {
                            listener.onJsonObject(0, jsonObj);
                        }
                    } else {
                        listener.onObjError();
                    }
                }

                @Override
                public void onException() {
                    listener.onObjError();
                }

                @Override
                public void onAsyHttpProgress(int progress) {

                }
            });
            asyHttp.execute("http://api.service.example/api/app/v3/user/group/addRecruit");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户群列表
     */
    public static void getGroupUserJoinList(Context context, String viewUserId, int type, final JsonArrayListener listener) {
        // userId is the objectId of the user that BabyUserManager returns for this context, and
        // viewUserId is the user being looked up. type is sent as an int, not as a string.
        HashMap<String, Object> parasMap = new HashMap<>();
        //用户
        parasMap.put("userId", BabyUserManager.getUser(context).getObjectId());
        //被查的用户
        parasMap.put("viewUserId", viewUserId);
        //数据类型
        parasMap.put("type", type);
        // This try catches every Exception, not only encoding failures. Any such exception goes to
        // onError, so a non-null listener hears back when the request cannot be built or started.
        try {
            AsyHttp asyHttp = new AsyHttp(
                    MapParams.getInstance().addCommonPara(parasMap), new AsyHttp.IPostCallback() {
                @Override
                public void onAsyHttpProgress(int progress) {

                }

                @Override
                public void onAsyHttpSuccess(String result) {
                    LogManager.i("用户加入群列表-----------" + result);
                    // An empty body produces no callback at all, neither onJsonArray nor onError.
                    // A caller waiting on this listener must not depend on being called in that
                    // case.
                    if (!TextUtils.isEmpty(result)) {
                        JSONArray jsonArray = JSON.parseArray(result);
                        if (listener != null) {
                            listener.onJsonArray(0, jsonArray);
                        }
                    }
                }

                @Override
                public void onException() {
                    if (listener != null) {
                        listener.onError();
                    }
                }
            });
            asyHttp.execute("http://api.service.example/api/app/v3/user/group/joinlist");
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError();
            }
        }
    }

    /**
     * 群组招募列表信息
     *
     * @param context
     * @param skip
     * @param listener
     */
    public static void getGroupRecruitList(Context context, int skip, int size, final JsonArrayListener listener) {
        try {
            // skip and size are sent as they are, with no range check. Zero or negative values
            // reach the server unchanged and are put into the map before common parameters are
            // added.
            HashMap<String, Object> parasMap = new HashMap<>();
            //开始查询
            parasMap.put("skip", skip);
            //查询多少条
            parasMap.put("size", size);

            AsyHttp asyHttp = new AsyHttp(
                    MapParams.getInstance().addCommonPara(parasMap), new AsyHttp.IPostCallback() {
                @Override
                public void onAsyHttpProgress(int progress) {

                }

                @Override
                public void onAsyHttpSuccess(String result) {
                    LogManager.i("群组招募列表-----------" + result);
                    // As in getGroupUserJoinList, an empty body leaves the listener uncalled. A
                    // non-empty body is delivered as an array with code 0.
                    if (!TextUtils.isEmpty(result)) {
                        JSONArray jsonArray = JSON.parseArray(result);
                        if (listener != null) {
                            listener.onJsonArray(0, jsonArray);
                        }
                    }
                }

                @Override
                public void onException() {
                    if (listener != null) {
                        listener.onError();
                    }
                }
            });
            asyHttp.execute("http://api.service.example/api/app/v3/user/group/recruitList");
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError();
            }
        }
    }

    /**
     * 获取信鸽消息详情
     *
     * @param params
     * @param listener
     */
    public static void getXGDetail(String[] params, final JsonObjectListener listener) {
        try {
            // Sends params as positional values under code 312 to the message detail endpoint. The
            // parsed reply object, or onObjError, is returned with the same code.
            new AsyHttp(MapParams.getInstance().getParamsMap(312,
                    params), new AsyHttp.IPostCallback() {
                @Override
                public void onAsyHttpSuccess(String result) {
                    LogManager.i("信鸽详细信息----" + result);
                    if (!TextUtils.isEmpty(result)) {
                        listener.onJsonObject(312, JSON.parseObject(result));
                    } else {
                        listener.onObjError();
                    }
                }

                @Override
                public void onException() {
                    listener.onObjError();
                }

                @Override
                public void onAsyHttpProgress(int progress) {

                }
            }).execute("http://api.service.example/api/app/v2/user/message/detail");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
}
