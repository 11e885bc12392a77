/*
 * Holds the server addresses the app calls. Three bases are each chosen once at class load by a
 * private getter from a lettered set of candidates: HOST for most API calls, HOST_SEARCH for
 * search and store queries, and HOME_URL for the H5 home page. Each getter picks the C candidate
 * when bDebug is true and the R candidate otherwise. Every endpoint constant then appends a fixed
 * path to HOST or HOST_SEARCH. Because the bases come from method calls, the endpoint strings are
 * not compile-time constants; they are built during static initialisation, in declaration order.
 */
package cn.belvadex.qinzi.config;

public class ConfigUrls {
    //  debug 模式
    public static final boolean bDebug = false;

    public static final String HOST_SEARCH_B = "http://203.0.113.10:10083";
    public static final String HOST_SEARCH_A = "http://t.search.example";
    public static final String HOST_SEARCH_D = "https://d.search.example";
    public static final String HOST_SEARCH_C = "http://203.0.113.20:10083";
    public static final String HOST_SEARCH_R = "http://search.example";
    /**
     * The candidates above are literal constants, so their position does not matter. Every
     * constant built from HOST_SEARCH must come after this line, though: the field is assigned
     * only when initialisation reaches it, and an earlier concatenation would read null and start
     * with the text "null".
     */
    public static final String HOST_SEARCH = getSearch();


    public static final String HOST_B = "http://203.0.113.10:10086";
    public static final String HOST_A = "http://t.uservice.example";
    public static final String HOST_C = "http://203.0.113.20:10086";
    public static final String HOST_D = "https://d.uservice.example";
    public static final String HOST_R = "http://uservice.example";
    /**
     * Base for most endpoints below; the same ordering rule as for HOST_SEARCH applies, so new
     * endpoints must be declared after this line.
     */
    public static final String HOST = getHost();

    public static final String HOME_URL_A = "http://t.h5wx.example/portal-h5/app_index/index.html";
    public static final String HOME_URL_R = "http://wxh5.example/portal-h5/app_index/index.html";
    public static final String HOME_URL_B = "http://203.0.113.10:10087/portal-h5/app_index/index.html";
    public static final String HOME_URL_C = "http://203.0.113.20:10087/portal-h5/app_index/index.html";
    public static final String HOME_URL_D = "http://d.h5wx.example/portal-h5/app_index/index.html";
    /**
     * A full page address chosen by getHomeUrl; no constant in this class appends a path to it.
     */
    public static final String HOME_URL = getHomeUrl();
    /**
     * Not final, so unlike its neighbours it can be reassigned at run time; it does not depend on
     * bDebug.
     */
    public static String RETURN_URL = "http://apph5.example/weixin61/html/mianzhe.html";
    /**
     * A fixed page address that, like RETURN_URL, ignores bDebug and so is the same in both modes.
     */
    public static final String SEARCH = "http://h5wx.example/#!/home/search";

    /***************************** HomeFragment *****************************/
    public final static String HOMEFRAGMENT_GETBANNER = HOST + "/api/mmshq/index/V6/getIndexBannerList";//首页轮播图
    public final static String HOMEFRAGMENT_EVALUATE_CONSULT = HOST + "/api/mmshq/user/qa/quereyQcAndComment";//首页咨询，评价
    public final static String HOMEFRAGMENT_GETOPENCLASSIFY = HOST + "/api/mmshq/index/V6/getOpenClassify";//首页分类标题
    public final static String HOMEFRAGMENT_GETUSERBABYINFO = HOST + "/api/mmshq/user/V6/getUserBabyInfo";//获取用户宝宝信息
    public final static String HOMEFRAGMENT_GETUNUSECARDMONEY = HOST + "/api/mmshq/user/V6/getUnUseCardMoney";//获取未使用代金券
    public final static String HOMEFRAGMENT_GETNOCONSUMORDERLIST = HOST + "/api/mmshq/order/V6/getNoConsumOrderList";//获取用户待消费
    public final static String HOMEFRAGMENT_GETRECOMMEND_SERVICENOLOGIN = HOST + "/api/mmshq/index/V6/getRecommendServiceNoLogin";// 获取分类推荐(未登陆)
    public final static String HOMEFRAGMENT_GETRECOMMEND_SERVICEBYUSER = HOST + "/api/mmshq/index/V6/getRecommendServiceByUser";//获取分类推荐(已登陆)
    public final static String HOMEFRAGMENT_ISHAVE_MESSAGE = HOST + "/api/mmshq/index/V6/isHaveMessage";//消息提醒


