package com.caltatia.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The frame over a picture being cut: a white square across the view's width less a margin on each
 * side, centred, with the picture outside it dimmed.
 */
public class ClipImageBorderView extends View {
	/** The margin left and right of the square, in dp. */
	static final int HORIZONTAL_PADDING_DP = 20;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ClipImageBorderView(Context context) {
		this(context, null);
	}

	public ClipImageBorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The square's left, top, right and bottom in a view of the given size. */
	static int[] square(View view) {
		int padding = (int) (HORIZONTAL_PADDING_DP * view.getResources().getDisplayMetrics().density);
		int side = view.getWidth() - 2 * padding;
		int top = (view.getHeight() - side) / 2;
		return new int[] { padding, top, padding + side, top + side };
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int[] s = square(this);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.argb(0xaa, 0, 0, 0));
		canvas.drawRect(0, 0, getWidth(), s[1], mPaint);
		canvas.drawRect(0, s[3], getWidth(), getHeight(), mPaint);
		canvas.drawRect(0, s[1], s[0], s[3], mPaint);
		canvas.drawRect(s[2], s[1], getWidth(), s[3], mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		mPaint.setColor(Color.WHITE);
		canvas.drawRect(s[0], s[1], s[2], s[3], mPaint);
	}
}
