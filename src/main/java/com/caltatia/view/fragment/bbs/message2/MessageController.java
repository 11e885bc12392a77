/*
 * Builds and sends an outgoing chat message through the EaseMob chat manager, and formats a short
 * baby age-and-gender label. sendTxtMessage picks a numeric type code from the entity's class and
 * attaches the logged-in user's profile to the entity. It then serialises the whole entity to JSON
 * under the "info" attribute, adds the message to the local conversation, and sends it. A send
 * failure is reported with a toast posted to the main thread.
 */
package com.caltatia.view.fragment.bbs.message2;

import android.content.Context;

import cn.belvadex.qinzi.utils.CommonUtil;

import com.alibaba.fastjson.JSON;
import com.caltatia.domain.BabyUser;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.CalendarUtil;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.fragment.bbs.message.MessageConstant;
import com.caltatia.view.fragment.bbs.message2.entity.ActivityEntity;
import com.caltatia.view.fragment.bbs.message2.entity.BaseMessageEntity2;
import com.caltatia.view.fragment.bbs.message2.entity.FAQEntity;
import com.caltatia.view.fragment.bbs.message2.entity.FriendCircleEntity;
import com.caltatia.view.fragment.bbs.message2.entity.GoodsServiceEntity;
import com.caltatia.view.fragment.bbs.message2.entity.GroupShareEntity;
import com.caltatia.view.fragment.bbs.message2.entity.SecondHandEntity;
import com.caltatia.view.fragment.bbs.message2.entity.ShopEntity;
import com.caltatia.view.fragment.bbs.message2.entity.TxtMessageEntity;
import com.caltatia.view.fragment.bbs.message2.entity.UserInfoEntity;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class MessageController implements MessageConstant {

	/**
	 * 发送文本消息
	 * 
	 * @param context
	 * @param baseEntity
	 * @param type
	 */

	public static void sendTxtMessage(final Context context, BaseMessageEntity2 baseEntity,
			EMMessage.ChatType type) {
		// The conversation is keyed by toUserName, the same value later passed to setReceipt.
		final EMConversation conversation = EMChatManager.getInstance()
				.getConversation(baseEntity.toUserName);

		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(type);
		// Every type except plain text keeps this empty body, because their content travels in the
		// "info" JSON attribute instead.
		TextMessageBody body = new TextMessageBody("");
		String messageType;

		// The type code goes by the entity's runtime class. For example, a ShopEntity is sent as
		// "4" and a GroupShareEntity as "9".
		if (baseEntity instanceof FriendCircleEntity) {
			messageType = "3";
		} else if (baseEntity instanceof ActivityEntity) {
			messageType = "5";
		} else if (baseEntity instanceof FAQEntity) {
			messageType = "6";
		} else if (baseEntity instanceof SecondHandEntity) {
			messageType = "7";
		} else if (baseEntity instanceof FriendCircleEntity) {
			messageType = "3";
		}else if (baseEntity instanceof ShopEntity) {
			messageType = "4";
		}else if (baseEntity instanceof GroupShareEntity) {
			messageType = "9";
		}else if (baseEntity instanceof GoodsServiceEntity) {
			messageType = "10";
		}else {
			// Any entity that matches no branch is treated as plain text. One that is not a
			// TxtMessageEntity throws ClassCastException on the cast, before anything is sent.
			messageType = "1";
			TxtMessageEntity txtEntity = (TxtMessageEntity) baseEntity;
			body = new TextMessageBody(txtEntity.content);
		}
		message.addBody(body);

		// 得到自己的用户信息
		BabyUser user = BabyUserManager.getUser(context);
		// Assumes a user is logged in, because getUser's result is dereferenced without a check.
		UserInfoEntity info = new UserInfoEntity();
		// 设置宝宝的生日
		info.babyBirthday = user.getBabyBirthday();
		// 设置宝宝的性别
		info.babySex = user.getBabyGender() + "";
		// 用户的id
		info.userId = user.getObjectId();
		// 设置用户头像
		info.userAvatar = user.getIconUrl();
		// 设置用户的昵称
		info.userNick = user.getUsername();
		// 设置用户的等级
		info.userLevel = user.getLevel() + "";

		// Set before serialisation so that the "info" JSON carries the sender's profile along with
		// the content.
		baseEntity.userInfo = info;

		String json = JSON.toJSONString(baseEntity);

		// The receiving side can use "type" to choose how to render the message and "info" to
		// rebuild the entity.
		message.setAttribute("type", messageType);
		message.setAttribute("info", json);
		message.setReceipt(baseEntity.toUserName);
		// The message is added to the local conversation before sending, so it is stored locally
		// whether or not the send succeeds.
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onProgress(int arg0, String arg1) {
			}

			@Override
			public void onError(int arg0, String arg1) {
				// The SDK calls back on a thread of its own; the toast is shown on the main thread.
				CommonUtil.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.showNormalLongToast(context, "发送失败");
					}
				});
			}
		});
	}

	/**
	 * 获取宝宝信息
	 * 
	 * @param babyBirthday
	 * @param babySex
	 * @return
	 */
	public static String getBabyInfo(String babyBirthday, String babySex) {
		try {
			// A babySex of "0" gives the age followed by 男宝宝, and any other value gives 女宝宝.
			String age = CalendarUtil.getAge(babyBirthday);

			if (babySex.equals("0")) {
				return age + "男宝宝";
			} else {
				return age + "女宝宝";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only if getAge or the comparison throws; for example, a null babySex causes a
		// NullPointerException here.
		return "";
	}
}
