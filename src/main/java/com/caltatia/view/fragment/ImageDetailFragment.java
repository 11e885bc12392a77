/*
 * Shows one image, whose URL comes in the arguments, in a zoomable PhotoView, and hides the
 * progress bar however the load ends. Private helpers write a bitmap to external storage as a
 * JPEG, ask the media scanner to index it, and report the outcome by toast.
 */
package com.caltatia.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.belvadex.qinzi.R;

import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.SdcardUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;

import uk.co.senab.photoview.PhotoView;

public class ImageDetailFragment extends BaseFragment {
	/**
	 * Argument key holding the image URL.
	 */
	private static final String INDEX_IMAGE = "index_image";
	private PhotoView mImageView;
	private ProgressBar progressBar;

	@Override
	public void onCreateActionBar(BaseFragment fragment) {
	}

	/**
	 * The only place that sets the URL argument that onCreateView reads.
	 */
	public static Fragment actionImageDetail(String imageUrl) {
		Fragment fragment = new ImageDetailFragment();
		Bundle agrs = new Bundle();
		agrs.putString(INDEX_IMAGE, imageUrl);
		fragment.setArguments(agrs);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_detail_image, container, false);
		// This ID comes from com.caltatia.pic.R, not the app's R.
		mImageView = (PhotoView) v.findViewById(com.caltatia.pic.R.id.image);
		progressBar = (ProgressBar) v.findViewById(R.id.loading);
		Bundle args = getArguments();

		// Relies on the arguments bundle from actionImageDetail; with a bundle but no URL, nothing
		// is loaded and the spinner stays up.
		if (args.containsKey(INDEX_IMAGE)) {
			String imageUrl = args.getString(INDEX_IMAGE);
			ImageLoaderUtil.setLoadImageCall(mContext, mImageView, imageUrl, imageUrl, loadingListener);
		}
		return v;
	}

	/**
	 * Failure, success and cancel each hide the spinner; a start leaves it as it is.
	 */
	private ImageLoadingListener loadingListener = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			progressBar.setVisibility(View.GONE);
		}
	};

	private void savePicToSdcard(Bitmap bitmap, String imageUri) {
		// The file name is the text after the last slash, so ".../a/photo.jpg" becomes
		// "photo.jpg".
		String fileName = imageUri.substring(imageUri.lastIndexOf("/") + 1);
		if (!SdcardUtil.isExsitsSdcard()) {
			showToast("没有检测到SD卡，保存失败！");
		} else {
			File sdCardDir = Environment.getExternalStorageDirectory();
			File appDir = new File(sdCardDir, "/JKB/");
			File saveFile = new File(appDir, fileName);
			// An existing file of the same name is never overwritten; a toast is shown instead.
			if (!saveFile.exists()) {
				try {
					saveFile.getParentFile().mkdirs();
					saveFile.createNewFile();
					FileOutputStream fos = new FileOutputStream(saveFile);
					// Written as JPEG at quality 50, whatever format the source image had.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
					fos.close();
					scanPhotos(saveFile.getAbsolutePath(), getActivity());
					showToast("照片保存成功!");
				} catch (Exception e) {
				}
			} else if (saveFile.exists()) {
				showToast("照片已存在!");
			}
		}
	}

	/**
	 * Broadcasts a scan request for the file so the media index picks it up.
	 */
	private void scanPhotos(String filePath, Context context) {
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(new File(filePath));
		scanIntent.setData(uri);
		context.sendBroadcast(scanIntent);
	}

	private void showToast(final String text) {
		// Toast needs a Looper on the calling thread, so this thread prepares its own before
		// showing it.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
				Looper.loop();
			}
		}.start();
	}

}
