/*
 * Queries the media store once in onCreate and fills mPaths, which the grid adapter and the click
 * listener both index by position. loadPaths must run before the adapter is set, because the
 * adapter reads the list's size and is never told of later changes.
 */
package com.caltatia.pic;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.caltatia.utility.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-app picture picker: the device's pictures, newest first. Tapping one finishes with
 * RESULT_PICKED and the picture's file path as the "data" extra; Back or cancel finishes with
 * RESULT_CANCELED.
 */
public class PhotoManagerActivity extends Activity {
	/**
	 * A result code of its own, apart from RESULT_OK (-1) and RESULT_CANCELED (0), so callers must
	 * compare against this constant.
	 */
	public static final int RESULT_PICKED = 600;
	/**
	 * Picture paths in query order, newest modified first; grid position n is mPaths.get(n).
	 */
	private final List<String> mPaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_manager);
		loadPaths();
		findViewById(R.id.photo_manager_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		GridView grid = (GridView) findViewById(R.id.photo_manager_grid);
		// Shown while the adapter's count is 0, e.g. when the query gave no cursor or no pictures.
		grid.setEmptyView(findViewById(R.id.photo_manager_empty));
		grid.setAdapter(new PhotoAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("data", mPaths.get(position));
				setResult(RESULT_PICKED, data);
				finish();
			}
		});
	}

	private void loadPaths() {
		// Only the DATA column is asked for, so column 0 of each row is the file path.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves mPaths empty, and the grid then shows its empty view.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				mPaths.add(cursor.getString(0));
			}
		} finally {
			// Closing in finally releases the cursor even when reading a row throws.
			cursor.close();
		}
	}

	private class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return mPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and only its picture is replaced.
			View view = convertView != null ? convertView
					: LayoutInflater.from(PhotoManagerActivity.this).inflate(R.layout.item_home_horizontal_img, parent, false);
			ImageView image = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);
			// A quarter of the screen width, e.g. 1080 px gives a 270 x 270 thumbnail.
			int size = getResources().getDisplayMetrics().widthPixels / 4;
			image.setImageBitmap(BitmapUtil.getImageThumbnail(mPaths.get(position), size, size));
			return view;
		}
	}
}
