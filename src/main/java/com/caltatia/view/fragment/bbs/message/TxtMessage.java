/*
 * Shows a plain text chat message. fillView takes the text from the message body and pads the
 * bubble according to the message's direction. It reads the sender's name and avatar URL from the
 * string attributes KEY_MESSAGE_USERNAME and KEY_MESSAGE_AVATAR. Instances are cached per activity
 * like the other message types.
 */
package com.caltatia.view.fragment.bbs.message;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.utility.DimensionPixelUtil;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.view.bbs.adapter.BBSChatAdapter;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;

/**文本消息处理 **/
public class TxtMessage extends BaseMessage {
	private static TxtMessage mTxtDao;

	protected TxtMessage(FragmentActivity context) {
		super(context);
	}

	public static TxtMessage getInstance(FragmentActivity context) {
		if (mTxtDao == null || mTxtDao.mContext != context) {
			mTxtDao = new TxtMessage(context);
		}
		return mTxtDao;
	}

	@Override
	public void fillView(EMMessage message, BBSChatAdapter.ChatBaseViewHolder holderTxt) {
		// The cast assumes the body is a TextMessageBody; any other body type throws
		// ClassCastException.
		TextMessageBody txtBody = (TextMessageBody) message.getBody();

		// The top and bottom padding is 10 dip converted to pixels, while the 30 and 15 side
		// insets are raw pixels.
		int dip10 = DimensionPixelUtil.dip2px(mContext, 10);
		DimensionPixelUtil.dip2px(mContext, 5);
		if (message.direct == EMMessage.Direct.RECEIVE) {
			holderTxt.messageContent.setPadding(30, dip10, 15, dip10);
		} else {
			holderTxt.messageContent.setPadding(15, dip10, 30, dip10);
		}

		holderTxt.usermessage.setText(txtBody.getMessage());
		// If reading an attribute throws, the rest of the block is skipped; the message text has
		// already been set above.
		try {
			holderTxt.username.setText(message.getStringAttribute("KEY_MESSAGE_USERNAME"));
			String imageUrl = message.getStringAttribute("KEY_MESSAGE_AVATAR");
			ImageLoaderUtil.setLoadAvatarImage(mContext, holderTxt.avatar, imageUrl, imageUrl);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void findView(View convertView, BBSChatAdapter.ChatBaseViewHolder holderTxt) {
		// Only the message text view is bound here; the username and avatar fields that fillView
		// uses are not assigned in this class.
		holderTxt.usermessage = (TextView) convertView.findViewById(R.id.user_message);
	}

}
