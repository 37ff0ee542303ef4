/*
 * Reads and writes the code_history table: add inserts a row, and every read goes through search,
 * which turns each cursor row into a HistoryBean by column position. Lookups and deletes match on
 * historyID.
 */
package com.brabevel.fastscan.Bean.SQL;

import android.content.ContentValues;
import android.database.Cursor;

import com.brabevel.fastscan.SQL.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the code scanner's results in the code_history table.
 */
public class HistoryBeanSqlUtil {
    private static final HistoryBeanSqlUtil sInstance = new HistoryBeanSqlUtil();

    public static HistoryBeanSqlUtil getInstance() {
        return sInstance;
    }

    /**
     * No check for an existing historyID is made, so the same ID can be stored twice.
     */
    public void add(HistoryBean bean) {
        ContentValues values = new ContentValues();
        values.put("historyID", bean.historyID);
        values.put("title", bean.title);
        values.put("type", bean.type);
        values.put("img", bean.img);
        values.put("result", bean.result);
        values.put("time", bean.time);
        values.put("sort", bean.sort);
        DBHelper.getDB().insert("code_history", null, values);
    }

    public List<HistoryBean> searchAll() {
        return search(null, null);
    }

    /**
     * With several rows of one ID the lowest _id wins; with none, null is returned.
     */
    public HistoryBean searchByID(String historyID) {
        List<HistoryBean> list = search("historyID = ?", new String[]{historyID});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Removes every row carrying the ID; an unknown ID deletes nothing.
     */
    public void delByID(String historyID) {
        DBHelper.getDB().delete("code_history", "historyID = ?", new String[]{historyID});
    }

    /**
     * Null selection and args select all rows, as searchAll passes; indices 0 to 7 follow the
     * column order of CREATE TABLE code_history in DBHelper.
     */
    private List<HistoryBean> search(String selection, String[] args) {
        List<HistoryBean> list = new ArrayList<>();
        Cursor cursor = DBHelper.getDB().query("code_history", null, selection, args, null, null, "_id");
        while (cursor.moveToNext()) {
            list.add(new HistoryBean(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                    cursor.getInt(7)));
        }
        cursor.close();
        return list;
    }
}
