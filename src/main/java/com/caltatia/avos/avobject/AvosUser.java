/*
 * AVUser subclass that caches profile columns in plain fields. Most getters read the underlying
 * column only while their field is empty, null or zero, and keep returning the cached value after
 * that. serializableAVObject calls the getters in turn to fill those fields at once. Most setters
 * put the value into the user's data, but only some also update the cached field.
 */
package com.caltatia.avos.avobject;

import android.text.TextUtils;

import com.avos.avoscloud.AVUser;

import java.util.Date;

public class AvosUser extends AVUser {
	private String username;
	private String iconUrl;
	private int gender;
	private String userBirthday;
	private String duetime;
	private String address;
	private String introduction;
	private String stage;

	private Date _createdAt;
	private Date _updatedAt;
	private String _objectId;

	private String babyBirthday;
	private int babyGender;

	private String userInstallationId;

	/**
	 * relationFlag and isInvit live only in this object: their setters and getters never touch the
	 * user's data.
	 */
	private int relationFlag = 0;

	/**
	 * Returns only the field set by setIconUrl; it never reads an iconUrl column.
	 */
	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * Captures the object id first, then calls each getter so its field holds the column's current
	 * value. getAddress, getUserBirthday and getUserInstallationId are not called, so those fields
	 * are left as they are.
	 */
	public void serializableAVObject(){
		if(TextUtils.isEmpty(_objectId)){_objectId = super.getObjectId();}
		getUsername();
		getBabyBirthday();
		getBabyGender();
		getCreatedAt();
		getDuetime();
		getGender();
		getIntroduction();
		getObjectId();
		getRelationFlag();
		getStage();
		getUpdatedAt();
		getIconUrl();
	}
	
	/**
	 * Falls back to the superclass id while _objectId is empty, so it also works before
	 * serializableAVObject has run.
	 */
	public String getObjectId() {
		return TextUtils.isEmpty(_objectId) ? super.getObjectId() : _objectId;
	}

	public String getUsername() {
		// An empty or null cache triggers a fresh read. Once a non-empty name is cached, later
		// changes to the column are not seen here.
		if (TextUtils.isEmpty(username)) {
			username = this.getString("username");
		}
		return username;
	}

	public void setUsername(String username) {
		put("username", username);
		this.username = username;
	}

	public String getBabyBirthday() {
		if (TextUtils.isEmpty(babyBirthday)) {
			babyBirthday = this.getString("babyBirthday");
		}
		return babyBirthday;
	}

	public void setBabyBirthday(String babyBirthday) {
		put("babyBirthday", babyBirthday);
		this.babyBirthday = babyBirthday;
	}

	public String getStage() {
		if (TextUtils.isEmpty(stage)) {
			stage = this.getString("stage");
		}
		return stage;
	}

	public void setStage(String stage) {
		put("stage", stage);
	}

	public String getDuetime() {
		if (TextUtils.isEmpty(duetime)) {
			duetime = this.getString("duetime");
		}
		return duetime;
	}

	public void setDuetime(String duetime) {
		put("duetime", duetime);
	}

	public int getBabyGender() {
		// Zero counts as not loaded, so a stored value of 0 is reread on every call; any other
		// value is cached after the first read.
		if (babyGender == 0) {
			babyGender = this.getInt("babyGender");
		}
		return babyGender;
	}

	public void setBabyGender(int babyGender) {
		put("babyGender", babyGender);
		this.babyGender = babyGender;
	}

	public int getGender() {
		if (gender == 0) {
			gender = getInt("gender");
		}
		return gender;
	}

	public void setGender(int gender) {
		put("gender", gender);
	}

	public String getUserBirthday() {
		if (TextUtils.isEmpty(userBirthday)) {
			userBirthday = this.getString("userBirthday");
		}
		return userBirthday;
	}

	public void setUserBirthday(String userBirthday) {
		put("userBirthday", userBirthday);
	}

	public String getAddress() {
		if (TextUtils.isEmpty(address)) {
			address = this.getString("address");
		}
		return address;
	}

	public void setAddress(String address) {
		put("address", address);
	}

	public String getIntroduction() {
		if (TextUtils.isEmpty(introduction)) {
			// The cached field is named introduction, but the column read and written is
			// userIntroduction.
			introduction = this.getString("userIntroduction");
		}
		return introduction;
	}

	public void setIntroduction(String introduction) {
		put("userIntroduction", introduction);
	}

	public Date getCreatedAt() {
		if (_createdAt == null) {
			_createdAt = super.getCreatedAt();
		}
		return _createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		put("createdAt", createdAt);
	}

	public Date getUpdatedAt() {
		if (_updatedAt == null) {
			_updatedAt = super.getUpdatedAt();
		}
		return _updatedAt;
	}

	public void setUpdatedAt(Date updatedAt) {
		// getUpdatedAt runs before the put, so _updatedAt caches the superclass date as it stood
		// before this update.
		this.getUpdatedAt();
		put("updatedAt", updatedAt);
	}

	public int getRelationFlag() {
		return relationFlag;
	}

	public void setRelationFlag(int relationFlag) {
		this.relationFlag = relationFlag;
	}

	public String getUserInstallationId() {
		// The column is named installationId; the field and its accessors add the user prefix.
		if (TextUtils.isEmpty(userInstallationId)) {
			userInstallationId = this.getString("installationId");
		}
		return userInstallationId;
	}

	public void setUserInstallationId(String userInstallationId) {
		put("installationId", userInstallationId);
		this.userInstallationId = userInstallationId;
	}

	private boolean isInvit = false;

	public boolean isInvit() {
		return isInvit;
	}

	public void setInvit(boolean isInvit) {
		this.isInvit = isInvit;
	}

}
