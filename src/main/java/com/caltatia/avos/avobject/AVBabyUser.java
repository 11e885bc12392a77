/*
 * Wraps an AVUser instead of subclassing it and reads profile columns off that user by the key
 * constants below. The constants are public so query code can name the same columns. Each getter
 * goes through getAVUser, so the wrapped user must be set and carry the fields.
 */
package com.caltatia.avos.avobject;

import com.avos.avoscloud.AVUser;

public class AVBabyUser{
	
	/**
	 * Class and key names shared with user queries; OBJECTID and CREATEDAT have no getter here and
	 * serve only as key names.
	 */
	public static final String AVCLASSNAME = "User";
	public static final String OBJECTID = "objectId";
	
	public static final String USERNAME = "username";
	public static final String ICONURL = "iconUrl";
	public static final String BACKGROUNDURL = "backgroundUrl";
	public static final String GENDER = "gender";
	public static final String USERINTRODUCTION = "userIntroduction";
	public static final String ADDRESS = "address";
	public static final String STAGE = "stage";
	public static final String LEVEL = "level";
	public static final String MEMBERSHIP = "membership";
	public static final String USERBIRTHDAY = "userBirthday";
	public static final String BABYBIRTHDAY = "babyBirthday";
	public static final String BABYGENDER = "babyGender";
	public static final String MOBILEPHONENUMBER = "mobilePhoneNumber";
	public static final String CREATEDAT = "createdAt";
	
	/**
	 * Set once by the constructor and never replaced, so every getter reads the same user; a null
	 * argument makes each getter throw NullPointerException.
	 */
	private AVUser mAVUser;
	
	public AVBabyUser(AVUser avobj) {
		mAVUser = avobj;
	}
	
	public AVUser getAVUser() {
		return mAVUser;
	}
	
	public String getObjectId() {
		return this.getAVUser().getObjectId();
	}
	
	public String getUserName() {
		return this.getAVUser().getUsername();
	}
	
	public String getIconUrl() {
		return this.getAVUser().getString(ICONURL);
	}
	
	public String getBackgroundUrl() {
		return this.getAVUser().getString(BACKGROUNDURL);
	}
	
	/**
	 * Gender and baby gender are read as ints, while the other profile fields, birthdays included,
	 * are read as strings.
	 */
	public int getGender() {
		return this.getAVUser().getInt(GENDER);
	}
	
	public String getUserIntroduction() {
		return this.getAVUser().getString(USERINTRODUCTION);
	}
	
	public String getAddress() {
		return this.getAVUser().getString(ADDRESS);
	}
    
	public String getStage() {
		return this.getAVUser().getString(STAGE);
	}
	
	public String getLevel() {
		return this.getAVUser().getString(LEVEL);
	}
	
	public String getMembership() {
		return this.getAVUser().getString(MEMBERSHIP);
	}
	
	public String getUserBirthday() {
		return this.getAVUser().getString(USERBIRTHDAY);
	}
	
	public String getBabyBirthday() {
		return this.getAVUser().getString(BABYBIRTHDAY);
	}
	
	public int getBabyGender() {
		return this.getAVUser().getInt(BABYGENDER);
	}
	
	public String getMobilePhoneNumber() {
		return this.getAVUser().getString(MOBILEPHONENUMBER);
	}
}
