/*
 * Wraps one post picture URL as the preview library's thumbnail info; the URL is fixed at
 * construction.
 */
package com.telnorex.kanshu.model.bean;

import com.previewlibrary.enitity.IThumbViewInfo;

public class PostPicInfo implements IThumbViewInfo {
    private final String url;

    public PostPicInfo(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
