/*
 * Holds the client's server addresses as public static final String constants, plus one boolean
 * flag; it has no methods and nothing in it changes at run time. Most service endpoints spell out
 * the same base literal joined to a path, many of them versioned under caltatia or babyrun (v2 or
 * v3). The H5 page addresses are built by appending a path or hash route to API_HOST_H5. Every
 * initializer is a constant expression, so javac folds each concatenation into one string and
 * copies it into any class that reads it, which means classes that use an edited value must be
 * recompiled as well. Some constants resolve to equal strings; for example, MERCHANT_RATING and
 * ADD_COMMENT_MERCHANT both end in merchant/comment/add.
 */
package com.caltatia.config;

/**
 * 接口地址
 */
public class ConfigUrls {
    /**
     * No initializer in this class reads this flag, so switching it does not change any address
     * here. It is a compile-time constant false. A block guarded by it elsewhere is therefore a
     * constant condition that javac may leave out of the bytecode, and its value is copied into
     * the classes that read it. Flipping it only takes effect in callers that are recompiled
     * afterwards.
     */
    public static final boolean bDebug = false;
    // 活动区块
    public static final String ACTIVITY_BLOCK = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/lt/activityblock";
    // 添加品牌评论
    public static final String ADD_COMMENT_BRAND = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/brand/comment/add";
    // 商家评论接口
    public static final String ADD_COMMENT_MERCHANT = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/merchant/comment/add";
    // 用户关注商家接口
    public static final String ADD_FOLLOWED_BUSINESS = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/merchant/followee/add";
    // 关注品牌
    public static final String ADD_FOLLOWED_MERCHANT =
            "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/brand/followee/add";
    // 取消关注商家
    public static final String REMOVE_FOLLOWED_BUSINESS = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/caltatia/v3/merchant/followee/cancel";
    // 取消关注品牌
    public static final String REMOVE_FOLLOWED_MERCHANT = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/caltatia/v2/brand/followee/cancel";
    // 活动评论回复删除
    public static final String API_ACTIVITY_COMMENT_DEL = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/babyrun/v3/userActivity/comment/del";
    // 活动报名
    public static final String API_APPLY_ACTIVITY = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/babyrun/v3/userActivity/followee/add";
    // 动态信息赞
    public static final String API_APPLY_FRIEND_CIRCLE = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/caltatia/v3/experience/follow/add";
    // 动态信息取消赞
    public static final String API_CANCLE_PRAISE_GLOBAL_FRIENDS = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/caltatia/v3/experience/follow/cancel";
    // 换绑手机号
    public static final String API_CHANGE_BIND_PHONE = "http://api.service.example/KeegooService/" + "api/mmshq/user/bingPhone";
    // 环球故事删除
    public static final String API_DELETE_GLOBAL_FRIENDS = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/experience/del";
    // 发布群招募
    public static final String API_DO_GROUP_RECRUIT = "http://api.service.example/KeegooService/" + "api/mmshq/api/babyrun/v3/user/group/addRecruit";

    // 活动回复
    public static final String API_GET_ACTIVITY_PUBLISH_COMMENT = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/babyrun/v3/userActivity/comment/list";
    // 添加活动评论回复
    public static final String API_GET_ACTIVITY_PUBLISH_COMMENT_ADD = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/babyrun/v3/userActivity/comment/add";
    // 活动详情
    public static final String API_GET_ACTIVITY_PUBLISH_DETAIL = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/babyrun/v3/userActivity/get";
    // 活动报名列表
    public static final String API_GET_ACTIVITY_PUBLISH_FOLLOW = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/babyrun/v3/userActivity/followee/list";

