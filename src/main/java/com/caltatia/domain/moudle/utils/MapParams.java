package com.caltatia.domain.moudle.utils;

import android.util.SparseArray;

import com.alibaba.fastjson.JSON;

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
        names(1, "code", "skip", "count");
        names(2, "quantity", "price", "amount", "userId", "productId", "payAmount", "mobile", "productName", "merchantId", "nickname");
        names(3, "payChanel", "userId", "orderId");
        names(4, "userId", "skip", "size", "state");
        names(5, "userId", "objectId");
        names(6, "userId", "objectId");
        names(7, "userId", "objectId");
        names(21);
        names(24, "exp_content_s", "exp_img_s", "exp_tag_id", "exp_beginAge", "exp_endAge", "exp_history", "poi_baidu_uid", "poi_name", "kind_id", "brand_id", "user_objId");
        names(30, "userId", "expId");
        names(31, "userId", "viewUserId");
        names(32, "userId", "viewUserId", "skip");
        names(33, "userId", "viewUserId", "skip", "size");
        names(34, "userId", "viewUserId", "skip");
        names(35, "userId", "userName", "skip");
        names(38, "userName");
        names(39, "userId");
        names(40, "userId", "viewUserId");
        names(41, "userId", "viewUserId", "history");
        names(43, "userId", "skip");
        names(46, "phone", "userId");
        names(47, "userId", "expId");
        names(48, "userId", "expId");
        names(50, "userId", "expId");
        names(51, "site", "siteUserId", "username", "password", "mobilePhoneNumber", "iconUrl", "stage", "babyBirthday", "babyGender");
        names(52, "userId", "nickName", "iconUrl", "gender", "userBirthday", "stage", "babyBirthday", "babyWillBirthday", "babyGender", "address");
        names(53, "userId", "newPwd", "oldPwd", "sessionToken");
        names(54, "site", "siteUserId", "phone", "password");
        names(55, "expId", "userId");
        names(56, "viewUserId");
        names(57, "userId", "followee");
        names(58, "userId", "followee");
        names(59);
        names(60, "userId", "skip");
        names(61, "skip");
        names(62, "content", "userId");
        names(63, "keyWord");
        names(101);
        names(102, "cityCode");
        names(103, "cityCode");
        names(104, "cityCode");
        names(105, "topicId");
        names(106, "topicId", "skip", "count");
        names(107, "topicId", "skip", "count");
        names(108, "merchantId", "viewUserId");
        names(109, "cityCode");
        names(110, "cityCode", "type", "skip", "size");
        names(111, "merchantId", "skip", "count");
        names(112, "merchantId", "skip", "count");
        names(113, "brandId", "viewUserId");
        names(114, "brandId", "skip", "count");
        names(115, "brandId", "skip", "count");
        names(116, "tagText", "skip", "count");
        names(117, "skip", "size");
        names(118, "userId", "merchantId");
        names(119, "userId", "merchantId");
        names(120, "userId", "brandId");
        names(121, "userId", "brandId");
        names(122, "userId", "brandId", "stars", "tags", "text");
        names(123, "userId", "merchantId", "stars", "tags", "text");
        names(124);
        names(125);
        names(126, "cityCode", "areaType");
        names(127, "areacode", "keyword", "searchType", "oder", "category", "range", "newer", "time", "skip", "count");
        names(128, "userId", "viewUserId", "skip", "size");
        names(129, "userId", "viewUserId", "skip", "size");
        names(151);
        names(152, "groupCategoryId", "createUserId", "groupName", "groupId", "distance", "skip", "size", "isInGroup");
        names(153, "groupId", "groupname", "desc", "groupCategoryId", "maxusers");
        names(154, "userIds");
        names(155, "groupId");
        names(250, "type", "site", "siteUserId", "username", "password", "mobilePhoneNumber", "iconUrl", "position", "certification");
        names(251, "userId", "site", "authData");
        names(252, "userId", "site");
        names(253, "mobile");
        names(300);
        names(301, "topicId", "skip", "count");
        names(302, "merchantId", "skip", "count");
        names(303, "merchantId", "skip", "count");
        names(304, "userId", "viewUserId", "skip", "size");
        names(305, "skip", "count");
        names(307, "merchantProductionId");
        names(308, "objectId", "skip", "count");
        names(309, "userId", "couponId", "userName", "phone", "category");
        names(310, "userId", "couponId");
        names(311, "userId", "deviceToken", "deviceType", "deviceModel", "os", "productVersion", "channelId");
        names(313, "type");
    }

    private static void names(int interfaceId, String... names) {
        NAMES.put(interfaceId, names);
    }

    private MapParams() {
    }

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
        String[] names = NAMES.get(interfaceId);
        int count = values == null ? 0 : values.length;
        if (names == null || count > names.length) {
            throw new IllegalArgumentException("no parameter names for interface " + interfaceId + " with " + count + " values");
        }
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < count; i++) {
            map.put(names[i], values[i] == null ? "" : values[i]);
        }
        return addCommonPara(map);
    }

    /**
     * A new map of the common parameters and then params, every value as its text (null as "").
     */
    public Map<String, String> addCommonPara(Map<String, ?> params) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                map.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        return cn.belvadex.qinzi.http.params.MapParams.getInstance().addCommonPara(map);
    }

    /**
     * The signature an H5 order page asks for ("getSign"): the common parameters as JSON, so its
     * own requests carry the app's session.
     */
    public String getOrderPaySign() {
        return JSON.toJSONString(addCommonPara(null));
    }
}
