/*
 * Holds one row of the code_history table; HistoryBeanSqlUtil reads its package-level fields
 * directly when writing, and only two of them have getters.
 */
package com.brabevel.fastscan.Bean.SQL;

/**
 * One saved code result of the code scanner.
 */
public class HistoryBean {
    /**
     * Filled from _id when read back; add does not write it.
     */
    Long id;
    String historyID;
    String title;
    String type;
    String img;
    String result;
    String time;
    int sort;

    public HistoryBean(Long id, String historyID, String title, String type, String img, String result,
                       String time, int sort) {
        this.id = id;
        this.historyID = historyID;
        this.title = title;
        this.type = type;
        this.img = img;
        this.result = result;
        this.time = time;
        this.sort = sort;
    }

    public String getHistoryID() {
        return historyID;
    }

    public String getResult() {
        return result;
    }
}
