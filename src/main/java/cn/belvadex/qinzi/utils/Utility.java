package cn.belvadex.qinzi.utils;

import android.content.Context;

/**
 * 应用信息
 */
public class Utility {

    /**
     * The app's versionCode from the package manager. Any failure gives 0: SplashActivity calls
     * this from a field initialiser, before its base context is attached, where the lookup throws.
     */
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
