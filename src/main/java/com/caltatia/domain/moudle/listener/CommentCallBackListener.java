/*
 * Callback reporting, as a boolean, whether a comment was made.
 */
package com.caltatia.domain.moudle.listener;

public interface CommentCallBackListener {
	void onCommentBack(boolean commented);
}
