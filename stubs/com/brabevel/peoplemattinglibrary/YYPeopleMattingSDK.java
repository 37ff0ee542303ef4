package com.brabevel.peoplemattinglibrary;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the person-matting SDK (its model is not served): treats the top-left pixel's
 * colour as the background and replaces pixels close to it with the chosen colour.
 */
public class YYPeopleMattingSDK {
    private static final int TOLERANCE = 40;
    private static YYPeopleMattingSDK sInstance;

    public interface OnMattingResult {
        void result(boolean success, float time, Bitmap bitmap, String desc);
    }

    public static synchronized YYPeopleMattingSDK getInstance() {
        if (sInstance == null) {
            sInstance = new YYPeopleMattingSDK();
        }
        return sInstance;
    }

    /**
     * Answers a mutable ARGB_8888 copy of src with the background replaced by color.
     */
    public void startMattingByColor(Context context, Bitmap src, int color, OnMattingResult listener) {
        if (src == null) {
            listener.result(false, 0, null, "图片为空");
            return;
        }
        long start = System.currentTimeMillis();
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        int bg = pixels.length > 0 ? pixels[0] : 0;
        for (int i = 0; i < pixels.length; i++) {
            if (close(pixels[i], bg, 16) && close(pixels[i], bg, 8) && close(pixels[i], bg, 0)) {
                pixels[i] = color;
            }
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        listener.result(true, System.currentTimeMillis() - start, out, "");
    }

    private static boolean close(int a, int b, int shift) {
        return Math.abs(((a >> shift) & 0xFF) - ((b >> shift) & 0xFF)) <= TOLERANCE;
    }
}
