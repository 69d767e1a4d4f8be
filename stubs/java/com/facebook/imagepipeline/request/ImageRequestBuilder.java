package com.facebook.imagepipeline.request;

import android.net.Uri;

/**
 * Stand-in for Fresco's image request builder (Fresco's own native code does not load here): a
 * request for an image at a URI, or for a drawable of the app. build() makes it.
 */
public class ImageRequestBuilder {
    private Uri uri;
    private int drawableId;

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        ImageRequestBuilder builder = new ImageRequestBuilder();
        builder.uri = uri;
        return builder;
    }

    public static ImageRequestBuilder newBuilderWithResourceId(int drawableId) {
        ImageRequestBuilder builder = new ImageRequestBuilder();
        builder.drawableId = drawableId;
        return builder;
    }

    public ImageRequest build() {
        return new ImageRequest(uri, drawableId);
    }
}
