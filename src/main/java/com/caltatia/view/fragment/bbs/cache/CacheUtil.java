package com.caltatia.view.fragment.bbs.cache;

import android.content.Context;

/**
 * 缓存入口: the store cached JSON responses are saved in and read back from, under their API URL.
 */
public class CacheUtil {

    public static CacheDao getInstance(Context context) {
        return new CacheSharePreferences(context);
    }
}
