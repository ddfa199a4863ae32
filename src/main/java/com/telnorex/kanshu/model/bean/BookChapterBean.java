/*
 * Chapter-list entry that ReadActivity fills with fastjson from the reply's chapterlist.list
 * array; the getters only return the public fields.
 */
package com.telnorex.kanshu.model.bean;

public class BookChapterBean {
    public String _id;
    public String bookId;
    public String title;
    public String siteid;

    public String get_id() {
        return _id;
    }

    public String getBookId() {
        return bookId;
    }

    public String getTitle() {
        return title;
    }

    public String getSiteid() {
        return siteid;
    }
}
