/*
 * Tells a listener when WebView UI work starts and when it finishes, passing the view and the
 * start URI.
 */
package cn.belvadex.qinzi.listener;

import android.webkit.WebView;

/**
 * Web View UI执行操作听者
 */
public interface OnWebViewUIExecuteListener {

    void onUIStartedExecute(WebView view, String appStartUri);

    void onUIFinishedExecute(WebView view, String appStartUri);
}
