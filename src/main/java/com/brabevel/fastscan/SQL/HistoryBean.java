/*
 * Holds one row of the history table, a page ID and its image path, filled through setters by
 * HistoryBeanSqlUtil.
 */
package com.brabevel.fastscan.SQL;

/**
 * One saved page image of the home page.
 */
public class HistoryBean {
    private String historyID;
    private String imgpath;

    public String getHistoryID() {
        return historyID;
    }

    public void setHistoryID(String historyID) {
        this.historyID = historyID;
    }

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }
}
