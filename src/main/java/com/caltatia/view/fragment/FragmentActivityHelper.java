/*
 * Contract for handing a key press and its KeyEvent on, returning boolean.
 */
package com.caltatia.view.fragment;

import android.view.KeyEvent;

/**
 * Description  fragment back键返回监听
 *
 */
public interface FragmentActivityHelper {
    public boolean onKeyDown(int keyCode, KeyEvent event);
}
