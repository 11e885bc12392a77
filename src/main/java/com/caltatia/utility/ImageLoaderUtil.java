/*
 * Shows network pictures in ImageViews through the Universal Image Loader singleton, and builds
 * Picasso requests that callers finish themselves. Every ImageLoader path first rewrites the URL
 * with getResetUrl, using the width passed in or the shared Config.displayWidth. These paths use
 * the same display options, differing only in the placeholder drawable, which is shown while
 * loading, on failure and for an empty URI. The Context-first overloads hand off to the matching
 * view-first method, while the Picasso method loads the URL unchanged.
 */
package com.caltatia.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.belvadex.qinzi.R;

import com.caltatia.config.Config;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * ImageLoader显示图片
 * 
 */
public class ImageLoaderUtil {

	/**
	 * A zero width or an empty URL gives the literal "default" instead of a URL. Otherwise the
	 * width goes into a suffix: width 480 with "a.jpg" gives
	 * "a.jpg?imageView2/3/w/480/interlace/1/q/90".
	 */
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
	
	public static void setLoadImage(ImageView imgView, String imgUrl, Object tag) {
		// An empty URL returns at once, so the view keeps what it showed before and no placeholder
		// is set. RGB_565 stores two bytes per pixel with no alpha, so transparent pictures lose
		// their transparency.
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
	 * Same as the three-argument form, but the size suffix uses w; a w of 0 sends "default".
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
			// The listener is handed to ImageLoader, which reports the start, completion, failure
			// or cancellation of this load.
			ImageLoader.getInstance().displayImage(getResetUrl(Config.displayWidth,imgUrl),
					imgView, options, imageLoadingListener);
		}
	}
	
	public static void setLoadAvatarImage(ImageView imgView, String imgUrl,
			Object tag) {
		if (!TextUtils.isEmpty(imgUrl)) {
			// Uses the avatar drawable instead of the general placeholder and otherwise matches
			// the three-argument setLoadImage.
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

	

	/*
	 * The forms the screens call, with the Context first: the same loading as above.
	 */

	public static void setLoadImage(Context context, ImageView imgView, String imgUrl, Object tag) {
		setLoadImage(imgView, imgUrl, tag);
	}

	public static void setLoadImage(Context context, ImageView imgView, String imgUrl, Object tag, int w) {
		setLoadImage(imgView, imgUrl, tag, w);
	}

	/**
	 * The picture is requested w wide; the server keeps its proportions, so h is not sent.
	 */
	public static void setLoadImage(Context context, ImageView imgView, String imgUrl, Object tag, int w, int h) {
		setLoadImage(imgView, imgUrl, tag, w);
	}

	public static void setLoadImageCall(Context context, ImageView imgView, String imgUrl, Object tag,
			ImageLoadingListener imageLoadingListener) {
		setLoadImageCall(imgView, imgUrl, tag, imageLoadingListener);
	}

	public static void setLoadAvatarImage(Context context, ImageView imgView, String imgUrl, Object tag) {
		setLoadAvatarImage(imgView, imgUrl, tag);
	}

	/**
	 * A Picasso request for the picture, tagged, for the caller to size and put into a view; an
	 * empty URL gives the default picture.
	 */
	public static RequestCreator setLoadImage(Context context, String imgUrl, Object tag) {
		// Picasso.with gives the shared instance for the application, and the URL does not pass
		// through getResetUrl, so no width suffix is added.
		Picasso picasso = Picasso.with(context);
		RequestCreator request = TextUtils.isEmpty(imgUrl) ? picasso.load(R.drawable.img_indeximage_default)
				: picasso.load(imgUrl);
		// A null tag leaves the request untagged. A tag lets the caller pause, resume or cancel
		// the request through Picasso.
		return tag == null ? request : request.tag(tag);
	}

}
