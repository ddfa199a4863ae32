/*
 * Shape of an image-upload reply: status, url and msg nested under upimg.
 */
package com.telnorex.kanshu.model.resp;

public class UpImgResp {
    public Upimg upimg;

    public static class Upimg {
        public String status;
        public String url;
        public String msg;
    }
}
