/*
 * Maps a MESSAGE_CATEGORY to the renderer instance for the given activity, using each renderer's
 * getInstance. The context must be a FragmentActivity, or the cast throws ClassCastException.
 * Every enum value has a branch, so only a null category returns null. IMAGE and FRIEND both
 * resolve to FriendMessage.
 */
package com.caltatia.view.fragment.bbs.message;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

public class MessageFactory implements MessageConstant {

	public static BaseMessage create(Context context,
			MESSAGE_CATEGORY messageCategory) {
		FragmentActivity activty = (FragmentActivity) context;
		// Stays null only when no branch matches, which happens only when the category is null.
		BaseMessage message = null;
		if (messageCategory == MESSAGE_CATEGORY.TXT) {
			message = TxtMessage.getInstance(activty);
		} else if (messageCategory == MESSAGE_CATEGORY.IMAGE) {
			// For the same activity, this returns the same FriendMessage instance that FRIEND
			// gets.
			message = FriendMessage.getInstance(activty);
		} else if(messageCategory  == MESSAGE_CATEGORY.ACTIVITY ) {
		    message =  ActivityMessage.getInstance(activty);
		}else if(messageCategory  == MESSAGE_CATEGORY.FAQ ) {
		    message =  FAQMessage.getInstance(activty);
		}else if(messageCategory  == MESSAGE_CATEGORY.SECOND_HAND) {
		    message =  SecondHandMessage.getInstance(activty);
		}else if(messageCategory  == MESSAGE_CATEGORY.FRIEND) {
		    message =  FriendMessage.getInstance(activty);
		}else if(messageCategory == MESSAGE_CATEGORY.GROUP_ADD) {
		    message = GroupMemberAddMessage.getInstance(activty);
		} else if (messageCategory == MESSAGE_CATEGORY.SHOP) {
			message = ShopMessage.getInstance(activty);
		} else if(messageCategory == MESSAGE_CATEGORY.GROUP_SHARE) {
		    message = GroupShareMessage.getInstance(activty);
		} else if(messageCategory  == MESSAGE_CATEGORY.GOODS) {
		    message =  GoodsServiceMessage.getInstance(activty);
		}
		return message;
	}
}
