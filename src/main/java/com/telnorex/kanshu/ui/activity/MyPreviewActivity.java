package com.telnorex.kanshu.ui.activity;

import com.previewlibrary.GPreviewActivity;

/**
 * 帖子图片预览
 */
public class MyPreviewActivity extends GPreviewActivity {
}
