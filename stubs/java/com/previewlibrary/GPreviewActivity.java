/*
 * Stand-in for the image preview library (no registry serves it): shows image n of the list
 * through the app's loader, with an "n/total" indicator for IndicatorType.Number.
 */
package com.previewlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Shows only the image at the given index, with no paging, and no indicator for the Dot type,
 * whereas the library's activity pages through the whole list with dot or number indicators.
 */
public class GPreviewActivity extends Activity {

    static final String KEY_URLS = "preview_urls";
    static final String KEY_INDEX = "preview_index";
    static final String KEY_TYPE = "preview_type";

    protected ImageView imageView;
    protected TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        imageView = new ImageView(this);
        root.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        root.addView(indicator, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        List<String> urls = getIntent().getStringArrayListExtra(KEY_URLS);
        int index = getIntent().getIntExtra(KEY_INDEX, 0);
        ZoomMediaLoader.getInstance().getLoader().displayImage(this, urls.get(index), imageView);
        if (GPreviewBuilder.IndicatorType.Number.name().equals(getIntent().getStringExtra(KEY_TYPE))) {
            indicator.setText((index + 1) + "/" + urls.size());
        }
    }
}
