/*
 * Shows a group membership change notice by putting the message's plain text body into a single
 * notice view; no JSON payload is parsed. getInstance keeps one renderer per activity.
 */
package com.caltatia.view.fragment.bbs.message2;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.view.bbs.adapter.BBSChatAdapter;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * 成员变动
 * 
 * 
 */
public class GroupMemberAddMessage extends BaseMessage2 {
	// 单例
	private static GroupMemberAddMessage mTxtDao = null;

	protected GroupMemberAddMessage(FragmentActivity context) {
		super(context);
	}

	public static GroupMemberAddMessage getInstance(FragmentActivity context) {
		if (mTxtDao == null || mTxtDao.mContext != context) {
			mTxtDao = new GroupMemberAddMessage(context);
		}
		return mTxtDao;
	}

	@Override
	protected void findView(View convertView,
			BBSChatAdapter.ChatBaseViewHolder holder) {
		holder.groupAddNotify = (TextView) convertView
				.findViewById(R.id.group_notify);
	}

	@Override
	public void fillView(EMMessage message,
			BBSChatAdapter.ChatBaseViewHolder baseHolder) {

		// The body is cast to TextMessageBody. Any other body type throws ClassCastException,
		// which fillViewHolder catches and prints.
		TextMessageBody body = (TextMessageBody) message.getBody();
		baseHolder.groupAddNotify.setText(body.getMessage());
	}

}
