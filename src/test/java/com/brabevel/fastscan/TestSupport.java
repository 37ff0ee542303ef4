package com.brabevel.fastscan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/**
 * Images for the tests, the camera folder, and waiting for work on other threads.
 */
public class TestSupport {

    /**
     * What the app's start does before the screens: hands the SDKs their context. Also forgets the
     * FileProvider roots that an earlier test's application left in its static cache.
     */
    public static void begin() {
        MyApp.getInstance().init();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * A w x h bitmap of one colour.
     */
    public static Bitmap bitmap(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        return bitmap;
    }

    public static File png(File file, Bitmap bitmap) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Puts a frame in the camera stand-in's folder, under the given name.
     */
    public static File cameraFrame(String name, Bitmap bitmap) throws Exception {
        return png(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name), bitmap);
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.call());
    }

    /**
     * The colour of one pixel of the image file.
     */
    public static int pixel(File file, int x, int y) {
        return BitmapFactory.decodeFile(file.getAbsolutePath()).getPixel(x, y);
    }
}
