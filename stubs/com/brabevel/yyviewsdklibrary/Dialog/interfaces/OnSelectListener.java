package com.brabevel.yyviewsdklibrary.Dialog.interfaces;

/**
 * Stand-in for the view SDK's list selection callback (the library is not served).
 */
public interface OnSelectListener {
    void onSelect(int position, String text);
}
