/*
 * Pages a book for the PageView: loadCurChapter turns the current chapter's reader into TxtPage
 * lines measured with the title and text paints, next and prev turn pages across chapter borders,
 * and draw paints the current page. openChapter does nothing until isChapterListPrepare is true
 * and mChapterList has entries, and this class sets neither. Positions start from BookRepository's
 * reading record and go back there through saveRecord.
 */
package com.telnorex.kanshu.ui.widget.page;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.telnorex.kanshu.model.bean.ShujiaBookBean;
import com.telnorex.kanshu.model.local.BookRepository;
import com.telnorex.kanshu.utils.LogUtil;
import com.telnorex.kanshu.utils.ScreenUtils;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens a book's chapters, splits the current one into pages that fit the PageView, turns and
 * draws them.
 */
public abstract class PageLoader {
    private static final String TAG = "PageLoader";

    /**
     * mStatus stays LOADING until the current chapter yields pages; next, prev and draw read
     * mCurPageList only when it is FINISH.
     */
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_FINISH = 2;

    protected ShujiaBookBean mCollBook;
    protected List<TxtChapter> mChapterList = new ArrayList<>();
    protected OnPageChangeListener mPageChangeListener;
    protected boolean isChapterListPrepare;
    protected int mStatus = STATUS_LOADING;
    protected int mCurChapterPos;
    /**
     * Set to ask for chapters again even when they are cached.
     */
    protected boolean resLock;

    private final PageView mPageView;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mPadding = ScreenUtils.dpToPx(16);
    private boolean isChapterOpen;
    List<TxtPage> mCurPageList;
    int mCurPagePos;

    public PageLoader(PageView pageView, ShujiaBookBean collBook) {
        this(pageView, collBook, BookRepository.getInstance().getRecord(collBook._id)[0]);
    }

