package cn.belvadex.qinzi;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.List;

import cn.belvadex.qinzi.config.Config;
import cn.belvadex.qinzi.discard.NewGuideActivity;

/**
 * The one Application of the app: it does what com.caltatia's Application does for both trees and
 * keeps what the qinzi tree asks of its own: the tracked activities, the main activity, Volley's
 * queue and image loader, a main-thread handler and the display metrics in Config.
 */
public class BabyApplication extends com.caltatia.service.Application {

    /**
     * Activities that registered themselves; BaseFragment falls back to the first one while no
     * main activity is set.
     */
    public List<Activity> activities = new ArrayList<Activity>();

    private Activity mainActivity;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private Handler handler;

    public static BabyApplication getInstance() {
        return (BabyApplication) app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        requestQueue = Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
        Fresco.initialize(this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Config.widthPixels = Config.displayWidth = metrics.widthPixels;
        Config.heightPixels = Config.displayHeight = metrics.heightPixels;
        Config.densityDpi = metrics.densityDpi;
        Config.density = metrics.density;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every tracked activity and forgets them.
     */
    public void removeAllActivity() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(Activity activity) {
        mainActivity = activity;
    }

    /**
     * The open guide screen (discard.NewGuideActivity registers itself), or null.
     */
    public Activity getNewGuideActivity() {
        for (Activity activity : activities) {
            if (activity instanceof NewGuideActivity) {
                return activity;
            }
        }
        return null;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public Handler getHandler() {
        return handler;
    }

    public String getAppVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
