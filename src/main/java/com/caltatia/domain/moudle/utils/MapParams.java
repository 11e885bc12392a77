/*
 * Turns an interface id plus positional string values into a form-parameter map. NAMES is filled
 * once, when the class loads, by the names calls below. getParamsMap pairs each value with the
 * name at the same index and passes the map to addCommonPara. addCommonPara turns every value into
 * text and hands the map to the qinzi tree's MapParams. getOrderPaySign is that same call with no
 * request parameters, written out as JSON by fastjson.
 */
package com.caltatia.domain.moudle.utils;

import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.caltatia.domain.moudle.listener.CaltaTiaListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数: names the positional values of each interface (ids of CaltaTiaListener) and adds the
 * common parameters, which are the qinzi tree's (cn.belvadex.qinzi.http.params.MapParams).
 */
public class MapParams {

    /**
     * The parameter names of each interface id, in the order its callers give the values.
     */
    private static final SparseArray<String[]> NAMES = new SparseArray<String[]>();

    static {
        // NAMES must stay declared above this block, because static initializers run in source
        // order; below it, NAMES would still be null here and class loading would fail. A later
        // names call with an id already present replaces the earlier array, so two constants of
        // equal value keep only the last list.
        names(CaltaTiaListener.SPECIAL_LIST_INTERFACE, "code", "skip", "count");
        // Position is the contract with callers: values[0] goes out as quantity and values[9] as
        // nickname. Inserting a name mid-list moves every later value under the wrong key.
        names(CaltaTiaListener.CREATE_ORDER_INTERFACE, "quantity", "price", "amount", "userId", "productId", "payAmount", "mobile", "productName", "merchantId", "nickname");
        names(CaltaTiaListener.PAY_ORDER_INTERFACE, "payChanel", "userId", "orderId");
        names(CaltaTiaListener.ORDERLIST_INTERFACE, "userId", "skip", "size", "state");
        names(CaltaTiaListener.ORDERINFO_INTERFACE, "userId", "objectId");
        names(CaltaTiaListener.ORDER_DEL_INTERFACE, "userId", "objectId");
        names(CaltaTiaListener.ORDER_REMOVE_INTERFACE, "userId", "objectId");
        // This id is registered by raw number with no names, so getParamsMap accepts only a null
        // or empty values array for it; one value or more throws.
        names(21);
        // Raw id 24 takes up to eleven values. A caller giving three sends only exp_content_s,
        // exp_img_s and exp_tag_id; the other names are left out, not sent as "".
        names(24, "exp_content_s", "exp_img_s", "exp_tag_id", "exp_beginAge", "exp_endAge", "exp_history", "poi_baidu_uid", "poi_name", "kind_id", "brand_id", "user_objId");
        names(CaltaTiaListener.EXP_DEL_INTERFACE, "userId", "expId");
        names(CaltaTiaListener.XINDE_AND_SHOUCANG_COUNT_INTERFACE, "userId", "viewUserId");
        names(CaltaTiaListener.EXPLIST_BY_USERID_INTERFACE, "userId", "viewUserId", "skip");
        names(CaltaTiaListener.FOLLOW_BY_USERID_INTERFACE, "userId", "viewUserId", "skip", "size");
        names(CaltaTiaListener.FANS_BY_USERID_INTERFACE, "userId", "viewUserId", "skip");
        names(CaltaTiaListener.REARCH_BY_USERNAME_INTERFACE, "userId", "userName", "skip");
        names(CaltaTiaListener.USER_EXITS_INTERFACE, "userName");
        names(CaltaTiaListener.READ_COUNT_INTERFACE, "userId");
        names(CaltaTiaListener.RELATIONSHIP_INTERFACE, "userId", "viewUserId");
        names(CaltaTiaListener.QUERY_DATE_INTERFACE, "userId", "viewUserId", "history");
        names(CaltaTiaListener.MINE_SHOUCANG_INTERFACE, "userId", "skip");
        names(CaltaTiaListener.DAREN_INTERFACE, "phone", "userId");
        names(CaltaTiaListener.EXP_SAVE_INTERFACE, "userId", "expId");
        names(CaltaTiaListener.EXP_REMOVE_INTERFACE, "userId", "expId");
        names(CaltaTiaListener.REPORT_EXP_INTERFACE, "userId", "expId");
        names(CaltaTiaListener.REGISTER_USER_INTERFACE, "site", "siteUserId", "username", "password", "mobilePhoneNumber", "iconUrl", "stage", "babyBirthday", "babyGender");
        names(CaltaTiaListener.SAVE_USER_INTERFACE, "userId", "nickName", "iconUrl", "gender", "userBirthday", "stage", "babyBirthday", "babyWillBirthday", "babyGender", "address");
        names(CaltaTiaListener.RESET_PWD_INTERFACE, "userId", "newPwd", "oldPwd", "sessionToken");
        names(CaltaTiaListener.LOGIN_INTERFACE, "site", "siteUserId", "phone", "password");
        names(CaltaTiaListener.EXP_INFO_INTERFACE, "expId", "userId");
        names(CaltaTiaListener.GET_USER_BY_ID_INTERFACE, "viewUserId");
        names(CaltaTiaListener.USER_FOLLOWED_ADD_INTERFACE, "userId", "followee");
        names(CaltaTiaListener.USER_FOLLOWED_REMOVE_INTERFACE, "userId", "followee");
        // This entry has no names, like the others marked the same way in this block, so the
        // request carries only the common parameters.
        names(CaltaTiaListener.PHOTO_TOKEN_INTERFACE);
        names(CaltaTiaListener.MESSAGELIST_INTERFACE, "userId", "skip");
        names(CaltaTiaListener.CITYLIST_INTERFACE, "skip");
        names(CaltaTiaListener.OPINION_INTERFACE, "content", "userId");
        names(CaltaTiaListener.SHARE_INTERFACE, "keyWord");
        names(CaltaTiaListener.CITY_ACTIVITY_LIST_INTERFACE);
        names(CaltaTiaListener.HOME_SORT_INTERFACE, "cityCode");
        names(CaltaTiaListener.HOME_BANNER_INTERFACE, "cityCode");
        names(CaltaTiaListener.HOME_TOPIC_INTERFACE, "cityCode");
        names(CaltaTiaListener.HOME_TOPIC_INTRODUCE_INTERFACE, "topicId");
        names(CaltaTiaListener.HOME_TOPIC_HOTRECOMMENT_INTERFACE, "topicId", "skip", "count");
        names(CaltaTiaListener.HOME_TOPIC_EXPRECOMMENT_INTERFACE, "topicId", "skip", "count");
        names(CaltaTiaListener.PLANT_MERCHANT_INTERFACE, "merchantId", "viewUserId");
        names(CaltaTiaListener.DISCOVER_BANNER_INTERFACE, "cityCode");
        names(CaltaTiaListener.HOT_BRAND_AND_MERCHANT_INTERFACE, "cityCode", "type", "skip", "size");
        names(CaltaTiaListener.MERCHANT_TESE_INTERFACE, "merchantId", "skip", "count");
        names(CaltaTiaListener.MERCHANT_PING_INTERFACE, "merchantId", "skip", "count");
        names(CaltaTiaListener.MERCHANDISE_INTERFACE, "brandId", "viewUserId");
        names(CaltaTiaListener.MERCHANDISE_TESE_INTERFACE, "brandId", "skip", "count");
        names(CaltaTiaListener.MERCHANDISE_PING_INTERFACE, "brandId", "skip", "count");
        names(CaltaTiaListener.TAG_EXP_INTERFACE, "tagText", "skip", "count");
        names(CaltaTiaListener.HOT_CHAT_INTERFACE, "skip", "size");
        names(CaltaTiaListener.ADD_FOLLOWED_BUSINESS_INTERFACE, "userId", "merchantId");
        names(CaltaTiaListener.REMOVE_FOLLOWED_BUSINESS_INTERFACE, "userId", "merchantId");
        names(CaltaTiaListener.ADD_FOLLOWED_MERCHANT_INTERFACE, "userId", "brandId");
        names(CaltaTiaListener.REMOVE_FOLLOWED_MERCHANT_INTERFACE, "userId", "brandId");
        names(CaltaTiaListener.ADD_COMMENT_BRAND_INTERFACE, "userId", "brandId", "stars", "tags", "text");
        names(CaltaTiaListener.ADD_COMMENT_MERCHANT_INTERFACE, "userId", "merchantId", "stars", "tags", "text");
        names(CaltaTiaListener.MERCHANT_CATEGORY_INTERFACE);
        names(CaltaTiaListener.KIND_CATEGORY_INTERFACE);
        names(CaltaTiaListener.AREA_INTERFACE, "cityCode", "areaType");
        // skip and count sit ninth and tenth. A caller that wants paging must fill the eight
        // earlier positions first, using null for any filter it leaves open, and each null goes
        // out as "".
        names(CaltaTiaListener.SEARCH_INTERFACE, "areacode", "keyword", "searchType", "oder", "category", "range", "newer", "time", "skip", "count");
        names(CaltaTiaListener.MERCHANT_FOLLOW_LIST_INTERFACE, "userId", "viewUserId", "skip", "size");
        names(CaltaTiaListener.BRAND_FOLLOW_LIST_INTERFACE, "userId", "viewUserId", "skip", "size");
        names(CaltaTiaListener.ID_GROUP_TYPE);
        names(CaltaTiaListener.ID_GROUP_SUPER_FIND, "groupCategoryId", "createUserId", "groupName", "groupId", "distance", "skip", "size", "isInGroup");
        names(CaltaTiaListener.ID_GROUP_UPDATE, "groupId", "groupname", "desc", "groupCategoryId", "maxusers");
        names(CaltaTiaListener.ID_GROUP_GET_USER_INFO, "userIds");
        names(CaltaTiaListener.ID_GROUP_DELETE, "groupId");
        names(CaltaTiaListener.ID_EXPORT_REGISTED, "type", "site", "siteUserId", "username", "password", "mobilePhoneNumber", "iconUrl", "position", "certification");
        names(CaltaTiaListener.ID_BIND_THIRD_ACOUNT, "userId", "site", "authData");
        names(CaltaTiaListener.ID_UNBIND_THIRD_ACOUNT, "userId", "site");
        names(CaltaTiaListener.ID_GET_SMS_CODE, "mobile");
        names(CaltaTiaListener.HOME_BBSGROUP_COUNT);
        names(CaltaTiaListener.HOME_TOPIC_VOUCHER, "topicId", "skip", "count");
        names(CaltaTiaListener.MERCHANT_COUPON_LIST, "merchantId", "skip", "count");
        names(CaltaTiaListener.MERCHANT_PRODUCTION_LIST, "merchantId", "skip", "count");
        names(CaltaTiaListener.DISCOVER_FRIEND_TEAM_LIST, "userId", "viewUserId", "skip", "size");
        names(CaltaTiaListener.SECOND_HAND_LIST, "skip", "count");
        names(CaltaTiaListener.MERCHANDISE_SERVICE_INFO, "merchantProductionId");
        names(CaltaTiaListener.HOME_BABY_AND_SHOPS, "objectId", "skip", "count");
        names(CaltaTiaListener.MERCHANDISE_YOUHUI_ADD, "userId", "couponId", "userName", "phone", "category");
        names(CaltaTiaListener.MERCHANDISE_YOUHUI_CHECK, "userId", "couponId");
        names(CaltaTiaListener.XG_MOBILE, "userId", "deviceToken", "deviceType", "deviceModel", "os", "productVersion", "channelId");
        names(CaltaTiaListener.PASTER_LIST_INTERFACE, "type");
    }

