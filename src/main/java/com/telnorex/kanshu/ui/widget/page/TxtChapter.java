/*
 * Holds one chapter's ids, title and its position in the chapter list.
 */
package com.telnorex.kanshu.ui.widget.page;

/**
 * 章节目录项
 */

public class TxtChapter {
    public String id;

    public String siteid;

    public String bookId;

    public String title;

    public long start;

    public long end;

    public int chapterPos;

}