    // 动态信息关注的人
    public static final String API_GET_FRIEND_CIRCLE_PUBLISH_FOLLOWER = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/caltatia/v3/experience/follow/list";
    // 动态信息回复
    public static final String API_GET_FRIEND_CIRCLE_PUBLISH_COMMENT = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/caltatia/v3/experience/comment/list";
    // 添加动态信息评论回复
    public static final String API_GET_FRIEND_CIRCLE_PUBLISH_COMMENT_ADD = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/caltatia/v3/experience/comment/add";
    // 动态信息详情
    public static final String API_GET_FRIEND_CIRCLE_PUBLISH_DETAIL = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/caltatia/v3/experience/get";
    // 通知消息详情
    public static final String API_GET_NOTIFY_MSG_DETAIL = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/caltatia/v2/user/message/detail";
    // 招募活动首页-获取新消息数量/活动报名提醒
    public static final String API_GET_RECRUIT_COUNT = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/caltatia/v3/user/group/getcount";
    // 首页推荐图片
    public static final String API_GET_HOME_RECOMMEND_IMG = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/babyrun/v3/main/contentBlock/list";
    // 提问与回答回复
    public static final String API_GET_FAQ_PUBLISH_COMMENT =
            "http://api.service.example/KeegooService/" + "api/mmshq/api/babyrun/v3/userQuestion/comment/list";
    // 添加提问与回答评论回复
    public static final String API_GET_FAQ_PUBLISH_COMMENT_ADD =
            "http://api.service.example/KeegooService/" + "api/mmshq/api/babyrun/v3/userQuestion/comment/add";
    // 提问与回答详情
    public static final String API_GET_FAQ_PUBLISH_DETAIL = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/babyrun/v3/userQuestion/get";
    // 二手货回复
    public static final String API_GET_SECOND_PUBLISH_COMMENT = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/babyrun/v3/secondHandGoods/comment/list";
    // 添加二手货评论回复
    public static final String API_GET_SECOND_PUBLISH_COMMENT_ADD = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/babyrun/v3/secondHandGoods/comment/add";
    // 二手货详情
    public static final String API_GET_SECOND_PUBLISH_DETAIL = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/babyrun/v3/secondHandGoods/get";
    // 二手货列表
    public static final String SECOND_HAND_LIST = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/babyrun/v3/secondHandGoods/list";
    // 小区信息列表
    public static final String API_GET_NEAR_CIRCLE = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/caltatia/v3/merchant/district/list";
    // 附近列表
    public static final String API_GET_NEAR_LIST = "http://api.service.example/KeegooService/api/mmshq";
    // 取短信验证码
    public static final String API_GET_SMS_CODE = "http://203.0.113.10:8080/KeegooService/" + "api/mmshq/user/mobileSend";
    // 校验短信验证码
    public static final String API_VERIFY_SMS_CODE = "http://api.service.example/KeegooService/" + "api/mmshq/user/mobileSend";
    // 环球故事 全部 获取
    public static final String API_GET_GLOBAL_FRIENDS =
            "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/user/friend/sharedlist";
    // 环球故事 热门 获取
    public static final String API_GET_GLOBAL_HOT =
            "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/maidan/list";
    // 环球故事 最新 获取
    public static final String API_GET_GLOBAL_NEW = "http://api.service.example/KeegooService/" + "api/mmshq/api/babyrun/v3/experience/listAll";
    // host url
    public static final String API_HOST = "http://api.service.example/KeegooService/api/mmshq";
    // host url
    public static final String API_HOST_H5 = "http://h5.service.example";

