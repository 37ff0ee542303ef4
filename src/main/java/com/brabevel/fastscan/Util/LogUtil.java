/*
 * Passes debug messages with their tag straight to Android's Log.d.
 */
package com.brabevel.fastscan.Util;

import android.util.Log;

/**
 * Debug logging.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
