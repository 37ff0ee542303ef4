package com.brabevel.yyviewsdklibrary.Dialog.interfaces;

/**
 * Stand-in for the view SDK's dialog confirm callback (the library is not served).
 */
public interface OnConfirmListener {
    void onConfirm();
}
