/*
 * Only the two-argument constructor exists, so the view is built from XML layouts; code must pass
 * an AttributeSet too.
 */
package com.telnorex.kanshu.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView for icon signs; no icon font ships with the app, so it shows its text as it is.
 */
public class IconFontTextView extends AppCompatTextView {

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
