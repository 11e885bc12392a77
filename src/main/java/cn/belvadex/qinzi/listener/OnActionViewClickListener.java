/*
 * Declares View.OnClickListener's onClick again under its own type and adds no new methods.
 */
package cn.belvadex.qinzi.listener;

import android.view.View;

/**
 * 建立点击事件监听接口，用户扩展点击事件
 * fragment点击事件方法
 */
public interface OnActionViewClickListener extends View.OnClickListener {
    @Override
    void onClick(View view);

}
