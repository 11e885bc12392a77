/*
 * Abstract base for JsonListener that gives empty array and network-error callbacks, so a subclass
 * needs only onJsonObject and onObjError.
 */
package cn.belvadex.qinzi.listener;

import com.alibaba.fastjson.JSONArray;

/**
 * 实现类
 */
public abstract class JsonObjectListener implements JsonListener {

    public void onJsonArray(int skip, JSONArray json) {

    }

    public void onJsonArrayError() {

    }

    /**
     * On net error.
     */
    public void onNetError() {

    }


}
