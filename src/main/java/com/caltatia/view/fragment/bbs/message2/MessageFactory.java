/*
 * Maps a message category to the renderer that draws it, returning each renderer's per-activity
 * instance.
 */
package com.caltatia.view.fragment.bbs.message2;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.caltatia.view.fragment.bbs.message.MessageConstant;

public class MessageFactory implements MessageConstant {

	public static BaseMessage2 create(Context context,
			MESSAGE_CATEGORY type) {
		// The context must be a FragmentActivity; any other Context throws ClassCastException.
		FragmentActivity activty = (FragmentActivity) context;
		// IMAGE and FRIEND both map to FriendMessage. Any category not listed yields null, so
		// callers must handle a null result.
		return type == MESSAGE_CATEGORY.TXT ? TxtMessage
				.getInstance(activty) : type == MESSAGE_CATEGORY.IMAGE?FriendMessage.getInstance(activty): type == MESSAGE_CATEGORY.ACTIVITY?ActivityMessage.getInstance(activty):type == MESSAGE_CATEGORY.FAQ ? FAQMessage.getInstance(activty):type == MESSAGE_CATEGORY.SECOND_HAND?SecondHandMessage.getInstance(activty):type==MESSAGE_CATEGORY.FRIEND?FriendMessage.getInstance(activty):type == MESSAGE_CATEGORY.GROUP_ADD?GroupMemberAddMessage.getInstance(activty):type==MESSAGE_CATEGORY.SHOP?ShopMessage.getInstance(activty):type == MESSAGE_CATEGORY.GROUP_SHARE?GroupShareMessage.getInstance(activty):type ==MESSAGE_CATEGORY.GOODS?GoodsServiceMessage.getInstance(activty):null;
	}
}
