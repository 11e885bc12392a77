/*
 * Holds a user profile with account, baby and social fields, and carries part of it between
 * Android components through Parcelable. writeToParcel and readFromParcel must list fields in the
 * same order and with the same types, and CREATOR builds an empty User that readFromParcel then
 * fills. Several getters derive text instead of returning the field: getBabyBirthday passes the
 * stored value through NewCalendarUtil, and the getFriendBabyGender variants map babyGender to
 * labels. Experience embeds a User and parcels it with writeParcelable.
 */
package com.caltatia.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.caltatia.utility.NewCalendarUtil;

import java.io.Serializable;

/**
 * @Title: User.java;
 */
@SuppressWarnings("serial")
public class User extends BaseBean implements Parcelable, Serializable {
    private String objectId;
    private String username;// 用户名
    private String iconUrl;// 头像
    private int type;
    private String backgroundUrl;// 背景Url
    private int gender; // 性别 //0为男 1 为女
    private String userIntroduction;// 个人简介
    private String stage;// 用户阶段 // 0 备孕 1 孕期 2 育儿
    private String address;// 地址
    private String level;// 陪伴天数
    private String membership;// 会员分类
    /**
     * Returned unchanged, unlike babyBirthday.
     */
    private String userBirthday;
    private int babyGender; // 宝宝性别 //0为男 1 为女
    /**
     * Stored as given; getBabyBirthday converts it on each call rather than caching the result.
     */
    private String babyBirthday;// 宝宝的生日

    private int followCount;// 关注
    private int fansCount;// 粉丝
    private boolean followed;// 是否关注过

    private String user_from_ad;
    private String user_stage;
    private String user_type;
    private String user_level;
    private String due_date;

    private boolean inServer;
    private int relaction;//(关系 ： 0 自己，1 陌生，2 好友)
    private int sns;

    private String mobilePhoneNumber;
    private String site_id;
    private String site_user_id;
    private String site_user_name;
    private String site_user_icon;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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
     * Returns what NewCalendarUtil.getAgeByDate produces from the stored string, not the string
     * itself; getOriginalBabyBirthday gives the raw value.
     */
    public String getBabyBirthday() {
        return NewCalendarUtil.getAgeByDate(babyBirthday);
    }

    public String getOriginalBabyBirthday() {
        return babyBirthday;
    }

    public void setBabyBirthday(String babyBirthday) {
        this.babyBirthday = babyBirthday;
    }

    /**
     * A stage of "1" yields an empty label. Otherwise babyGender 0 maps to the boy label, and any
     * other number, not only 1, maps to the girl label. For example, stage "2" with babyGender 1
     * gives the girl label.
     */
    public String getFriendBabyGender() {
        if ("1".equals(stage)) {
            return "";
        }
        return babyGender == 0 ? "男宝宝" : "女宝宝";
    }

    /**
     * Same mapping as above without the stage check, returning a shorter label; any non-zero value
     * counts as a girl.
     */
    public String getFriendBabyGender2() {
        return babyGender == 0 ? "男孩" : "女孩";
    }

    public String getFriendBabyGender3() {
        return babyGender == 0 ? "男" : "女";
    }

    /**
     * True only for 0, matching the label getters.
     */
    public boolean isBoy() {
        return babyGender == 0;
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
     * Android locates this field by name. createFromParcel reads in the order writeToParcel
     * writes, so the two sequences must change together.
     */
    public static final Parcelable.Creator<User> CREATOR = new Creator<User>() {
        public User[] newArray(int size) {
            return new User[size];
        }

        public User createFromParcel(Parcel source) {
            return new User().readFromParcel(source);
        }
    };

    /**
     * Used by CREATOR; it sets nothing, so every field starts as null, 0 or false until
     * readFromParcel or the setters fill it.
     */
    public User() {

    }

    /**
     * Zero means the parceled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields type, the underscore-named strings and mobilePhoneNumber are not written.
        // After a parcel round trip they are back at their defaults: 0 for type and null for the
        // strings.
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
        // The raw stored string goes out, not the derived value that getBabyBirthday returns.
        dest.writeString(babyBirthday);
        dest.writeInt(followCount);
        dest.writeInt(fansCount);
        // Booleans travel as ints, 1 for true and 0 for false; readFromParcel treats only 1 as
        // true.
        dest.writeInt(followed ? 1 : 0);

        dest.writeInt(inServer ? 1 : 0);
        dest.writeInt(relaction);
        dest.writeInt(sns);
    }

    /**
     * Returns this so CREATOR can build and fill an object in one expression. It overwrites each
     * parceled field in place, so calling it on a populated User replaces those fields but keeps
     * the ones that are not parceled.
     */
    public User readFromParcel(Parcel source) {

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
        followed = (source.readInt() == 1 ? true : false);

        inServer = source.readInt() == 1 ? true : false;
        relaction = source.readInt();
        sns = source.readInt();
        return this;
    }


    public void setUserName(String userName) {
        this.username = userName;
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

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

}
