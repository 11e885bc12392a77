/*
 * Callback that receives a fastjson object when a common request succeeds.
 */
package cn.belvadex.qinzi.interfaces;

import com.alibaba.fastjson.JSONObject;

public interface ICommonInterface {
    void CommonSuccess(JSONObject jsonObject);
}
