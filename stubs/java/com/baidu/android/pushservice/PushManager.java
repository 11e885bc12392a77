// Stand-in for Baidu push's PushManager (com.baidu.android.pushservice.PushManager): binding gives this install a channel id.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final String PREFS = "standin_baidu_push";

    /**
     * Binds the app to the stand-in service. The answer arrives as the real one does, as an
     * ACTION_RECEIVE broadcast to the app's own receiver, which turns it into onBind(context, 0,
     * appid, userId, channelId, requestId). The user id and channel id are made once per install
     * and kept, so binding again gives the same ids; the request id is new each time.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String channelId = sp.getString("channelId", null);
        String userId = sp.getString("userId", null);
        if (channelId == null || userId == null) {
            channelId = String.valueOf(UUID.randomUUID().getLeastSignificantBits() & Long.MAX_VALUE);
            userId = String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
            sp.edit().putString("channelId", channelId).putString("userId", userId).commit();
        }

        Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND);
        intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
        intent.putExtra(PushConstants.EXTRA_APP_ID, apiKey);
        intent.putExtra(PushConstants.EXTRA_USER_ID, userId);
        intent.putExtra(PushConstants.EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(PushConstants.EXTRA_REQUEST_ID, UUID.randomUUID().toString());
        context.sendBroadcast(intent);
    }
}
