package com.facebook.drawee.backends.pipeline;

import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Stand-in for Fresco's controller: the request whose image SimpleDraweeView shows.
 */
public class PipelineDraweeController {
    public final ImageRequest request;

    public PipelineDraweeController(ImageRequest request) {
        this.request = request;
    }
}
