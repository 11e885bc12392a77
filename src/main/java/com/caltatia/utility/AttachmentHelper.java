package com.caltatia.utility;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;

/**
 * A head picture taken with the camera (request 257) or picked (2000), then cropped (260) into a
 * fixed file on external storage. The result comes to the fragment when one is given, else to the
 * activity.
 */
public class AttachmentHelper {

	public static final int REQUEST_CAMERA = 257;
	public static final int REQUEST_CROP = 260;

	private static final File CAMERA_FILE = new File(FileUtils.STICK_PATH, "camera.jpg");
	private static final File CROP_FILE = new File(FileUtils.STICK_PATH, "crop.jpg");

	public static void openNewCamera(Activity activity, Fragment fragment) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(CAMERA_FILE));
		start(activity, fragment, intent, REQUEST_CAMERA);
	}

	/**
	 * Crops the camera's picture.
	 */
	public static void cropImageUri(Activity activity, Fragment fragment) {
		cropImageUri(activity, fragment, Uri.fromFile(CAMERA_FILE));
	}

	/**
	 * Crops the picture to a 300 x 300 square written to the crop file.
	 */
	public static void cropImageUri(Activity activity, Fragment fragment, Uri uri) {
		CROP_FILE.delete();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(CROP_FILE));
		start(activity, fragment, intent, REQUEST_CROP);
	}

	/**
	 * Whether the crop wrote its picture.
	 */
	public static boolean checkPicExist() {
		return CROP_FILE.exists();
	}

	/**
	 * The path of the cropped picture.
	 */
	public static String getPhoto(Activity activity, int requestCode, int resultCode, Intent data) {
		return CROP_FILE.getAbsolutePath();
	}

	/**
	 * The picture of the file decoded at most about 480 pixels wide.
	 */
	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = Math.max(1, options.outWidth / 480);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private static void start(Activity activity, Fragment fragment, Intent intent, int requestCode) {
		CROP_FILE.getParentFile().mkdirs();
		if (fragment != null) {
			fragment.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
	}
}
