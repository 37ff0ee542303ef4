package com.brabevel.imgsdklibrary.data;

/**
 * Stand-in for the image library's picked-image record (not served): holds one image path.
 */
public class ImageBean {

    private final String mImagePath;

    public ImageBean(String path) {
        mImagePath = path;
    }

    public String getImagePath() {
        return mImagePath;
    }
}
