package cn.belvadex.qinzi.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 防止重复点击: one time window per key.
 */
public class WaitUtil {

    private final Map<String, Long> lastTimes = new HashMap<String, Long>();

    private WaitUtil() {
    }

    private static class IntanceHolder {
        private static final WaitUtil INSTANCE = new WaitUtil();
    }

    public static WaitUtil getInstance() {
        return IntanceHolder.INSTANCE;
    }

    /**
     * True ("go ahead") when no call with the same key was accepted within the last ms
     * milliseconds; the accepted call starts a new window, rejected calls don't move it. With 500:
     * calls at 0, 300 and 600 ms give true, false, true. Keys are independent.
     */
    public synchronized boolean waitTime(String key, long ms) {
        long now = System.currentTimeMillis();
        Long last = lastTimes.get(key);
        if (last != null && now - last < ms) {
            return false;
        }
        lastTimes.put(key, now);
        return true;
    }
}
