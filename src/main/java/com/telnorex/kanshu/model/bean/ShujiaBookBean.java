/*
 * A book by id; its chapter list is null until ReadActivity fills it.
 */
package com.telnorex.kanshu.model.bean;

import java.util.List;

public class ShujiaBookBean {
    public String _id;
    public List<BookChapterBean> bookChapterList;

    public ShujiaBookBean(String id) {
        _id = id;
    }
}
