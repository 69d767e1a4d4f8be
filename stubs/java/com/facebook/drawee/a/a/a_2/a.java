package com.facebook.drawee.a.a.a_2;

import com.facebook.imagepipeline.l.b_2;

/**
 * Stand-in for Fresco's controller builder and the controller it builds: b() starts one,
 * a(request) names the image to show, c() builds it for SimpleDraweeView.setController.
 */
public class a {
    public b_2 request;

    public static a b() {
        return new a();
    }

    public a a(b_2 request) {
        this.request = request;
        return this;
    }

    /** A controller setting that this stand-in has no use for. */
    public a a(boolean enabled) {
        return this;
    }

    /** The controller that this one replaces; this stand-in has no use for it. */
    public a a(a oldController) {
        return this;
    }

    public a c() {
        return this;
    }
}
