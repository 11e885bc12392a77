/*
 * Shows a custom centred toast built from one inflated layout. A single static Toast is reused, so
 * a new message replaces the one on screen and cancelToast can hide it. The shorter overloads fill
 * in defaults and delegate to the four-argument show; the five-argument form also sets the text's
 * gravity.
 */
package com.caltatia.amap.util;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 提示信息工具类，总是显示在屏幕正中央.
 */
public final class ResultToast {

    private static Toast toast;

    public static final void show(Context context, String msg) {
        // A color of -1 means the layout's own text color is kept.
        show(context, msg, -1, Toast.LENGTH_SHORT);
    }

    public static final void show(Context context, String msg, int color) {
        show(context, msg, color, Toast.LENGTH_LONG);
    }

    public static final void show(Context context, String msg, int color, int duration) {
        if (null != context) {
            try {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = layoutInflater.inflate(R.layout.map_action_result_toast, null);
                TextView text = (TextView) layout.findViewById(R.id.message);
                text.setText(msg);
                // Because -1 marks "keep the default", a real color whose int value is -1 (opaque
                // white) cannot be applied.
                if (color != -1)
                    text.setTextColor(color);
                // The context, gravity and duration are fixed when the shared Toast is first
                // built; later calls only swap the view, so their duration argument has no effect.
                if (toast == null) {
                    toast = new Toast(context);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(duration);
                }
                toast.setView(layout);
                toast.show();
            } catch (Exception e) {
                Log.d("ResultToast", "activity is null");
            }
        }
    }

    public static final void show(Context context, String msg, int color, int duration, int pos) {
        if (null != context) {
            try {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = layoutInflater.inflate(R.layout.map_action_result_toast, null);
                TextView text = (TextView) layout.findViewById(R.id.message);
                text.setText(msg);
                // pos sets the gravity of the message text inside the layout; the toast itself
                // stays centred.
                text.setGravity(pos);
                if (color != -1) {
                    text.setTextColor(color);
                }
                if (toast == null) {
                    toast = new Toast(context);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(duration);
                }
                toast.setView(layout);
                toast.show();
            } catch (Exception e) {
                Log.d("ResultToast", "activity is null");
            }
        }
    }

    public static final void cancelToast() {
        if (toast != null)
            toast.cancel();
    }

}
