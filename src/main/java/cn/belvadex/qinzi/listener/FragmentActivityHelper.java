/*
 * Lets an activity that hosts fragments pass its key presses on to them through one method.
 */
package cn.belvadex.qinzi.listener;

import android.view.KeyEvent;

/**
 * Activity中包含fragment进行返回键监听
 */
public interface FragmentActivityHelper {

    boolean onKeyDown(int keyCode, KeyEvent event);
}
