/*
 * Stand-in for the image preview library (no registry serves it): one image of a preview.
 */
package com.previewlibrary.enitity;

public interface IThumbViewInfo {

    /**
     * The library's interface is Parcelable and also gives thumbnail bounds; this stub asks only
     * for the URL.
     */
    String getUrl();
}
