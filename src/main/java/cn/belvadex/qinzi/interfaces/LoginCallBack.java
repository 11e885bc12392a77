/*
 * A single callback that tells the caller to continue once login has been handled.
 */
package cn.belvadex.qinzi.interfaces;

public interface LoginCallBack {
    void goNext();
}
