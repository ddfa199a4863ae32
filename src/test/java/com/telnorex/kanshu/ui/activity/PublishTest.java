/*
 * Robolectric tests of PublishPostActivity against StubServer. They cover publishing from a board
 * back into its list, the checks made before sending, refused or failed sends that leave the
 * screen open, and the VIP gate on images. The static helpers are shared with PublishVipTest: open
 * builds the activity, click taps and idles the main looper, item returns the recycler cell at a
 * position, and assertPublishBtnBack checks the button state after a send that did not go through.
 */
package com.telnorex.kanshu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telnorex.kanshu.R;
import com.telnorex.kanshu.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    static PublishPostActivity open(Intent intent) {
        // setup runs the activity through create, start and resume, so its views are ready to
        // read.
        return Robolectric.buildActivity(PublishPostActivity.class, intent).setup().get();
    }

    /** Taps a bound view; its click debouncing lets the next tap through once the main looper ran. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View item(PublishPostActivity activity, int position) {
        // Idling 100 ms of looper time lets the RecyclerView lay out before the view holder is
        // looked up; without it the lookup can return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static void assertPublishBtnBack(PublishPostActivity activity) {
        // After a refused or failed send, publishBtn is shown again and publishBtn2 is hidden.
        assertEquals(View.VISIBLE, activity.publishBtn.getVisibility());
        assertEquals(View.GONE, activity.publishBtn2.getVisibility());
    }

    @Test
    public void publishedPostReachesTheBoardList() throws Exception {
        // Board 2 has one post on the server, so one row means the list has loaded.
        PostListActivity board = Robolectric.buildActivity(PostListActivity.class,
                new Intent().putExtra("title", "男频推荐").putExtra("id", "2")).setup().get();
        LinearLayout posts = board.findViewById(R.id.postList);
        Waits.until(() -> posts.getChildCount() == 1);
        board.findViewById(R.id.actionPublishPost).performClick();
        // The publisher opens from the intent the board started, so it carries board id "2"; its
        // category label shows the board's name.
        PublishPostActivity activity = open(shadowOf(board).getNextStartedActivity());
        assertEquals("发布话题", activity.getSupportActionBar().getTitle());
        assertEquals("男频推荐", activity.categoryTextView.getText().toString());

        activity.titleEditText.setText("新书推荐");
        activity.contentEditText.setText("《山城旧事》值得一读");
        click(activity.publishBtn);
        // The activity finishes itself after a successful send; the board, still open, then
        // reloads to two rows.
        Waits.until(activity::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        Waits.until(() -> posts.getChildCount() == 2);
        TextView newest = posts.getChildAt(0).findViewById(R.id.contentText);
        // The new post is at the top, and its text is the title and content joined by a newline.
        assertEquals("新书推荐\n《山城旧事》值得一读", newest.getText().toString());
        // The server holds three posts to start with, so index 3 is the new one; with no images
        // its "srcs" is empty.
        assertEquals("", StubServer.posts.getJSONObject(3).getString("srcs"));
    }

    @Test
    public void missingCategoryTitleOrContentIsRefused() {
        PublishPostActivity activity = open(new Intent().putExtra("id", "8"));
        // The id "8" leaves the category label empty, so the category check fails first.
        assertEquals("", activity.categoryTextView.getText().toString());
        click(activity.publishBtn);
        // The checks run in order: category, then title, then content. Each refusal shows a toast
        // and sends nothing.
        assertEquals("请选择发布的分类", ShadowToast.getTextOfLatestToast());
        assertPublishBtnBack(activity);

        click(activity.findViewById(R.id.categoryWrap));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        assertEquals("书荒求书", activity.categoryTextView.getText().toString());
        click(activity.publishBtn);
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        activity.titleEditText.setText("求书");
        click(activity.publishBtn);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertPublishBtnBack(activity);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refusedOrFailedPublishKeepsThePublisherOpen() throws Exception {
        // The device id is set to the key that StubServer.mutes is checked against; Long.MAX_VALUE
        // keeps the mute from ever ending.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "test-device");
        StubServer.mutes.put("test-device", Long.MAX_VALUE);
        PublishPostActivity activity = open(new Intent().putExtra("id", "1"));
        activity.titleEditText.setText("标题");
        activity.contentEditText.setText("内容");
        click(activity.publishBtn);
        Waits.until(() -> "您已被禁言，不能发帖".equals(ShadowToast.getTextOfLatestToast()));
        assertPublishBtnBack(activity);
        // Setting "failing" to an endpoint name makes the server answer it with HTTP 500, which
        // the publisher shows as "<name>: HTTP <code>".
        StubServer.failing = "fatie";
        click(activity.publishBtn);
        Waits.until(() -> "fatie: HTTP 500".equals(ShadowToast.getTextOfLatestToast()));
        assertPublishBtnBack(activity);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void imagesNeedVipLevel1() {
        PublishPostActivity activity = open(new Intent().putExtra("id", "1"));
        // With no images picked, cell 0 is the add-image cell; without VIP level 1 it only toasts
        // and starts no picker.
        item(activity, 0).performClick();
        assertEquals("vip1及以上才能发布图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
