/*
 * Turns the Uri returned by an image pick into a filesystem path, for file Uris and content Uris.
 */
package com.telnorex.kanshu.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class getPhotoFromPhotoAlbum {

    /**
     * The file path behind a picked image's file or content Uri, null when none is found.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        // A file Uri already carries the path, so no query is made; a null uri throws
        // NullPointerException here.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // The try-with-resources closes the cursor on every path; only the DATA column is
        // requested.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            // A null cursor, such as from an unknown provider, or an empty result both fall
            // through to null.
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider has no
                // DATA column.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        }
        return null;
    }
}
