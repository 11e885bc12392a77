// Stand-in for Fresco's entry class (com.facebook.drawee.backends.pipeline.Fresco): images are loaded by Universal-Image-Loader, so there is nothing to start.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    /** SimpleDraweeView hands its loads to Universal-Image-Loader, which the Application sets up. */
    public static void initialize(Context context) {
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
