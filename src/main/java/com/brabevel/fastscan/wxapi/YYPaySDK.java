package com.brabevel.fastscan.wxapi;

import android.app.Activity;
import android.content.Context;

import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;

/**
 * Stand-in for the billing service, which is not rebuilt: nobody is a member. Only a test's own
 * call to setVip changes that; nothing in the app calls it.
 */
public class YYPaySDK {
    private static boolean sVip;

    public static boolean getVip(Context context) {
        return sVip;
    }

    public static void setVip(boolean vip) {
        sVip = vip;
    }

    /**
     * Tells a non-member that the feature needs a membership.
     */
    public static void checkVIP(Activity activity, String msg) {
        ToastUtil.warning(msg);
    }
}
