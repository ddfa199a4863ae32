/*
 * Reads cached chapter text for a networked book and asks a page-change listener to fetch chapters
 * that are missing or out of date in a window around the current chapter. refreshChapterList turns
 * the book's BookChapterBean list into mChapterList, which every window load indexes. The parse
 * hooks first run the base class step, then pick a window from mStatus: the two chapters before
 * the current one, the chapter before plus the next ones, the next n, or the current one alone.
 * requestChapters and requestRandChapters clamp that window to the list and check each chapter
 * against cached info in BookRepository, deleting entries that no longer match. They then hand
 * everything that must be fetched to the listener in one call.
 */
package com.telnorex.kanshu.ui.widget.page;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telnorex.kanshu.model.bean.BookChapterBean;
import com.telnorex.kanshu.model.bean.ShujiaBookBean;
import com.telnorex.kanshu.model.local.BookRepository;
import com.telnorex.kanshu.utils.BookManager;
import com.telnorex.kanshu.utils.Constant;
import com.telnorex.kanshu.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络页面加载器
 */

public class NetPageLoader extends PageLoader {
    private static final String TAG = "NetPageLoader";

    public NetPageLoader(PageView pageView, ShujiaBookBean collBook) {
        super(pageView, collBook);
    }

    public NetPageLoader(PageView pageView, ShujiaBookBean collBook, int pos) {
        super(pageView, collBook, pos);
    }

    /**
     * 将BookChapterBean转成当前可用的TxtChapter
     */
    private List<TxtChapter> convertTxtChapter(List<BookChapterBean> bookChapters) {
        List<TxtChapter> txtChapters = new ArrayList<>(bookChapters.size());
        // chapterPos is the index in the source list, so the third bean gets 2; start and end keep
        // their default of 0.
        int pos = 0;
        for (BookChapterBean bean : bookChapters) {
            TxtChapter chapter = new TxtChapter();
            chapter.id = bean.get_id();
            chapter.bookId = bean.getBookId();
            chapter.title = bean.getTitle();
            chapter.siteid = bean.getSiteid();
            chapter.chapterPos = pos;
            txtChapters.add(chapter);
            pos++;
        }
        return txtChapters;
    }

    @Override
    public void refreshChapterList() {
        // Returning here leaves isChapterListPrepare unset and opens no chapter.
        if (mCollBook.bookChapterList == null) {
            LogUtil.e(TAG, "===refreshChapterList=== mCollBook.bookChapterList == null");
            return;
        }

        // 将BookChapterBean转成当前可用的TxtChapter
        mChapterList = convertTxtChapter(mCollBook.bookChapterList);

        LogUtil.e(TAG, "===refreshChapterList=== mChapterList:" + JSON.toJSONString(mChapterList));

        isChapterListPrepare = true;

        if (mPageChangeListener != null) {
            LogUtil.e(TAG, "===refreshChapterList=== onCategoryFinish mChapterList");
            mPageChangeListener.onCategoryFinish(mChapterList);
        }

        // A refresh while a chapter is already open leaves that chapter as it is.
        if (!isChapterOpen()) {
            openChapter("ischapteropen");
        }
    }

    @Override
    protected BufferedReader getChapterReader(TxtChapter chapter) throws Exception {
        // The book id is appended straight to BOOK_CACHE_PATH, so for book "b1" and chapter "b1_5"
        // the path ends in "b1", a separator, then "b1_5.nb".
        String filePath = Constant.BOOK_CACHE_PATH
                + mCollBook._id
                + File.separator
                + chapter.id
                + ".nb";
        File file = new File(filePath);
        // A missing file gives a null reader rather than an exception, so callers must handle
        // null.
        if (!file.exists()) {
            return null;
        }

        // The reader is returned open, and closing it is left to the caller.
        Reader reader = new FileReader(file);
        BufferedReader br = new BufferedReader(reader);
        LogUtil.e(TAG, "===getChapterReader=== BufferedReader 读取文件" + mCollBook._id + "/" + chapter.id + ".nb" + " 内容成功");
        return br;
    }

    @Override
    protected boolean hasChapterData(TxtChapter chapter) {
        LogUtil.e(TAG, "===hasChapterData=== 判断 pos:" + chapter.chapterPos + " file:" + mCollBook._id + "/" + chapter.id + ".nb" + " 内容是否存在");
        // 首先判断是否下载过该章节

        return BookManager.isChapterCached(mCollBook._id, chapter.id);
    }

    protected boolean ajaxhasChapterData(TxtChapter chapter) {
        return BookManager.isChapterFile(mCollBook._id, chapter.id);
    }

    @Override
    boolean parsePrevChapter() {
        LogUtil.e(TAG, "===parsePrevChapter=== 装载上一章节的内容");
        // The base parse runs first, and its result is returned unchanged whatever the follow-up
        // request does.
        boolean isRight = super.parsePrevChapter();

        // mStatus: 2 为加载完成，1 为加载中
        if (mStatus == STATUS_FINISH) {
            // When finished, this asks for up to two chapters before the current one plus the
            // current one. When loading, it asks for the previous, current and next two.
            loadPrevChapter();
        } else if (mStatus == STATUS_LOADING) {
            loadCurrentChapter(2);
        }
        return isRight;
    }

