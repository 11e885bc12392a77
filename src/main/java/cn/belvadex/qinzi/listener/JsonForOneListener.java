/*
 * Callback that receives one string message, or an error signal when the object fails.
 */
package cn.belvadex.qinzi.listener;

public interface JsonForOneListener {
    void onJsonObjectForOne(String message);

    void onObjError();
}
