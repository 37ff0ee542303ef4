package com.brabevel.yyviewsdklibrary.Dialog.interfaces;

/**
 * Stand-in for the view SDK's dialog cancel callback (the library is not served).
 */
public interface OnCancelListener {
    void onCancel();
}
