/*
 * Serializable holder for the logged-in user's profile: every field has a plain getter and setter,
 * and no method adds logic, so values stay exactly as the caller stored them. Because
 * serialVersionUID is fixed, renaming a field makes an older serialized copy restore the new field
 * as null or 0.
 */
package com.caltatia.domain;

import java.io.Serializable;

/**
 * 登录用户, as the server and the babyuser preferences give it.
 */
public class BabyUser implements Serializable {

	/**
	 * Kept fixed so that a serialized copy stays readable after fields are added; fields added
	 * later read back as null or 0.
	 */
	private static final long serialVersionUID = 1L;
	private String objectId;
	private String username;
	private String iconUrl;
	private String backgroundUrl;
	private String address;
	private String manager;
	private String membership;
	private String mobilePhoneNumber;
	private String secretKey;
	/**
	 * The token is stored as the caller sets it; this class neither checks nor refreshes it.
	 */
	private String sessionToken;
	private String userIntroduction;
	/**
	 * Birthdays, like createdAt and updatedAt, are strings in whatever format the source gives;
	 * nothing here parses or validates them.
	 */
	private String userBirthday;
	private String babyBirthday;
	private String babyWillBirthday;
	private String site;
	/**
	 * Age is a string too, so it must be parsed before it can be compared numerically.
	 */
	private String age;
	/**
	 * These statistics are kept as strings, not as counts.
	 */
	private String orderStatistics;
	private String voucherStatistics;
	private String createdAt;
	private String updatedAt;
	/**
	 * Gender, stage, type, level and baby gender are int codes with no range check, and an unset
	 * one reads as 0.
	 */
	private int gender;
	/**
	 * Constant.STAGE lists the stage codes as the strings "0", "1" and "2", so moving between that
	 * array and this int needs parsing, for example Integer.parseInt("2") gives 2.
	 */
	private int stage;
	private int type;
	private int level;
	/**
	 * The counts default to 0 when never set, which cannot be told apart from a real zero.
	 */
	private int userFans;
	private int userFollowers;
	private int babyGender;
	private int userBrandCount;
	private int userMerchantCount;
	private int groupCount;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getBackgroundUrl() {
		return backgroundUrl;
	}

	public void setBackgroundUrl(String backgroundUrl) {
		this.backgroundUrl = backgroundUrl;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public String getMembership() {
		return membership;
	}

	public void setMembership(String membership) {
		this.membership = membership;
	}

	public String getMobilePhoneNumber() {
		return mobilePhoneNumber;
	}

	public void setMobilePhoneNumber(String mobilePhoneNumber) {
		this.mobilePhoneNumber = mobilePhoneNumber;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public String getUserIntroduction() {
		return userIntroduction;
	}

	public void setUserIntroduction(String userIntroduction) {
		this.userIntroduction = userIntroduction;
	}

	public String getUserBirthday() {
		return userBirthday;
	}

	public void setUserBirthday(String userBirthday) {
		this.userBirthday = userBirthday;
	}

	public String getBabyBirthday() {
		return babyBirthday;
	}

	public void setBabyBirthday(String babyBirthday) {
		this.babyBirthday = babyBirthday;
	}

	public String getBabyWillBirthday() {
		return babyWillBirthday;
	}

	public void setBabyWillBirthday(String babyWillBirthday) {
		this.babyWillBirthday = babyWillBirthday;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getOrderStatistics() {
		return orderStatistics;
	}

	public void setOrderStatistics(String orderStatistics) {
		this.orderStatistics = orderStatistics;
	}

	public String getVoucherStatistics() {
		return voucherStatistics;
	}

	public void setVoucherStatistics(String voucherStatistics) {
		this.voucherStatistics = voucherStatistics;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getStage() {
		return stage;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getUserFans() {
		return userFans;
	}

	public void setUserFans(int userFans) {
		this.userFans = userFans;
	}

	public int getUserFollowers() {
		return userFollowers;
	}

	public void setUserFollowers(int userFollowers) {
		this.userFollowers = userFollowers;
	}

	public int getBabyGender() {
		return babyGender;
	}

	public void setBabyGender(int babyGender) {
		this.babyGender = babyGender;
	}

	public int getUserBrandCount() {
		return userBrandCount;
	}

	public void setUserBrandCount(int userBrandCount) {
		this.userBrandCount = userBrandCount;
	}

	public int getUserMerchantCount() {
		return userMerchantCount;
	}

	public void setUserMerchantCount(int userMerchantCount) {
		this.userMerchantCount = userMerchantCount;
	}

	public int getGroupCount() {
		return groupCount;
	}

	public void setGroupCount(int groupCount) {
		this.groupCount = groupCount;
	}
}
