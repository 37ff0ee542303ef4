package com.brabevel.fastscan.Util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.brabevel.fastscan.Card.SizeEnum;
import com.brabevel.fastscan.MyApp;
import com.brabevel.fastscan.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Settings kept in SharedPreferences, the mail and share intents, and saving bitmaps.
 */
public class DataUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("fastscan", Context.MODE_PRIVATE);
    }

    /**
     * True until the user has agreed to the terms.
     */
    public static boolean getFisrtTip(Context context) {
        return prefs(context).getBoolean("first_tip", true);
    }

    public static void setFisrtTip(Context context, boolean firstTip) {
        prefs(context).edit().putBoolean("first_tip", firstTip).apply();
    }

    public static void setStringData(Context context, String value, String key) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static SizeEnum getPhotoSize(Context context) {
        return SizeEnum.valueOf(prefs(context).getString("photo_size", SizeEnum.values()[0].name()));
    }

    public static void setPhotoSize(Context context, SizeEnum sizeEnum) {
        prefs(context).edit().putString("photo_size", sizeEnum.name()).apply();
    }

    public static int getBgColor(Context context) {
        return prefs(context).getInt("bg_color", Color.WHITE);
    }

    public static void setBgColor(Context context, int color) {
        prefs(context).edit().putInt("bg_color", color).apply();
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Opens the mail app with a feedback subject naming the app and its version.
     */
    public static void sendMail(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " "
                + getAppVersionName(context) + " 问题反馈");
        context.startActivity(intent);
    }

    /**
     * Shares the app's name and its store link.
     */
    public static void shareapk(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
                + " market://details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * Saves the bitmap as a new PNG in the app's scan folder and returns its path.
     */
    public static String saveBitmap(Bitmap bitmap) {
        File file = new File(new File(MyApp.getContext().getFilesDir(), "scan"), TimeUtils.createID() + ".png");
        saveBitmapToFile(bitmap, file);
        return file.getAbsolutePath();
    }

    /**
     * Writes the bitmap as PNG into the file, replacing what was there.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, File file) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
