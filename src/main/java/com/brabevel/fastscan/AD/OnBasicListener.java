package com.brabevel.fastscan.AD;

/**
 * Generic success/failure callback with a message.
 */
public interface OnBasicListener {
    void result(boolean isSuccess, String message);
}