    /**
     * Starts at chapter pos, on the saved page when the reading record is in that chapter.
     */
    public PageLoader(PageView pageView, ShujiaBookBean collBook, int pos) {
        mPageView = pageView;
        mCollBook = collBook;
        mCurChapterPos = pos;
        int[] record = BookRepository.getInstance().getRecord(collBook._id);
        // e.g. record {5, 3}: pos 5 opens page 3 and pos 2 opens page 0; loadCurChapter later
        // clamps the page to the chapter's last.
        mCurPagePos = record[0] == pos ? record[1] : 0;
        mTextPaint.setTextSize(ScreenUtils.dpToPx(18));
        mTextPaint.setColor(Color.DKGRAY);
        mTitlePaint.setTextSize(ScreenUtils.dpToPx(22));
        mTitlePaint.setColor(Color.BLACK);
        mTitlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        pageView.mPageLoader = this;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    public abstract void refreshChapterList();

    protected abstract BufferedReader getChapterReader(TxtChapter chapter) throws Exception;

    protected abstract boolean hasChapterData(TxtChapter chapter);

    public abstract void loadAgainCurrentChapter(int pos);

    public abstract void loadOnlyCurrentChapter(int pos, String siteId);

    public boolean isChapterOpen() {
        return isChapterOpen;
    }

    /**
     * Opens the current chapter, again after its data arrived, staying on the same page.
     */
    public void openChapter(String from) {
        LogUtil.e(TAG, "===openChapter=== " + from);
        // Until then isChapterOpen stays false, so next and prev cannot cross into another
        // chapter.
        if (!isChapterListPrepare || mChapterList.isEmpty()) {
            return;
        }
        isChapterOpen = true;
        if (parseCurChapter()) {
            parseNextChapterFile();
        }
        // Redraws even when the chapter failed to load, so the loading text shows.
        mPageView.invalidate();
    }

    boolean parsePrevChapter() {
        if (mCurChapterPos <= 0) {
            return false;
        }
        // The position moves before loading, so it stays on the new chapter even when that
        // chapter's data is missing.
        mCurChapterPos--;
        return loadCurChapter();
    }

    boolean parseCurChapter() {
        return loadCurChapter();
    }

    boolean parseNextChapter() {
        if (mCurChapterPos + 1 >= mChapterList.size()) {
            return false;
        }
        mCurChapterPos++;
        return loadCurChapter();
    }

    /**
     * @return whether the next chapter's data is there
     */
    boolean parseNextChapterFile() {
        return mCurChapterPos + 1 < mChapterList.size() && hasChapterData(mChapterList.get(mCurChapterPos + 1));
    }

    private boolean loadCurChapter() {
        try {
            // A reader failure is logged and treated like missing data.
            mCurPageList = loadPages(mChapterList.get(mCurChapterPos));
        } catch (Exception e) {
            LogUtil.e(TAG, "===loadCurChapter=== " + e);
            mCurPageList = null;
        }
        mStatus = mCurPageList == null ? STATUS_LOADING : STATUS_FINISH;
        if (mCurPageList != null) {
            // e.g. 12 pages with a kept page pos of 20, or Integer.MAX_VALUE from prev, give 11.
            mCurPagePos = Math.min(mCurPagePos, mCurPageList.size() - 1);
        }
        return mCurPageList != null;
    }

    /**
     * @return the chapter's pages, the title on the first, null when its data isn't there
     */
    private List<TxtPage> loadPages(TxtChapter chapter) throws Exception {
        BufferedReader br = getChapterReader(chapter);
        if (br == null) {
            return null;
        }
        int width = mPageView.getWidth();
        int height = mPageView.getHeight();
        // Before layout the view's size is 0, so the app size from ScreenUtils is used.
        if (width == 0 || height == 0) {
            int[] size = ScreenUtils.getAppSize();
            width = size[0];
            height = size[1];
        }
        int lineWidth = width - 2 * mPadding;
        // e.g. height 1920, padding 48 and spacing 60 leave 1920 - 96 - 60 = 1764 px for lines;
        // one line's spacing stays free at the bottom, where draw puts the page counter.
        int pageHeight = height - 2 * mPadding - (int) mTextPaint.getFontSpacing();
        List<TxtPage> pages = new ArrayList<>();
        TxtPage page = newPage(chapter, 0);
        int rest = pageHeight;
        boolean isTitle = true;
        try (BufferedReader reader = br) {
            // The title is read as the first paragraph, then lines follow until readLine returns
            // null; the update clause clears isTitle after the first pass.
            for (String paragraph = chapter.title; paragraph != null; paragraph = reader.readLine(), isTitle = false) {
                Paint paint = isTitle ? mTitlePaint : mTextPaint;
                // Body paragraphs are trimmed and indented by two ideographic spaces; blank ones
                // add no line.
                String text = isTitle ? paragraph : "\u3000\u3000" + paragraph.trim();
                while (!paragraph.trim().isEmpty() && text.length() > 0) {
                    // A page is closed only when the next line won't fit and the page already
                    // holds a line, so no page is closed empty.
                    if (rest < paint.getFontSpacing() && !page.lines.isEmpty()) {
                        pages.add(page);
                        page = newPage(chapter, pages.size());
                        rest = pageHeight;
                    }
                    // breakText gives how many chars fit in lineWidth; taking at least one keeps a
                    // char wider than the line from stalling the loop. e.g. 50 chars where 22 fit
                    // give lines of 22, 22 and 6.
                    int n = Math.max(1, paint.breakText(text, true, lineWidth, null));
                    page.lines.add(text.substring(0, n));
                    text = text.substring(n);
                    rest -= paint.getFontSpacing();
                    if (isTitle) {
                        page.titleLines++;
                    }
                }
            }
        }
        // The last page is always added, so a loaded chapter has at least one page and the clamp
        // never goes below 0.
        pages.add(page);
        return pages;
    }

    private TxtPage newPage(TxtChapter chapter, int position) {
        TxtPage page = new TxtPage();
        page.position = position;
        page.title = chapter.title;
        page.lines = new ArrayList<>();
        return page;
    }

    /**
     * @return whether the page turned
     */
    public boolean next() {
        // At the chapter's last page, or while it still loads, the turn moves to the next
        // chapter's first page, whether its data is there or not.
        if (mStatus == STATUS_FINISH && mCurPagePos + 1 < mCurPageList.size()) {
            mCurPagePos++;
        } else if (isChapterOpen && mCurChapterPos + 1 < mChapterList.size()) {
            mCurPagePos = 0;
            parseNextChapter();
        } else {
            return false;
        }
        mPageView.invalidate();
        return true;
    }

    /**
     * @return whether the page turned; before the chapter's first page comes the previous
     * chapter's last
     */
    public boolean prev() {
        if (mStatus == STATUS_FINISH && mCurPagePos > 0) {
            mCurPagePos--;
        } else if (isChapterOpen && mCurChapterPos > 0) {
            // Asks for the last page, which loadCurChapter clamps to the previous chapter's page
            // count.
            mCurPagePos = Integer.MAX_VALUE;
            parsePrevChapter();
        } else {
            return false;
        }
        mPageView.invalidate();
        return true;
    }

    void draw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xF5, 0xEF, 0xDC));
        if (mStatus != STATUS_FINISH) {
            canvas.drawText("正在拉取数据...", mPadding, mPadding + mTextPaint.getFontSpacing(), mTextPaint);
            return;
        }
        TxtPage page = mCurPageList.get(mCurPagePos);
        float y = mPadding;
        // Each baseline advances by its own paint's spacing, so the larger title lines take more
        // height.
        for (int i = 0; i < page.getLineSize(); i++) {
            Paint paint = i < page.titleLines ? mTitlePaint : mTextPaint;
            y += paint.getFontSpacing();
            canvas.drawText(page.lines.get(i), mPadding, y, paint);
        }
        // One-based counter, e.g. "3/12" for index 2 of 12 pages.
        canvas.drawText((mCurPagePos + 1) + "/" + mCurPageList.size(), mPadding,
                mPageView.getHeight() - mPadding, mTextPaint);
    }

    public void saveRecord() {
        BookRepository.getInstance().saveRecord(mCollBook._id, mCurChapterPos, mCurPagePos);
    }

    /**
     * ReadActivity implements this: both request methods download the given chapters, and
     * onCategoryFinish puts the chapter count in its title.
     */
    public interface OnPageChangeListener {
        void onCategoryFinish(List<TxtChapter> chapters);

        void requestChapters(List<TxtChapter> chapters);

        void requestRandChapters(List<TxtChapter> chapters);
    }
}
