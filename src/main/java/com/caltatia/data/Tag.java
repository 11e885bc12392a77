/*
 * Tag bean with getters and setters for its id, name and URL; writeToParcel and CREATOR form a
 * pair that must stay in step.
 */
package com.caltatia.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 话题标签. Sent across Parcels as objectId, tagName, tagUrl.
 */
public class Tag extends BaseBean implements Parcelable {

	private static final long serialVersionUID = 1L;
	private String objectId;
	private String tagName;
	private String tagUrl;

	/**
	 * createFromParcel assigns the fields directly in write order; swapping two reads would put
	 * the name into the URL field, for example, without raising any error.
	 */
	public static final Parcelable.Creator<Tag> CREATOR = new Creator<Tag>() {

		public Tag[] newArray(int size) {
			return new Tag[size];
		}

		public Tag createFromParcel(Parcel source) {
			Tag tag = new Tag();
			tag.objectId = source.readString();
			tag.tagName = source.readString();
			tag.tagUrl = source.readString();
			return tag;
		}
	};

	/**
	 * No file descriptors are written, so no special content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * flags is not used; the three strings are written the same way for every call.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(objectId);
		dest.writeString(tagName);
		dest.writeString(tagUrl);
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getTagUrl() {
		return tagUrl;
	}

	public void setTagUrl(String tagUrl) {
		this.tagUrl = tagUrl;
	}
}
