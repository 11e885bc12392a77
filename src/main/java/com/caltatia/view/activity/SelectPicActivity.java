/*
 * Shows a picker overlay with gallery and photo choices and reports the choice only through the
 * result code. The codes are 1001 for gallery, 1002 for photo, and RESULT_CANCELED for a touch on
 * the surrounding area or the back key. Every exit plays the same up_in/scale_out transition.
 */
package com.caltatia.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.belvadex.qinzi.R;

import com.caltatia.config.Config;

public class SelectPicActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_select_pic);
        // Both icons get a square side of one sixth of the display height and a top margin of one
        // seventh; a height of 1920 gives 320 and 274 after integer division. The same params
        // object is shared by both views.
        LinearLayout.LayoutParams tv_photo_layout = new LinearLayout.LayoutParams(Config.displayHeight / 6,
                Config.displayHeight / 6);
        tv_photo_layout.setMargins(0, Config.displayHeight / 7, 0, 0);
        findViewById(R.id.ic_gallery_img).setLayoutParams(tv_photo_layout);
        findViewById(R.id.tv_photo_img).setLayoutParams(tv_photo_layout);
        findViewById(R.id.tv_gallery).setOnClickListener(this);
        findViewById(R.id.tv_photo).setOnClickListener(this);
        findViewById(R.id.rl_select_area).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(R.anim.up_in, R.anim.scale_out);
                // Returning true consumes the touch, so the first touch event on the area closes
                // the overlay.
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back finishes with a cancel result, and any other key goes to the default handling.
        if (android.view.KeyEvent.KEYCODE_BACK == keyCode) {
            setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(R.anim.up_in, R.anim.scale_out);
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_gallery:
                setResult(1001);
                finish();
                break;
            case R.id.tv_photo:
                setResult(1002);
                finish();
                break;
            default:
                break;
        }
        // This call sits after the switch, so every click applies the transition, even one that
        // doesn't finish the activity.
        overridePendingTransition(R.anim.up_in, R.anim.scale_out);
    }
}
