/*
 * Holds one picture in a view drawn through a single matrix. Pinch gestures scale that matrix
 * around the pinch's focus point, and one-finger drags translate it; each change is pushed to the
 * view with setImageMatrix. The clip method draws the whole view into a bitmap, cuts out the
 * rectangle that ClipImageBorderView.square reports for this view, and writes it as a PNG in the
 * app's cache folder.
 */
package com.caltatia.view.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The picture under a ClipImageBorderView: one finger moves it, two fingers zoom it, and clip()
 * cuts out what the square frame shows.
 */
public class ClipZoomImageView extends ImageView {
	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private float mLastX, mLastY;

	public ClipZoomImageView(Context context) {
		this(context, null);
	}

	public ClipZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Under any other scale type the view fits the picture itself, and the gesture matrix
		// would not be used.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scaling about the focus point keeps the spot between the fingers still while the
				// rest grows or shrinks around it.
				mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event first, so a pinch and a drag share one event stream.
		mScaleDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
			// When one of two fingers lifts, the drag re-anchors on the finger that stays: index 1
			// if index 0 lifted, otherwise 0. Without this, the next move would jump by the
			// distance between the fingers.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(remaining);
			mLastY = event.getY(remaining);
		}
		// Drags move the picture only while one finger is down; with two fingers down, only the
		// pinch changes the matrix.
		if (event.getPointerCount() == 1) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				setImageMatrix(mMatrix);
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			}
		}
		return true;
	}

	/**
	 * Saves what the frame shows as a PNG in the cache folder.
	 *
	 * @return the file's path, or null when it could not be written
	 */
	public String clip() {
		Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(whole));
		int[] s = ClipImageBorderView.square(this);
		// The four ints are used as left, top, right and bottom. The top is clamped to 0 and the
		// height to the view's height before cutting.
		Bitmap clipped = Bitmap.createBitmap(whole, s[0], Math.max(0, s[1]), s[2] - s[0], Math.min(s[3] - s[1], getHeight()));
		// The current time in milliseconds goes into the name, so clips taken at different times
		// get different files.
		File file = new File(getContext().getCacheDir(), "clip_" + System.currentTimeMillis() + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			clipped.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			// A file that cannot be opened for writing yields null, the caller's sign that nothing
			// was saved.
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
