/*
 * Image loader for the preview library: each displayImage call has Glide load the path into the
 * view, with App's post-picture placeholder and error drawables.
 */
package com.telnorex.kanshu.model.bean;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.telnorex.kanshu.App;

public class PostImageLoader implements IZoomMediaLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).apply(App.glide_options_postpic).into(imageView);
    }
}
