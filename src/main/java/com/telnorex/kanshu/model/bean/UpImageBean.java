/*
 * One cell of the image publisher's grid: either the add button or a picked image whose local path
 * is fixed, with its uploaded URL and error flag set later.
 */
package com.telnorex.kanshu.model.bean;

public class UpImageBean {

    /**
     * UpImageAdapter uses the ordinal as the RecyclerView view type, so reordering the constants
     * changes the view types.
     */
    public enum ViewType {
        ADDBTN, IMAGE
    }

    private final ViewType viewType;
    private String filePath;
    private String url;
    private boolean error;

    public UpImageBean(ViewType viewType) {
        this.viewType = viewType;
    }

    public UpImageBean(String filePath) {
        this.viewType = ViewType.IMAGE;
        this.filePath = filePath;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
