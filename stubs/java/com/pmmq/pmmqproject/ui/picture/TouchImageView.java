// Stand-in for the pmmq sample's TouchImageView (com.pmmq.pmmqproject.ui.picture): a sticker image moved by one finger and scaled by two over the photo.
package com.pmmq.pmmqproject.ui.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The sticker starts centred; a one-finger drag moves it, a two-finger pinch scales it about the
 * fingers' midpoint. CreatNewPhoto draws the sticker where it stands on a transparent picture the
 * size of the view.
 */
public class TouchImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private float lastSpan;
    private boolean placed;

    public TouchImageView(Context context) {
        this(context, (AttributeSet) null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public TouchImageView(Context context, Bitmap bitmap) {
        this(context, (AttributeSet) null);
        setImageBitmap(bitmap);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!placed && getDrawable() != null) {
            matrix.setTranslate((w - getDrawable().getIntrinsicWidth()) / 2f,
                    (h - getDrawable().getIntrinsicHeight()) / 2f);
            setImageMatrix(matrix);
            placed = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                last.set(midX(event), midY(event));
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen goes on dragging from where it is.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(stays), event.getY(stays));
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float span = span(event);
                    if (lastSpan > 0 && span > 0) {
                        matrix.postScale(span / lastSpan, span / lastSpan, midX(event), midY(event));
                    }
                    lastSpan = span;
                    matrix.postTranslate(midX(event) - last.x, midY(event) - last.y);
                    last.set(midX(event), midY(event));
                } else {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    last.set(event.getX(), event.getY());
                }
                setImageMatrix(matrix);
                break;
        }
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float midX(MotionEvent event) {
        return (event.getX(0) + event.getX(1)) / 2;
    }

    private static float midY(MotionEvent event) {
        return (event.getY(0) + event.getY(1)) / 2;
    }

    /** The sticker layer: a transparent ARGB picture of the view's size with the sticker on it. */
    public Bitmap CreatNewPhoto() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (getDrawable() != null) {
            canvas.concat(getImageMatrix());
            getDrawable().draw(canvas);
        }
        return bitmap;
    }
}
