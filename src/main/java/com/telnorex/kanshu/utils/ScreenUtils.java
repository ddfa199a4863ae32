/*
 * Converts dp to pixels and reports the display size, both from the app context's display metrics.
 */
package com.telnorex.kanshu.utils;

import android.util.DisplayMetrics;

import com.telnorex.kanshu.App;

public class ScreenUtils {

    public static int dpToPx(int dp) {
        // dp times the float density is rounded to the nearest pixel: 16 dp at density 2.0 gives
        // 32, and 3 dp at 1.5 gives 4.5, which rounds to 5.
        return Math.round(dp * App.getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * @return {width, height} of the app window in px
     */
    public static int[] getAppSize() {
        DisplayMetrics metrics = App.getContext().getResources().getDisplayMetrics();
        // Width comes first; on a 360x640 dp screen at density 2 this is {720, 1280}.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
