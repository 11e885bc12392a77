/*
 * Decodes a drawable resource and paints it through a bitmap shader into a circle on a new square
 * bitmap.
 */
package com.caltatia.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public class ImageUtil {

	/**
	 * The drawable as a round picture, cut to the circle of its shorter side.
	 */
	public static Bitmap toRoundBitmap(Context context, int drawableRes) {
		Bitmap source = BitmapFactory.decodeResource(context.getResources(), drawableRes);
		// A 200 x 120 source gives 120, a circle of radius 60 centred at (60, 60); the shader has
		// no matrix, so the source's left 120 px are kept.
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(round).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return round;
	}
}
