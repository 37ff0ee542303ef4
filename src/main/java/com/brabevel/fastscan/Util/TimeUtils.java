package com.brabevel.fastscan.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Time stamps and unique IDs.
 */
public class TimeUtils {

    /**
     * The current time to the millisecond, e.g. "2026-12-16 23:41:05.123".
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
    }

    /**
     * A new ID on every call.
     */
    public static String createID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
