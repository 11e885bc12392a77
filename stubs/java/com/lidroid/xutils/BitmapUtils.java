// Stand-in for xUtils 2's BitmapUtils (com.lidroid.xutils): shows images by handing them on to Universal-Image-Loader.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * display loads an address into an ImageView through Universal-Image-Loader's displayImage, with
 * the loading and failure images, bitmap config, caches and rotation set here. Threads and
 * timeouts belong to the loader's own configuration (set where the app initialises it), so their
 * settings here change nothing. While that loader is not initialised, display does nothing.
 */
public class BitmapUtils {

    private final Context context;
    private final DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true);

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        options.showImageOnLoading(resId);
        return this;
    }

    public BitmapUtils configDefaultLoadingImage(Bitmap bitmap) {
        options.showImageOnLoading(new BitmapDrawable(context.getResources(), bitmap));
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        options.showImageOnFail(resId).showImageForEmptyUri(resId);
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        options.showImageOnFail(drawable).showImageForEmptyUri(drawable);
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        options.bitmapConfig(config);
        return this;
    }

    public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
        options.cacheInMemory(enabled);
        return this;
    }

    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        options.cacheOnDisk(enabled);
        return this;
    }

    public BitmapUtils configDefaultAutoRotation(boolean autoRotation) {
        options.considerExifParams(autoRotation);
        return this;
    }

    public BitmapUtils configThreadPoolSize(int threadPoolSize) {
        return this;
    }

    public BitmapUtils configDefaultConnectTimeout(int connectTimeout) {
        return this;
    }

    public BitmapUtils configDefaultReadTimeout(int readTimeout) {
        return this;
    }

    public void display(ImageView container, String uri) {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(uri, container, options.build());
        }
    }
}
