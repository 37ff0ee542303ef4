package org.opencv.scan.SDK;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brabevel.yycamerasdklibrary.CameraFrames;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the OpenCV document-scanning library (not served): captures through CameraFrames
 * and applies a contrast-stretched grey-scale page filter.
 */
public class YYScanSDK {
    private static YYScanSDK sInstance;

    public interface OnBitmapListResultListener {
        void result(boolean scanAndFilter, List<Bitmap> bitmapList);
    }

    public static synchronized YYScanSDK getInstance() {
        if (sInstance == null) {
            sInstance = new YYScanSDK();
        }
        return sInstance;
    }

    /**
     * Captures one frame and answers it filtered.
     */
    public void cameraScan(Context context, OnBitmapListResultListener listener) {
        answer(CameraFrames.capture(), listener);
    }

    /**
     * Decodes the file at path and answers it filtered.
     */
    public void filterImage(Context context, String path, OnBitmapListResultListener listener) {
        answer(path == null ? null : BitmapFactory.decodeFile(path), listener);
    }

    private void answer(Bitmap bitmap, OnBitmapListResultListener listener) {
        List<Bitmap> list = new ArrayList<>();
        if (bitmap == null) {
            listener.result(false, list);
            return;
        }
        list.add(filter(bitmap));
        listener.result(true, list);
    }

    /**
     * Grey-scale by luminance, contrast stretched from the darkest to the lightest grey; alpha kept.
     */
    private Bitmap filter(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] greys = new int[pixels.length];
        int min = 255;
        int max = 0;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int grey = (299 * ((p >> 16) & 0xFF) + 587 * ((p >> 8) & 0xFF) + 114 * (p & 0xFF)) / 1000;
            greys[i] = grey;
            min = Math.min(min, grey);
            max = Math.max(max, grey);
        }
        for (int i = 0; i < pixels.length; i++) {
            int grey = greys[i];
            if (max > min) {
                grey = (grey - min) * 255 / (max - min);
            }
            pixels[i] = (pixels[i] & 0xFF000000) | (grey << 16) | (grey << 8) | grey;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }
}
