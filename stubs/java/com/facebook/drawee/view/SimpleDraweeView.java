package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for Fresco's image view: it shows the image of the controller set on it, a drawable
 * of the app at once, an image at an http(s) URL fetched off the main thread and shown on it.
 */
public class SimpleDraweeView extends ImageView {
    private PipelineDraweeController controller;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PipelineDraweeController getController() {
        return controller;
    }

    public void setController(PipelineDraweeController controller) {
        this.controller = controller;
        ImageRequest request = controller.request;
        if (request.uri == null) {
            setImageResource(request.drawableId);
            return;
        }
        new Thread(() -> {
            try (InputStream in = new URL(request.uri.toString()).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                post(() -> {
                    if (this.controller == controller) {
                        setImageBitmap(bitmap);
                    }
                });
            } catch (IOException ex) {
                Log.w("SimpleDraweeView", ex);
            }
        }).start();
    }
}
