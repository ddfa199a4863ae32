/*
 * Reader screen: builds a PageView and a NetPageLoader starting at the saved chapter, then asks
 * for the chapter list and refreshes the loader when it arrives. Requests for chapters through the
 * listener methods go to download, which fetches each one, caches it through BookRepository and
 * reopens the current chapter. The reading position is saved on every pause.
 */
package com.telnorex.kanshu.ui.activity;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telnorex.kanshu.model.bean.BookChapterBean;
import com.telnorex.kanshu.model.bean.ShujiaBookBean;
import com.telnorex.kanshu.model.local.BookRepository;
import com.telnorex.kanshu.model.remote.Api;
import com.telnorex.kanshu.model.remote.MySimpleCallBack;
import com.telnorex.kanshu.ui.base.BaseCompatActivity;
import com.telnorex.kanshu.ui.widget.page.NetPageLoader;
import com.telnorex.kanshu.ui.widget.page.PageLoader;
import com.telnorex.kanshu.ui.widget.page.PageView;
import com.telnorex.kanshu.ui.widget.page.TxtChapter;
import com.zhouyou.http.exception.ApiException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 阅读：reads the network book of the extras "bookId" and "name", from the saved chapter and page.
 */
public class ReadActivity extends BaseCompatActivity implements PageLoader.OnPageChangeListener {

    ShujiaBookBean book;
    String name;
    NetPageLoader mPageLoader;
    /**
     * Chapter ids being downloaded, so that none is asked for twice at once.
     */
    private final Set<String> downloading = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = getIntent().getStringExtra("name");
        setActionBarTitle(name);
        PageView pageView = new PageView(this);
        setContentView(pageView);
        book = new ShujiaBookBean(getIntent().getStringExtra("bookId"));
        // Only the record's chapter index is passed; the constructor restores the page itself when
        // the record is in that chapter.
        mPageLoader = new NetPageLoader(pageView, book, BookRepository.getInstance().getRecord(book._id)[0]);
        mPageLoader.setOnPageChangeListener(this);
        Api.getInstance().chapterList(book._id, new MySimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // The list is stored on the book shared with the loader before refreshChapterList
                // is called.
                book.bookChapterList = JSON.parseObject(s).getJSONObject("chapterlist")
                        .getJSONArray("list").toJavaList(BookChapterBean.class);
                mPageLoader.refreshChapterList();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause keeps the position even if the process is later killed.
        mPageLoader.saveRecord();
    }

    @Override
    public void onCategoryFinish(List<TxtChapter> chapters) {
        // e.g. a 120-chapter list shows the name followed by （共120章）.
        setActionBarTitle(name + "（共" + chapters.size() + "章）");
    }

    @Override
    public void requestChapters(List<TxtChapter> chapters) {
        download(chapters);
    }

    @Override
    public void requestRandChapters(List<TxtChapter> chapters) {
        download(chapters);
    }

    /**
     * Caches each chapter's text and info, then opens the current chapter again so its pages show.
     */
    private void download(List<TxtChapter> chapters) {
        for (TxtChapter chapter : chapters) {
            // add returns false for an id already in flight, so a chapter is never requested twice
            // at once; the id is removed on success and on error, so a later request can try
            // again.
            if (!downloading.add(chapter.id)) {
                continue;
            }
            Api.getInstance().chapter(book._id, chapter.id, new MySimpleCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    downloading.remove(chapter.id);
                    JSONObject info = JSON.parseObject(s).getJSONObject("chapter");
                    // content is taken out of the object, so the saved info holds the other fields
                    // and the text goes to the file alone.
                    String content = (String) info.remove("content");
                    BookRepository.getInstance().saveChapter(book._id, chapter.id, info.toJSONString(), content);
                    // Reopens whichever chapter is current, not necessarily the one just saved, so
                    // the page in view is redrawn once its data exists.
                    mPageLoader.openChapter("download");
                }

                @Override
                public void onError(ApiException e) {
                    downloading.remove(chapter.id);
                    // super keeps the toast with the error message.
                    super.onError(e);
                }
            });
        }
    }
}
