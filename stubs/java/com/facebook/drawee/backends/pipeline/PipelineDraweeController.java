// Stand-in for Fresco's PipelineDraweeController (com.facebook.drawee.backends.pipeline): the image requests a SimpleDraweeView loads.
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Only holds its two requests; Fresco's own controller fetches and shows the image itself.
 */
public class PipelineDraweeController implements DraweeController {

    private final ImageRequest lowResImageRequest;
    private final ImageRequest imageRequest;

    PipelineDraweeController(ImageRequest lowResImageRequest, ImageRequest imageRequest) {
        this.lowResImageRequest = lowResImageRequest;
        this.imageRequest = imageRequest;
    }

    public ImageRequest getLowResImageRequest() {
        return lowResImageRequest;
    }

    public ImageRequest getImageRequest() {
        return imageRequest;
    }
}
