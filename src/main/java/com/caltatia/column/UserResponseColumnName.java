/*
 * Holds string keys for fields of fan entries in backend responses. Each constant names a key to
 * read from the response JSON.
 */
package com.caltatia.column;

/**
 * 用户Response 字段的接口
 *
 */
public interface UserResponseColumnName extends BaseResponseColumnName{

	/**
	 * The user id is read from the objectId key, and the icon below from iconUrl, not from keys
	 * matching the constant names.
	 */
	String fans_userId = "objectId";
	String fans_createdAt = "createdAt";
	String fans_userFans = "userFans";
	String fans_relation = "relation";
	String fans_type = "type";
	String fans_babyBirthday = "babyBirthday";
	String fans_babyGender = "babyGender";
	String fans_userIcon = "iconUrl";
	String fans_username = "username";
	String fans_mobilePhoneNumber = "mobilePhoneNumber";
	String fans_userVip = "userVip";
	String fans_easemob = "easemob";
	
	
}
