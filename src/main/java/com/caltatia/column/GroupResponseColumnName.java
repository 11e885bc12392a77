package com.caltatia.column;

/**
 * 群组Response 字段的接口
 *
 */
public interface GroupResponseColumnName extends BaseResponseColumnName{

	/**
	 * Interface fields are implicitly public static final; the find_ keys name the fields of a
	 * group record in a response.
	 */
	String find_objectId = "objectId";//	组主键	
	String find_createdAt = "createdAt";//	组的创建时间	
	String find_updatedAt = "updatedAt";//	组的修改时间
	String find_owner = "owner";//	群创建者
	String find_groupCategoryId = "groupCategoryId";//	群组类型（百科、辣妈、头条、活动……）
	String find_groupIcon = "groupIcon";//	群组头像
	String find_desc = "desc";//	群描述
	String find_level = "level";//	属于哪个等级分类
	/**
	 * The constant name ends in an underscore, but the key it holds is plain "public".
	 */
	String find_public_ = "public";//	是否公开	
	String find_maxusers = "maxusers";//	群最大用户数	
	String find_approval = "approval";//	加入是否需要验证
	String find_offical = "offical";//	是否官方
	String find_location = "location";//	地理位置
	String find_gaodePoi = "gaodePoi";//	高德地图标识
	String find_gaodeAddress = "gaodeAddress";//	高德地址
	String find_groupid = "groupid";//	环信groupid
	String find_groupname = "groupname";//	环信组名称
	String find_allowinvites = "allowinvites";//	允许邀请
	String find_membersonly = "membersonly";//	允许会员邀请
       String find_distance = "distance";
	
	
	/**
	 * Several prefixes hold the same strings (objectId, createdAt, updatedAt), so only the prefix,
	 * not the value, tells which response a key belongs to.
	 */
	String category_objectId = "objectId";//	组主键	
	String category_createdAt = "createdAt";//	组的创建时间	
	String category_updatedAt = "updatedAt";//	组的修改时间	
	String category_pid = "pid";//	父ID	
	String category_categoryName = "categoryName";//	群组名称
	String category_categoryIcon = "categoryIcon";//	群组头像	
	String category_mark = "mark";//	属性标签	
	String category_order = "order";//	序号
	
	
	
	String sharefind_objectId = "objectId";//	objectId	
	String sharefind_createdAt = "createdAt";//	创建时间	
	String sharefind_updatedAt = "updatedAt";//	修改时间	
	String sharefind_sharedId = "sharedId";
	String sharefind_userId = "userId";//	用户id	
	String sharefind_type = "type";//	类型	
	String sharefind_groupId = "groupId";//	群组id	
	String sharefind_content = "content";//	内容	
	String sharefind_title = "title";
	String sharefind_imgUrl = "imgUrl";
	String sharefind_location = "location";
	String sharefind_gaodePoi = "gaodePoi";
	String sharefind_gaodeAddress = "gaodeAddress";
	
	
	/**
	 * The member_ values must match the response field names exactly; renaming a constant is
	 * harmless, but changing a value breaks lookups.
	 */
	String member_address = "address";//	address
	String member_babyBirthday = "babyBirthday";//	babyBirthday
	String member_babyGender = "babyGender";//	babyGender
	String member_babyName = "babyName";//	babyName
	String member_createdAt = "createdAt";//	createdAt
	String member_emailVerified = "emailVerified";//	emailVerified
	String member_gender = "gender";//	gender
	String member_iconUrl = "iconUrl";//	iconUrl
	String member_level = "level";//	level
	String member_levelScore = "levelScore";//	levelScore
	String member_manager = "manager";//	manager
	String member_membership = "membership";//	membership
	String member_mobilePhoneVerified = "mobilePhoneVerified";//	mobilePhoneVerified
	String member_objectId = "objectId";//	objectId
	String member_score = "score";//	score
	String member_stage = "stage";//	stage
	String member_type = "type";//	type
	String member_updatedAt = "updatedAt";//	updatedAt
	String member_username = "username";//	username
	String member_userBirthday= "userBirthday";//	userBirthday
	String member_userIntroduction= "userIntroduction";
	
}
