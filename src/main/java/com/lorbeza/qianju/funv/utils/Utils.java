/*
 * Static helper that turns a millisecond timestamp into text with a given SimpleDateFormat
 * pattern.
 */
package com.lorbeza.qianju.funv.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {


    /**
     * 时间戳转日期
     */
    public static String timeStamp2Date(long timeStamp, String format) {
        // A null or empty pattern falls back to a date plus 24-hour time; the device's default
        // time zone applies.
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(timeStamp));
    }


}
