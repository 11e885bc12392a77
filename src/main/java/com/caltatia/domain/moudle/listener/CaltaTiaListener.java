package com.caltatia.domain.moudle.listener;

/**
 * 宝宝跑跑接口常量定义 @定义所有获取异步回调的ID
 */
public interface CaltaTiaListener {
	
	/** 获取特卖列表接口 **/
	public final static int SPECIAL_LIST_INTERFACE = 1;
	
	/** 生成订单接口 **/
	public final static	int CREATE_ORDER_INTERFACE = 2;
	/** 支付订单接口 **/
	public final static	int PAY_ORDER_INTERFACE = 3;
	/** 获取订单列表 **/
	public final static	int ORDERLIST_INTERFACE = 4;
	/** 获取订单信息 **/
	public final static	int ORDERINFO_INTERFACE  = 5;
	/** 订单删除 **/
	public final static	int ORDER_DEL_INTERFACE = 6;
	/** 订单直接移除 **/
	public final static	int ORDER_REMOVE_INTERFACE = 7;
	/** 获取礼物列表接口 **/
	public final static int GIFT_LIST_INTERFACE = 8;
	/** 获取礼物列表数量**/
	public final static int GIFT_LIST_COUNT_INTERFACE = 9;
	/** 订单退款 **/
	public final static	int ORDER_BACK_MONEY_INTERFACE = 10;
	/**获取拼单取消退款 **/
	public final static	int REFUND_CANCEL_INTERFACE = 11;
	/** 活动板块 **/
	public final static	int ACTIVITY_BLOCK_INTERFACE = 12;
	/** 拼单 */
	public final static	int GROUP_ORDER_INTERFACE =13;
	/**  拼单退单接口**/
	public final static	int GROUP_ORDER_REFUND_INTERFACE = 14;// 拼单退单接口
	/** 待付款的商品列表**/
	public final static	int NEED_TO_PAY_INTERFACE = 15;// 待付款的商品列表
	/** 获取订单信息接口 提供分享**/
	public final static	int SHARE_GROUP_ORDER_INTERFACE = 16;// 分享获取订单信息接口
	
	
	/** 查询遇到额表 **/
	public final static	int EXP_INFO_INTERFACE = 55;
	
	/** 是否关注 **/
	public final static	int RELATIONSHIP_INTERFACE = 40;
	/** 当前登录用户的关注列表 **/
	public final static	int FOLLOW_BY_USERID_INTERFACE = 33;
	
	
	/** 当前登录用户的粉丝列表 **/
	public final static	int FANS_BY_USERID_INTERFACE = 34;
	
	/** 当前登录用户删除 遇到的 **/
	public final static	int EXP_DEL_INTERFACE = 30;
	
	/** 当前用户点赞过和收藏过的数量 **/
	public final static	int XINDE_AND_SHOUCANG_COUNT_INTERFACE = 31;
	
	/** 我的收藏帖子 **/
	public final static	int MINE_SHOUCANG_INTERFACE= 43;
	/** 根据用户ID获取其所遇到的  **/
	public final static	int EXPLIST_BY_USERID_INTERFACE = 32;
	/** 添加阅读次数 **/
	public final static	int READ_COUNT_INTERFACE= 39;
	
	/** 根据用户名搜索时弹出的列表 **/
	public final static	int REARCH_BY_USERNAME_INTERFACE = 35;
	/** 获取达人列表 **/
	public final static	int DAREN_INTERFACE= 46;
	
	/** 保存遇到信息  **/
	public final static	int EXP_SAVE_INTERFACE= 47;
	/** 删除遇到信息  **/
	public final static	int EXP_REMOVE_INTERFACE= 48;
	/** 举报遇到信息  **/
	public final static	int REPORT_EXP_INTERFACE= 50;
	/** 根据日期查询遇到的列表   **/
	public final static	int QUERY_DATE_INTERFACE = 41;
	
	/** 用户注册  **/
	public final static	int REGISTER_USER_INTERFACE = 51;
	/** 用户信息保存 **/
	public final static	int SAVE_USER_INTERFACE=52;
	
