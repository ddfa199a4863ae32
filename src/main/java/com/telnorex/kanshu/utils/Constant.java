/*
 * Holds the chapter cache directory path, which is built once from the app context.
 */
package com.telnorex.kanshu.utils;

import com.telnorex.kanshu.App;

import java.io.File;

public class Constant {

    /**
     * Evaluated when the class is first loaded, so App.getContext() must already return a context
     * by then.
     */
    public static final String BOOK_CACHE_PATH =
            App.getContext().getFilesDir() + File.separator + "book_cache" + File.separator;
}
