package com.caltatia.pic;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Picks a picture from the device's gallery (the system picker) and answers its opener with
 * result code 600 and the picture's file path in the extra "data". Cancelled, it just closes.
 */
public class PhotoManagerActivity extends Activity {

	public static final int RESULT_PICKED = 600;
	private static final int REQUEST_PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			pick.setType("image/*");
			startActivityForResult(pick, REQUEST_PICK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String path = resultCode == RESULT_OK && data != null ? getPath(data.getData()) : null;
		if (path != null) {
			setResult(RESULT_PICKED, new Intent().putExtra("data", path));
		}
		finish();
	}

	/**
	 * The file path of a picked picture: the uri's own path for a file uri, else the media
	 * store's DATA column; null when there is none.
	 */
	private String getPath(Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
