/*
 * Gives one refresh hook with no arguments; each implementer decides what to reload.
 */
package cn.belvadex.qinzi.listener;

/**
 * 刷新内容的监听
 */
public interface RefreshListener {
    void refresh();
}
