/*
 * Shows the splash layout and, on each resume, checks the network before moving on. When offline
 * it shows a dialog that opens Wi-Fi settings or closes the screen. When online it posts a
 * one-second delayed jump to MainActivity on the field handler. onPause clears that handler, so
 * leaving during the delay cancels the jump and the next resume posts it again.
 */
package cn.belvadex.qinzi.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.utils.NetworkUtil;
import cn.belvadex.qinzi.utils.Utility;
import cn.belvadex.qinzi.widght.DialogBuilder;

public class SplashActivity extends Activity {


    /**
     * Delay in milliseconds before leaving the splash.
     */
    private final int SPLASH_DISPLAY_LENGHT = 1000;
    private SharedPreferences preference;
    public static final String APPLICATION_CONFIG = "application";
    /**
     * The key includes the app version code, so each version keeps its own guide flag.
     */
    private String USER_GUIDE = "user_guide" + Utility.getAppVersionCode(this);
    private final Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        preference = getSharedPreferences(APPLICATION_CONFIG, MODE_PRIVATE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkNetWorkShowLog()) {
            preference.getBoolean(USER_GUIDE, false);
            // the stored flag is ignored, so the guide screen is always skipped
            boolean guideShown = true;
            if (!guideShown) {
                // This branch posts on a new Handler, so onPause does not remove its callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClass(SplashActivity.this,
                                NewGuideActivity2.class);
                        startActivity(intent);
                        finish();
                        // The flag is written only after the guide activity has been started.
                        SharedPreferences.Editor edit = preference.edit();
                        edit.putBoolean(USER_GUIDE, true);
                        edit.commit();
                    }
                }, SPLASH_DISPLAY_LENGHT);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.actionToActivity(SplashActivity.this);
                        finish();
                    }
                }, SPLASH_DISPLAY_LENGHT);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null removes all pending callbacks and messages, including the delayed navigation.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns the connectivity result; when false the dialog is shown and onResume goes no
     * further.
     */
    public boolean checkNetWorkShowLog() {
        boolean enable = NetworkUtil.checkNetWork(this);
        if (!enable) {
            showMutiDialog("设置", "取消", "您的网络罢工了，请稍后再试", new DialogBuilder.ClickCallbak() {
                @Override
                public void onConfirm() {
                    Intent mIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(mIntent);
                }

                @Override
                public void onCancle() {
                    finish();
                }
            });
        }
        return enable;
    }

    /**
     * Builds a two-button dialog with the given labels, message and callback, and shows it at
     * once.
     */
    public void showMutiDialog(String confirm, String cancel, String msg, DialogBuilder.ClickCallbak clickCallbak) {
        DialogBuilder.Builder builder = new DialogBuilder.Builder(this);
        builder.setMutilBtn(confirm, cancel, clickCallbak);
        builder.setDialogContent(msg);
        builder.create().show();
    }
}