	/** 重置密码 **/
	public final static	int RESET_PWD_INTERFACE=53;
	
	/** 用户登录 **/
	public final static	int LOGIN_INTERFACE=54;
	
	/** 获取七牛token **/
	public final static	int PHOTO_TOKEN_INTERFACE=59;
	
	/** 获取私信列表 **/
	public final static	int MESSAGELIST_INTERFACE=60;
	
	/** 获取城市列表 **/
	public final static	int CITYLIST_INTERFACE=61;
	/** 用户意见反馈 **/
	public final static	int OPINION_INTERFACE=62;
	/** 用户分享 **/
	public final static	int SHARE_INTERFACE=63;
	/** 根据userid 查用户信息 **/
	public final static	int GET_USER_BY_ID_INTERFACE=56;
	/**添加关注  **/
	public final static	int USER_FOLLOWED_ADD_INTERFACE=57;
	/**移除关注  **/
	public final static	int USER_FOLLOWED_REMOVE_INTERFACE=58;
	
	/**用户是否存在  **/
	public final static	int USER_EXITS_INTERFACE =38;
	
	/**根据城市代码，type查询文章活动列表  **/
	public final static	int CITY_ACTIVITY_LIST_INTERFACE=101;
	
	
	/**获取首页的排序分類  **/
	public final static	int HOME_SORT_INTERFACE =102;
	
	/**首页的banner  **/
	public final static	int HOME_BANNER_INTERFACE =103;
	
	/**最新的话题  **/
	public final static	int HOME_TOPIC_INTERFACE =104;
	
	/** 话题详情 **/
	public final static	int HOME_TOPIC_INTRODUCE_INTERFACE =105;
	/**30天热门 话题推荐**/
	public final static	int HOME_TOPIC_HOTRECOMMENT_INTERFACE =106;
	/**遇见推荐  **/
	public final static	int HOME_TOPIC_EXPRECOMMENT_INTERFACE =107;
	
	/**种草商家  **/
	public final static int PLANT_MERCHANT_INTERFACE = 108;
	
	/**发现页的banner  **/
	public final static int DISCOVER_BANNER_INTERFACE = 109;
	
	/**热门品牌和商家  **/
	public final static int HOT_BRAND_AND_MERCHANT_INTERFACE = 110;
	
	/**商家详情-品牌特卖  **/
	public final static int MERCHANT_TESE_INTERFACE = 111;
	
	/**商家详情-评论列表  **/
	public final static int MERCHANT_PING_INTERFACE = 112;
	
	/**商品详情  **/
	public final static int MERCHANDISE_INTERFACE = 113;
	
	/**商品详情-其他商品  **/
	public final static int MERCHANDISE_TESE_INTERFACE = 114;
	
	/**商品详情-评论列表  **/
	public final static int MERCHANDISE_PING_INTERFACE = 115;
	
	/**标签遇见  **/
	public final static int TAG_EXP_INTERFACE = 116;
	
	/**热度聊天 interface **/
	public final static int HOT_CHAT_INTERFACE = 117;
	
	/**根据关注个体ID 和 用户ID 跟用户关注的品牌店铺 **/
	public final static int ADD_FOLLOWED_BUSINESS_INTERFACE = 118;
	
	/**根据用户ID 和品牌商铺ID 用户移除关注 **/
	public final static int REMOVE_FOLLOWED_BUSINESS_INTERFACE = 119;
	
	/**根据关注商家ID 和 用户ID 跟用户关注的品牌店铺 **/
	public final static int ADD_FOLLOWED_MERCHANT_INTERFACE = 120;
	
	/**根据用户ID 和品牌商铺ID 用户移除关注 **/
	public final static int REMOVE_FOLLOWED_MERCHANT_INTERFACE = 121;
	
	/**用户对品牌分店的评价 **/
	public final static int ADD_COMMENT_BRAND_INTERFACE = 122;
	
	/**用户对商家的评价 **/
	public final static int ADD_COMMENT_MERCHANT_INTERFACE = 123;
	
	/**商家根据分类获取列表 **/
	public final static int MERCHANT_CATEGORY_INTERFACE = 124;
	
