package cn.belvadex.qinzi.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

/**
 * 视图工具
 */
public class ViewUtil {

    /**
     * Marks one tab of a tab bar as the chosen one: among the TextView children of tabs, selected
     * becomes selected with the dark tab colour and every other one unselected with the grey one.
     */
    public static void setTabSelected(TextView selected, Context context, LinearLayout tabs) {
        int selectedColor = ContextCompat.getColor(context, R.color.qinzi_added_tab_text_selected);
        int normalColor = ContextCompat.getColor(context, R.color.qinzi_added_tab_text_normal);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View child = tabs.getChildAt(i);
            if (child instanceof TextView) {
                boolean isSelected = child == selected;
                child.setSelected(isSelected);
                ((TextView) child).setTextColor(isSelected ? selectedColor : normalColor);
            }
        }
    }
}
