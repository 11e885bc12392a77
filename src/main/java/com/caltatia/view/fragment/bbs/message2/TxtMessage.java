/*
 * Renders a plain text chat message by setting direction-dependent padding, the body text, and the
 * sender's name and avatar, which are read from message attributes. One instance is kept per
 * activity.
 */
package com.caltatia.view.fragment.bbs.message2;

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

public class TxtMessage extends BaseMessage2 {

	/**
	 * One shared instance, created again whenever getInstance is called with a different
	 * activity.
	 */
	private static TxtMessage mTxtDao;

	/**
	 * 获取单例
	 * 
	 * @param context
	 * @return
	 */
	public static TxtMessage getInstance(FragmentActivity context) {
		// The activity is compared by reference, and a different one replaces the static instance.
		if (mTxtDao == null || mTxtDao.mContext != context) {
			mTxtDao = new TxtMessage(context);
		}
		return mTxtDao;
	}

	protected TxtMessage(FragmentActivity activity) {
		super(activity);
	}

	@Override
	public void fillView(EMMessage message, BBSChatAdapter.ChatBaseViewHolder holder) {
		// Assumes a TXT message; any other body type throws ClassCastException on this cast.
		TextMessageBody body = (TextMessageBody) message.getBody();

		// 10dp is converted to pixels and used as the top and bottom padding. The horizontal
		// padding values below are raw pixels.
		int w = DimensionPixelUtil.dip2px(mContext, 10.0F);
		DimensionPixelUtil.dip2px(mContext, 5.0F);

		// Received messages get 30px on the left and 15px on the right; sent messages get the
		// mirror image.
		if (message.direct == EMMessage.Direct.RECEIVE) {
			holder.messageContent.setPadding(30, w, 15, w);

		} else {

			holder.messageContent.setPadding(15, w, 30, w);
		}

		holder.usermessage.setText(body.getMessage());

		try {
			// getStringAttribute throws EaseMobException when the attribute is missing. A missing
			// username therefore also skips loading the avatar, and the exception is only printed.
			holder.username.setText(message
					.getStringAttribute("KEY_MESSAGE_USERNAME"));
			String imageUrl = message
					.getStringAttribute("KEY_MESSAGE_AVATAR");

			ImageLoaderUtil.setLoadAvatarImage(mContext, holder.avatar,
					imageUrl, imageUrl);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void findView(View convertView, BBSChatAdapter.ChatBaseViewHolder holderTxt) {
		// Only the message text view is bound in this method.
		holderTxt.usermessage = (TextView) convertView
				.findViewById(R.id.user_message);
	}

}
