package com.caltatia.view.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.belvadex.qinzi.R;

import com.caltatia.view.customview.ClipImageLayout;

/**
 * Shows the picture chosen or taken (extra "data": its path) under a square frame: moved and zoomed
 * by touch, "使用" cuts what lies in the frame and answers the picture's path under "data", with
 * result 888 as SelectPhotoTool expects; "取消" answers nothing.
 */
public class DisplayImageActivity extends FragmentActivity implements View.OnClickListener {

	private ClipImageLayout clipImageLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_image);
		clipImageLayout = (ClipImageLayout) findViewById(R.id.clip_image_layout);
		clipImageLayout.setBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("data")));
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.tv_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_confirm) {
			Intent data = new Intent();
			data.putExtra("data", clipImageLayout.clip());
			setResult(888, data);
		}
		finish();
	}
}
