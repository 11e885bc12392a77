/*
 * Callback that delivers an experience's comment list along with the request's StatusCode.
 */
package com.caltatia.module.listener;

import com.caltatia.data.ExpComment;
import com.caltatia.data.StatusCode;

import java.util.List;

public interface ExpCommentListListener {
	void onExpCommentChanged(StatusCode rc, List<ExpComment> posts);
}