	/**类型 分类列表 **/
	public final static int KIND_CATEGORY_INTERFACE = 125;
	
	/**区域列表 **/
	public final static int AREA_INTERFACE = 126;
	
	/**搜索列表 **/
	public final static int SEARCH_INTERFACE = 127;
	
	/**个人中心商家关注列表 **/
	public final static int MERCHANT_FOLLOW_LIST_INTERFACE = 128;
	
	/**个人中心品牌关注列表 **/
	public final static int BRAND_FOLLOW_LIST_INTERFACE = 129;
	
	/**创建宝宝群 **/
	public final static int ID_GROUP_CREATE = 150;
	
	/**添加/修改 关系类型 **/
	public final static int ID_GROUP_TYPE = 151;
	
	/**查找宝宝群 **/
	public final static int ID_GROUP_SUPER_FIND = 152;
	
	/**修改宝宝群 **/
	public final static int ID_GROUP_UPDATE = 153;
	
	/**根据imid获取用户信息 **/
	public final static int ID_GROUP_GET_USER_INFO = 154;
	
	/**删除宝宝群 **/
	public final static int ID_GROUP_DELETE = 155;
	
	/**宝宝群分享 **/
	public final static int ID_GROUP_SHARE = 156;
	
	/**已加入群查找 **/
	public final static int ID_GROUP_SHARE_FIND = 157;
	
	/**用户是否可以购买的请求id **/
	public final static int IS_USER_ALLOW_BUY = 320;
	
	/**直接注册**/
	public final static int ID_EXPORT_REGISTED = 250;
	
	/**绑定第三方账号**/
	public final static int ID_BIND_THIRD_ACOUNT = 251;
	
	/**解绑定第三方账号**/
	public final static int ID_UNBIND_THIRD_ACOUNT = 252;
	
	/**获取短信验证码**/
	public final static int ID_GET_SMS_CODE = 253;
	
	
	
	//=============bbs 新接口=====================
	/**服务号服务 **/
	public final static int MERCHANDISE_SERVICE_INFO = 307;
	/**服务号服务详情 **/
	public final static int MERCHANDISE_SERVICE_INFO_ABOUT_DETAILS = 319;
	
	/**bbs未读消息数 **/
	public final static int HOME_BBSGROUP_COUNT = 300;
	/**发现页面的好友求助列表 **/
	public final static int HOME_TOPIC_VOUCHER = 301;
	
	/**获取商家关注后的一些优惠信息 **/
	public final static int MERCHANT_COUPON_LIST = 302;
	
	/**商家产品列表 **/
	public final static int MERCHANT_PRODUCTION_LIST = 303;
	
	/**获取商品详情通过商品id **/
	public final static int XG_DETAIL = 312;
	/**获取app扫描二维码 通过建来获取 **/
	public final static int XG_MOBILE = 311;
	/**获取帖子列表 通过关键字 **/
	public final static int PASTER_LIST_INTERFACE = 313;
	/**全局最热的 **/
	public final static int GLOBAL_HOT_POST = 314;
	/**全局 最新帖子 **/
	public final static int GLOBAL_NEW_POST = 315;
	/**获取发现里的最新好友 **/
	public final static int GLOBAL_FRIENDS_LIST = 316;
	/**用户根据地里位置寻找一些附近的人 **/
	public final static int NEAR_LIST = 317;
	/**用户根据地里位置寻找一些附近的圈子 **/
	public final static int NEAR_CIRCLE_LIST = 318;
	/**获取二手列表 **/
	public final static int SECOND_HAND_LIST = 305;
	/**获取二手分类列表 **/
	public final static int SECOND_HAND_CATAGORY_LIST = 306;
	/**查看商家优惠 **/
	public final static int MERCHANDISE_YOUHUI_CHECK = 310;
	/**添加商家优惠 **/
	public final static int MERCHANDISE_YOUHUI_ADD = 309;
	
	/**获取宝宝与昨日的数据和商家列表 **/
	public final static int HOME_BABY_AND_SHOPS = 308;
	/**获取发现的好友 组数据 团 **/
	public final static int DISCOVER_FRIEND_TEAM_LIST = 304;
}
