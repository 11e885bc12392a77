/*
 * Provides one shared helper object for login checks, click throttling, random IDs and AVOS Cloud
 * push. A holder class creates the instance on the first getInstance call. Because every caller
 * shares it, the click timestamp is shared too. The single-id pushMessage wraps its ids in lists
 * and delegates to the list overload, which builds and sends the push.
 */
package com.caltatia.utility;

import android.content.Context;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVPush;
import com.avos.avoscloud.AVQuery;
import com.caltatia.avos.avobject.AvosUser;

import java.util.ArrayList;
import java.util.UUID;

public class BussinessUtil {
    /**
     * Holds the previous click time, where 0 means no click has been recorded yet.
     */
    long last_time = 0;

    private BussinessUtil() {
    }

    /**
     * Returns true when a call comes less than 1500 after the previous one, in the units of
     * cur_time. The first call always returns false. Because every call stores cur_time, calls at
     * 1000, 2000 and 4000 return false, true, false: the gap 1000 is under 1500, but 2000 is not.
     */
    public boolean fastClick(long cur_time) {
        boolean bRet = false;
        if (last_time != 0) {
            long size = (cur_time - last_time);
            last_time = cur_time;
            if (size < 1500) {
                bRet = true;
            } else {
                bRet = false;
            }
        } else {
            last_time = cur_time;
        }

        return bRet;
    }

    public boolean getIsLogin(Context mContext) {
        boolean bRet = false;

        // Any Exception or Throwable thrown while reading the current user counts as not logged
        // in.
        try {
            AvosUser user = AvosUser.getCurrentUser(AvosUser.class);
            if (user != null) {
                bRet = true;
            } else {
                bRet = false;
            }
        } catch (Exception e) {
            bRet = false;
        } catch (Throwable e) {
            bRet = false;
        }

        return bRet;
    }

    public String getUUID() {
        String uuid = UUID.randomUUID().toString();
        return uuid;
    }

    /**
     * Class initialization runs once, so every getInstance call returns the same object.
     */
    private static class BussinessUtilHolder {
        private static final BussinessUtil INSTANCE = new BussinessUtil();
    }

    public static final BussinessUtil getInstance() {
        return BussinessUtilHolder.INSTANCE;
    }

    public void pushMessage(Context mContext, String installId, String userId, String aps_alert) {
        // If either id is empty, nothing is sent and no error is reported.
        if (StringUtils.isNotEmpty(installId) && StringUtils.isNotEmpty(userId)) {
            ArrayList<String> installIds = new ArrayList<String>();
            ArrayList<String> userIds = new ArrayList<String>();
            installIds.add(installId);
            userIds.add(userId);
            pushMessage(mContext, installIds, userIds, aps_alert);
        }
    }

    public void pushMessage(Context mContext, ArrayList<String> installIds, ArrayList<String> userIds, String aps_alert) {
        AVPush push = new AVPush();

        AVQuery<AVInstallation> pushQuery = AVInstallation.getQuery();
        // Targets installations whose installationId is in the list, and passes the user ids as
        // channel names.
        pushQuery.whereContainedIn("installationId", installIds);
        push.setQuery(pushQuery);
        push.setChannels(userIds);
        JSONObject data = new JSONObject();
        data.put("action", mContext.getString(R.string.keegoo_push_action));
        data.put("Data", aps_alert);
        push.setData(data);
        push.setPushToAndroid(true);
        push.setPushToIOS(true);
        // Sends asynchronously with no callback, so callers never learn whether the push
        // succeeded.
        push.sendInBackground();
    }

}
