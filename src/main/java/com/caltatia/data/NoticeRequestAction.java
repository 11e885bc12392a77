/*
 * xUtils entity for the notice_request_action table, keyed by an int @Id, with the nm_ra_id string
 * column linking each row.
 */
package com.caltatia.data;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import java.io.Serializable;

/**
 * @description 好友的小动态; nm_ra_id links it to its NoticeMessage.
 */
@Table(name="notice_request_action")
public class NoticeRequestAction implements Serializable {

	private static final long serialVersionUID = 1L;
	@Id
	private int id;
	@Column(column = "nm_ra_id")
	private String nm_ra_id;
}
