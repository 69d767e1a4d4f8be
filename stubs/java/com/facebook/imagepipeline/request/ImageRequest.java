package com.facebook.imagepipeline.request;

import android.net.Uri;

/**
 * Stand-in for Fresco's image request: an image at a URI, or else a drawable of the app.
 */
public class ImageRequest {
    public final Uri uri;
    public final int drawableId;

    public ImageRequest(Uri uri, int drawableId) {
        this.uri = uri;
        this.drawableId = drawableId;
    }
}
