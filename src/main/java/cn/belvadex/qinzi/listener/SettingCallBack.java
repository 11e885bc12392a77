/*
 * Callback that passes an updated nickname string to the implementer.
 */
package cn.belvadex.qinzi.listener;

public interface SettingCallBack {
    void setNick(String nickName);
}
