/*
 * Database entity for one notice, stored in table notice_message under a string id the caller
 * supplies. type tells which of the four detail kinds the notice carries. The four n_ detail
 * fields stay in memory only. The stored links are the nnId column, which points at a
 * NoticeNotification, and four lazy finders that load the praise, follow, request-action and
 * comment rows whose own key column equals this id.
 */
package com.caltatia.data;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.FinderLazyLoader;

import java.io.Serializable;

@Table(name="notice_message")
public class NoticeMessage implements Serializable{
	private static final long serialVersionUID = 1L;
	public static final int TYPE_PRAISE = 0;//收到的赞
	public static final int TYPE_FOLLOW = 1;//收到关注
	public static final int TYPE_COMMENT = 2;//收到回复
	public static final int TYPE_ACTION = 3;//好友的小动态通知
	/**
	 * The id is never generated, so it must be set before saving.
	 */
	@Id@NoAutoIncrement 
	private String id;
	@Column(column = "user_id")
	private String user_id;
	@Column(column = "friend_id")
	private String friend_id;
	@Column(column = "type")
	private int type; // 0 赞 1关注 2comment 3动态
	/**
	 * These detail objects are not stored, so after a reload they are null until set again; the
	 * stored detail rows are reached through the finder fields below.
	 */
	@Transient
	private NoticePraise n_praise;
	@Transient
	private NoticeFollow n_follow;
	@Transient
	private NoticeRequestAction n_request_action;
	@Transient
	private NoticeComment n_comment;
	/**
	 * nn_id holds the raw key in column nnId, and noticeNotification holds the resolved row for
	 * the same column.
	 */
	@Column(column = "nnId")
	private String nn_id;
	
	
	@Foreign(column="nnId",foreign="id")
	public NoticeNotification noticeNotification;
	
	
	/**
	 * Loads lazily, for example every NoticePraise whose nm_p_id equals this notice's id "m1".
	 * Each target table uses its own key column name.
	 */
	@Finder(valueColumn = "id", targetColumn = "nm_p_id")
	public FinderLazyLoader<NoticePraise> noticePraiseList;
	@Finder(valueColumn = "id", targetColumn = "nm_f_id")
	public FinderLazyLoader<NoticeFollow> noticeFollowList;
	@Finder(valueColumn = "id", targetColumn = "nm_ra_id")
	public FinderLazyLoader<NoticeRequestAction> noticeRequestActionList;
	@Finder(valueColumn = "id", targetColumn = "nm_c_id")
	public FinderLazyLoader<NoticeComment> noticeCommentList;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getFriend_id() {
		return friend_id;
	}
	public void setFriend_id(String friend_id) {
		this.friend_id = friend_id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public NoticePraise getN_praise() {
		return n_praise;
	}
	public void setN_praise(NoticePraise n_praise) {
		this.n_praise = n_praise;
	}
	public NoticeFollow getN_follow() {
		return n_follow;
	}
	public void setN_follow(NoticeFollow n_follow) {
		this.n_follow = n_follow;
	}
	public NoticeRequestAction getN_request_action() {
		return n_request_action;
	}
	public void setN_request_action(NoticeRequestAction n_request_action) {
		this.n_request_action = n_request_action;
	}
	public NoticeComment getN_comment() {
		return n_comment;
	}
	public void setN_comment(NoticeComment n_comment) {
		this.n_comment = n_comment;
	}
	public String getNn_id() {
		return nn_id;
	}
	public void setNn_id(String nn_id) {
		this.nn_id = nn_id;
	}
	
}
