package cn.belvadex.qinzi.widght;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A dialog showing the caller's own view in the caller's theme. The caller wires the view's
 * buttons and shows and dismisses the dialog.
 */
public class MyDialog2 extends Dialog {

    public MyDialog2(Context context, View layout, int style) {
        super(context, style);
        setContentView(layout);
    }
}
