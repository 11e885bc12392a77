/*
 * Holds one experience post (text, image address, counters, dates, author and tags) and passes it
 * between Android components through Parcelable. A Parcel carries no field names, so writeToParcel
 * and readFromParcel must visit the fields in exactly the same order and with the same types.
 * CREATOR builds an empty instance and lets readFromParcel fill it. Dates travel as epoch
 * milliseconds, and the tag list travels as an array.
 */
package com.caltatia.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressWarnings("serial")
public class Experience extends BaseBean implements Parcelable {
	private String objectId;
	private String poiUid;
	private String content;
	private String imgUrl;
	private int readCount;
	private int joinCount;
	private int activeCount;
	private Date createAt;
	private Date updateAt;
	private String contentColor;
	private String history;
	private User user;
	private boolean isLike;
	private boolean hasComment;
	private List<Tag> tagList;
	public Experience() {
	}

	/**
	 * Android looks this static field up by name to rebuild instances. createFromParcel delegates
	 * to readFromParcel, so any new field must be added to both methods at the same position.
	 */
	public static final Parcelable.Creator<Experience> CREATOR = new Creator<Experience>() {

		public Experience[] newArray(int size) {
			return new Experience[size];
		}

		public Experience createFromParcel(Parcel source) {
			return new Experience().readFromParcel(source);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(objectId);
		dest.writeString(poiUid);
		dest.writeString(content);
		dest.writeString(imgUrl);
		dest.writeInt(readCount);
		dest.writeInt(joinCount);
		// Update time is written before created time, and readFromParcel reads them in that same
		// order; a null date goes out as 0.
		dest.writeLong(getUpdateTime());
		dest.writeLong(getCreatedTime());
		dest.writeString(contentColor);
		dest.writeString(history);
		dest.writeParcelable(user, flags);
		dest.writeInt(activeCount);		
		dest.writeInt(isLike? 1: 0);
		dest.writeInt(hasComment?1:0);
		// A null list is replaced by the immutable empty list before conversion. This also changes
		// the field itself, so getTagList afterwards returns that empty list instead of a fresh
		// ArrayList.
		if(tagList == null){
			tagList = Collections.emptyList();
		}
		Tag[] tagArray = tagList.toArray(new Tag[tagList.size()]);
		dest.writeParcelableArray(tagArray, flags);
	}

	public Experience readFromParcel(Parcel source) {
		
		objectId = source.readString();
		poiUid = source.readString();
		content = source.readString();
		imgUrl = source.readString();
		readCount = source.readInt();
		joinCount = source.readInt();
		// The setters ignore values of 0 or less, so a date that was null on the writing side
		// stays null here. For example, a null createAt gives 0 from getCreatedTime, and
		// setCreatedTime(0) assigns nothing.
		setUpdateTime(source.readLong());
		setCreatedTime(source.readLong());
		contentColor = source.readString();
		history = source.readString();
		user = source.readParcelable(User.class.getClassLoader());
		activeCount = source.readInt();
		isLike = source.readInt() == 1;
		hasComment = source.readInt() == 1;
		// The array arrives typed as Parcelable[], which cannot be cast to Tag[]. Copying it into
		// a new Tag[] gives the right element type, and Arrays.asList then wraps that array in a
		// fixed-size list.
		Parcelable[] tagParcel =  source.readParcelableArray(Tag.class.getClassLoader());
		tagList = Arrays.asList(Arrays.asList(tagParcel).toArray(new Tag[tagParcel.length]));
		return this;
	}

	public long getCreatedTime() {
		return createAt != null? createAt.getTime() : 0;
	}

	public void setCreatedTime(long createdTime) {
		if (createdTime > 0) {
			setCreateAt(new Date(createdTime));
		}
	}

	public long getUpdateTime() {
		return updateAt != null? updateAt.getTime() : 0;
	}

	public void setUpdateTime(long updateTime) {
		if (updateTime > 0) {
			setUpdateAt(new Date(updateTime));
		}
	}

	public Date getCreateAt() {
		return createAt;
	}

	public void setCreateAt(Date createAt) {
		this.createAt = createAt;
	}

	public Date getUpdateAt() {
		return updateAt;
	}

	public void setUpdateAt(Date updateAt) {
		this.updateAt = updateAt;
	}
	public String getPoiUid(){
		return poiUid;
	}
	
	public void setPoiUid(String poiUid){
		this.poiUid = poiUid;
	}
	public String getContentColor(){
		return contentColor;
	}
	public void setContentColor(String contentColor){
		this.contentColor=contentColor;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	
	public String getObjectId() {
		return objectId;
	}
	
	public int getJoinCount() {
		return joinCount;
	}
	
	public void setJoinCount(int joinCount) {
		this.joinCount=joinCount;
	}

	public String getContent(){
		return content;
	}
	
	public void setContent(String content){
		this.content = content;
	}
	
	public String getImgUrl(){
		return imgUrl;
	}
	public void setImgUrl(String imgUrl){
		this.imgUrl = imgUrl;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public int getActiveCount() {
		return activeCount;
	}

	public void setActiveCount(int activeCount) {
		this.activeCount = activeCount;
	}

	public boolean isLike() {
		return isLike;
	}

	public void setLike(boolean isLike) {
		this.isLike = isLike;
	}
	
	public boolean hasComment() {
		return hasComment;
	}
	
	public void setHasComment(boolean hasComment) {
		this.hasComment = hasComment;
	}
	
	/**
	 * When the field is null this returns a new empty ArrayList without storing it, so anything
	 * added to that returned list is not kept.
	 */
	public List<Tag> getTagList() {
		return tagList == null? new ArrayList<Tag>() : tagList;
	}

	public void setTagList(List<Tag> tagList) {
		this.tagList = tagList;
	}

	public String getHistory() {
		return history;
	}

	public void setHistory(String history) {
		this.history = history;
	}

}
