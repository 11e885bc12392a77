/*
 * Hands the chosen entry to the implementer as a fastjson object through getValue.
 */
package cn.belvadex.qinzi.listener;

import com.alibaba.fastjson.JSONObject;

/**
 * 左侧菜单选择监听回调
 */
public interface LeftMenuViewOnSelectListener {
    void getValue(JSONObject jsonObject);
}