    /***************************** LoginActivity *****************************/
    public final static String LOGIN_ACTIVITY_CHECKBIND = HOST + "/api/mmshq/user/V6/checkBind";//是否已绑定手机号
    /**
     * Its version segment is V64 where the neighbouring login paths use V6; each path is sent
     * exactly as written, so segments cannot be changed across constants in one sweep.
     */
    public final static String LOGIN_ACTIVITY_USERLOGIN = HOST + "/api/mmshq/user/V64/userRegLogin";//登录(注册)
    public final static String LOGIN_ACTIVITY_AUTHLOGIN = HOST + "/api/mmshq/user/V6/authLogin";//认证登录
    public final static String LOGIN_ACTIVITY_FORGETPASS = HOST + "/api/mmshq/user/V6/forgetPass";//重置密码




    /***************************** Comment *****************************/

    //评论
    public final static String SERVICE_COMMENT_LIST = HOST + "/api/mmshq/comment/V6/commentList";

    /***************************** NoteActivity *****************************/
    public final static String NOTE_ASK_LIST_BUSINESS = HOST + "/api/mmshq/qa/V6/playQaList";
    public final static String NOTE_ASK_LIST_CLIENT = HOST + "/api/mmshq/qa/V6/eduQaList";
    /**
     * Sits under question/V6/msg rather than the qa/V6 prefix of the other note endpoints.
     */
    public final static String NOTE_ASK_LIST_MESSAGE = HOST + "/api/mmshq/question/V6/msg/qaList";
    public final static String NOTE_ASK_QAREPLY = HOST + "/api/mmshq/qa/V6/addQaReply";
    public final static String NOTE_ASK_DEL_QAREPLY = HOST + "/api/mmshq/qa/V6/delQaReply";
    public final static String NOTE_ASK_ADD_QA = HOST + "/api/mmshq/qa/V6/addQa";

    /***************************** CommentActivity *****************************/
    public final static String COMMENT_GET_LIST = HOST + "/api/mmshq/comment/V6/commentList";
    public final static String COMMENT_COMMENT_RSP = HOST + "/api/mmshq/comment/V6/commentReply";

    /***************************** PublishNewCommentActivity *****************************/
    public final static String QUERY_COMMENTCOUNT = HOST + "/api/mmshq/comment/V6/queryCommentCount";
    public final static String ADD_NEW_COMMENT_ORDEREVA = HOST + "/api/mmshq/comment/V6/addOrderComment";//添加评论

    public final static String ORDER_COMMENT_LIKE = HOST + "/api/mmshq/comment/V6/orderCommentLike";//点赞

    /***************************** GoodsDetailsActivity *****************************/
    public final static String GOODS_DETAILS_PLAY = HOST + "/api/mmshq/service/play/V6/serviceInfo";
    public final static String GOODS_DETAILS_EDU = HOST + "/api/mmshq/service/edu/V6/serviceInfo";

    public final static String GOODS_DETAILS_COLLECTION = HOST + "/api/mmshq/service/V6/getUserFavServiceStatus";//收藏状态



    /** ********************************** OrderDetailActivity ********************************** */
    public final static String CANCEL_ORDER = HOST + "/api/mmshq/user/V6/cancelOrder";//取消订单

    public final static String ORDER_APPLYREFUND = HOST + "/api/mmshq/user/V6/applyRefund";//申请退款

    public final static String ORDER_REFUNDINFO = HOST + "/api/mmshq/user/V6/getRefundInfo";//退款进度
    public final static String ORDER_CREATE_PLAY = HOST + "/api/mmshq/order/V6/createPlayOrder";  //  play创建订单
    public final static String ORDER_CREATE_EDU = HOST + "/api/mmshq/order/V6/createEduOrder";  //  E创建订单

    public final static String ORDER_PAY_PLAY = HOST + "/api/mmshq/pay/V6/playSignPay";
    public final static String ORDER_PAY_EDU = HOST + "/api/mmshq/pay/V6/eduSignPay";
    /**
     * Same final names as ORDER_PAY_PLAY and ORDER_PAY_EDU but with an extra redo segment, so each
     * pair is two distinct routes.
     */
    public final static String ORDERLIST_PAY_PLAY = HOST + "/api/mmshq/pay/redo/V6/playSignPay";
    public final static String ORDERLIST_PAY_EDU = HOST + "/api/mmshq/pay/redo/V6/eduSignPay";
    /**
     * A third payment pair under pay/V6, separate from both the plain and the redo signing routes.
     */
    public final static String ZERO_PAY_PLAY = HOST + "/api/mmshq/pay/V6/playZeroSignPay";
    public final static String ZERO_PAY_EDU = HOST + "/api/mmshq/pay/V6/eduZeroSignPay";

