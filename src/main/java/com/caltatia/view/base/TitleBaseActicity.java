/*
 * Base activity that builds its action bar during onCreate through the onCreateActionBar hook,
 * then passes the bar's custom view to onActionBarCreated. The other members are helpers: they
 * fill the title views, set up a common bar whose back button finishes the activity, hide the soft
 * keyboard on touch, and share a single loading dialog.
 */
package com.caltatia.view.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.view.customview.LoadingDialog;

public abstract class TitleBaseActicity extends ActionBarActivity {

    /**
     * When this is 0, a touch-down hides the soft keyboard; any other value turns that off.
     */
    int TAG = 0;
    private LoadingDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateOrBindActionBar();
    }

    public void setRightTitleText(String rightStr) {
        TextView title2 = (TextView) findViewById(R.id.rightTitle);
        title2.setVisibility(View.VISIBLE);
        title2.setText(rightStr);
    }

    public void setTitleText(String welcome) {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(welcome);
    }


    /**
     * 隐藏左边图标
     */
    public void hidenBack() {
        ImageButton back = (ImageButton) findViewById(R.id.titleback);
        back.setVisibility(View.GONE);
    }


    public ImageButton getLeft() {
        ImageButton back = (ImageButton) findViewById(R.id.titleback);
        return back;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (TAG == 0) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus returns null when no view has focus, and the catch below
                    // absorbs the resulting exception.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onTouchEvent(event);
    }

    public abstract void onCreateActionBar(Context c);

    /**
     * Subclasses should call setCustomActionBar or setCommonActionBar inside onCreateActionBar, or
     * else getCustomView hands null to onActionBarCreated.
     */
    private void onCreateOrBindActionBar() {
        onCreateActionBar(this);
        ActionBar ab = getSupportActionBar();
        View customView = ab.getCustomView();
        onActionBarCreated(customView);
    }

    public void onActionBarCreated(View abv) {
    }

    /**
     * Home, up and title display are switched off so that only the custom layout shows.
     */
    protected void setCustomActionBar(int resActionbar) {
        ActionBar actionbar = getSupportActionBar();
        actionbar.setCustomView(resActionbar);
        actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(false);
        actionbar.setHomeButtonEnabled(false);
        actionbar.setDisplayShowTitleEnabled(false);
    }


    protected TitleBaseActicity setCommonActionBar(int txtRes) {
        String title = getResources().getString(txtRes);
        setCommonActionBar(title);
        return this;
    }

    protected TitleBaseActicity setCommonActionBar(String txt) {
        setCustomActionBar(R.layout.actionbar_common);
        // The title and back views are looked up only after the actionbar_common layout has been
        // set, because they live in that layout.
        TextView actionbarTitle = (TextView) findViewById(R.id.actionbar_title);

        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        actionbarTitle.setText(txt);
        return this;
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the translucent-status bit is changed, and all other window flags are kept.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Both setCommonFinish overloads need the actionbar_common layout in place to find the finish
     * view.
     */
    protected void setCommonFinish(int txtRes) {
        String end = getResources().getString(txtRes);
        TextView actionbarTitle = (TextView) findViewById(R.id.actionbar_finish);
        actionbarTitle.setVisibility(View.VISIBLE);
        actionbarTitle.setText(end);
    }

    protected void setCommonFinish(String strRig) {
        TextView actionbarTitle = (TextView) findViewById(R.id.actionbar_finish);
        actionbarTitle.setVisibility(View.VISIBLE);
        actionbarTitle.setText(strRig);
    }

    protected void setCommonFinishClick(OnCommonFinishClickListener listener) {
        findViewById(R.id.actionbar_finish).setOnClickListener(listener);
    }

    protected void setCommonBackClick(OnCommonFinishClickListener listener) {
        findViewById(R.id.actionbar_back).setOnClickListener(listener);
    }


    protected void setCommonBackImg() {
    }

    /**
     * 显示进度条
     */
    public void showProgressDialog(Context context) {
        // The dialog is created lazily with the first context passed and reused until
        // dismissProgressDialog clears it.
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(context);
        }
        // If the dialog is already showing, this call just makes it cancelable, while a fresh show
        // leaves it non-cancelable.
        loadingDialog.setCancelable(true);
        if (!loadingDialog.isShowing()) {
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    public void dismissProgressDialog(long time) {
        // The delay runs on the looper of the calling thread, and the dismiss does nothing if the
        // dialog is already gone.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        }, time);
    }


    /**
     * 关闭进度条
     */
    public void dismissProgressDialog() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Dropping the reference makes the next show build a new dialog, which can use a
            // different context.
            loadingDialog = null;
        }
    }

    /**
     * Narrows View.OnClickListener into the type accepted by the finish and back click setters.
     */
    public interface OnCommonFinishClickListener extends View.OnClickListener {

        @Override
        void onClick(View view);
    }


}
