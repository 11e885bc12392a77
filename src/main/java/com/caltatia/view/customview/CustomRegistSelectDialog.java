/*
 * Shows a full-screen popup where the user picks one of two registration choices or cancels, all
 * through one shared instance. showPopDialog hides the soft keyboard, inflates and shows the
 * popup, then wires three click areas. Each area dismisses the popup first, and the first two then
 * call the single listener stored on the instance. Because the instance is shared, setListener
 * replaces any listener an earlier caller set.
 */
package com.caltatia.view.customview;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.belvadex.qinzi.R;

import com.caltatia.utility.CommonUtil;

/**
 * 描述：注册页面选择类型Dialog
 */


public class CustomRegistSelectDialog {
    private PopupWindow headIconPopWin;
    private SelectListener listener;

    private CustomRegistSelectDialog() {
    }

    public static final CustomRegistSelectDialog getInstance() {
        return CustomRegistSelectDialog.IntanceHolder.INSTANCE;
    }

    /**
     * INSTANCE is created when getInstance first touches this holder class, and JVM class
     * initialization runs that creation once.
     */
    private static class IntanceHolder {
        private static final CustomRegistSelectDialog INSTANCE = new CustomRegistSelectDialog();
    }

    public SelectListener getListener() {
        return listener;
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public void showPopDialog(Activity context, final Fragment fragment) {
        CommonUtil.hideSoftInput(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.fragment_registe_choose, null);
        // The last argument makes the popup focusable, so it takes input while shown. Each call
        // creates a new window and overwrites the reference to any earlier one.
        headIconPopWin = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        //设置所有点击事件的监听器
        headIconPopWin.showAtLocation(layout, Gravity.CENTER, 0, 0);
        RelativeLayout rlNormal = (RelativeLayout) layout.findViewById(R.id.fch_camera);
        rlNormal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismissDialog();
                // The listener may be unset; in that case the popup is still dismissed and nothing
                // else happens.
                if (listener != null)
                    listener.OnNormalRegClick();

            }
        });
        RelativeLayout rlExpert = (RelativeLayout) layout.findViewById(R.id.fch_photo);
        rlExpert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                if (listener != null)
                    listener.OnExportRegClick();
            }
        });
        RelativeLayout rlCancel = (RelativeLayout) layout.findViewById(R.id.fch_cacle_rl);
        rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
    }

    /**
     * The closed window is let go, so the singleton holds no screen's views after it.
     */
    public void dismissDialog() {
        // A second call finds the field null and does nothing.
        if (headIconPopWin != null)
            headIconPopWin.dismiss();
        headIconPopWin = null;
    }

    public interface SelectListener {
        void OnNormalRegClick();

        void OnExportRegClick();
    }

}
