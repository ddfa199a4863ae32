/*
 * A shared Glide loader that skips requests for activities that are already destroyed.
 */
package com.telnorex.kanshu.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideLoadUtils {

    /**
     * Created eagerly with the class, so getInstance always returns the same object and never
     * null.
     */
    private static final GlideLoadUtils instance = new GlideLoadUtils();

    public static GlideLoadUtils getInstance() {
        return instance;
    }

    /**
     * Skips the load when the activity is already gone, where Glide would throw.
     */
    public void glideLoad(Context context, String url, ImageView imageView, RequestOptions options) {
        // Only Activity contexts are checked; an application or service context always goes
        // straight to Glide.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        // The options are applied to each request, and the image lands in the given view
        // asynchronously.
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
