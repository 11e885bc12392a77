package com.caltatia.utility;

import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class FileUtil {

	/** Create a file for saving an image */
	public static File getOutputMediaFile() {
		// Returns null when external storage isn't mounted or the folder can't be created. Every
		// call returns the same IMG_TEMP.jpg path, so a new image replaces the previous one.
		File mediaStorageDir = null;
		File mediaFile = null;
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Log.d("mountstate", state);
			mediaStorageDir = new File(
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					"BottleRunCustomCamera");
			// This location works best if you want the created images to be shared
			// between applications and persist after your app has been uninstalled.

			// Create the storage directory if it does not exist
			if (!mediaStorageDir.exists()) {
				if (!mediaStorageDir.mkdirs()) {
					mediaStorageDir = null;
				}
			}

			if (mediaStorageDir != null) {
				// Create a media file name
				mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_TEMP.jpg");
			}
		}

		return mediaFile;
	}
	
	/** Create a file with the given name for saving an image */
	public static File getOutputMediaFile(String fileName) {
		// Same as above, but the caller chooses the file name inside the shared pictures folder.
		// Returns null under the same conditions.
		File mediaStorageDir = null;
		File mediaFile = null;
		String state = Environment.getExternalStorageState();
		
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Log.d("mountstate", state);
			mediaStorageDir = new File(
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					"BottleRunCustomCamera");
			// This location works best if you want the created images to be shared
			// between applications and persist after your app has been uninstalled.
			
			// Create the storage directory if it does not exist
			if (!mediaStorageDir.exists()) {
				if (!mediaStorageDir.mkdirs()) {
					mediaStorageDir = null;
				}
			}
			
			if (mediaStorageDir != null) {
				// Create a media file name
				mediaFile = new File(mediaStorageDir.getPath() + File.separator + fileName);
			}
		}
		
		return mediaFile;
	}
	/** Get rotation angle from an image file path */
	public static int getExifOrientation(String filepath) {  
		// Returns 0 when the file can't be read, the tag is missing, or the orientation isn't a
		// plain 90, 180 or 270 rotation, such as a mirrored one.
		int degree = 0;  
		ExifInterface exif = null;
		try {  
			exif = new ExifInterface(filepath);
		} catch (IOException ex) {
		}
		if (exif != null) {
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);  
			if (orientation != -1) {  
				switch(orientation) {  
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

			}
		}  
		return degree;  
	}

}
