package com.umeng.commonsdk.statistics.common;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's device facts (not served): answers the context's package name.
 */
public class DeviceConfig {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
