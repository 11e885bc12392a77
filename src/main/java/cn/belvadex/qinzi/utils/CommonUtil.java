package cn.belvadex.qinzi.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class CommonUtil {
    private static long lastClickTime;
    private static CommonUtil mInstance=null;
    private CommonUtil(){}
    public static CommonUtil getInstance(){
        if(mInstance==null){
            mInstance=new CommonUtil();
        }
        return mInstance;
    }
    /**
     * Returns true within 500ms of the last accepted click, and rejected calls don't move the
     * window. Clicks at 0, 300 and 600ms give false, true, false. The window is shared by all
     * callers.
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static void main(String[] args) {
    }

    /**
     * 隐藏输入法
     * @param activity
     */
    public static void hideSoftInput(Activity activity){
        // The decor view's token hides the keyboard whatever view has focus.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
    }






}
