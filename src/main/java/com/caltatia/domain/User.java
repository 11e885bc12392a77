/*
 * Holds a user profile and can be passed between Android components through a Parcel.
 * writeToParcel and readFromParcel must list the same fields in the same order, and CREATOR uses
 * readFromParcel to rebuild a User. Only some fields travel in the Parcel: type, mobilePhoneNumber
 * and the user_*, due_date and site_* fields come back at their defaults. A few getters derive
 * display values from stage and babyGender instead of returning the stored value.
 */
package com.caltatia.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.caltatia.utility.NewCalendarUtil;

import java.io.Serializable;

/**
 * 用户实体类
 */
public class User extends BaseBean implements Parcelable, Serializable{


	/**
	 * Written first in the Parcel and read back first, so it must stay at the head of both
	 * sequences.
	 */
	private String objectId;// 用户ID
	private String username;// 用户昵称
	private String iconUrl;// 用户头像
	private String userIntroduction;//用户签名
	private String address;//用户地址
	private int gender;//用户性别
	private String backgroundUrl;//背景url
	private int followCount;//关注user总数目
	private int fansCount;//被关注user总数目
	/**
	 * Sent through the Parcel as the int 1 or 0, because the Parcel calls here carry ints and
	 * strings only.
	 */
	private boolean followed;//当前用户对目前查看userId的follow状态
	private String level;
	private String membership;
	private String userBirthday;
	private String stage;
	private int babyGender;
	private String babyBirthday;
	private String mobilePhoneNumber;

	/**
	 * Sent through the Parcel as a plain int after inServer; its values are not interpreted
	 * anywhere in this class.
	 */
	private int relaction;//用户当前User的relation
	/**
	 * Encoded as 1 or 0 in the Parcel, like followed.
	 */
	private boolean inServer;//用户是否存在于server
	private int sns;
	
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Not written to the Parcel, so a User rebuilt by CREATOR always has type 0.
	 */
	private int type;
	
	public String getMobilePhoneNumber() {
    
		return mobilePhoneNumber;
	}

	public void setMobilePhoneNumber(String mobilePhoneNumber) {
    
		this.mobilePhoneNumber = mobilePhoneNumber;
	}

	public boolean isInServer() {
    
		return inServer;
	}

	public void setInServer(boolean inServer) {
    
		this.inServer = inServer;
	}

	public int getRelaction() {
    
		return relaction;
	}

	public void setRelaction(int relaction) {
    
		this.relaction = relaction;
	}

	public int getSns() {
    
		return sns;
	}

	public void setSns(int sns) {
    
		this.sns = sns;
	}

	/**
	 * Does not return the stored string: it passes babyBirthday through
	 * NewCalendarUtil.getAgeByDate and returns that result. Use getOriginalBabyBirthday to get the
	 * stored value back.
	 */
	public String getBabyBirthday() {
    
		return NewCalendarUtil.getAgeByDate(babyBirthday);
	}
	/**
	 * Returns the stored string unchanged; this is the value that goes into the Parcel.
	 */
	public String getOriginalBabyBirthday(){
	    
	    return babyBirthday;
	}
	public void setBabyBirthday(String babyBirthday) {
    
		this.babyBirthday = babyBirthday;
	}
	
	public String getFriendBabyGender(){
	    
		// Stage "1" gives an empty label whatever the gender. Otherwise babyGender 0 gives "男宝宝"
		// and any other value gives "女宝宝"; for example, stage "2" with babyGender 1 yields "女宝宝".
		return "1".equals(stage) ? "":babyGender==0?"男宝宝":"女宝宝";
	}
	
	public String getFriendBabyGender2(){
	    
		// Uses the same babyGender test as getFriendBabyGender but ignores stage, so it always
		// returns one of the two labels.
		return babyGender==0?"男孩":"女孩";
	}
	
	public String getFriendBabyGender3(){
	    
	    return babyGender==0?"男":"女";
	}
	
	public boolean isBoy(){
		// Only 0 counts as a boy, so any nonzero babyGender makes this false.
		return babyGender==0;
	}

	public int getBabyGender() {
    
		return babyGender;
	}

	public void setBabyGender(int babyGender) {
    
		this.babyGender = babyGender;
	}

	public String getUserBirthday() {
    
		return userBirthday;
	}

	public void setUserBirthday(String userBirthday) {
    
		this.userBirthday = userBirthday;
	}

	public String getMembership() {
    
		return membership;
	}

	public void setMembership(String membership) {
    
		this.membership = membership;
	}

	public String getLevel() {
    
		return level;
	}

	public void setLevel(String level) {
    
		this.level = level;
	}

	public String getStage() {
    
		return stage;
	}

	public void setStage(String stage) {
    
		this.stage = stage;
	}

	public String getUserIntroduction() {
    
		return userIntroduction;
	}

	public void setUserIntroduction(String userIntroduction) {
    
		this.userIntroduction = userIntroduction;
	}

	public int getGender() {
    
		return gender;
	}

	public void setGender(int gender) {
    
		this.gender = gender;
	}

	public String getAddress() {
    
		return address;
	}

