package com.brabevel.fastscan.Util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Base64;

import com.brabevel.fastscan.MyApp;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Saving, encoding and rotating bitmaps.
 */
public class ImgUtil {

    /**
     * The image as Base64 of its PNG bytes.
     */
    public static String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Saves the bitmap as name.png in the app's files folder and returns its path.
     */
    public static String saveBitmpToAPPFile(Bitmap bitmap, String name) {
        return save(bitmap, new File(MyApp.getContext().getFilesDir(), name + ".png"));
    }

    /**
     * Saves the bitmap as name.png in the app's pictures folder and returns its path.
     */
    public static String saveBitmapToAPP(Bitmap bitmap, String name) {
        return save(bitmap, new File(MyApp.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), name + ".png"));
    }

    private static String save(Bitmap bitmap, File file) {
        DataUtil.saveBitmapToFile(bitmap, file);
        return file.getAbsolutePath();
    }

    public static Bitmap rotateBitMap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
