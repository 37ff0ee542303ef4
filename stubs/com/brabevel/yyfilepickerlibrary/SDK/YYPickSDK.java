/*
 * Searches external storage recursively for files whose lower-cased names end in a dot plus any
 * given extension, sorts the paths, and lists them by file name in a multi-choice dialog.
 * choseFile ignores its boolean. A tick past max is undone at once, so the answer holds at most
 * max paths in tick order. No files found, or OK with none ticked, answers false with an empty
 * list; Cancel answers nothing.
 */
package com.brabevel.yyfilepickerlibrary.SDK;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the file-picker library (not served): lists matching files under external storage
 * in a multi-choice AlertDialog.
 */
public class YYPickSDK {

    private static YYPickSDK sInstance;
    private Context mContext;

    public interface OnPickListener {
        void result(boolean success, String info, List<String> selVList);
    }

    private YYPickSDK(Context context) {
        mContext = context;
    }

    public static synchronized YYPickSDK getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new YYPickSDK(context);
        } else {
            sInstance.mContext = context;
        }
        return sInstance;
    }

    public void choseFile(String ext, int max, boolean b, OnPickListener listener) {
        choseFiles(new String[]{ext}, max, listener);
    }

    /**
     * Finds files ending in any of the extensions and lets the user tick up to max of them, in
     * tick order.
     */
    public void choseFiles(final String[] exts, final int max, final OnPickListener listener) {
        final List<String> found = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), exts, found);
        Collections.sort(found);
        if (found.isEmpty()) {
            listener.result(false, "未找到文件", new ArrayList<String>());
            return;
        }
        String[] names = new String[found.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = new File(found.get(i)).getName();
        }
        final List<String> picked = new ArrayList<>();
        new AlertDialog.Builder(mContext)
                .setMultiChoiceItems(names, new boolean[names.length], new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        String path = found.get(which);
                        if (!isChecked) {
                            picked.remove(path);
                        } else if (picked.size() >= max) {
                            ((AlertDialog) dialog).getListView().setItemChecked(which, false);
                        } else {
                            picked.add(path);
                        }
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (picked.isEmpty()) {
                            listener.result(false, "未选择文件", new ArrayList<String>());
                        } else {
                            listener.result(true, "", new ArrayList<>(picked));
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private static void collect(File dir, String[] exts, List<String> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, exts, out);
            } else if (matches(file.getName(), exts)) {
                out.add(file.getAbsolutePath());
            }
        }
    }

    private static boolean matches(String name, String[] exts) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ext : exts) {
            if (lower.endsWith("." + ext.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}
