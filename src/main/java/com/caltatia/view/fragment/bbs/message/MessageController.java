/*
 * Sends an outgoing Easemob message that carries a typed app payload, and formats baby age and sex
 * text for display. sendTxtMessage picks a type code from the entity's class and attaches the
 * current user's profile as userInfo. It then serializes the whole entity to JSON in the "info"
 * attribute, adds the message to the local conversation and sends it. A send error is shown as a
 * toast on the main thread. userInfo must be assigned before serialization, or the JSON would
 * carry no sender profile.
 */
package com.caltatia.view.fragment.bbs.message;

import android.content.Context;

import cn.belvadex.qinzi.utils.CommonUtil;

import com.alibaba.fastjson.JSON;
import com.caltatia.domain.BabyUser;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.CalendarUtil;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.fragment.bbs.message.entity.ActivityEntity;
import com.caltatia.view.fragment.bbs.message.entity.BaseMessageEntity;
import com.caltatia.view.fragment.bbs.message.entity.FAQEntity;
import com.caltatia.view.fragment.bbs.message.entity.FriendCircleEntity;
import com.caltatia.view.fragment.bbs.message.entity.GoodsServiceEntity;
import com.caltatia.view.fragment.bbs.message.entity.GroupShareEntity;
import com.caltatia.view.fragment.bbs.message.entity.SecondHandEntity;
import com.caltatia.view.fragment.bbs.message.entity.ShopEntity;
import com.caltatia.view.fragment.bbs.message.entity.TxtMessageEntity;
import com.caltatia.view.fragment.bbs.message.entity.UserInfoEntity;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * 信息控制器
 * 
 */
public class MessageController implements MessageConstant {

	/**
	 * 发送文本消息
	 * 
	 * @param context
	 *            上下文
	 * @param baseEntity
	 *            消息实体
	 * @param chatType
	 *            聊天类型（单聊、群聊）
	 */
	public static void sendTxtMessage(final Context context,
			BaseMessageEntity baseEntity, EMMessage.ChatType chatType) {
		// The conversation is keyed by the recipient's username, and the message is added to it
		// before sending.
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(baseEntity.toUserName);
		// 创建一条文本消息
		EMMessage message = EMMessage
				.createSendMessage(EMMessage.Type.TXT);
		// 设置聊天类型
		message.setChatType(chatType);

		// Card types keep this empty text body; their content travels only in the info attribute.
		TextMessageBody txtBody = new TextMessageBody("");
		
		/*----------------设置环信扩展字段---------------------*/
		String messageType = "";
		// The first matching instanceof wins. Any class not listed falls to the plain-text branch
		// and must be a TxtMessageEntity, or the cast there throws ClassCastException.
		if (baseEntity instanceof FriendCircleEntity) {
			messageType = BABY_MESSAGE_FIREND;
		} else if (baseEntity instanceof ActivityEntity) {
			messageType = BABY_MESSAGE_ACTIVITY;
		} else if (baseEntity instanceof FAQEntity) {
			messageType = BABY_MESSAGE_FAQ;
		} else if (baseEntity instanceof SecondHandEntity) {
			messageType = BABY_MESSAGE_SECOND_HAND;
		}  else if (baseEntity instanceof FriendCircleEntity) {
			messageType = BABY_MESSAGE_FIREND;
		} else if (baseEntity instanceof ShopEntity) {
			messageType = BABY_MESSAGE_SHOP;
		}else if (baseEntity instanceof GroupShareEntity) {
			messageType = BABY_MESSAGE_GROUP_SHARE;
		}else if (baseEntity instanceof GoodsServiceEntity) {
			messageType = BABY_MESSAGE_GOODS;
		} else {
			// 设置要发的文字消息
			messageType = BABY_MESSAGE_TXT_NORMAL;
			TxtMessageEntity entity = (TxtMessageEntity)baseEntity;
			txtBody = new TextMessageBody(entity.content);
		}
		
		message.addBody(txtBody);
		/*----------------设置环信扩展字段---------------------*/
		BabyUser user = BabyUserManager.getUser(context);
		UserInfoEntity userInfoEntity = new UserInfoEntity();
		userInfoEntity.babyBirthday = user.getBabyBirthday();
		// Gender and level are turned into text with "" +, so gender 0 becomes "0", which
		// getBabyInfo reads as the first label.
		userInfoEntity.babySex =""+ user.getBabyGender();
		userInfoEntity.userId = user.getObjectId();
		userInfoEntity.userAvatar = user.getIconUrl();
		userInfoEntity.userNick = user.getUsername();
		userInfoEntity.userLevel = "" + user.getLevel();
		baseEntity.userInfo = userInfoEntity;
		// The JSON is produced after userInfo is assigned, so the payload includes the sender
		// profile.
		String info = JSON.toJSONString(baseEntity);
		
		message.setAttribute(KEY_MESSAGE_TYPE, messageType);
		message.setAttribute(KEY_MESSAGE_INFO, info);
		message.setAttribute(KEY_MESSAGE_USERNAME, user.getUsername());
		message.setAttribute(KEY_MESSAGE_AVATAR, user.getIconUrl());
		// The receipt is set to the same toUserName that chose the conversation.
		message.setReceipt(baseEntity.toUserName);
		/*----------------设置环信扩展字段---------------------*/

		conversation.addMessage(message);
		// 发送消息
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			// Nothing is done on success; the message was already added to the conversation before
			// sending.
			@Override
			public void onSuccess() {
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				// The SDK calls back on a thread of its own; the toast is shown on the main thread.
				CommonUtil.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						// The context is captured as final so that this callback can use it to
						// show a fixed long toast.
						ToastUtil.showNormalLongToast(context,
								"\u53d1\u9001\u5931\u8d25");
					}
				});

			}
		});
	}

	/**
	 * Returns the age from CalendarUtil, a space and a sex label: "0" gives 男宝宝 and any other
	 * value gives 女宝宝. If getAge throws, or babySex is null, the exception is printed and "" is
	 * returned.
	 */
	public static String getBabyInfo(String babyBirthday, String babySex) {
		try {
			String age = CalendarUtil
					.getAge(babyBirthday);
			String sex = babySex
					.equals("0")? "男宝宝" : "女宝宝";
			return age + " " + sex;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return "";
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return "";
	}

}
