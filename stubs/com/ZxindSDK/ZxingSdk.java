/*
 * Decodes one frame from CameraFrames with zxing core and answers the listener on the calling
 * thread. The activity and boolean arguments are ignored, and no scanner screen is shown.
 */
package com.ZxindSDK;

import android.app.Activity;
import android.graphics.Bitmap;

import com.brabevel.yycamerasdklibrary.CameraFrames;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the code-scanner SDK (not served): captures one frame through CameraFrames and
 * decodes it with zxing core.
 */
public class ZxingSdk {
    private static ZxingSdk sInstance;

    public interface OnZxingResultListener {
        void result(String result);
    }

    public static synchronized ZxingSdk getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new ZxingSdk();
        }
        return sInstance;
    }

    /**
     * Answers the decoded text, or "" with no frame or no code found.
     */
    public void startScanNoImg(boolean b, OnZxingResultListener listener) {
        Bitmap bitmap = CameraFrames.capture();
        listener.result(bitmap == null ? "" : decode(bitmap));
    }

    private String decode(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
            return result.getText() == null ? "" : result.getText();
        } catch (ReaderException e) {
            return "";
        }
    }
}
