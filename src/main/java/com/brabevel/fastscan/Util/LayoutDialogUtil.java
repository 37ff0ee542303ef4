/*
 * Builds two kinds of dialog: a title-less one around a layout, already shown when returned, and
 * an AlertDialog whose two optional buttons report a boolean to a listener.
 */
package com.brabevel.fastscan.Util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

/**
 * Dialogs built from a layout, and the two-button confirm dialog.
 */
public class LayoutDialogUtil {

    public interface OnResultClickListener {
        void result(boolean success);
    }

    /**
     * Shows a dialog holding the given layout and returns it.
     */
    public static Dialog createDailog(Context context, int layout) {
        Dialog dialog = new Dialog(context);
        // The title feature must be dropped before setContentView, which fixes the window's
        // features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.show();
        // The caller gets the shown dialog so it can find views in it and dismiss it.
        return dialog;
    }

    /**
     * The cancel button answers false and the sure button true.
     */
    public static void showSureDialog(Context context, boolean cancelable, String title, String msg,
                                      boolean showCancel, boolean showSure, String cancel, String sure,
                                      final OnResultClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setCancelable(cancelable);
        // With both flags false the dialog has no buttons and the listener is never called.
        if (showCancel) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.result(false);
                }
            });
        }
        if (showSure) {
            builder.setPositiveButton(sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.result(true);
                }
            });
        }
        // Closing a cancelable dialog with back calls no listener, since no cancel listener is
        // set.
        builder.show();
    }
}
