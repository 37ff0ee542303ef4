/*
 * Lists the photo sizes with a display name and width and height in millimetres; DataUtil stores
 * the chosen size by constant name and defaults to the first constant.
 */
package com.brabevel.fastscan.Card;

/**
 * Standard ID photo print sizes, in millimetres.
 */
public enum SizeEnum {
    ONE_INCH("一寸", 25, 35),
    SMALL_ONE_INCH("小一寸", 22, 32),
    TWO_INCH("二寸", 35, 49),
    SMALL_TWO_INCH("小二寸", 35, 45);

    private final String mName;
    private final int mWidth;
    private final int mHeight;

    SizeEnum(String name, int width, int height) {
        mName = name;
        mWidth = width;
        mHeight = height;
    }

    public String getName() {
        return mName;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