	public void setAddress(String address) {
    
		this.address = address;
	}
	
	public int getFollowCount() {
    
		return followCount;
	}

	public void setFollowCount(int followCount) {
    
		this.followCount = followCount;
	}

	public int getFansCount() {
    
		return fansCount;
	}

	public void setFansCount(int fansCount) {
    
		this.fansCount = fansCount;
	}

	public boolean isFollowed() {
    
		return followed;
	}

	public void setFollowed(boolean followed) {
    
		this.followed = followed;
	}

	public String getUser_from_ad() {
    
		return user_from_ad;
	}

	public void setUser_from_ad(String user_from_ad) {
    
		this.user_from_ad = user_from_ad;
	}



	public String getUser_stage() {
    
		return user_stage;
	}

	public void setUser_stage(String user_stage) {
    
		this.user_stage = user_stage;
	}

	public String getUser_type() {
    
		return user_type;
	}

	public void setUser_type(String user_type) {
    
		this.user_type = user_type;
	}

	public String getUser_level() {
    
		return user_level;
	}

	public void setUser_level(String user_level) {
    
		this.user_level = user_level;
	}

	public String getDue_date() {
    
		return due_date;
	}

	public void setDue_date(String due_date) {
    
		this.due_date = due_date;
	}

	public String getSite_id() {
    
		return site_id;
	}

	public void setSite_id(String site_id) {
    
		this.site_id = site_id;
	}

	public String getSite_user_id() {
    
		return site_user_id;
	}

	public void setSite_user_id(String site_user_id) {
    
		this.site_user_id = site_user_id;
	}

	public String getSite_user_name() {
    
		return site_user_name;
	}

	public void setSite_user_name(String site_user_name) {
    
		this.site_user_name = site_user_name;
	}

	public String getSite_user_icon() {
    
		return site_user_icon;
	}

	public void setSite_user_icon(String site_user_icon) {
    
		this.site_user_icon = site_user_icon;
	}

	/**
	 * This field and the ones after it are settable but are not included in writeToParcel, so they
	 * are lost when the object crosses a Parcel.
	 */
	private String user_from_ad;//渠道
	
	private String user_stage;
	private String user_type;
	private String user_level;
	private String due_date;//预产期 
	private String site_id;
	private String site_user_id;
	private String site_user_name;
	private String site_user_icon;
	

	@Override
	public int describeContents() {
    
		// Zero declares that the Parcel carries no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
    
		// The sequence of writes below is the wire format; any field added, removed or reordered
		// here must change identically in readFromParcel, or every later field is read from the
		// wrong slot.
		dest.writeString(objectId);
	    dest.writeString(username);
	    dest.writeString(iconUrl);
	    dest.writeString(backgroundUrl);
	    dest.writeInt(gender);
	    dest.writeString(userIntroduction);
	    dest.writeString(stage);
	    dest.writeString(address);
	    dest.writeString(level);
	    dest.writeString(membership);
	    dest.writeString(userBirthday);
	    dest.writeInt(babyGender);
	    dest.writeString(babyBirthday);
	    dest.writeInt(followCount);
	    dest.writeInt(fansCount);
	    dest.writeInt(followed?1:0);
	    dest.writeInt(inServer?1:0);
	    dest.writeInt(relaction);
	    dest.writeInt(sns);
	}
	
	/**
	 * Fills this instance from the Parcel in write order and returns this, so CREATOR can create
	 * and fill a User in one expression.
	 */
	public User readFromParcel(Parcel source){
    
		objectId = source.readString();
		username = source.readString();
		iconUrl = source.readString();
		backgroundUrl = source.readString();
		
		gender = source.readInt();
		userIntroduction = source.readString();
		stage = source.readString();
		address = source.readString();
		level = source.readString();
		membership = source.readString();
		userBirthday = source.readString();
		babyGender = source.readInt();
		babyBirthday = source.readString();
		followCount = source.readInt();
		fansCount = source.readInt();
		// Any value other than 1 reads as false, matching the 1/0 encoding in writeToParcel.
		followed = source.readInt()==1;
		inServer = source.readInt()==1;
		relaction = source.readInt();
		sns = source.readInt();
		
		return this;
	}
	
	/**
	 * Android looks up this static field to rebuild User objects and arrays from a Parcel.
	 */
	public static final Creator<User> CREATOR = new Creator<User>() {
    
	    @Override
	    public User[] newArray(int size) {
    
	        return new User[size];
	    }

	    //将Parcel对象反序列化为User
	    @Override
	    public User createFromParcel(Parcel parcel) {
    
	        // A fresh instance starts with default values, so fields that are not in the Parcel
	        // stay null, 0 or false.
	        return new User().readFromParcel(parcel);
	    }
	};

	/**
	 * Writes the same username field that the Parcel carries; there is no separate getUsername in
	 * this class.
	 */
	public void setUserName(String username) {
    
		this.username = username;
	}
	
	public String getUserName() {
    
		return username;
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

	public String getObjectId() {
    
		return objectId;
	}

	public void setObjectId(String string) {
    
		this.objectId = string;
	}

}
