package com.caltatia.config;

/**
 * 群组默认配置参数
 *
 */
public interface GroupsConfigConstant {
	
	// 是否是公开的
	boolean groupType = true; // true 开放  false 私有
	
	// 如果是公开的  成员加入是否需要验证
	boolean approval = false; // false 不用  true 需要
	
	// 如果是公开的  成员是否可以邀请成员加入（入群）
	boolean allowinvites = false; // false 不可以   true 可以
	
	// 如果是私有的  成员是否可以邀请成员加入（入群）
	boolean membersonly = true; // false 不可以   true 可以
}
