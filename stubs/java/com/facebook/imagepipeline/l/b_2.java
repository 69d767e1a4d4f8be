package com.facebook.imagepipeline.l;

import android.net.Uri;

/**
 * Stand-in for Fresco's image request builder (Fresco's native code does not load here): a
 * request for an image at a URI, or for a drawable of the app. a() builds it.
 */
public class b_2 {
    public Uri uri;
    public int drawableId;

    public static b_2 a(Uri uri) {
        b_2 request = new b_2();
        request.uri = uri;
        return request;
    }

    public static b_2 a(int drawableId) {
        b_2 request = new b_2();
        request.drawableId = drawableId;
        return request;
    }

    public b_2 a() {
        return this;
    }
}
