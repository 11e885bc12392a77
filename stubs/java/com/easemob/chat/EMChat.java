// Stand-in for the EaseMob chat SDK 2.x entry point (com.easemob.chat.EMChat).
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds the one setting the app gives the SDK: whether its screens are ready for events. Until
 * setAppInited is called, events and group notices for the logged-in user wait in the store; it
 * then holds for the app's whole run, whoever logs in later.
 *
 * The stand-in's store (EMChatManager, EMGroupManager) lives in memory as long as the app does:
 * a new Application (a new run of the app, as in each Robolectric test) starts with an empty one.
 */
public class EMChat {

    private static EMChat instance;

    private final Object app;
    volatile boolean appInited;

    private EMChat(Object app) {
        this.app = app;
    }

    public static synchronized EMChat getInstance() {
        Object app = currentApp();
        if (instance == null || instance.app != app) {
            instance = new EMChat(app);
        }
        return instance;
    }

    /** From now on events and group notices reach the listeners; those waiting go out now. */
    public void setAppInited() {
        appInited = true;
        EMChatManager.getInstance().deliverWaiting();
        EMGroupManager.getInstance().deliverWaiting();
    }

    /** The running Application, which the store belongs to. */
    static Object currentApp() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** Runs a callback on a worker thread, as the SDK calls its callbacks. */
    static void inBackground(Runnable task) {
        Thread thread = new Thread(task, "easemob-standin");
        thread.setDaemon(true);
        thread.start();
    }

    /** Runs a listener call on the main thread. */
    static void onMainThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
