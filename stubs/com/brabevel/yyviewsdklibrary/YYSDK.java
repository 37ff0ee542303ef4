package com.brabevel.yyviewsdklibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;

/**
 * Stand-in for the view SDK (the library is not served): toasts are plain android Toasts and its
 * dialogs, menus and popups are plain android AlertDialogs.
 */
public class YYSDK {
    private static YYSDK sInstance;
    private static Context sContext;

    public enum YToastEnum {
        success, warning, err
    }

    /**
     * Keeps the application context that the toasts are shown with.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static YYSDK getInstance() {
        if (sInstance == null) {
            sInstance = new YYSDK();
        }
        return sInstance;
    }

    public static void toast(YToastEnum type, String msg) {
        Toast.makeText(sContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void showSure(Context context, String title, String msg, String cancel, String sure,
                         boolean cancelable, boolean showCancel, final OnConfirmListener confirmListener,
                         final OnCancelListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton(sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmListener.onConfirm();
                    }
                });
        if (showCancel) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelListener.onCancel();
                }
            });
        }
        builder.show();
    }

    public void showBottomListMenu(Context context, String title, final String[] items, final OnSelectListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onSelect(which, items[which]);
            }
        }).show();
    }

    /**
     * The popup is shown as a list dialog; icons and the anchor view are not used.
     */
    public void showPopup(Context context, String[] items, int[] icons, View anchor, OnSelectListener listener) {
        showBottomListMenu(context, null, items, listener);
    }
}
