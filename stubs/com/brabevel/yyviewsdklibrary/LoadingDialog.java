package com.brabevel.yyviewsdklibrary;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the view SDK's loading dialog (the library is not served): a plain AlertDialog with
 * the message, one at a time.
 */
public class LoadingDialog {
    private static AlertDialog sDialog;

    public enum DialogType {
        FULL, CENTER
    }

    public static void show(Context context, DialogType type, boolean cancelable, String msg) {
        hidden();
        sDialog = new AlertDialog.Builder(context).setMessage(msg).setCancelable(cancelable).show();
    }

    public static void hidden() {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        sDialog = null;
    }
}
