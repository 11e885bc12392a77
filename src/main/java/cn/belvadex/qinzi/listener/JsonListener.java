/*
 * Callback that covers array results and array errors, object results and object errors, and
 * network failure.
 */
package cn.belvadex.qinzi.listener;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public interface JsonListener {

    void onJsonArray(int skip, JSONArray json);

    void onJsonArrayError();

    void onJsonObject(JSONObject json);

    void onNetError();

    void onObjError();

}
