/*
 * Callback that carries a code and a fastjson array on success, or a boolean flag on failure.
 */
package cn.belvadex.qinzi.interfaces;

import com.alibaba.fastjson.JSONArray;

public interface ICommonTwoInterface {
    void CommonTwoSuccess(int code, JSONArray data);

    void CommonTwoFail(boolean Error);
}
