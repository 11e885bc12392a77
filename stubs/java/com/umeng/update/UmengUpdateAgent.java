// Stand-in for Umeng's update check (com.umeng.update.UmengUpdateAgent): every check answers "no update".
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * There is no newer version to offer here: a check tells the listener, if one is set,
 * updateStatus 1 ("no update") with no response, on the main thread after the call has returned.
 * With no update nothing is shown, as with the real agent.
 */
public class UmengUpdateAgent {

    private static final int NO_UPDATE = 1;

    private static UmengUpdateListener listener;

    /** Back to the default settings: no listener. */
    public static void setDefault() {
        listener = null;
    }

    public static void setUpdateListener(UmengUpdateListener l) {
        listener = l;
    }

    /** The check made at start. */
    public static void update(Context context) {
        check();
    }

    /** The check the user asks for. */
    public static void forceUpdate(Context context) {
        check();
    }

    private static void check() {
        final UmengUpdateListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onUpdateReturned(NO_UPDATE, null);
            }
        });
    }
}
