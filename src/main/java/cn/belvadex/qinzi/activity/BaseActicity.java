/*
 * Base activity that removes the window title, wires a custom action bar's title and back button,
 * and keeps one loading dialog that is created on show and dropped on dismiss. onSaveInstanceState
 * has an empty body, so it neither calls the superclass nor saves any state.
 */
package cn.belvadex.qinzi.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.widght.LoadingDialog;

public abstract class BaseActicity extends Activity {
    private LoadingDialog loadingDialog = null;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, so subclasses call super.onCreate first and then
        // set their layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The current layout must contain actionbar_title and actionbar_back, so call this after
     * setContentView. The back button calls finish(), which reaches any subclass override.
     */
    protected void setTitle(Activity activity, int titleStr) {
        TextView textView = (TextView) activity.findViewById(R.id.actionbar_title);
        activity.findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseActicity.this.finish();
            }
        });
        String string = getResources().getString(titleStr);
        textView.setText(string);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Reuses an existing dialog and shows it only if it is hidden, so repeated calls leave a
     * single dialog on screen.
     */
    public void showProgressDialog(Context context) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.setLoadText("加载中...");
        loadingDialog.setCancelable(true);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Posts the plain dismiss to run after delayMillis on the current thread's looper.
     */
    public void dismissProgressDialog(long delayMillis) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                dismissProgressDialog();
            }
        }, delayMillis);
    }

    /**
     * The dialog is set to null after dismissal, so the next show builds a new one with the
     * context passed then.
     */
    public void dismissProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