    // 发布活动邀约
    public static final String API_PUBLISH_ACTIVITY_INVITE = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/babyrun/v3/userActivity/add";
    // 发布提问与回答
    public static final String API_PUBLISH_FAQ =
            "http://api.service.example/KeegooService/" + "api/mmshq/api/babyrun/v3/userQuestion/add";
    // 发布动态信息
    public static final String API_PUBLISH_FRIEND_CICLE = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/caltatia/v3/experience/add";
    // 我的优惠券获取
    public static final String API_GET_MY_DISCOUT_COUPON =
            "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/uservoucher/list";
    // 发布二手货
    public static final String API_PUBLISH_SENCOND = "http://api.service.example/KeegooService/" + "api/mmshq/api/babyrun/v3/secondHandGoods/add";
    // 环球故事举报
    public static final String API_REPOR_GLOBAL_FRIENDS =
            "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/report/create";
    // 重置 密码
    public static final String API_RESET_PWD = "http://api.service.example/KeegooService/" + "api/mmshq/user/resetPassword";
    // 二手货评论删除
    public static final String API_SECOND_COMMENT_DEL = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/babyrun/v3/secondHandGoods/comment/del";
    // 活动分类信息
    public static final String API_ACTIVITY_CATEGORY = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/babyrun/v3/userActivity/categoryList";
    // 动态信息评论删除
    public static final String API_FRIEND_CIRCLE_COMMENT_DEL = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/caltatia/v3/experience/comment/del";
    // 二手货分类
    public static final String API_SENCOND_HAND_CATEGORY = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/babyrun/v3/secondHandGoods/categoryList";
    // 环球故事分享时一起分享的连接
    public static final String API_SHARE_APP_URL = API_HOST_H5 + "/pub/application/share";
    // 环球故事分享出去后陌生人访问的详情连接
    public static final String API_SHARE_DETAIL_URL = API_HOST_H5 + "/pub/experience/details/";
    // 提问与回答分类
    public static final String API_FAQ_CATEGORY = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/babyrun/v3/userQuestion/categoryList";
    // 提问与回答回复删除
    public static final String API_FAQ_COMMENT_DEL = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/babyrun/v3/userQuestion/comment/del";
    // 群组校验
    public static final String GET_USER_ALLOW = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/check/group";
    // 创建群组
    public static final String API_GROUP_CREATE = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/user/group/create";
    // 删除群组
    public static final String API_GROUP_DELETE = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/user/group/delete";
    // 获取用户基本信息
    public static final String API_GROUP_GET_USER_INFO = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/caltatia/v2/user/base/get";
    // 获取用户 招募信息
    public static final String API_GROUP_RECRUIT_LIST = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/babyrun/v3/user/group/recruitList";
    // 群组信息分享
    public static final String API_GROUP_SHARE = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/user/group/shared/add";
    // 群组分享列表
    public static final String API_GROUP_SHARE_FIND = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/caltatia/v3/user/group/shared/list";
    // 群组信息
    public static final String API_GROUP_SUPER_FIND =
            "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/user/group/get";
    // 发布群招募信息类型
    public static final String API_GROUP_TYPE_LIST = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/caltatia/v3/user/group/category/list";
    // 更新群组
    public static final String API_GROUP_UPDATE = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/user/group/update";
    // 根据 userid 获取用户想加入过的招募
    public static final String API_GROUP_USER_JOIN_LIST = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/caltatia/v3/user/group/joinlist";

    // home url
    public static final String HOME_LOOK = API_HOST_H5 + "/?#/tab/stroll";
    /**
     * This is built the same way as HOME_LOOK: the H5 host, then "/?#/" and a tab route. The part
     * before "#" is the root path with an empty query. The route after "#" is a fragment, which by
     * the URL standard is not sent in the HTTP request. All three tab constants therefore ask the
     * server for the same document, and they differ only in the route the page reads on the client
     * side.
     */
    public static final String HOME_RECOMMEND = API_HOST_H5 + "/?#/tab/dash";
    /**
     * This and the other API_HOST_H5-based fields (MY_ORDER, SHARE_APP, NOT_COST_ORDER and the
     * others) move together if API_HOST_H5 is edited. The service endpoints do not work that way:
     * they repeat the base literal instead of referring to API_HOST. Changing API_HOST therefore
     * leaves every API constant except itself unchanged, and each of those literals has to be
     * edited separately.
     */
    public static final String HOME_SERVICE = API_HOST_H5 + "/?#/tab/nearby";
    // 积分 换取 优惠券
    public static final String MERCHANDISE_YOUHUI_ADD = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/babyrun/v3/userCoupon/add";
    /**
     * This constant shares the babyrun v3 userCoupon path with MERCHANDISE_YOUHUI_ADD above it,
     * and the two differ only in the last segment, exists versus add. The merchant and brand
     * lookups further down mostly sit under caltatia, but this pair lives under babyrun. A change
     * to the server prefix for one namespace therefore does not reach both groups.
     */
    public static final String MERCHANDISE_YOUHUI_CHECK = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/babyrun/v3/userCoupon/exists";

