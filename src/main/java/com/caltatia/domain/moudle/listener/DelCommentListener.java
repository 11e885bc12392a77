/*
 * Callback reporting a comment id and whether its deletion succeeded.
 */
package com.caltatia.domain.moudle.listener;

public interface DelCommentListener {
	void onDelComment(String commentId,boolean success);
}
