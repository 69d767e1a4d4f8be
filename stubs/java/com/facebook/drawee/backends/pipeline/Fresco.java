package com.facebook.drawee.backends.pipeline;

/**
 * Stand-in for Fresco's entry point (Fresco's own native code does not load here): it starts the
 * builders of the controllers that SimpleDraweeView.setController takes.
 */
public class Fresco {
    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