    /**
     * This resolves to favourite/user under caltatia v2, the same favourite path that EXP_SAVE and
     * EXP_REMOVE extend with save and delete. MY_COLLECTION differs: it is an H5 hash-route page
     * address, not a service endpoint, so the two cannot be swapped for one another even though
     * both concern stored favourites.
     */
    public static final String MINE_SHOUCANG = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/favourite/user";
    // 我的收藏
    public static final String MY_COLLECTION = API_HOST_H5 + "/?#/order/mycollection";
    // 我的卡券
    public static final String MY_CARD = API_HOST_H5 + "/?#/card/mycard";
    // 我的订单
    public static final String MY_ORDER = API_HOST_H5 + "/?#/order/myorder";
    // 分类地址
    public static final String HOME_SORT = "http://api.service.example/KeegooService/api/mmshq/"
            + "api/caltatia/v3/main/category/list";
    // 首页topic View Pager底部地址
    public static final String HOME_TOPIC = "http://api.service.example/KeegooService/api/mmshq/"
            + "api/caltatia/v3/main/topic/list";
    /**
     * Here the split between the two literals falls after the mmshq segment rather than after the
     * service name, as it does in most fields. Because javac folds both halves into one constant,
     * where the split falls makes no difference to the final string. Only the whole concatenated
     * path matters when comparing it with another endpoint, for example when checking whether two
     * constants point to the same server route.
     */
    public static final String HOME_BBSGROUP_COUNT = "http://api.service.example/KeegooService/api/mmshq/"
            + "api/babyrun/v3/main/userChatGroup/apply/count";
    // 首页 特价商品列表
    public static final String SPECIAL_LIST = "http://api.service.example/KeegooService/api/mmshq/"
            + "api/caltatia/v3/main/product/list";
    // 首页topic 专题活动达人推荐
    public static final String HOME_TOPIC_EXPRECOMMENT = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/babyrun/v3/topic/expRecommend";
    // 首页topic 热门活动推荐
    public static final String HOME_TOPIC_HOTRECOMMENT = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/babyrun/v3/topic/hotRecommend";
    // 首页topic 专题介绍
    public static final String HOME_TOPIC_INTRODUCE = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/caltatia/v3/topic/get";
    // 首页topic 专题优惠券
    public static final String HOME_TOPIC_VOUCHER = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/caltatia/v3/topic/voucher";

    // 首页 轮播
    public static final String HOME_BANNER = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/caltatia/v3/main/banner/list";
    // 首页 宝宝范&&逛店铺
    public static final String HOME_BABY_AND_SHOPS = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/caltatia/v3/experience/list";

    // 发现 banner
    public static final String DISCOVER_BANNER = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/caltatia/v3/found/banner/list";
    // 发现 好友动态
    public static final String DISCOVER_FRIEND_TEAM_LIST = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/caltatia/v2/user/friend/dynamic";
    // 发现 hot recommend brand and merchant
    public static final String HOT_BRAND_AND_MERCHANT = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/babyrun/v3/found/hotBrandAndMerchant/list";
    // 发现 hot chat
    public static final String HOT_CHAT = "http://api.service.example/KeegooService/" + "api/mmshq/api/babyrun/v3/found/hotChatTopic/list";
    // 搜索
    public static final String SEARCH = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/common/search";
    // 申请大咖
    public static final String DAREN_ADD = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/user/membership/apply";
    // 获取第三方关联情况
    public static final String SITEUSER = "http://api.service.example/KeegooService/" + "api/mmshq/user/isBindThird";
    // 校验手机号
    public static final String MOBILE_VERIFY = "http://api.service.example/KeegooService/" + "api/mmshq/user/mobileVerify";
    // 注册
    public static final String REGISTER_USER = "http://api.service.example/KeegooService/" + "api/mmshq/user/regPhone";
    // 保存 注册信息 到远程服务器
    public static final String SAVE_USER = "http://api.service.example/KeegooService/" + "api/mmshq/user/updateInfo";
    // 第三方登录
    public static final String THIRD_LOGIN = "http://api.service.example/KeegooService/" + "api/mmshq/user/otherLogin";
    // 登录
    public static final String LOGIN = "http://api.service.example/KeegooService/" + "api/mmshq/user/phoneLogin";
    // 注册设备
    public static final String XG_MOBILE = "http://api.service.example/KeegooService/" + "api/mmshq/device/register";
    // 获取文件上传token
    public static final String PHOTO_TOKEN = "http://api.service.example/KeegooService/" + "api/mmshq/comm/fileToken";
    // 第三方注册
    public static final String REG_THIRD = "http://api.service.example/KeegooService/" + "api/mmshq/user/regThird";
    // 用户名是否存在
    public static final String USER_EXITS = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/user/username/exists";
    // 手机号是否存在
    public static final String USER_EXITS_BY_MOBILE = "http://api.service.example/KeegooService/" + "api/mmshq/user/mobileExists";
    // 获取订单数量
    public static final String GET_ORDER_LIST_COUNT = "http://api.service.example/KeegooService/" + "api/mmshq/user/userInfo";

