/*
 * Flat bean for one featured experience on the home page: it carries the experience's text and URL
 * together with the ids and names of its author, tag, place, brand and kind, so each related
 * object is held as an id plus a name rather than as an object. Every field has a plain getter and
 * setter with no logic.
 */
package com.caltatia.domain;

/**
 * 首页精选心得, with what the current user did with it (isLike, isFavourite, isComment: 0 not yet).
 */
public class IndexHomeExpDataBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String expId;
	private String content;
	private String url;
	/**
	 * The baby information is kept as a single string, and nothing here splits it.
	 */
	private String babyInfo;
	private String userId;
	private String username;
	private String userIcon;
	private String tagId;
	private String tagName;
	/**
	 * The place is referenced by its uid, the same key that POI records use, rather than by an
	 * objectId.
	 */
	private String poiUid;
	private String poiName;
	private String brandId;
	private String brandName;
	private String kindId;
	private String kindName;
	/**
	 * The read and join counts are plain ints that default to 0, and nothing here keeps them from
	 * going negative.
	 */
	private int readCount;
	private int joinCount;
	/**
	 * These three flags are stored as ints, where 0 means not done yet; any other value is kept as
	 * given, so only a check against 0 covers every value the setters may store.
	 */
	private int isLike;
	private int isFavourite;
	private int isComment;

	public String getExpId() {
		return expId;
	}

	public void setExpId(String expId) {
		this.expId = expId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBabyInfo() {
		return babyInfo;
	}

	public void setBabyInfo(String babyInfo) {
		this.babyInfo = babyInfo;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getPoiUid() {
		return poiUid;
	}

	public void setPoiUid(String poiUid) {
		this.poiUid = poiUid;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getKindId() {
		return kindId;
	}

	public void setKindId(String kindId) {
		this.kindId = kindId;
	}

	public String getKindName() {
		return kindName;
	}

	public void setKindName(String kindName) {
		this.kindName = kindName;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public int getJoinCount() {
		return joinCount;
	}

	public void setJoinCount(int joinCount) {
		this.joinCount = joinCount;
	}

	public int getIsLike() {
		return isLike;
	}

	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}

	public int getIsFavourite() {
		return isFavourite;
	}

	public void setIsFavourite(int isFavourite) {
		this.isFavourite = isFavourite;
	}

	public int getIsComment() {
		return isComment;
	}

	public void setIsComment(int isComment) {
		this.isComment = isComment;
	}
}
