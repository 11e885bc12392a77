// Stand-in for Fresco's SimpleDraweeView (com.facebook.drawee.view): an ImageView that hands loading on to Universal-Image-Loader.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Every address goes through a controller, as in Fresco: setImageURI builds one, setController
 * loads the controller's image (its low-resolution image when it has no other). Loading is
 * Universal-Image-Loader's displayImage into this view; while that loader is not initialised
 * the view keeps what it shows.
 */
public class SimpleDraweeView extends ImageView {

    private DraweeController controller;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageURI(Uri uri) {
        setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequest.fromUri(uri))
                .setOldController(controller)
                .build());
    }

    public void setImageURI(String uriString) {
        setImageURI(uriString == null ? null : Uri.parse(uriString));
    }

    public DraweeController getController() {
        return controller;
    }

    public void setController(DraweeController draweeController) {
        controller = draweeController;
        ImageRequest request = null;
        if (draweeController instanceof PipelineDraweeController) {
            PipelineDraweeController pipeline = (PipelineDraweeController) draweeController;
            request = pipeline.getImageRequest() != null
                    ? pipeline.getImageRequest() : pipeline.getLowResImageRequest();
        }
        if (ImageLoader.getInstance().isInited()) {
            // A null address makes the loader cancel this view's pending load and clear it.
            ImageLoader.getInstance().displayImage(
                    request == null ? null : request.getSourceUri().toString(), this);
        }
    }
}
