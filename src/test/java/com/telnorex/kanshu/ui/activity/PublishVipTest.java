/*
 * Tests the publisher for a VIP level 1 user. The VIP level is written to the user prefs before
 * the activity opens, and pick sends a file through the add cell as an album result. Uploads are
 * then checked by their URLs, by StubServer.uploads, and by the srcs and content of the published
 * post. Failed uploads, the ten-image limit and deletion are covered too.
 */
package com.telnorex.kanshu.ui.activity;

import static com.telnorex.kanshu.ui.activity.PublishTest.click;
import static com.telnorex.kanshu.ui.activity.PublishTest.item;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.telnorex.kanshu.R;
import com.telnorex.kanshu.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * The publisher of a VIP 1 user. Its own JVM: PublishPostActivity reads the level once.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishVipTest {

    PublishPostActivity activity;

    @Before
    public void startAsVip() throws Exception {
        StubServer.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE)
                .edit().putInt("vip", 1).commit();
        // The prefs are written before open, since the activity reads the level at creation.
        activity = PublishTest.open(new Intent().putExtra("id", "1"));
    }

    /** Picks a new image file in the album through the add button. */
    File pick(String name, byte[] data) throws Exception {
        // The file goes in the app's cache dir, so the activity can read it from the file Uri sent
        // back to it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), data);
        // The add cell is always the list's last entry, after the images picked so far.
        item(activity, activity.list.size() - 1).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        // The result is fed straight back to the activity as if the album had returned this file.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return file;
    }

    @Test
    public void uploadedImagesArePublishedAsImgTags() throws Exception {
        // 3000 bytes ending in 7 make a failed or shortened upload show up when the whole array is
        // compared.
        byte[] data = new byte[3000];
        data[2999] = 7;
        pick("a.png", data);
        pick("b.jpg", "jpg".getBytes());
        Waits.until(() -> activity.list.get(0).getUrl() != null && activity.list.get(1).getUrl() != null);
        String first = activity.list.get(0).getUrl();
        String second = activity.list.get(1).getUrl();
        // Uploaded files are served under /files/<date folder>/<32 lowercase hex digits> plus the
        // original extension.
        assertTrue(first, first.matches("http://127\\.0\\.0\\.1:8087/files/\\d{4}-\\d\\d-\\d\\d/[0-9a-f]{32}\\.png"));
        // The key is the URL after "files/", which is 6 characters; ".../files/d/x.png" gives
        // "d/x.png".
        assertArrayEquals(data, StubServer.uploads.get(first.substring(first.indexOf("files/") + 6)));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        activity.titleEditText.setText("书桌");
        activity.contentEditText.setText("两张图");
        click(activity.publishBtn);
        Waits.until(activity::isFinishing);
        // srcs holds the image URLs joined with commas, in the order the images were picked.
        assertEquals(first + "," + second, StubServer.posts.getJSONObject(3).getString("srcs"));
        // The content is the title, a newline, the text, then one [img]url[/img] per image.
        assertEquals("书桌\n两张图[img]" + first + "[/img][img]" + second + "[/img]",
                StubServer.posts.getJSONObject(3).getString("content"));
    }

    @Test
    public void failedUploadIsMarkedAndTenImagesAreTheMost() throws Exception {
        // An empty file fails to upload, and its cell shows the error mark.
        pick("empty.png", new byte[0]);
        Waits.until(() -> activity.list.get(0).isError());
        assertEquals(View.VISIBLE, item(activity, 0).findViewById(R.id.imageError).getVisibility());
        StubServer.failing = "upimg";
        // With the upload endpoint failing, the second image is also marked and the HTTP error is
        // shown.
        pick("1.png", new byte[]{1});
        Waits.until(() -> activity.list.get(1).isError());
        assertEquals("upimg: HTTP 500", ShadowToast.getTextOfLatestToast());
        StubServer.failing = null;
        // Images 2 to 9 make ten with the first two; the eleventh pick is refused, so the list
        // stays at 10 images plus the add cell.
        for (int i = 2; i < 10; i++) {
            pick(i + ".png", new byte[]{(byte) i});
        }
        pick("11.png", new byte[]{11});
        assertEquals("请不要一次性上传过多照片", ShadowToast.getTextOfLatestToast());
        assertEquals(11, activity.list.size());

        Waits.until(() -> activity.list.subList(2, 10).stream().allMatch(image -> image.getUrl() != null));
        activity.titleEditText.setText("书桌");
        activity.contentEditText.setText("坏图");
        click(activity.publishBtn);
        // Publishing is refused while any image is marked as failed, even after all the others
        // have uploaded.
        assertEquals("图片未上传成功，请稍候或删除后重试", ShadowToast.getTextOfLatestToast());
        PublishTest.assertPublishBtnBack(activity);

        // Deleting cell 0 removes that image, and 1.png moves up to index 0.
        click(item(activity, 0).findViewById(R.id.imageDel));
        assertEquals(10, activity.list.size());
        assertEquals("1.png", new File(activity.list.get(0).getFilePath()).getName());
    }
}
