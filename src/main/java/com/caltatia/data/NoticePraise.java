/*
 * Database entity for one received like, in table notice_praise. It records who gave the like,
 * whose shared post was liked, and that post's id, image and text, plus a read flag and a creation
 * time. Each row links back to its NoticeMessage through the nm_p_id column, which is the column
 * that NoticeMessage's praise finder searches. nm_id holds that raw key and noticeMessage holds
 * the resolved parent.
 */
package com.caltatia.data;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 *@description 赞
 */
@Table(name="notice_praise")
public class NoticePraise implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The id must be supplied before saving, since none is generated.
	 */
	@Id@NoAutoIncrement 
	private String id;
	@Column(column = "to_praise_user_id")
	private String to_praise_user_id;
	@Column(column = "to_praise_user_name")
	private String to_praise_user_name;
	@Column(column = "shared_id")
	private String shared_id;
	@Column(column = "shared_img")
	private String shared_img;
	@Column(column = "shared_text")
	private String shared_text;
	@Column(column = "praise_user_id")
	private String praise_user_id;
	@Column(column = "praise_user_name")
	private String praise_user_name;
	@Column(column = "praise_user_icon")
	private String praise_user_icon;
	/**
	 * Starts false, so a new praise counts as unread until setRead(true) is saved.
	 */
	@Column(column = "read")
	private boolean read = false;
	/**
	 * Defaults to the moment the object is built, in epoch milliseconds, not the moment it is
	 * saved. Because it is a boxed Long, the setter can also store null.
	 */
	@Column(column="create_time")
	private Long create_time = System.currentTimeMillis();
	/**
	 * The field name differs from its column nm_p_id; the column name is what NoticeMessage's
	 * finder matches.
	 */
	@Column(column = "nm_p_id")
	private String nm_id;
	/**
	 * Shares the nm_p_id column with nm_id, as the resolved parent notice.
	 */
	@Foreign(column="nm_p_id",foreign="id")
	public NoticeMessage noticeMessage;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getShared_id() {
		return shared_id;
	}
	public void setShared_id(String shared_id) {
		this.shared_id = shared_id;
	}
	public String getShared_img() {
		return shared_img;
	}
	public void setShared_img(String shared_img) {
		this.shared_img = shared_img;
	}
	public String getShared_text() {
		return shared_text;
	}
	public void setShared_text(String shared_text) {
		this.shared_text = shared_text;
	}
	public String getPraise_user_id() {
		return praise_user_id;
	}
	public void setPraise_user_id(String praise_user_id) {
		this.praise_user_id = praise_user_id;
	}
	public String getPraise_user_name() {
		return praise_user_name;
	}
	public void setPraise_user_name(String praise_user_name) {
		this.praise_user_name = praise_user_name;
	}
	public String getPraise_user_icon() {
		return praise_user_icon;
	}
	public void setPraise_user_icon(String praise_user_icon) {
		this.praise_user_icon = praise_user_icon;
	}
	public String getTo_praise_user_id() {
		return to_praise_user_id;
	}
	public void setTo_praise_user_id(String to_praise_user_id) {
		this.to_praise_user_id = to_praise_user_id;
	}
	public String getTo_praise_user_name() {
		return to_praise_user_name;
	}
	public void setTo_praise_user_name(String to_praise_user_name) {
		this.to_praise_user_name = to_praise_user_name;
	}
	public Long getCreate_time() {
		return create_time;
	}
	public void setCreate_time(Long create_time) {
		this.create_time = create_time;
	}
	public boolean isRead() {
		return read;
	}
	public void setRead(boolean read) {
		this.read = read;
	}
	/**
	 * Returns the raw parent key, not the loaded NoticeMessage.
	 */
	public String getNm_id() {
		return nm_id;
	}
	public void setNm_id(String nm_id) {
		this.nm_id = nm_id;
	}
}
