package com.caltatia.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.belvadex.qinzi.R;

/**
 * Shows the picture whose path is in the extra "data" before it is used. "使用" answers the
 * opener with result code 888 and the same path in "data"; "取消" just closes.
 */
public class DisplayImageActivity extends Activity implements View.OnClickListener {

	public static final int RESULT_USE = 888;

	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caltatia_display_image);
		path = getIntent().getStringExtra("data");
		((ImageView) findViewById(R.id.caltatia_display_image)).setImageBitmap(BitmapFactory.decodeFile(path));
		findViewById(R.id.caltatia_display_image_use).setOnClickListener(this);
		findViewById(R.id.caltatia_display_image_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.caltatia_display_image_use) {
			setResult(RESULT_USE, new Intent().putExtra("data", path));
		}
		finish();
	}
}
