package cn.belvadex.qinzi.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示和隐藏
 */
public class KeyboardUtil {

    /**
     * Hides the soft keyboard of the activity's window, whatever view has focus. A null activity
     * (a fragment already detached) is ignored.
     */
    public static void hideKeyBoard(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        CommonUtil.hideSoftInput(activity);
    }

    /**
     * Shows the soft keyboard for the view that has focus in the activity; with no focused view
     * the keyboard is toggled on. A null activity is ignored.
     */
    public static void showKeyBoard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Focuses the view (an EditText) and shows the keyboard for it. The request is posted so that
     * it also works for a view that is not attached yet, as in a fragment's initData.
     */
    public static void showKeyBoard(final View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        view.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }
}
