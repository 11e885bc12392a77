// Stand-in for the pmmq sample's SingleTouchView (com.pmmq.pmmqproject.ui.picture): a sticker moved, turned and scaled with one finger.
package com.pmmq.pmmqproject.ui.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The sticker starts centred. A drag that starts on the handle at its lower right corner turns and
 * scales it about its centre; any other drag moves it. createBitmap draws the sticker (without the
 * handle) where it stands, on a transparent picture of the given size that the view's area is
 * scaled into.
 */
public class SingleTouchView extends View {

    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final float handleRadius;
    private Bitmap bitmap;
    private float centerX = -1;
    private float centerY = -1;
    private float scale = 1;
    private float degrees;
    private boolean turning;
    private float lastX;
    private float lastY;

    public SingleTouchView(Context context) {
        this(context, null);
    }

    public SingleTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        handlePaint.setColor(Color.rgb(0x3a, 0x9b, 0xe8));
    }

    public void setImageBitamp(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    private Matrix stickerMatrix() {
        Matrix matrix = new Matrix();
        if (centerX < 0) {
            centerX = getWidth() / 2f;
            centerY = getHeight() / 2f;
        }
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(degrees);
        matrix.postTranslate(centerX, centerY);
        return matrix;
    }

    private float[] handlePoint() {
        float[] corner = {bitmap.getWidth(), bitmap.getHeight()};
        stickerMatrix().mapPoints(corner);
        return corner;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, stickerMatrix(), bitmapPaint);
        float[] handle = handlePoint();
        canvas.drawCircle(handle[0], handle[1], handleRadius, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] handle = handlePoint();
                turning = Math.hypot(x - handle[0], y - handle[1]) <= 2 * handleRadius;
                break;
            case MotionEvent.ACTION_MOVE:
                if (turning) {
                    // The handle follows the finger: its distance from the centre gives the
                    // scale, its direction the angle.
                    float halfDiagonal = (float) Math.hypot(bitmap.getWidth(), bitmap.getHeight()) / 2;
                    float distance = (float) Math.hypot(x - centerX, y - centerY);
                    if (distance > 0) {
                        scale = distance / halfDiagonal;
                        degrees = (float) (Math.toDegrees(Math.atan2(y - centerY, x - centerX))
                                - Math.toDegrees(Math.atan2(bitmap.getHeight(), bitmap.getWidth())));
                    }
                } else {
                    centerX += x - lastX;
                    centerY += y - lastY;
                }
                invalidate();
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** The sticker layer at width x height, the view's area scaled to it. */
    public Bitmap createBitmap(int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            Canvas canvas = new Canvas(result);
            canvas.scale((float) width / getWidth(), (float) height / getHeight());
            canvas.drawBitmap(bitmap, stickerMatrix(), bitmapPaint);
        }
        return result;
    }
}