    @Override
    boolean parseCurChapter() {
        LogUtil.e(TAG, "===parseCurChapter=== 装载当前章内容");
        boolean isRight= super.parseCurChapter();
        // Only status 1 requests the current chapter alone, checking both id and title against the
        // cache. Like the other loads, it needs a listener to ask.
        if (mStatus == STATUS_LOADING && mPageChangeListener != null) {
            int begin=mCurChapterPos;
            int end=mCurChapterPos;
            requestRandChapters(begin,end);

        }
        return isRight;
    }

    @Override
    boolean parseNextChapter() {
        LogUtil.e(TAG, "===parseNextChapter=== 装载下一章节的内容 mStatus："+mStatus);
        boolean isRight=super.parseNextChapter();
        if (mStatus == STATUS_FINISH) {
            // When finished, this fetches the two chapters after the current one. When loading, it
            // uses the same window around the current chapter as parsePrevChapter.
            loadNextChapter(2);
        } else if (mStatus == STATUS_LOADING) {
            loadCurrentChapter(2);
        }
        return isRight;
    }

    @Override
    boolean parseNextChapterFile() {
        LogUtil.e(TAG, "===parseNextChapterFile=== 重新扫描后3章节的内容加载情况");
        boolean isRight=super.parseNextChapterFile();
        // This runs whatever mStatus is and always asks for the chapters after the current one,
        // with num 3.
        loadNextChapter(3);
        return isRight;
    }

    /**
     * 装载之前的两章
     */
    private void loadPrevChapter() {
        // Without a listener nothing is requested.
        if (mPageChangeListener != null) {
            int end;
            int begin;
            LogUtil.e(TAG, "===loadPrevChapter=== 加载前一页，当前页");

            end = mCurChapterPos;
            // At position 1, begin is -1 and clamps to 0, giving 0..1. At position 5 the range is
            // 3..5.
            begin = end - 2;
            if (begin < 0) {
                begin = 0;
            }

            requestChapters(begin, end, "");
        }

    }

    /**
     * 加载前一章、当前章和后num章
     */
    private void loadCurrentChapter(int num) {
        LogUtil.e(TAG, "===loadCurrentChapter=== 加载前一页，当前页，后" + num + "页");
        if (mPageChangeListener != null) {
            int begin = mCurChapterPos;
            int end = mCurChapterPos;
            // With 10 chapters, position 8 and num 2, end becomes 10 and clamps to 9.
            if (end < mChapterList.size()) {
                end += num;
                if (end >= mChapterList.size()) {
                    end = mChapterList.size() - 1;
                }
            }
            // Begin steps back one unless it is already 0, so position 8 gives 7..9 and position 0
            // gives 0..2.
            if (begin != 0 && --begin < 0) {
                begin = 0;
            }
            requestChapters(begin, end, "");
        }
    }

    @Override
    public void loadAgainCurrentChapter(int pos) {
        if (mPageChangeListener != null) {
            // Only the current chapter is requested; pos appears only in the log.
            int begin = mCurChapterPos;
            int end = mCurChapterPos;
            LogUtil.e(TAG, "===loadAgainCurrentChapter=== 只加载当前页 pos:" + pos);
            requestRandChapters(begin, end);
        }
    }

    /**
     * 只加载当前界面重新
     */
    @Override
    public void loadOnlyCurrentChapter(int pos, String siteId) {
        if (mPageChangeListener != null) {
            int begin = mCurChapterPos;
            // The range is the current chapter and the next. The cache keys deleted are built from
            // pos, not mCurChapterPos, so for book "b1" and pos 3 the key is "b1_5".
            int end = mCurChapterPos + 1;
            LogUtil.e(TAG, "===loadOnlyCurrentChapter=== 只加载当前页 pos:" + pos);
            BookRepository.getInstance().delChapterCacheinfo(mCollBook._id,String.format("%s_%s", mCollBook._id,pos+2)      );
            BookRepository.getInstance().delChapterCacheContent(mCollBook._id,String.format("%s_%s", mCollBook._id,pos+2)      );
            // A non-empty siteId is passed on, so matching chapters take it in place of the cached
            // siteid.
            requestChapters(begin, end, siteId);
        }
    }

    /**
     * 装载接下来的n章节
     */
    private void loadNextChapter(int num) {
        if (mPageChangeListener != null) {
            LogUtil.e(TAG, "===loadNextChapter=== 加载后" + num + "页");
            int begin = mCurChapterPos + 1;
            // With 10 chapters, position 5 and num 2, the range is 6..8, which is three chapters.
            // At position 8 with num 3, end 12 clamps to 9.
            int end = begin + num;
            // At the last chapter there is nothing after it, so nothing is requested.
            if (begin >= mChapterList.size()) {
                return;
            }
            if (end > mChapterList.size()) {
                end = mChapterList.size() - 1;
            }

            requestChapters(begin, end, "");
        }
    }