    // 获取订单列表
    public static final String GET_ORDER_LIST = "http://api.service.example/KeegooService/" + "api/mmshq/user/queryOrder";
    // 用户中心信息
    public static final String GET_PUBLISH_INFO_BY_ID = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/user/center";
    // 获取用户信息
    public static final String GET_USER_BY_ID = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/user/get";
    // 获取 分享信息
    public static final String SHARE = "http://api.service.example/KeegooService/" + "api/mmshq/shareconfig/query";
    // 分享应用 H5 页面
    public static final String SHARE_APP = API_HOST_H5 + "/?#/download";
    // 创建订单
    public static final String CREATE_ORDER = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/order/create";
    // 订单详情
    public static final String ORDERINFO = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/order/get";
    // 获取 订单 列表
    public static final String ORDERLIST = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/order/list";
    // 订单退款
    public static final String ORDER_BACK_MONEY = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/order/refund";
    // 取消退款
    public static final String REFUND_CANCEL = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/order/refund/cancel";
    // 删除订单
    public static final String ORDER_DEL = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/order/del";
    // 取消订单
    public static final String ORDER_REMOVE = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/order/cancel";
    // 创建支付
    public static final String PAY_ORDER = "http://api.service.example/KeegooService/" + "api/mmshq/pay/create";
    // 团购下单
    public static final String GROUP_ORDER = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/groupitem/create";
    // 团购分享信息
    public static final String SHARE_GROUP_ORDER = "http://api.service.example/KeegooService/" + "api/mmshq/api/babyrun/v3/groupitem/sharedInfo";
    // 团购订单退款
    public static final String GROUP_ORDER_REFUND = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/grouporder/refund";
    // 修改昵称
    public static final String CHECK_NICKNAME = "http://api.service.example/KeegooService/" + "api/mmshq/user/";

    // 绑定第三方账号
    public static final String API_THIRD_ACOUNT_BIND = "http://api.service.example/KeegooService/" + "api/mmshq/user/bindThird";
    // 取消 绑定
    public static final String API_THIRD_ACOUNT_UNBIND =
            "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/user/account/unbind";
    // 用户关系
    public static final String RELATIONSHIP = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/user/relationship";
    // 按日期查询动态
    public static final String QUERY_DATE = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/exp/queryfordate ";

    // 商品属性
    public static final String KIND_CATEGORY = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/kind/list";

    // 省市列表
    public static final String CITYLIST = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/province/query";

    // 我的关注人
    public static final String FOLLOW_BY_USERID = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/user/follows";

    // 我关注的品牌
    public static final String BRAND_FOLLOW_LIST = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/user/brand/follows";

    // 我关注的商家
    public static final String MERCHANT_FOLLOW_LIST = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/user/merchant/follows";

    // 添加关注
    public static final String USER_FOLLOWED_ADD = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/user/followee/add";

    // 删除关注
    public static final String USER_FOLLOWED_REMOVE = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/user/followee/cancel";
    // 按标签查询动态
    public static final String TAG_EXP = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/exp/query/tag";

    // 动态详情
    public static final String EXP_INFO = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/exp/detail";
    // 动态-收藏
    public static final String EXP_REMOVE = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/favourite/delete";
    // 动态+收藏
    public static final String EXP_SAVE = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/favourite/save";
    // 动态删除
    public static final String EXP_DEL = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/exp/del";
    // 用户动态列表
    public static final String EXPLIST_BY_USERID = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/exp/query";
    // 动态与收藏数量
    public static final String XINDE_AND_SHOUCANG_COUNT = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/exp/counts";
    // 搜索 用户
    public static final String REARCH_BY_USERNAME = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/user/query/fulltext";

