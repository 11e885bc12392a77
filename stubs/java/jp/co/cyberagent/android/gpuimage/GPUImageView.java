// Stand-in for GPUImage's GPUImageView (jp.co.cyberagent.android.gpuimage): shows a picture through a filter; with no OpenGL here the picture passes unchanged.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;

/**
 * The picture shows scaled by the scale type (centre-crop or centre-inside) in the view; capture
 * draws it the same way onto a new picture of the asked size. The filter set is kept but changes
 * nothing.
 */
public class GPUImageView extends FrameLayout {

    private final ImageView imageView;
    private GPUImage.ScaleType scaleType = GPUImage.ScaleType.CENTER_CROP;
    private GPUImageFilter filter;
    private Bitmap image;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        this.scaleType = scaleType;
        imageView.setScaleType(scaleType == GPUImage.ScaleType.CENTER_CROP
                ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    /** Shows the picture in the file; a file that is no picture leaves the view empty. */
    public void setImage(File file) {
        setImage(BitmapFactory.decodeFile(file.getAbsolutePath()));
    }

    /**
     * The shown picture drawn at width x height by the scale type (transparent where
     * centre-inside leaves room). Without a picture it is all transparent.
     */
    public Bitmap capture(int width, int height) throws InterruptedException {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (image != null) {
            float sx = (float) width / image.getWidth();
            float sy = (float) height / image.getHeight();
            float s = scaleType == GPUImage.ScaleType.CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
            Matrix matrix = new Matrix();
            matrix.postScale(s, s);
            matrix.postTranslate((width - image.getWidth() * s) / 2, (height - image.getHeight() * s) / 2);
            new Canvas(result).drawBitmap(image, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return result;
    }
}
