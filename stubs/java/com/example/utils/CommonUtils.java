// Stand-in for the EaseMob chat demo's helper (com.example.utils.CommonUtils): the one-line summary of a message.
package com.example.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class CommonUtils {

    /** The text of a text message; a command message has none. */
    public static String getMessageDigest(EMMessage message, Context context) {
        if (message.getBody() instanceof TextMessageBody) {
            return ((TextMessageBody) message.getBody()).getMessage();
        }
        return "";
    }
}
