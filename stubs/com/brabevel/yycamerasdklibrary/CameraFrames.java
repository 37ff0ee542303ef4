package com.brabevel.yycamerasdklibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;

/**
 * Stand-in for the camera device, shared by every camera user (document scan, code scan, ID card):
 * a capture takes the oldest image file, by name, in DCIM/Camera on external storage, decodes it
 * and removes it there. With no file left nothing is captured and null is returned.
 */
public class CameraFrames {

    public static Bitmap capture() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        if (files == null) {
            return null;
        }
        Arrays.sort(files);
        for (File file : files) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                file.delete();
                return bitmap;
            }
        }
        return null;
    }
}
