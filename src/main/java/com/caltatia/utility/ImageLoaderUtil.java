package com.caltatia.utility;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.belvadex.qinzi.R;

import com.caltatia.config.Config;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * ImageLoader显示图片
 * 
 */
public class ImageLoaderUtil {

	public static String getResetUrl(int width,String imgUrl){
		String retSizeUrl="";
		if(width==0){
			retSizeUrl = "default";
		}else {
			if(TextUtils.isEmpty(imgUrl)){
				retSizeUrl = "default";
			}else {
				retSizeUrl = imgUrl + "?imageView2/3/w/" + width + "/interlace/1/q/90";
			}
		}
		
		return retSizeUrl;
	}
	
	/**
	 * An empty URL returns without touching the view, so a reused view keeps its previous image
	 * and the empty-URI placeholder never shows from here. tag is not used. RGB_565 uses 2 bytes
	 * per pixel and drops alpha. The requested width is Config.displayWidth.
	 */
	public static void setLoadImage(ImageView imgView, String imgUrl, Object tag) {
		if (!TextUtils.isEmpty(imgUrl)) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.img_indeximage_default)
					.showImageOnFail(R.drawable.img_indeximage_default)
					.showImageOnLoading(R.drawable.img_indeximage_default)
					.resetViewBeforeLoading().cacheOnDisc()
					.resetViewBeforeLoading(true).cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(getResetUrl(Config.displayWidth,imgUrl),
					imgView, options);
		}
	}
	
	/**
	 * Same as the three-argument form, but w sets the requested width. A w of 0 makes the loader
	 * request "default".
	 */
	public static void setLoadImage(ImageView imgView, String imgUrl, Object tag,int w) {
		if (!TextUtils.isEmpty(imgUrl)) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.img_indeximage_default)
					.showImageOnFail(R.drawable.img_indeximage_default)
					.showImageOnLoading(R.drawable.img_indeximage_default)
					.resetViewBeforeLoading().cacheOnDisc()
					.resetViewBeforeLoading(true).cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(getResetUrl(w,imgUrl),
					imgView, options);
		}
	}
	
	
	/**
	 * Same as setLoadImage, plus the listener receives the loader's callbacks.
	 */
	public static void setLoadImageCall(ImageView imgView, String imgUrl,
			Object tag,ImageLoadingListener imageLoadingListener) {
		if (!TextUtils.isEmpty(imgUrl)) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.img_indeximage_default)
					.showImageOnFail(R.drawable.img_indeximage_default)
					.showImageOnLoading(R.drawable.img_indeximage_default)
					.resetViewBeforeLoading().cacheOnDisc()
					.resetViewBeforeLoading(true).cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(getResetUrl(Config.displayWidth,imgUrl),
					imgView, options, imageLoadingListener);
		}
	}
	
	/**
	 * Same loading rules as setLoadImage, but with the avatar drawable as every placeholder.
	 */
	public static void setLoadAvatarImage(ImageView imgView, String imgUrl,
			Object tag) {
		if (!TextUtils.isEmpty(imgUrl)) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.default_avator_img)
					.showImageOnFail(R.drawable.default_avator_img)
					.showImageOnLoading(R.drawable.default_avator_img)
					.resetViewBeforeLoading().cacheOnDisc()
					.resetViewBeforeLoading(true).cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(getResetUrl(Config.displayWidth,imgUrl),
					imgView, options);
		}
	}

	

}