    /**
     * Order details are split by the same play and edu pair used for order creation and payment.
     */
    public final static String ORDER_DETAIL_PLAY = HOST + "/api/mmshq/user/V6/playOrderDetail";
    public final static String ORDER_DETAIL_EDU = HOST + "/api/mmshq/user/V6/eduOrderDetail";

    public final static String ORDER_FOLLOW = HOST + "/api/mmshq/user/V6/userFav";  //  收藏

    //  分享
    public final static String GOODS_SHARE = HOST + "/api/mmshq/share/V6/shareService";


    //  在线课程
    public final static String PLAY_VOD = HOST + "/api/mmshq/eduVod/V6/playVod";

    /********************************* MessageCenterActivity *********************************/
    public final static String COMMENT_ASK_LIST = HOST + "/api/mmshq/message/V6/getInquireAndEvaluation";
    public final static String ASK_LIST = HOST + "/api/mmshq/message/V6/getInquireList";
    public final static String COMMENT_LIST = HOST + "/api/mmshq/message/V6/getEvaluationList";
    public final static String ORDER_NOTICE_LIST = HOST + "/api/mmshq/message/V6/getMessageAndSysNotice";
    public final static String ORDER_LIST = HOST + "/api/mmshq/message/V6/getSysmessageList";
    public final static String NOTICE_LIST = HOST + "/api/mmshq/message/V6/getSysNoticeList";
    public final static String MSG_COUNT = HOST + "/api/mmshq/message/V6/getNoticeCount";
    /**
     * Marks messages read on the server; the two channel-id routes below share the message/V6
     * prefix.
     */
    public final static String READ_MSG_COUNT = HOST + "/api/mmshq/message/V6/markMessageHaveRead";
    public final static String START_UPDATE_CHANNELID = HOST + "/api/mmshq/message/V6/updateUserChannelId";
    public final static String EXIT_UPDATE_CHANNELID = HOST + "/api/mmshq/message/V6/logoutForMsg";

    /** *********************************二维码**************************/
    public final static String BARCODE = HOST + "/api/mmshq/user/V6/getQRCodeNew";
    /**
     * Sits under comment/V6/msg, not the plain comment/V6 path of COMMENT_GET_LIST.
     */
    public final static String COMMENT_GET_LIST_HOME = HOST + "/api/mmshq/comment/V6/msg/commentList";

