/*
 * A forum post as fastjson reads it from the bbslist reply; all fields but group are strings, so
 * users parse numeric ones such as exp themselves.
 */
package com.telnorex.kanshu.model.resp;

public class PostInfo {
    public String id;
    public String tid;
    public String classs;
    public String posterid;
    public String poster;
    public String avatar;
    public String exp;
    /**
     * 0 to 3, the user type
     */
    public int group;
    public String fromto;
    public String visit;
    public String ding;
    /**
     * seconds
     */
    public String posttime;
    public String istop;
    public String isjing;
    public String display;
    public String deviceId;
    public String content;
}
