/*
 * Renders the board screen to a PNG. It starts StubServer, opens PostListActivity for board "1" as
 * the community page does, and waits until post rows appear plus two more seconds. It then lays
 * out the whole window at a fixed pixel size and draws it into a bitmap that is written to disk.
 */
package com.telnorex.kanshu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

import com.telnorex.kanshu.ui.activity.PostListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The app's start (not part of the test run): the stand-in server, then the board 社区杂谈 as the
 * community page opens it, drawn to target/screenshots/board.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Intent intent = new Intent().putExtra("title", "社区杂谈").putExtra("id", "1");
        PostListActivity activity = Robolectric.buildActivity(PostListActivity.class, intent).setup().get();
        LinearLayout posts = activity.findViewById(R.id.postList);
        // The first wait ends at the first post row. The second keeps idling the main looper for
        // about 2 s more, so later replies and layout passes finish before drawing.
        Waits.until(() -> posts.getChildCount() > 0);
        long end = System.currentTimeMillis() + 2000;
        Waits.until(() -> System.currentTimeMillis() > end);

        View root = activity.getWindow().getDecorView();
        // 720x1280 px is the configured w360dp-h640dp at xhdpi density 2, so the drawing matches
        // the window's own size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/board.png");
        // The path is relative to the working directory; mkdirs creates target/screenshots if it
        // is missing.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screen: " + out.getAbsolutePath());
    }
}