    /**
     * With no names given, varargs yields an empty array, not null. The id then counts as known
     * and passes the null check in getParamsMap.
     */
    private static void names(int interfaceId, String... names) {
        NAMES.put(interfaceId, names);
    }

    /**
     * The constructor is private, so the holder's instance is the only one. There is no instance
     * state, only the static table.
     */
    private MapParams() {
    }

    /**
     * The holder class is initialized on the first getInstance call, and the JVM runs that
     * initialization once under its own lock, so the instance is created lazily with no explicit
     * synchronization.
     */
    private static class IntanceHolder {
        private static final MapParams INSTANCE = new MapParams();
    }

    public static MapParams getInstance() {
        return IntanceHolder.INSTANCE;
    }

    /**
     * The values (null is taken as none, a null value as "") under the names of the interface, with
     * the common parameters.
     *
     * @throws IllegalArgumentException for an id with no names, or more values than it has names
     */
    public Map<String, String> getParamsMap(int interfaceId, String[] values) {
        // SparseArray.get returns null for an id no names call registered.
        String[] names = NAMES.get(interfaceId);
        int count = values == null ? 0 : values.length;
        // For example, ORDERINFO_INTERFACE has two names, so three values throw, while one or two
        // are accepted.
        if (names == null || count > names.length) {
            throw new IllegalArgumentException("no parameter names for interface " + interfaceId + " with " + count + " values");
        }
        HashMap<String, String> map = new HashMap<String, String>();
        // count may be below names.length; names past count are simply absent from the map. For
        // instance, {"u1", null} for ORDERINFO_INTERFACE gives userId=u1 and objectId="".
        for (int i = 0; i < count; i++) {
            map.put(names[i], values[i] == null ? "" : values[i]);
        }
        // The returned map is addCommonPara's new copy, not the map built here.
        return addCommonPara(map);
    }

    /**
     * A new map of the common parameters and then params, every value as its text (null as "").
     */
    public Map<String, String> addCommonPara(Map<String, ?> params) {
        // Copying into a fresh String map leaves the caller's map untouched and accepts any value
        // type.
        HashMap<String, String> map = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // String.valueOf writes an Integer 5 as "5"; null is mapped to "" first so it
                // never becomes the text "null".
                map.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        // What is added, and which entry wins if a request name equals a common one, is decided by
        // the qinzi tree's addCommonPara.
        return cn.belvadex.qinzi.http.params.MapParams.getInstance().addCommonPara(map);
    }

    /**
     * The signature an H5 order page asks for ("getSign"): the common parameters as JSON, so its
     * own requests carry the app's session.
     */
    public String getOrderPaySign() {
        // addCommonPara(null) skips the copy loop and starts from an empty map, so the JSON object
        // holds only the common parameters.
        return JSON.toJSONString(addCommonPara(null));
    }
}
