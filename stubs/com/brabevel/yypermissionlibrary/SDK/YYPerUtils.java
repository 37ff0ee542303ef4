package com.brabevel.yypermissionlibrary.SDK;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Stand-in for the permission library (not served): granted permissions answer true at once;
 * otherwise the activity asks for them and the answer is false with the given message.
 */
public class YYPerUtils {
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static void camera(Context context, String msg, OnPerListener listener) {
        check(context, CAMERA, msg, listener);
    }

    public static void cameraThree(Context context, String msg, OnPerListener listener) {
        check(context, CAMERA, msg, listener);
    }

    public static void sd(Context context, String msg, OnPerListener listener) {
        check(context, STORAGE, msg, listener);
    }

    public static void sdMIThree(Context context, String msg, OnPerListener listener) {
        check(context, STORAGE, msg, listener);
    }

    public static boolean isXiaoMi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    private static void check(Context context, String[] permissions, String msg, OnPerListener listener) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                if (context instanceof Activity) {
                    ((Activity) context).requestPermissions(permissions, 1);
                }
                listener.result(false, msg);
                return;
            }
        }
        listener.result(true, "");
    }
}
