/*
 * Holds one page's chapter position, title, text lines and title line count, plus an ad-page flag.
 */
package com.telnorex.kanshu.ui.widget.page;

import java.util.List;

public class TxtPage {
    int position;//当前页所在章节的位置
    String title;//当前页的标题
    List<String> lines;//当前页的内容
    int titleLines;//标题行数
    // 判断是否为广告页
    boolean advMode=false;

    public int getLineSize() {
        // A null line list counts as zero lines.
        return lines != null ? lines.size() : 0;
    }

    public  boolean isAdv(){
        return advMode;
    }
}