    private void requestRandChapters(int start, int end) {
        LogUtil.e(TAG, "===requestRandChapters=== 加载" + start + "页 - " + end + "页");
        // Clamping keeps the loop inside mChapterList, even when the window runs past either end.
        if (start < 0) {
            start = 0;
        }
        if (end >= mChapterList.size()) {
            end = mChapterList.size() - 1;
        }
        // 更新完目录，需要重新加载内容的说

        List<TxtChapter> chapters = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            TxtChapter txtChapter = mChapterList.get(i);

            boolean reload =false;

            // The cached info is JSON holding id, title and siteid. An empty string means nothing
            // is recorded, so only the data check below decides the request.
            String info = BookRepository.getInstance().getChapterCacheinfo(mCollBook._id,txtChapter.id);
            LogUtil.e(TAG, "===requestRandChapters==== txtChapter.siteid=0  txtChapter："+JSON.toJSONString(txtChapter)+" info:"+info);
            if (!"".equals(info)){
                JSONObject o= JSON.parseObject(info);

                // The cached id is prefixed with the book id to match the chapter id format, so
                // bookId "b1" and id "7" give "b1_7".
                String nowid=txtChapter.bookId+"_"+o.getString("id");
                // Both id and title must match. On a match the cached siteid and title are copied
                // in. Otherwise the cached info and content are deleted and the chapter is marked
                // for reload.
                if (txtChapter.id.equals(nowid) && txtChapter.title.equals( o.getString("title"))){
                    // 更新信息

                    txtChapter.siteid =o.getString("siteid");
                    txtChapter.title =o.getString("title");
                    mChapterList.set(i,txtChapter);
                    LogUtil.e(TAG, "===requestRandChapters==== 内容无更新！id:"+txtChapter.id+" nowid:"+nowid);
                }else{
                    reload=true;
                    BookRepository.getInstance().delChapterCacheinfo(mCollBook._id,txtChapter.id);
                    BookRepository.getInstance().delChapterCacheContent(mCollBook._id,txtChapter.id);
                    LogUtil.e(TAG, "===requestRandChapters==== 内容已经更新！id:"+txtChapter.id+" nowid:"+nowid);
                }
            }


            // A chapter is requested when it has no cached data, when resLock is set, or when its
            // cache was just dropped.
            if (!hasChapterData(txtChapter) || resLock||reload) {
                chapters.add(txtChapter);
            }
        }
        // 请求缺失或需重新加载的章节
        if (!chapters.isEmpty()){
            // Every caller checks mPageChangeListener before coming here, so it is not checked
            // again.
            mPageChangeListener.requestRandChapters(chapters);
        }

    }


    // 在这里对章节进行头尾的限制
    private void requestChapters(int start, int end, String siteid) {
        LogUtil.e(TAG, "===requestChapters=== 加载" + start + "页 - " + end + "页");

        if (start < 0) {
            start = 0;
        }
        if (end >= mChapterList.size()) {
            end = mChapterList.size() - 1;
        }

        // 更新完目录，需要重新加载内容的说

        List<TxtChapter> chapters = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            TxtChapter txtChapter = mChapterList.get(i);

            boolean reload =false;

            String info = BookRepository.getInstance().getChapterCacheinfo(mCollBook._id,txtChapter.id);
            LogUtil.e(TAG, "===requestChapters==== txtChapter.siteid=0  txtChapter："+JSON.toJSONString(txtChapter)+" info:"+info);
            if (!"".equals(info)){
                JSONObject o= JSON.parseObject(info);

                String nowid=txtChapter.bookId+"_"+o.getString("id");
                // Unlike requestRandChapters, a match on either the id or the title keeps the
                // cache.
                if (txtChapter.id.equals(nowid) || txtChapter.title.equals( o.getString("title"))){
                    // 更新信息

                    if (!TextUtils.isEmpty(siteid)) {
                        txtChapter.siteid = siteid;
                    }else{
                        txtChapter.siteid =o.getString("siteid");
                    }
                    txtChapter.title =o.getString("title");
                    mChapterList.set(i,txtChapter);
                    LogUtil.e(TAG, "===requestChapters==== 内容无更新！id:"+txtChapter.id+" nowid:"+nowid);
                }else{
                    reload=true;
                    BookRepository.getInstance().delChapterCacheinfo(mCollBook._id,txtChapter.id);
                    BookRepository.getInstance().delChapterCacheContent(mCollBook._id,txtChapter.id);
                    LogUtil.e(TAG, "===requestChapters==== 内容已经更新，删除缓存！id:"+txtChapter.id+" nowid:"+nowid);
                }
            }


            // This uses the same three conditions as requestRandChapters, but the chapters go to
            // the listener's requestChapters.
            if (!hasChapterData(txtChapter) || resLock||reload) {
                LogUtil.e(TAG, "===requestChapters==== chapters.add(txtChapter) "+JSON.toJSONString(txtChapter));
                chapters.add(txtChapter);
            }
        }

        // 请求缺失或需重新加载的章节
        if (!chapters.isEmpty()) {
            mPageChangeListener.requestChapters(chapters);
        }
    }


    @Override
    public void saveRecord() {
        super.saveRecord();
    }
}
