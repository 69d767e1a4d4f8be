package com.facebook.drawee.backends.pipeline;

import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Stand-in for Fresco's controller builder: setImageRequest names the image to show, build()
 * makes the controller for SimpleDraweeView.setController.
 */
public class PipelineDraweeControllerBuilder {
    private ImageRequest request;

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest request) {
        this.request = request;
        return this;
    }

    /**
     * A controller setting whose meaning its calls do not show; this stand-in has no use for it.
     */
    public PipelineDraweeControllerBuilder a(boolean enabled) {
        return this;
    }

    /** The controller that this one replaces; this stand-in has no use for it. */
    public PipelineDraweeControllerBuilder setOldController(
            PipelineDraweeController oldController) {
        return this;
    }

    public PipelineDraweeController build() {
        return new PipelineDraweeController(request);
    }
}
