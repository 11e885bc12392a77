/*
 * Bean for a recommended tag that can be passed as a Parcel: writeToParcel writes the five
 * strings, and CREATOR reads them back into a new IndexTag in the same order.
 */
package com.caltatia.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页推荐话题: a tag with its picture and texts. Sent across Parcels as objectId, tagId, content,
 * content1, url.
 */
public class IndexTag extends BaseBean implements Parcelable {

	private static final long serialVersionUID = 1L;
	private String objectId;
	private String tagId;
	private String content;
	private String content1;
	private String url;

	/**
	 * Reads must follow the exact order of writeToParcel; a field added to one must go at the same
	 * position in the other, or later values shift into the wrong fields.
	 */
	public static final Parcelable.Creator<IndexTag> CREATOR = new Creator<IndexTag>() {

		public IndexTag[] newArray(int size) {
			return new IndexTag[size];
		}

		public IndexTag createFromParcel(Parcel source) {
			IndexTag tag = new IndexTag();
			tag.objectId = source.readString();
			tag.tagId = source.readString();
			tag.content = source.readString();
			tag.content1 = source.readString();
			tag.url = source.readString();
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
	 * flags is ignored; the same five strings are written for every call, and any of them may be
	 * null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(objectId);
		dest.writeString(tagId);
		dest.writeString(content);
		dest.writeString(content1);
		dest.writeString(url);
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContent1(String content1) {
		this.content1 = content1;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
