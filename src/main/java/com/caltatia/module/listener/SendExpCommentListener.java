/*
 * Callback that hands back a sent comment as an ExpComment object.
 */
package com.caltatia.module.listener;

import com.caltatia.data.ExpComment;

public interface SendExpCommentListener {
	void onSendExpComment(ExpComment comment);
}
