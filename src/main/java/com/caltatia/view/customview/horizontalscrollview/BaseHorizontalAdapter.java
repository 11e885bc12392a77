/*
 * Describes what a horizontal adapter must supply: an item count, the item and its id at a
 * position, and a view for each position.
 */
package com.caltatia.view.customview.horizontalscrollview;

import android.view.View;
import android.view.ViewGroup;

/**
 * 横向适配器
 *
 */
public interface BaseHorizontalAdapter {
    /**
     * View的个数
     */
    public int getCount();

    public Object getItem(int position);

    public long getItemId(int position);

    public View getView(int position, View convertView, ViewGroup parent);
}