    /** *********************************SettingActivity**************************/
    public final static String CHANGE_USER_INFO = HOST + "/api/mmshq/user/V6/updateBasicInfo";//编辑用户信息
    public final static String BIND_PHONE = HOST + "/api/mmshq/user/V6/doBind";//绑定手机
    public final static String CHECK_CODE = HOST + "/api/mmshq/comm/V6/checkCode";//检测验证码
    public final static String SEND_SMS_CODE = HOST + "/api/mmshq/comm/V6/getCodeMethod";//获取验证码
    /**
     * Differs from CHECK_CODE: this one is under user/code with no version segment, while
     * CHECK_CODE is under comm/V6.
     */
    public final static String CHECK_SMS_CODE = HOST + "/api/mmshq/user/code/checkCode";//检测验证码
    public final static String GET_USER_BASIC_INFO = HOST + "/api/mmshq/user/V6/getUserBasicInfo";//获取用户资料
    public final static String UPDATE_BASIC_INFO = HOST + "/api/mmshq/user/V6/updateBasicInfo";//修改用户资料
    public final static String DO_FEED_BACK = HOST + "/api/mmshq/user/V6/doFeedback";//意见反馈
    public final static String CHANGE_PWD = HOST + "/api/mmshq/user/V6/updatePass";//修改密码
    public final static String UNBIND_PHONE = "" + HOST;//解绑手机
    public final static String SERVICE_HOT = HOST + "/api/mmshq/comm/V6/serviceHot";//热门游玩
    public final static String BUSINESS_HOT = HOST + "/api/mmshq/comm/V6/bcHot";//热门商家
    public final static String REGISTER = HOST + "/api/mmshq/user/V6/userReg";//注册
    /**
     * Separate from UPDATE_BASIC_INFO; this route has its own updateBasicSingleInfo path.
     */
    public final static String UPDATE_BASIC_SINGLE_INFO = HOST + "/api/mmshq/user/V6/updateBasicSingleInfo";  //修改单条用户信息
    public final static String UPDATE_SYNCUSERDEFAULTINFO = HOST + "/api/mmshq/user/V6/syncUserDefaultInfo";//同步用户默认信息
    public final static String PHOTO_TOKEN = HOST + "/api/mmshq/comm/V6/fileToken";
    public final static String GETUSERICONNAME = HOST + "/api/mmshq/user/V6/getUserIconName";//获取用户头像名称
    /** *********************************MoneyActivity**************************/
    public final static String GETVOUCHERLIST = HOST + "/api/mmshq/user/V6/getVoucherList";//获取用户代金券列表
    public final static String GETVOUCHERCOUNT = HOST + "/api/mmshq/user/V6/getVoucherCount";//获取用户券的数量
    public final static String GETMYORDERLIST = HOST + "/api/mmshq/user/V6/getMyOrderList";//查询我的消费列表
    /** *********************************FollowActivity**************************/
    public final static String GETORDERCOUNTOFTYPE = HOST + "/api/mmshq/user/V6/getOrderCountOfType";//查询订单数量
    public final static String GETALLUNUSEORDERLIST = HOST + "/api/mmshq/user/V6/getAllUnUseOrderList";//查询未使用订单
    public final static String ADDCOUPON = HOST +"/api/mmshq/user/V6/addCoupon";
    /** *********************************FollowFragment**************************/
    public final static String MYCONCERNSERVICELIST = HOST + "/api/mmshq/user/V6/myConcernServiceList";//我的关注服务列表
    public final static String MYCONCERNSTORELIST = HOST + "/api/mmshq/user/V6/myConcernStoreList";
    /** *********************************GetOrderUseVouchesRequest**************************/
    public final static String GETORDERUSEVOUCHELIST = HOST + "/api/mmshq/user/V64/getOrderUseVouches";
    /** ********************************SERVICES******************************** */
    //    搜索
    public final static String SERVICE_EDU_LIST = HOST_SEARCH + "/api/mmshq/search/service/V6/queryEduService";
    public final static String SERVICE_PLAY_LIST = HOST_SEARCH + "/api/mmshq/search/service/V6/queryPlayService";
    public final static String SERVICE_MENU_LIST = HOST + "/api/mmshq/comm/V6/getCategoryInfo";
    /**
     * The trailing number is fixed into the path, so this constant always addresses that single
     * route.
     */
    public final static String SERVICE_BANNER_TYPE = HOST + "/api/mmshq/category/V6/bannerList/110000";
    public final static String SERVICE_SHOP_EDU_LIST = HOST_SEARCH + "/api/mmshq/search/store/V6/queryEduStore";
    public final static String SERVICE_SHOP_PLAY_LIST = HOST_SEARCH + "/api/mmshq/search/store/V6/queryPlayStore";
    /**
     * Full-path search also uses HOST_SEARCH, so it switches base together with the other search
     * routes when bDebug changes.
     */
    public final static String SERVICE = HOST_SEARCH + "/api/mmshq/search/fullpath/V6/fullpathSearch";
    /** ********************************MERCHANT******************************** */
    public final static String PLAY_MERCHANT = HOST + "/api/mmshq/store/play/V6/detail";
    public final static String PLAY_ITEM_MERCHANT = HOST + "/api/mmshq/store/play/V6/serviceList";
    public final static String EDUCATION_MERCHANT = HOST + "/api/mmshq/store/edu/V6/detail";
    public final static String EDUCATION_MERCHANT_COURSEITEM = HOST + "/api/mmshq/store/edu/V6/serviceList";
    public final static String EDUCATION_MERCHANT_ALBUM = HOST + "/api/mmshq/store/edu/V6/classAlbumList";
    public final static String FOLLOW = HOST + "/api/mmshq/user/V6/userLike";
    public final static String LIKED = HOST + "/api/mmshq/store/edu/V6/classAlbumLike";
    public final static String STORE_SHARE = HOST + "/api/mmshq/share/V6/shareStore";


    /**
     * Another V64 route, next to GETORDERUSEVOUCHELIST in that respect.
     */
    public final static String FINISHUSERINFO_BABY = HOST + "/api/mmshq/user/V64/finishUserInfo";

    /**
     * Runs inside the HOST_SEARCH initialiser during class loading. It returns HOST_SEARCH_C when
     * bDebug is true and HOST_SEARCH_R otherwise, so with bDebug false as declared it yields
     * HOST_SEARCH_R.
     */
    private static String getSearch() {
        if (bDebug) {
            return HOST_SEARCH_C;
        }
        return HOST_SEARCH_R;
    }

    /**
     * Same rule for HOST: HOST_C in debug mode, HOST_R otherwise, and HOST_R as declared.
     */
    private static String getHost() {
        if (bDebug) {
            return HOST_C;
        }
        return HOST_R;
    }

    /**
     * Same rule for HOME_URL: HOME_URL_C in debug mode, HOME_URL_R otherwise.
     */
    private static String getHomeUrl() {
        if (bDebug) {
            return HOME_URL_C;
        }
        return HOME_URL_R;
    }
}
