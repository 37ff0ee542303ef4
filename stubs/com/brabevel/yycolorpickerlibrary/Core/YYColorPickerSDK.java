package com.brabevel.yycolorpickerlibrary.Core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

/**
 * Stand-in for the colour-picker SDK (not served): a plain list dialog of ID-photo background
 * colours.
 */
public class YYColorPickerSDK {
    private static final String[] NAMES = {"白色", "蓝色", "红色"};
    private static final int[] COLORS = {
            Color.parseColor("#FFFFFF"), Color.parseColor("#438EDB"), Color.parseColor("#D9001B")};
    private static YYColorPickerSDK sInstance;

    public interface OnColorListener {
        void result(int color, String colorName);
    }

    public static synchronized YYColorPickerSDK getInstance() {
        if (sInstance == null) {
            sInstance = new YYColorPickerSDK();
        }
        return sInstance;
    }

    /**
     * Shows the colour list; a tap answers that colour and its name.
     */
    public void choseColor(Context context, int color, boolean b, final OnColorListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("背景颜色")
                .setItems(NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.result(COLORS[which], NAMES[which]);
                    }
                })
                .show();
    }
}
