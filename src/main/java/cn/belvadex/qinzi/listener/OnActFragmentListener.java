/*
 * Two callbacks with no arguments, onRefearch and removeMsg, that pass no data either way.
 */
package cn.belvadex.qinzi.listener;

public interface OnActFragmentListener {
    void onRefearch();

    void removeMsg();
}
