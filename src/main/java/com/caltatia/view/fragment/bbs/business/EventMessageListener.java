/*
 * Receives chat SDK notifier events and, for new and offline messages, pulls the text out of the
 * carried EMMessage and passes it to the registered OnMessageReceivelistener; every other event
 * type is ignored. The listener must be set through setListener before events arrive, because
 * onEvent calls it without a check.
 */
package com.caltatia.view.fragment.bbs.business;

import android.util.Log;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class EventMessageListener implements EMEventListener {

	private OnMessageReceivelistener listener;

	public void setListener(OnMessageReceivelistener listener) {
		this.listener = listener;
	}

	@Override
	public void onEvent(EMNotifierEvent event) {

		// A new message goes to onReceiveNewMessage and an offline one to onReceiveOffLineMessage,
		// and both receive the same extracted string.
		switch (event.getEvent()) {
		case EventNewMessage: // 接受消息
			listener.onReceiveNewMessage(getMessStr(event));
			break;

		case EventOfflineMessage: // 离线消息
			listener.onReceiveOffLineMessage(getMessStr(event));
			break;

		default:
			break;
		}

	}

	private String getMessStr(EMNotifierEvent event) {
		// The event's data is cast to EMMessage, so this is only meant for message events.
		EMMessage message = (EMMessage) event.getData();

		// 判断接收到的消息是人还是群
		switch (message.getChatType()) {
		case GroupChat:// 群
		case ChatRoom: // 聊天室
			message.getTo();
			break;
		default:
			message.getFrom();
			break;
		}

		// Only text bodies carry a string here; any other body type yields an empty string.
		if (!(message.getBody() instanceof TextMessageBody)) {
			return "";
		}
		TextMessageBody textbody = (TextMessageBody) message.getBody();
		String str = textbody.getMessage();
		Log.d("AAA", "接受到的消息：" + str);
		return str;
	}

	private void refresh() {
		final EMConversation cons = EMChatManager.getInstance()
				.getConversation("a");
		EMMessage[] messages = cons.getAllMessages().toArray(
				new EMMessage[cons.getAllMessages().size()]);
		for (int i = 0; i < messages.length; i++) {
			cons.getMessage(i);
		}
	}

}
