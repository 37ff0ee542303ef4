package com.brabevel.fastscan.Bean.SQL;

/**
 * One saved sheet or photo: its ID, its source image and the saved file.
 */
public class DrawBean {
    Long id;
    String drawID;
    String img;
    String path;

    public DrawBean(Long id, String drawID, String img, String path) {
        this.id = id;
        this.drawID = drawID;
        this.img = img;
        this.path = path;
    }
}
