/*
 * Maps a book id and chapter id to the chapter's cache file, and tells whether that file exists.
 */
package com.telnorex.kanshu.utils;

import java.io.File;

public class BookManager {

    public static File getChapterFile(String bookId, String chapterId) {
        // BOOK_CACHE_PATH already ends with a separator, so book b1, chapter b1_1 gives
        // <filesDir>/book_cache/b1/b1_1.nb.
        return new File(Constant.BOOK_CACHE_PATH + bookId + File.separator + chapterId + ".nb");
    }

    public static boolean isChapterCached(String bookId, String chapterId) {
        // Only checks that the file exists, so an empty or partly written file still counts as
        // cached.
        return getChapterFile(bookId, chapterId).exists();
    }

    public static boolean isChapterFile(String bookId, String chapterId) {
        return isChapterCached(bookId, chapterId);
    }
}
