package com.telnorex.kanshu.ui.widget.page;

/**
 * 页面模式
 */

public enum PageMode {
    /**
     * One constant per page-turn effect; NONE switches pages without animation.
     */
    SIMULATION,// 仿真
    COVER, // 覆盖
    SCROLL,// 滑动
    NONE// 无效果
}
