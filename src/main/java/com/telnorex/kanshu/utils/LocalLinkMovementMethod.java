/*
 * A single shared LinkMovementMethod that TextViews use so their ClickableSpans respond to taps.
 */
package com.telnorex.kanshu.utils;

import android.text.method.LinkMovementMethod;

/**
 * Clicks the ClickableSpan under a tap.
 */
public class LocalLinkMovementMethod extends LinkMovementMethod {

    private static LocalLinkMovementMethod instance;

    /**
     * The instance is created lazily on the first call and reused by every caller after that.
     */
    public static LocalLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new LocalLinkMovementMethod();
        }
        return instance;
    }
}
