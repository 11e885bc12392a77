package cn.belvadex.qinzi.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.webkit.GeolocationPermissions;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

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

    /**
     * Runs the task on the main thread: at once when called there, else as soon as the main thread
     * takes it.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * The task's answer, worked out on the main thread (see runOnMainThread) while the calling
     * thread waits; what the task throws is thrown here.
     */
    public static <T> T callOnMainThread(Callable<T> task) {
        FutureTask<T> answer = new FutureTask<T>(task);
        runOnMainThread(answer);
        try {
            return answer.get();
        } catch (ExecutionException e) {
            throw new RuntimeException(e.getCause());
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * True when the link leads to another host than the page shown (current); false while no page
     * is shown or the link has no host.
     */
    public static boolean isOtherSite(String current, String url) {
        String host = Uri.parse(url).getHost();
        return current != null && host != null
                && !host.equalsIgnoreCase(String.valueOf(Uri.parse(current).getHost()));
    }

    /**
     * Opens the address in the app the system picks for it; nothing opens when no app can.
     */
    public static void openOutside(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the user whether the page of origin may know the location, and answers the web view's
     * callback with the choice.
     */
    public static void askLocation(Context context, final String origin, final GeolocationPermissions.Callback callback) {
        new AlertDialog.Builder(context)
                .setMessage(origin + " 请求获取您的位置信息")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setCancelable(false)
                .show();
    }






}
