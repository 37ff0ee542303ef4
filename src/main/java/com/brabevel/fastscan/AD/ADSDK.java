package com.brabevel.fastscan.AD;

import android.content.Context;

/**
 * Stand-in for the ad service, which is not rebuilt: it shows no ad and answers its listener at
 * once. The review flags stay off.
 */
public class ADSDK {
    public static boolean isCheck = false;
    public static boolean mIsGDT = false;
    public static String nowCheckVersion = "1.0.0";
    private static ADSDK sInstance;

    public interface OnADFinishListener {
        void result(boolean success);
    }

    public static ADSDK getInstance() {
        if (sInstance == null) {
            sInstance = new ADSDK();
        }
        return sInstance;
    }

    public void showAD(Context context, boolean isSplash, OnADFinishListener listener) {
        listener.result(false);
    }
}
