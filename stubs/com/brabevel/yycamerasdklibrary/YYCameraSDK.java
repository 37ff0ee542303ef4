package com.brabevel.yycamerasdklibrary;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Stand-in for the camera SDK's ID-card capture (not served): takes one frame through
 * CameraFrames.
 */
public class YYCameraSDK {
    private static YYCameraSDK sInstance;

    public interface OnBitmapResult {
        void result(Bitmap bitmap);

        void error(String msg);
    }

    public static synchronized YYCameraSDK getInstance() {
        if (sInstance == null) {
            sInstance = new YYCameraSDK();
        }
        return sInstance;
    }

    /**
     * Answers the captured frame, or an error when none was taken.
     */
    public void IDCard(Activity activity, boolean isFront, OnBitmapResult listener) {
        Bitmap bitmap = CameraFrames.capture();
        if (bitmap != null) {
            listener.result(bitmap);
        } else {
            listener.error("未拍摄到图片");
        }
    }
}
