/*
 * Runs as a started but unbound Android service whose only work is to own a Handler for other code
 * to post messages to. onCreate builds the Handler and registers it in MessageHandlerList under
 * this class's runtime name, so senders can look it up by that name. Incoming messages go to
 * handleMsg, which switches on msg.what. The static isServiceRunning lets callers check the
 * system's running-service list before starting or messaging the service.
 */
package com.caltatia.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.caltatia.module.MessageHandlerList;

import java.util.List;

public class KeegooBabyService extends Service {

    public Handler mHandler;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY means that if the process is killed, the system does not recreate the
        // service until another start request arrives.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null refuses binding, so clients can only start the service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler must be built and registered here, before any message can be routed to it;
        // onCreate runs once per service instance.
        initHandler();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Matches this class's fully qualified name against each running service's component class
     * name. Integer.MAX_VALUE puts no cap on the list size, and an empty list returns false at
     * once.
     */
    public static boolean isServiceRunning(Context mContext) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (KeegooBabyService.class.getName().equals(serviceList.get(i).service.getClassName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    private void initHandler() {
        // The no-argument Handler constructor binds to the current thread's Looper, which is the
        // main thread here because onCreate runs there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleMsg(msg);
            }
        };
        String name = this.getClass().getName();
        MessageHandlerList.addHandler(name, mHandler);
    }

    // Results are read (and unboxed) but not acted upon.
    private void handleMsg(Message msg) {
        boolean result;
        // For what 5, 6 and 7, a null or non-Boolean obj throws on the cast or unboxing. Case 11
        // checks for null first, and any other what value is ignored.
        switch (msg.what) {
            case 4:
                Object str = msg.obj;
                break;
            case 5:
                result = (Boolean) msg.obj;
                break;
            case 6:
                result = (Boolean) msg.obj;
                break;
            case 7:
                result = (Boolean) msg.obj;
                break;
            case 11:
                if (msg.obj != null) {
                    result = (Boolean) msg.obj;
                }
                break;
        }
    } 
}
