/*
 * Lets a screen take an image from the camera or from the in-app gallery screen, optionally send
 * it through a preview screen, and turn the result into a file path. The flow starts with
 * showSelectDialog, openCamera or openGallery. The host must forward its onActivityResult to this
 * class's onActivityResult, which returns the path, or null while a preview is still pending.
 * Camera shots are written under ROOTDIR using the static ImageName, so the name set by openCamera
 * is the one read back later. Static helpers decode files with downsampling and EXIF rotation,
 * rotate bitmaps and write them back as JPEG.
 */
package com.caltatia.utility;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.caltatia.pic.PhotoManagerActivity;
import com.caltatia.view.activity.DisplayImageActivity;
import cn.belvadex.qinzi.view.CustomPicTypeSelectDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class SelectPhotoTool {
	/**
	 * Held weakly so this tool does not keep a finished activity alive; each launcher reads it
	 * afresh on every call.
	 */
	private WeakReference<Activity> activityReference = null;
	/**
	 * When set, the fragment launches each request so its result arrives in the fragment's
	 * onActivityResult.
	 */
	private WeakReference<Fragment> fragmentReference = null;

	/**
	 * Request code for the camera capture; onActivityResult matches on it to rebuild the photo
	 * path.
	 */
	private static final int PHOTOHRAPH = 1;
	/**
	 * Request code for the crop request started by startPhotoZoom.
	 */
	private static final int PHOTORESOULT = 3;
	private static final int NONE = 0;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Name of the latest camera file, set by openCamera and read by onActivityResult and
	 * rotaingImageFile; being static it is shared by all instances, so a second openCamera before
	 * the first result replaces it.
	 */
	private static String ImageName;
	private static final int PHOTOZOOM = 2;
	/**
	 * Computed once at class load. The constructors create it with mkdirs, which also makes any
	 * missing parent directories.
	 */
	public static final String ROOTDIR = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ "keegoo"
			+ File.separator
			+ "mmshq"
			+ File.separator
			+ "SelectPhoto";
	static float scale = 1.5f;
	/**
	 * When true, a picked or shot image opens DisplayImageActivity first, and onActivityResult
	 * returns null until that screen answers.
	 */
	private boolean isUsePreview;
	private int bizType = 0;

	/**
	 * Sets only bizType and leaves both references null, so the launching methods, which read
	 * activityReference, need one of the constructors that take an Activity.
	 */
	public SelectPhotoTool(int bizType) {
		this.bizType = bizType;
	}

	public SelectPhotoTool(Activity activity) {
		activityReference = new WeakReference<Activity>(activity);
		File appDir = new File(ROOTDIR);
		if (!appDir.exists()) {
			appDir.mkdirs();
		}
	}

	public SelectPhotoTool(Activity activity, int bizType) {
		this.bizType = bizType;
		activityReference = new WeakReference<Activity>(activity);
		File appDir = new File(ROOTDIR);
		if (!appDir.exists()) {
			appDir.mkdirs();
		}
	}

	public SelectPhotoTool(Activity activity, Fragment fragment) {
		activityReference = new WeakReference<Activity>(activity);
		fragmentReference = new WeakReference<Fragment>(fragment);
		File appDir = new File(ROOTDIR);
		if (!appDir.exists()) {
			appDir.mkdirs();
		}
	}

	public SelectPhotoTool(Activity activity, Fragment fragment, int bizType) {
		this.bizType = bizType;
		activityReference = new WeakReference<Activity>(activity);
		fragmentReference = new WeakReference<Fragment>(fragment);
		File appDir = new File(ROOTDIR);
		if (!appDir.exists()) {
			appDir.mkdirs();
		}
	}

	public void setUsePreview(boolean b) {
		isUsePreview = b;
	}

	public boolean isUsePreview() {
		return isUsePreview;
	}

	public int getBizType() {
		return bizType;
	}

	public void setBizType(int bizType) {
		this.bizType = bizType;
	}

	/**
	 * The dialog's first choice opens the camera and its second opens the gallery screen.
	 */
	public void showSelectDialog() {
		final Activity ac = (activityReference.get());
		CustomPicTypeSelectDialog dialog = CustomPicTypeSelectDialog
				.getInstance();
		dialog.setListener(new CustomPicTypeSelectDialog.SelectListener() {
			@Override
			public void OnNormalRegClick() {
				openCamera();
			}

			@Override
			public void OnExportRegClick() {
				openGallery();
			}
		});
		dialog.showPopDialog(ac);
	}

	public void openCamera() {
		Activity ac = (activityReference.get());

		Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// A millisecond timestamp names the file, and EXTRA_OUTPUT tells the camera app to write
		// the full image there rather than return a thumbnail.
		ImageName = System.currentTimeMillis() + ".jpg";
		intent1.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(ROOTDIR, ImageName)));
		Fragment fm = (fragmentReference == null) ? null : fragmentReference
				.get();
		// The activity launches only when no fragment was given or it was collected; with neither
		// present, nothing starts.
		if (fm != null) {
			fm.startActivityForResult(intent1, PHOTOHRAPH);
		} else if (ac != null) {
			ac.startActivityForResult(intent1, PHOTOHRAPH);
		}

	}

	public void openGallery() {
		// 调用图库
		Activity ac = (activityReference.get());
		// Gallery requests use code 600; the picked path comes back in the "data" extra with
		// result code PhotoManagerActivity.RESULT_PICKED.
		Intent intent2 = new Intent(ac, PhotoManagerActivity.class);

		Fragment fm = (fragmentReference == null) ? null : fragmentReference
				.get();
		if (fm != null) {
			fm.startActivityForResult(intent2, 600);
		} else if (ac != null) {
			ac.startActivityForResult(intent2, 600);
		}
	}

	/**
	 * Same as openGallery but always launches from the given activity, ignoring the stored
	 * references.
	 */
	public void openRoom(Activity ac) {
		Intent intent2 = new Intent(ac, PhotoManagerActivity.class);
		ac.startActivityForResult(intent2, 600);
	}

	/**
	 * Branches are tried in order: a RESULT_PICKED result code wins whatever the request code,
	 * then the camera request code, then result code 888; anything else, a crop result included,
	 * returns null.
	 */
	public String onActivityResult(int requestCode, int resultCode, Intent data) {
		Activity ac = (activityReference.get());
		// 图库回来的数据
		if (resultCode == PhotoManagerActivity.RESULT_PICKED) {
			if (data == null)
				return null;
			String filePath = data.getStringExtra("data");
			if (isUsePreview) {
				Intent intent = new Intent(ac, DisplayImageActivity.class);
				intent.putExtra("data", filePath);
				Fragment fm = (fragmentReference == null) ? null
						: fragmentReference.get();
				if (fm != null) {
					fm.startActivityForResult(intent, 888);
				} else if (ac != null) {
					ac.startActivityForResult(intent, 888);
				}

				return null;
			} else {
				return filePath;
			}
		} else if (requestCode == PHOTOHRAPH) {
			// The camera returns no path, so it is rebuilt from ROOTDIR and the static ImageName;
			// the result code is not checked, and the file's existence decides success.
			File picture = new File(SelectPhotoTool.ROOTDIR + File.separator
					+ ImageName);
			if (!picture.exists()) {
				return null;
			}

			if (isUsePreview) {
				Intent intent = new Intent(ac, DisplayImageActivity.class);
				intent.putExtra("data", picture.getAbsolutePath());
				Fragment fm = (fragmentReference == null) ? null
						: fragmentReference.get();
				if (fm != null) {
					fm.startActivityForResult(intent, 888);
				} else if (ac != null) {
					ac.startActivityForResult(intent, 888);
				}
				return null;
			} else {
				return picture.getAbsolutePath();
			}

		}
		else if (resultCode == 888) {
			return data == null ? null : data.getStringExtra("data");
		}
		return null;

	}

	public void startPhotoZoom(Uri uri) {
		// 裁剪图片
		Activity ac = (activityReference.get());
		// Asks for a 1:1 crop scaled to 300x300 pixels with the bitmap returned inside the result
		// Intent; onActivityResult returns null for this request, leaving those extras to the
		// caller.
		Intent intent = new Intent("com.android.camera.action.CROP");
		Log.d("pha", "uri11:" + uri);
		intent.setDataAndType(uri, "image/*");
		Log.d("pha", "uri33:" + uri);
		intent.putExtra("crop", "true");// 使图片处于可裁剪状态

		// 裁剪框的比例（根据需要显示的图片比例进行设置）
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// 裁剪后图片的大小（根据需要显示的图片大小进行设置）
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		Fragment fm = (fragmentReference == null) ? null : fragmentReference
				.get();
		if (fm != null) {
			fm.startActivityForResult(intent, PHOTORESOULT);
		} else if (ac != null) {
			ac.startActivityForResult(intent, PHOTORESOULT);
		}

	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	public static int readPictureDegree(String path) {
		// Maps the EXIF orientation tag to clockwise degrees; a missing tag, a mirrored
		// orientation or an unreadable file all give 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转图片
	 * 
	 * @param angle
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		Bitmap resizedBitmap = null;

		// Produces a new filtered bitmap, with width and height swapped for 90 and 270; on
		// OutOfMemoryError the result is null and the input bitmap is left as is.
		try {
			resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
		}

		return resizedBitmap;
	}

	public static boolean bitmap2file(Bitmap bmp, String file) {
		boolean written = false;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The full JPEG at quality 100 is encoded into memory before any existing file is deleted
		// and rewritten.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		File picture = new File(file);
		if (picture.exists()) {
			picture.delete();
		} else {
			try {
				picture.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(picture);
			os.write(baos.toByteArray());
			os.flush();
			// written becomes true only once both write and flush have succeeded.
			written = true;
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The source bitmap is recycled whatever the outcome, so callers must not draw it after
		// this call.
		bmp.recycle();
		return written;
	}

	/**
	 * 从文件转换位图对象，其中检测图片的是否需要旋转，矫正图片方向
	 * 
	 * @param file
	 * @return
	 */
	public static Bitmap file2bitmap(String file) {
		Bitmap sourcebmp = null;
		try {
			// A size of 1600 keeps each side at or below 3200 pixels, and any IOException,
			// including a missing file, yields null.
			sourcebmp = revitionImageSizeHD(file, 1600);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return sourcebmp;
	}

	/**
	 * 从指定文件名decode图片 ,但像素大小不超过指定大小值的两倍
	 * 
	 * @param picfile
	 * @param size
	 * @return
	 * @throws IOException
	 */
	public static Bitmap revitionImageSizeHD(String picfile, int size)
			throws IOException {

		if (size <= 0) {
			throw new IllegalArgumentException("size must be greater than 0!");
		}
		// Worked case for size 1600: the limit is 3200; a 4000x3000 image needs one halving to
		// 2000x1500, so rate is 1 and inSampleSize is 2.
		int photoSizes = size * 2;
		FileInputStream is = new FileInputStream(picfile);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first pass fills only outWidth and outHeight, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, opts);
		try {
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		int rate = 0;
		while (((opts.outWidth >> rate) > photoSizes)
				|| ((opts.outHeight >> rate) > photoSizes)) {
			rate += 1;
		}

		// Math.pow(2, rate) keeps the sample size a power of two, the form the decoder applies
		// exactly.
		opts.inSampleSize = (int) Math.pow(2, rate);

		opts.inJustDecodeBounds = false;
		Bitmap temp = safeDecodeBimtapFile(picfile, opts);
		return temp;
	}

	public static Bitmap safeDecodeBimtapFile(String bmpFile, BitmapFactory.Options opts) {
		// The caller's options object is used and changed in place, so each retry's larger
		// inSampleSize stays on it afterwards.
		BitmapFactory.Options optsTmp = opts;
		if (optsTmp == null) {
			optsTmp = new BitmapFactory.Options();
			optsTmp.inSampleSize = 1;
		}
		Bitmap bmp = null;
		int i = 0;
		FileInputStream input = null;
		// Retry up to five times, halving the sample size after each out-of-memory error
		while (i < 5) {
			try {
				input = new FileInputStream(bmpFile);
				bmp = BitmapFactory.decodeStream(input, null, optsTmp);
				// EXIF rotation is applied here, so decodes through this method, file2bitmap
				// included, already have the tag's rotation applied.
				int degree = readPictureDegree(bmpFile);
				if (degree != 0) {
					Matrix matrix = new Matrix();
					int width = bmp.getWidth();
					int height = bmp.getHeight();
					matrix.postRotate(degree);
					bmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix,
							true);
				}
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				// Doubling, for example from 2 to 4, quarters the pixel count for the next
				// attempt.
				optsTmp.inSampleSize *= 2;
				try {
					input.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				// A missing file ends the loop at once with bmp still null.
				break;
			}
			i += 1;
		}
		return bmp;
	}

	/**
	 * Only when the EXIF tag gives a non-zero angle does it decode, rotate by that angle and write
	 * a copy to ROOTDIR named by a timestamp followed by ImageName; if rotation runs out of memory
	 * or the write fails, the original path bp is returned.
	 */
	public static String rotaingImageFile(String bp) {
		int angle = readPictureDegree(bp);
		if (angle != 0) {

			String localBp = SelectPhotoTool.ROOTDIR + File.separator
					+ System.currentTimeMillis() + ImageName;

			Bitmap cameraBitmap = file2bitmap(bp);

			scale = 1.5f;

			Bitmap rotatedBitmap = rotaingImageView(angle, cameraBitmap);
			if (rotatedBitmap == null) {
				return bp;
			}
			return bitmap2file(rotatedBitmap, localBp) ? localBp : bp;
		}
		return bp;
	}

}
