/*
 * Stand-in for the image preview library (no registry serves it): how the app loads an image
 * into the preview.
 */
package com.previewlibrary.loader;

import android.content.Context;
import android.widget.ImageView;

public interface IZoomMediaLoader {

    /**
     * The library's loader takes a Fragment and a load-result target, and also declares GIF, stop
     * and memory-clearing methods.
     */
    void displayImage(Context context, String path, ImageView imageView);
}
