package com.caltatia.module;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息分发: the Handler each screen or service registers under its class name, so the business
 * classes can message it by class. A message to a class with no Handler registered is dropped.
 */
public class MessageHandlerList {

    private static final Map<String, Handler> HANDLERS = new HashMap<String, Handler>();

    /**
     * Registers handler under className (the class's getName()), replacing any earlier one.
     */
    public static synchronized void addHandler(String className, Handler handler) {
        HANDLERS.put(className, handler);
    }

    public static synchronized void removeHandler(String className) {
        HANDLERS.remove(className);
    }

    public static void sendMessage(Class<?> target, int what) {
        sendMessage(target, what, null);
    }

    /**
     * Sends what and obj to the Handler of target, on that Handler's thread.
     */
    public static void sendMessage(Class<?> target, int what, Object obj) {
        Handler handler;
        synchronized (MessageHandlerList.class) {
            handler = HANDLERS.get(target.getName());
        }
        if (handler != null) {
            Message.obtain(handler, what, obj).sendToTarget();
        }
    }
}
