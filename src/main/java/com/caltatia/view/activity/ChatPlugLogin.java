/*
 * Singleton wrapper that logs into the chat service and reports the result to one listener.
 * ChatLogin stores the listener and starts the SDK login; the SDK callbacks post messages to a
 * Handler, so the listener is called on the thread whose looper the Handler was created with, not
 * on the SDK's thread. On success, groups and conversations are loaded before the success message
 * is sent. Each stored listener gets at most one result, because the handler clears the field
 * before calling it.
 */
package com.caltatia.view.activity;

import android.os.Handler;
import android.os.Message;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

public class ChatPlugLogin {

	public static final int login_success = 1;
	public static final int login_error = 2;
	protected static final int login_process = 3;
	private OnChatLoginListerner chatLoginListerner;
	public static ChatPlugLogin chatPlugLogin;

	public static ChatPlugLogin getInstance() {
		if (chatPlugLogin == null) {
			chatPlugLogin = new ChatPlugLogin();
		}
		return chatPlugLogin;
	}

	private ChatPlugLogin() {
	}

	/**
	 * Created during construction, so it binds to the looper of the thread that first calls
	 * getInstance.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case login_success:
				if (chatLoginListerner != null) {
					// The field is cleared before the callback runs, so a listener may call
					// ChatLogin again from inside loginFailed and its new listener survives
					// instead of being wiped.
					OnChatLoginListerner successListener = chatLoginListerner;
					chatLoginListerner = null;
					successListener.loginSuccess();
				}
				break;
			case login_error:
				if (chatLoginListerner != null) {
					OnChatLoginListerner errorListener = chatLoginListerner;
					chatLoginListerner = null;
					// A null error text becomes "" so listeners never receive null.
					if (msg.obj != null) {
						errorListener.loginFailed(msg.arg1, msg.obj.toString());					
					}else {
						errorListener.loginFailed(msg.arg1, "");				
					}
				}
				break;

			default:
				break;
			}
		};
	};

	public void ChatLogin(String userName, String pwd,
			OnChatLoginListerner chatListenner) {
		this.chatLoginListerner = chatListenner;
		EMChatManager.getInstance().login(userName, pwd, new EMCallBack() {

			@Override
			public void onSuccess() {
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
				handler.sendEmptyMessage(login_success);
			}

			@Override
			public void onProgress(int arg0, String arg1) {
				handler.sendEmptyMessage(login_process);
			}

			@Override
			public void onError(int errorCode, String message) {
				Message msg = new Message();
				msg.arg1 = errorCode;
				msg.obj = message;
				msg.what = login_error;
				handler.sendMessage(msg);
			}
		});

	}

	public interface OnChatLoginListerner {
		public void loginSuccess();
		public void loginProcess();
		public void loginFailed(int errorCode, String errorStr);
	}

}
