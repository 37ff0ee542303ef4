package com.brabevel.yycutsdklibrary.SDK;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the cutter SDK (not served): centre-crops an image to a ratio, scales it to an
 * exact size and saves it as PNG beside the source.
 */
public class YYCutSDK {
    private static YYCutSDK sInstance;

    public interface OnYYCutListener {
        void result(boolean success, String path, Bitmap bitmap);
    }

    public static synchronized YYCutSDK getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new YYCutSDK();
        }
        return sInstance;
    }

    /**
     * Cuts the image at path to exactly w x h and saves it as "cut_" + source name + ".png".
     */
    public void cutBySize(String path, boolean b, int w, int h, OnYYCutListener listener) {
        Bitmap src = path == null ? null : BitmapFactory.decodeFile(path);
        if (src == null || w <= 0 || h <= 0) {
            listener.result(false, "", null);
            return;
        }
        int srcW = src.getWidth();
        int srcH = src.getHeight();
        int cropW = srcW;
        int cropH = srcH;
        if ((long) srcW * h > (long) srcH * w) {
            cropW = (int) Math.max(1, Math.round((double) srcH * w / h));
        } else {
            cropH = (int) Math.max(1, Math.round((double) srcW * h / w));
        }
        Bitmap cropped = Bitmap.createBitmap(src, (srcW - cropW) / 2, (srcH - cropH) / 2, cropW, cropH);
        Bitmap result = Bitmap.createScaledBitmap(cropped, w, h, true);

        File source = new File(path);
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        File out = new File(source.getParentFile(), "cut_" + name + ".png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            if (!result.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                throw new IOException("compress failed");
            }
        } catch (IOException e) {
            listener.result(false, "", null);
            return;
        }
        listener.result(true, out.getAbsolutePath(), result);
    }
}
