package com.caltatia.http;

import java.util.HashMap;
import java.util.Map;

/**
 * HttpTask's cache of GET answers, by url, for the life of the process.
 */
public class Cache {

    private static final Cache INSTANCE = new Cache();

    private final Map<String, byte[]> binary = new HashMap<String, byte[]>();

    public static Cache getInstance() {
        return INSTANCE;
    }

    public synchronized byte[] getbinaryCache(String url) {
        return binary.get(url);
    }

    public synchronized void setbinaryCache(String url, byte[] data) {
        binary.put(url, data);
    }
}
