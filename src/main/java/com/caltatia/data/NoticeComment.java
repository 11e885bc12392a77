/*
 * xUtils database entity for the notice_comment table, keyed by an int @Id, with the nm_c_id
 * string column linking each row.
 */
package com.caltatia.data;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import java.io.Serializable;

/**
 * @description 回复; nm_c_id links it to its NoticeMessage.
 */
@Table(name="notice_comment")
public class NoticeComment implements Serializable {

	private static final long serialVersionUID = 1L;
	@Id
	private int id;
	@Column(column = "nm_c_id")
	private String nm_c_id;
}
