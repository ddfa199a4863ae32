/*
 * Robolectric tests of book search, the reader screen and NetPageLoader's chapter requests,
 * against StubServer. The UI tests open SearchResult or ReadActivity and drive PageView by touch.
 * The others build a NetPageLoader directly over three chapters, fill the cache through
 * BookRepository, and read which chapter positions it asks its listener for. openReader and tap
 * wait until the loader reports STATUS_FINISH before anything is read.
 */
package com.telnorex.kanshu.ui.widget.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.telnorex.kanshu.R;
import com.telnorex.kanshu.Waits;
import com.telnorex.kanshu.model.bean.BookChapterBean;
import com.telnorex.kanshu.model.bean.ShujiaBookBean;
import com.telnorex.kanshu.model.local.BookRepository;
import com.telnorex.kanshu.ui.activity.ReadActivity;
import com.telnorex.kanshu.ui.activity.SearchResult;
import com.telnorex.kanshu.utils.BookManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /** Records the chapter positions that a loader asks for. */
    static class Requests implements PageLoader.OnPageChangeListener {
        /**
         * Positions from requestChapters, in the order asked, duplicates kept.
         */
        List<Integer> chapters = new ArrayList<>();
        /**
         * Positions from requestRandChapters, the requests for a single chapter.
         */
        List<Integer> rand = new ArrayList<>();

        @Override
        public void onCategoryFinish(List<TxtChapter> list) {
        }

        @Override
        public void requestChapters(List<TxtChapter> list) {
            list.forEach(c -> chapters.add(c.chapterPos));
        }

        @Override
        public void requestRandChapters(List<TxtChapter> list) {
            list.forEach(c -> rand.add(c.chapterPos));
        }
    }

    /** A loader over chapters "<book>_1" to "<book>_3", titled 第1章 to 第3章. */
    static NetPageLoader loader(String book) {
        // The chapters are built without siteid or a cached body; cache() supplies those.
        ShujiaBookBean bean = new ShujiaBookBean(book);
        bean.bookChapterList = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            BookChapterBean chapter = new BookChapterBean();
            chapter._id = book + "_" + i;
            chapter.bookId = book;
            chapter.title = "第" + i + "章";
            bean.bookChapterList.add(chapter);
        }
        // A bare PageView serves as the loader's view; it is never laid out.
        return new NetPageLoader(new PageView(RuntimeEnvironment.getApplication()), bean);
    }

    static void cache(String book, int n, String title) {
        // The cached info is JSON with id, title and siteid, and the body is always "正文"; the
        // title can differ from the chapter list's.
        BookRepository.getInstance().saveChapter(book, book + "_" + n,
                "{\"id\":\"" + n + "\",\"title\":\"" + title + "\",\"siteid\":\"1\"}", "正文");
    }

    ActivityController<ReadActivity> reader;
    PageView view;

    /** Opens 星海归途 as the search does and waits for its current chapter's pages. */
    PageLoader openReader() throws Exception {
        Intent intent = new Intent().putExtra("bookId", "b1").putExtra("name", "星海归途");
        reader = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        // The reader's PageView is the first child of the content frame.
        view = (PageView) ((ViewGroup) reader.get().findViewById(android.R.id.content)).getChildAt(0);
        Waits.until(() -> view.mPageLoader.mStatus == PageLoader.STATUS_FINISH);
        assertEquals("星海归途（共3章）", reader.get().getSupportActionBar().getTitle());
        return view.mPageLoader;
    }

    void tap(boolean right) throws Exception {
        // x = width - 1 lands in the right half and turns forward, x = 1 turns back; only
        // ACTION_UP is acted on.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, right ? view.getWidth() - 1 : 1, 10, 0));
        Waits.until(() -> view.mPageLoader.mStatus == PageLoader.STATUS_FINISH);
    }

    @Test
    public void searchListsMatchingBooksAndOpensOne() throws Exception {
        SearchResult search = Robolectric.buildActivity(SearchResult.class, new Intent().putExtra("kw", "星海")).setup().get();
        ListView books = search.findViewById(R.id.bookList);
        // The adapter is set once the server's search reply has been handled.
        Waits.until(() -> books.getAdapter() != null);
        assertEquals(1, books.getCount());
        // Each row is "title / author".
        assertEquals("星海归途 / 林舟", books.getItemAtPosition(0));
        books.performItemClick(null, 0, 0);
        Intent read = shadowOf(search).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("b1", read.getStringExtra("bookId"));

        SearchResult none = Robolectric.buildActivity(SearchResult.class, new Intent().putExtra("kw", "无此书")).setup().get();
        ListView empty = none.findViewById(R.id.bookList);
        Waits.until(() -> empty.getAdapter() != null);
        // With no matches, emptyText is made visible.
        assertEquals(View.VISIBLE, none.findViewById(R.id.emptyText).getVisibility());
    }

    @Test
    public void readerCachesChaptersTurnsPagesAndKeepsTheRecord() throws Exception {
        PageLoader loader = openReader();
        // Opening the book caches chapter 1 on disk and stores its info with the server's title.
        assertTrue(BookManager.isChapterCached("b1", "b1_1"));
        String info = BookRepository.getInstance().getChapterCacheinfo("b1", "b1_1");
        assertEquals("第一章 启航", JSON.parseObject(info).getString("title"));
        TxtPage page = loader.mCurPageList.get(0);
        // A chapter's first page starts with the chapter title.
        assertEquals("第一章 启航", page.lines.get(0));
        assertTrue(String.join("", page.lines).contains("飞船在黎明前离开了港口。"));

        // Taps forward until the chapter changes, at most 10 times; a first chapter longer than
        // that fails the next assert.
        for (int i = 0; i < 10 && loader.mCurChapterPos == 0; i++) {
            tap(true);
        }
        assertEquals(1, loader.mCurChapterPos);
        assertEquals(0, loader.mCurPagePos);
        assertEquals("第二章 风暴", loader.mCurPageList.get(0).title);
        tap(false);
        assertEquals(0, loader.mCurChapterPos);
        // Going back from the first page of chapter 1 lands on the last page of chapter 0.
        assertEquals(loader.mCurPageList.size() - 1, loader.mCurPagePos);
        tap(true);
        // The reader is torn down after moving forward again, and reopening shows that chapter 1
        // was kept as the reading record.
        reader.pause().stop().destroy();

        assertEquals(1, openReader().mCurChapterPos);
    }

    @Test
    public void staleCacheIsDeletedAndAskedForAgain() {
        NetPageLoader loader = loader("s1");
        // The cached title differs from the chapter list's 第1章, so this cache counts as stale.
        cache("s1", 1, "旧标题");
        loader.refreshChapterList();
        // The cached first chapter lets the load finish without the server.
        assertEquals(PageLoader.STATUS_FINISH, loader.mStatus);
        Requests requests = new Requests();
        loader.setOnPageChangeListener(requests);

        // Reloading chapter 0 asks for it as a single chapter and removes both its stored info and
        // its file.
        loader.loadAgainCurrentChapter(0);
        assertEquals(Arrays.asList(0), requests.rand);
        assertEquals("", BookRepository.getInstance().getChapterCacheinfo("s1", "s1_1"));
        assertFalse(BookManager.isChapterCached("s1", "s1_1"));

        // requestChapters keeps a chapter whose id still matches; the key "s1_(pos+2)" is dropped
        cache("s1", 2, "新标题");
        cache("s1", 3, "第3章");
        loader.loadOnlyCurrentChapter(1, "9");
        // Only position 0 is asked for, since chapter 2 is cached with its id.
        assertEquals(Arrays.asList(0), requests.chapters);
        assertEquals("新标题", loader.mChapterList.get(1).title);
        // The reloaded chapter takes its title from the cache and its siteid from the argument.
        assertEquals("9", loader.mChapterList.get(1).siteid);
        assertEquals("", BookRepository.getInstance().getChapterCacheinfo("s1", "s1_3"));
        assertFalse(BookManager.isChapterCached("s1", "s1_3"));
    }

    @Test
    public void requestRangesStopAtTheFirstAndLastChapters() {
        // With no listener, nothing is requested and the loader stays in STATUS_LOADING.
        NetPageLoader alone = loader("r0"); // no listener yet, nothing cached
        alone.refreshChapterList();
        assertEquals(PageLoader.STATUS_LOADING, alone.mStatus);

        NetPageLoader loader = loader("r1");
        Requests requests = new Requests();
        loader.setOnPageChangeListener(requests);
        loader.refreshChapterList();
        assertEquals(PageLoader.STATUS_LOADING, loader.mStatus);
        // A listener gets the current chapter as a single request.
        assertEquals(Arrays.asList(0), requests.rand);

        // There is nothing before chapter 0, so it returns false; the range asked for is clipped
        // to 0..2.
        assertFalse(loader.parsePrevChapter());
        assertEquals(Arrays.asList(0, 1, 2), requests.chapters);
        loader.parseNextChapter();
        loader.parseNextChapter();
        requests.chapters.clear();
        // The third step finds no chapter after position 2 and stays there; the request covers
        // only 1 and 2.
        assertFalse(loader.parseNextChapter());
        assertEquals(2, loader.mCurChapterPos);
        assertEquals(Arrays.asList(1, 2), requests.chapters);
    }
}
