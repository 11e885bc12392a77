/*
 * Callback that receives a fastjson object with an int skip value, or an error signal.
 */
package cn.belvadex.qinzi.listener;

import com.alibaba.fastjson.JSONObject;

public interface JsonObjectSkipListener {

    void onJsonObject(int skip, JSONObject json);

    void onObjError();
}
