/*
 * Robolectric tests of PostListActivity showing board "1" against StubServer. Each test starts the
 * server, then openBoard builds the activity and waits for both post rows. The helpers reach views
 * inside a row by row index and view id. Tapping idles the main looper, and server round trips are
 * waited out through toasts or view and server state. On screen, row 0 is the newest post, which
 * is object 1 in StubServer.posts, and row 1 is object 0, the guest's.
 */
package com.telnorex.kanshu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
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

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    /**
     * Both are set by openBoard and stay null until it runs.
     */
    PostListActivity activity;
    LinearLayout posts;

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /** Opens board 1 as the community page does; its posts are 书虫小王's (newest) and the guest's. */
    void openBoard() throws Exception {
        Intent intent = new Intent().putExtra("title", "社区杂谈").putExtra("id", "1");
        activity = Robolectric.buildActivity(PostListActivity.class, intent).setup().get();
        posts = activity.findViewById(R.id.postList);
        // Waiting for exactly two rows also checks that only board 1's posts are listed.
        Waits.until(() -> posts.getChildCount() == 2);
    }

    View post(int index, int id) {
        // Index 0 is the top row; a row that is not there throws NullPointerException.
        return posts.getChildAt(index).findViewById(id);
    }

    String text(int index, int id) {
        // Casts to TextView, so it only suits views that show text.
        return ((TextView) post(index, id)).getText().toString();
    }

    /** Taps a post's view; its click debouncing lets the next tap through once the main looper ran. */
    void click(int index, int id) {
        post(index, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void clickAndWait(int index, int id, String toast) throws Exception {
        click(index, id);
        // The expected toast is the sign that the server's reply was handled; without it the test
        // would read the views too early.
        Waits.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Confirms the latest dialog; its button's message runs on the main looper. */
    void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void chooseItem(int index) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
    }

    @Test
    public void boardListsPostsNewestFirstAndOpensPublisher() throws Exception {
        openBoard();
        // The action bar title comes from the intent's "title" extra.
        assertEquals("社区杂谈", activity.getSupportActionBar().getTitle());
        assertEquals("书虫小王", text(0, R.id.poster));
        assertEquals("游客", text(1, R.id.poster));
        // The newest post shows its age as relative text, worked out from the server's timestamp
        // and the current time.
        assertEquals("5分钟前", text(0, R.id.date));

        TextView publish = activity.findViewById(R.id.actionPublishPost);
        assertEquals("发帖", publish.getText().toString());
        publish.performClick();
        // The publish button starts PublishPostActivity carrying the board id, so a new post goes
        // to this board.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishPostActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("id"));
    }

    @Test
    public void postShowsImagesBadgesAndBookLinks() throws Exception {
        StubServer.posts.getJSONObject(0).remove("exp"); // the guest's post comes with no experience
        openBoard();
        // The contentLayout of row 0 holds one child per image in the post.
        LinearLayout images = (LinearLayout) post(0, R.id.contentLayout);
        assertEquals(1, images.getChildCount());
        assertEquals("晒一下今天的书桌。", text(0, R.id.contentText));
        assertEquals(View.VISIBLE, post(0, R.id.level).getVisibility());
        // Row 0's post is pinned, so the pinned badge shows and the featured badge stays hidden.
        assertEquals(View.VISIBLE, post(0, R.id.statusDing).getVisibility());
        assertEquals(View.GONE, post(0, R.id.statusJIng).getVisibility());
        // With the guest's "exp" removed on the server, row 1 shows neither a level nor a
        // user-type icon.
        assertEquals(View.GONE, post(1, R.id.level).getVisibility());
        assertEquals(View.GONE, post(1, R.id.userTypeIcon).getVisibility());
        // action0 is a moderator control; with no "group" in the user prefs it stays hidden.
        assertEquals(View.GONE, post(0, R.id.action0).getVisibility());

        // Tapping an image opens MyPreviewActivity with the post's image URLs in "preview_urls".
        images.getChildAt(0).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringArrayListExtra("preview_urls").get(0).endsWith("/files/pic.png"));

        Spanned content = (Spanned) ((TextView) post(1, R.id.contentText)).getText();
        ClickableSpan[] links = content.getSpans(0, content.length(), ClickableSpan.class);
        // A title in 《》 in the text becomes the only ClickableSpan, and the span covers the
        // brackets too.
        assertEquals(1, links.length);
        assertEquals("《星海归途》", content.subSequence(content.getSpanStart(links[0]), content.getSpanEnd(links[0])).toString());
        links[0].onClick(post(1, R.id.contentText));
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResult.class.getName(), search.getComponent().getClassName());
        // The search keyword is the title without its brackets.
        assertEquals("星海归途", search.getStringExtra("kw"));
    }

    @Test
    public void profileOpensForMembersOnlyAndNotForGuests() throws Exception {
        openBoard();
        // A guest's name only raises a toast; getNextStartedActivity returning null proves nothing
        // was started.
        click(1, R.id.poster);
        assertEquals("这是个游客", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(0, R.id.avatar);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), profile.getComponent().getClassName());
        // uid, nickName and exp all travel as string extras.
        assertEquals("1001", profile.getStringExtra("uid"));
        assertEquals("书虫小王", profile.getStringExtra("nickName"));
        assertEquals("6200", profile.getStringExtra("exp"));
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class, profile).setup().get();
        assertEquals("UID：1001", ((TextView) personal.findViewById(R.id.uid)).getText().toString());
        profile.removeExtra("exp");
        // Rebuilding the profile from an intent without "exp" only has to get through setup
        // without throwing.
        Robolectric.buildActivity(PersonalActivity.class, profile).setup();
    }

    @Test
    public void dingAndReportAreSentOnce() throws Exception {
        openBoard();
        // The first tap on the icon sends the vote and waits for the reply; the count rises to 16.
        clickAndWait(0, R.id.dingico, "赞同成功");
        assertEquals("16", text(0, R.id.ding));
        // Tapping the count after voting is refused on the device; the unchanged "16" on server
        // object 1 shows nothing was sent.
        click(0, R.id.ding);
        assertEquals("您已经赞同过了！", ShadowToast.getTextOfLatestToast());
        assertEquals("16", StubServer.posts.getJSONObject(1).getString("ding"));

        clickAndWait(0, R.id.jubao, "举报+1");
        // The report sends two toasts; showedToast checks that the earlier one appeared too, not
        // only the latest.
        assertTrue(ShadowToast.showedToast("举报成功，感谢您的反馈"));
        click(0, R.id.jubao);
        assertEquals("您已经举报过了！", ShadowToast.getTextOfLatestToast());
        // Only the first report reaches the server.
        assertEquals(1, StubServer.reports.size());
    }

    @Test
    public void moderatorActionsChangeThePostOnTheServer() throws Exception {
        // Group 2 is written to the "user" prefs before the activity is built, so the rows show
        // moderator controls. commit writes synchronously, so the value is in place before setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE)
                .edit().putInt("group", 2).commit();
        openBoard();
        assertEquals(View.VISIBLE, post(0, R.id.action5).getVisibility());
        assertEquals("取消置顶", text(0, R.id.action0));

        // Each moderator action is a tap, a confirm, then a wait for the row's label to flip,
        // which happens only after the server answers.
        click(0, R.id.action0);
        confirm();
        Waits.until(() -> "置顶".equals(text(0, R.id.action0)));
        assertEquals(View.GONE, post(0, R.id.statusDing).getVisibility());
        click(0, R.id.action1);
        confirm();
        Waits.until(() -> "取消加精".equals(text(0, R.id.action1)));
        assertEquals(View.VISIBLE, post(0, R.id.statusJIng).getVisibility());
        // The server's object 1, behind row 0, now holds the unpinned and featured flags.
        assertEquals("0", StubServer.posts.getJSONObject(1).getString("istop"));
        assertEquals("1", StubServer.posts.getJSONObject(1).getString("isjing"));

        click(0, R.id.action3);
        confirm();
        // The third choice in the duration list gives a mute ending more than 29 days (2,505,600
        // s) after now for the poster's device.
        chooseItem(2);
        Waits.until(() -> StubServer.mutes.containsKey("device-1001"));
        assertTrue(StubServer.mutes.get("device-1001") > System.currentTimeMillis() / 1000 + 29 * 86400);

        // action5 on the guest's row with the third choice sets that post's "classs" to "2" on the
        // server.
        click(1, R.id.action5);
        confirm();
        chooseItem(2);
        Waits.until(() -> "2".equals(StubServer.posts.getJSONObject(0).getString("classs")));

        click(0, R.id.action4);
        confirm();
        // Server posts start with three entries, so a size of 2 shows action4 removed one.
        Waits.until(() -> StubServer.posts.size() == 2);
    }
}
