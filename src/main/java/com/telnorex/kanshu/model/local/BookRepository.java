/*
 * Keeps downloaded chapters and reading positions on the device: chapter text goes to the file
 * BookManager names, while chapter info and records go into two private SharedPreferences stores
 * keyed by book id. ReadActivity saves chapters as they arrive, and PageLoader reads and writes
 * the records; one lazily created instance serves all.
 */
package com.telnorex.kanshu.model.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnorex.kanshu.App;
import com.telnorex.kanshu.utils.BookManager;
import com.telnorex.kanshu.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Downloaded chapters (their text in the cache file, their info {"id","title","siteid"} here) and
 * the reading records.
 */
public class BookRepository {

    private static final String TAG = "BookRepository";
    private static BookRepository instance;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized BookRepository getInstance() {
        if (instance == null) {
            instance = new BookRepository();
        }
        return instance;
    }

    private static SharedPreferences prefs(String name) {
        return App.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * @return the chapter's cache info, "" when there is none
     */
    public String getChapterCacheinfo(String bookId, String chapterId) {
        return prefs("chapter_cache").getString(bookId + "/" + chapterId, "");
    }

    public void delChapterCacheinfo(String bookId, String chapterId) {
        prefs("chapter_cache").edit().remove(bookId + "/" + chapterId).apply();
    }

    public void delChapterCacheContent(String bookId, String chapterId) {
        BookManager.getChapterFile(bookId, chapterId).delete();
    }

    public void saveChapter(String bookId, String chapterId, String info, String content) {
        File file = BookManager.getChapterFile(bookId, chapterId);
        // Creates the book's directory on the first chapter saved; the result isn't checked, and a
        // missing directory surfaces as an IOException below.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.e(TAG, "saveChapter " + chapterId + ": " + e);
            return;
        }
        // Info is written only after the text was written without error, so a failed write logs
        // and leaves the info as it was.
        prefs("chapter_cache").edit().putString(bookId + "/" + chapterId, info).apply();
    }

    public void saveRecord(String bookId, int chapterPos, int pagePos) {
        // Stored as "chapterPos,pagePos", e.g. chapter 3 page 7 becomes "3,7".
        prefs("book_record").edit().putString(bookId, chapterPos + "," + pagePos).apply();
    }

    /**
     * @return {chapter pos, page pos}, {0, 0} for a book never read
     */
    public int[] getRecord(String bookId) {
        // The default "0,0" parses like a saved record, so unread books need no special case.
        String[] record = prefs("book_record").getString(bookId, "0,0").split(",");
        return new int[]{Integer.parseInt(record[0]), Integer.parseInt(record[1])};
    }
}
