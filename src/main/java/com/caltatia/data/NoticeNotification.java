/*
 * xUtils entity for the notice_notification table: each annotated field maps to a column, while
 * message is marked @Transient and so is not stored or loaded with the row.
 */
package com.caltatia.data;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import java.io.Serializable;

/**
 * @description 推送的通知: a NoticeMessage for user_id, sent as JSON; NoticeMessage.noticeNotification points at its id.
 */
@Table(name="notice_notification")
public class NoticeNotification implements Serializable {

	private static final long serialVersionUID = 1L;
	@Id
	private String id;
	@Column(column = "user_id")
	private String user_id;
	@Column(column = "type")
	private int type;
	@Column(column = "title")
	private String title;
	/**
	 * Stored as an int column rather than a boolean; getIs_notify and setIs_notify pass the value
	 * through unchanged.
	 */
	@Column(column = "is_notify")
	private int is_notify;
	@Column(column = "create_time")
	private long create_time;
	/**
	 * Held only in memory; after a row is loaded from the database it stays null until setMessage
	 * is called.
	 */
	@Transient
	private NoticeMessage message;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIs_notify() {
		return is_notify;
	}

	public void setIs_notify(int is_notify) {
		this.is_notify = is_notify;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public NoticeMessage getMessage() {
		return message;
	}

	public void setMessage(NoticeMessage message) {
		this.message = message;
	}
}
