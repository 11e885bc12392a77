// Stand-in for AutoLayout's AutoLinearLayout (com.lsqboy.autolayout): a plain LinearLayout, sizes are used as written.
package com.lsqboy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context) {
        super(context);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
