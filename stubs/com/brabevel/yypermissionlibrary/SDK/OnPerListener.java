package com.brabevel.yypermissionlibrary.SDK;

/**
 * Stand-in for the permission library's callback (the library is not served).
 */
public interface OnPerListener {
    void result(boolean success, String info);
}