    // 取 未阅读消息数
    public static final String READ_COUNT = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/user/message/count";
    // 消息列表
    public static final String MESSAGELIST = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/user/message/get";
    // 我的粉丝
    public static final String FANS_BY_USERID = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/user/fans";
    // 意见反馈
    public static final String OPINION = "http://api.service.example/KeegooService/" + "api/mmshq/user/addFeedback";
    // 举报
    public static final String REPORT_EXP = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/report/save";
    // 获取贴图的种类
    public static final String PASTER_LIST = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/paster/type";

    // 商家评论
    public static final String MERCHANT_PING = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/merchant/comment/list";
    // 商家评价
    public static final String MERCHANT_RATING = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/merchant/comment/add";

    /**
     * This reads merchant/tag/list under caltatia v3. Its brand counterpart MERCHANDISE_TESE reads
     * brand/tag/list under caltatia v2, so the two lists come from different API versions. In the
     * same merchant group, MERCHANT_PING lists comments, and MERCHANT_RATING posts to the same
     * comment/add path as ADD_COMMENT_MERCHANT near the top of the class.
     */
    public static final String MERCHANT_TESE = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/merchant/tag/list";
    // 商家分类
    public static final String MERCHANT_CATEGORY = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/merchant/category/list";
    // 商家优惠列表
    public static final String MERCHANT_COUPON_LIST = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/merchant/coupon/list";
    // 商家优惠详情
    public static final String MERCHANDISE_DISCOUNT_INFO = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/merchant/coupon/details";
    // 商家服务列表
    public static final String MERCHANT_PRODUCTION_LIST = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/merchant/production/list";
    // 商家服务详情
    public static final String MERCHANDISE_SERVICE_INFO = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/merchant/production/details";
    // 商家服务相关详情
    public static final String MERCHANDISE_SERVICE_INFO_ABOUT_DETAILS = "http://api.service.example/KeegooService/"
            + "api/mmshq/api/babyrun/v3/merchant/production/aboutDetails";
    // 商家服务分类
    public static final String PRODUCT_CATEGORY_LIST = "http://api.service.example/KeegooService/" + "api/mmshq/api/babyrun/v3/merchant/productCategory/list";

    // 品牌评论
    public static final String MERCHANDISE_PING = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/brand/comment/list";
    // 品牌特色
    public static final String MERCHANDISE_TESE = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/brand/tag/list";

    // 品牌详情
    public static final String MERCHANDISE = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v2/brand/get";
    // 商家详情
    public static final String PLANT_MERCHANT = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/merchant/get";

    // 修改密码
    public static final String RESET_PWD = "http://api.service.example/KeegooService/" + "api/mmshq/user/updatePass";

    // 获取区域
    public static final String AREA = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/common/area/list";
    // 获取城市
    public static final String CITY_ACTIVITY_LIST = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/common/city/list";

    // 可用代金券列表
    public static final String GIFT_LIST = "http://api.service.example/KeegooService/" + "api/mmshq/api/babyrun/v3/voucher/getUseableVouchers";
    // 代金券数量
    public static final String GIFT_LIST_COUNT = "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/count/voucher";

    // 团购补差价
    public static final String NEED_TO_PAY =
            "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/grouporder/increase";
    // 团购补差价退款
    public static final String CANCLE_CHAJIA_ORDER =
            "http://api.service.example/KeegooService/" + "api/mmshq/api/caltatia/v3/grouporder/increase/refund";

    // 未消费的订单
    public static final String NOT_COST_ORDER = API_HOST_H5 + "/?#/order/notconorder";
    // 未评价的订单
    public static final String NOT_COMMENT_ORDER = API_HOST_H5 + "/?#/order/notevaorder";
    // 手机通讯录
    public static final String mobileContact = "http://api.service.example/KeegooService/" + "api/mmshq/api/babyrun/v2/user/mobileContact/get";

}
