/*
 * xUtils entity for the notice_follow table: setters fill who followed whom, with the follower's
 * name and icon and a creation time, and the framework maps each annotated field to its column.
 */
package com.caltatia.data;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import java.io.Serializable;

/**
 * @description 关注: user_id followed to_user_id; nm_f_id links it to its NoticeMessage.
 */
@Table(name="notice_follow")
public class NoticeFollow implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * This int primary key is not assigned by any of the setters below.
	 */
	@Id
	private int id;
	@Column(column = "nm_f_id")
	private String nm_f_id;
	@Column(column = "user_id")
	private String user_id;
	@Column(column = "user_name")
	private String user_name;
	@Column(column = "user_icon")
	private String user_icon;
	@Column(column = "to_user_id")
	private String to_user_id;
	@Column(column = "to_user_name")
	private String to_user_name;
	/**
	 * Creation time as a long; its unit is whatever the caller passes to setCreate_time.
	 */
	@Column(column = "create_time")
	private long create_time;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setUser_icon(String user_icon) {
		this.user_icon = user_icon;
	}

	public void setTo_user_id(String to_user_id) {
		this.to_user_id = to_user_id;
	}

	public void setTo_user_name(String to_user_name) {
		this.to_user_name = to_user_name;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}
}
