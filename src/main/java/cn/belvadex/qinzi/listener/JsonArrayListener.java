/*
 * Callback that receives a fastjson array with an int skip value, or a plain error signal.
 */
package cn.belvadex.qinzi.listener;

import com.alibaba.fastjson.JSONArray;

public interface JsonArrayListener {

    void onJsonArray(int skip, JSONArray json);

    void onJsonArrayError();

}
