/*
 * Configures and hands out one shared xUtils BitmapUtils image loader. initBitmapUtils sets up the
 * loader: RGB_565 decoding, 10 loader threads, 20-second timeouts, disk and memory caches, and
 * placeholder drawables. bitmapRoundSet then swaps the default loading and failed images for round
 * or plain versions. It uses the stored loader, so initBitmapUtils has to run first.
 */
package com.caltatia.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;

import cn.belvadex.qinzi.R;

import com.lidroid.xutils.BitmapUtils;

/**
 * The loader lives in a field so that bitmapRoundSet changes the same instance that
 * initBitmapUtils returned.
 */
public class KeegooBitmapUtils {
    private BitmapUtils bitmapUtils = null;

    // 获取初始bitmap属性
    public BitmapUtils initBitmapUtils(Context mContext) {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(mContext);
        }
        bitmapUtils = new BitmapUtils(mContext);
        // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4 and drops the alpha channel.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565); // 设置图片压缩类型
        bitmapUtils.configThreadPoolSize(10);
        // Both timeouts are in milliseconds, so 20000 is 20 seconds.
        bitmapUtils.configDefaultReadTimeout(20000);
        bitmapUtils.configDefaultConnectTimeout(20000);
        bitmapUtils.configDiskCacheEnabled(true);
        bitmapUtils.configMemoryCacheEnabled(true);
        bitmapUtils.configDefaultAutoRotation(false);
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(2000);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.invite_friends_game);// 加载失败时的默认图片
        bitmapUtils.configDefaultLoadingImage(R.drawable.invite_friends_game);// 加载中的默认图片

        return bitmapUtils;
    }

    /**
     * Throws a NullPointerException if initBitmapUtils has never run. The new defaults apply to
     * every later load through the shared loader. When isRound is true, rounded bitmaps replace
     * the plain figure_placeholder resource.
     */
    public void bitmapRoundSet(Context mContext, boolean isRound) {
        Bitmap failedBitmap = null;
        Bitmap loadingBitmap = null;
        if (isRound) {
            failedBitmap = ImageUtil.toRoundBitmap(mContext, R.drawable.figure_placeholder);
            bitmapUtils.configDefaultLoadFailedImage(failedBitmap);
            loadingBitmap = ImageUtil.toRoundBitmap(mContext, R.drawable.figure_placeholder);
            bitmapUtils.configDefaultLoadingImage(loadingBitmap);
        } else {
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.figure_placeholder);
            bitmapUtils.configDefaultLoadingImage(R.drawable.figure_placeholder);
        }
    }

    private static class KeegooBitmapUtilsHolder {
        private static final KeegooBitmapUtils instance = new KeegooBitmapUtils();
    }

    /**
     * Returns the one instance created by the holder class on first use.
     */
    public static KeegooBitmapUtils getIntance() {
        return KeegooBitmapUtilsHolder.instance;
    }
}
