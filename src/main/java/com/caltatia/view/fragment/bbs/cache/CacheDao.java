/*
 * String key-value cache contract: save writes a value, and getJsonValueByApiName reads it back by
 * key.
 */
package com.caltatia.view.fragment.bbs.cache;

public interface CacheDao {
    public boolean save(String key, String value);

    public String getJsonValueByApiName(String params);


}
