/*
 * Implements CacheDao over shared preferences, so save and getJsonValueByApiName write and read
 * the same key space through SharePreferencesUtils.
 */
package com.caltatia.view.fragment.bbs.cache;

import android.content.Context;

import com.caltatia.utility.SharePreferencesUtils;

public class CacheSharePreferences implements CacheDao {
    private Context mContext;

    /**
     * Package-private, so instances can only be created from within this package.
     */
    CacheSharePreferences(Context context) {
        super();
        this.mContext = context;
    }

    public boolean save(String key, String value) {
        return SharePreferencesUtils.putString(mContext, key, value);
    }

    @Override
    public String getJsonValueByApiName(String apiName) {
        return SharePreferencesUtils.getString(mContext, apiName);
    }

}
