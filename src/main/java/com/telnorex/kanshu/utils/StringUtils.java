/*
 * Checks strings for emptiness and formats unix-second timestamps as absolute or relative text.
 */
package com.telnorex.kanshu.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

    public static boolean isEmpty(String s) {
        // A null string counts as empty, so callers need no separate null check.
        return s == null || s.length() == 0;
    }

    /**
     * @param seconds unix time in seconds
     */
    public static String dateConvert(long seconds, String pattern) {
        // The seconds are multiplied by 1000 because Date takes milliseconds; the formatter uses
        // the default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }

    /**
     * 刚刚, N分钟前, N小时前, N天前 within a week, then the date.
     */
    public static String dateConvertFriendly(long seconds) {
        // A timestamp in the future gives a negative age, which falls into the first branch.
        long age = System.currentTimeMillis() / 1000 - seconds;
        if (age < 60) {
            return "刚刚";
        } else if (age < 3600) {
            // Integer division rounds down: an age of 359 s gives 5分钟前.
            return age / 60 + "分钟前";
        } else if (age < 86400) {
            // An age of 7200 s gives 2小时前; 86399 s gives 23小时前.
            return age / 3600 + "小时前";
        } else if (age < 7 * 86400) {
            // Ages from 1 to 6 days; an age of exactly 604800 s falls through to the date.
            return age / 86400 + "天前";
        }
        return dateConvert(seconds, "yyyy-MM-dd");
    }
}
