// Stand-in for the EaseMob chat demo's helper (com.example.utils.GroupUtil): the chat log-in.
package com.example.utils;

import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

public class GroupUtil {

    /** Logs the user into the chat and then loads his groups and conversations, as ChatPlugLogin does. */
    public static void login(String username, String password) {
        EMChatManager.getInstance().login(username, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                EMGroupManager.getInstance().loadAllGroups();
                EMChatManager.getInstance().loadAllConversations();
            }

            @Override
            public void onError(int code, String message) {
                Log.w("GroupUtil", "chat log-in failed: " + code + " " + message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
