/*
 * Inserts, lists and deletes rows of the history table through DBHelper's shared database; listing
 * returns rows oldest first as HistoryBean objects.
 */
package com.brabevel.fastscan.SQL;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the home page's images in the history table.
 */
public class HistoryBeanSqlUtil {
    private static final HistoryBeanSqlUtil sInstance = new HistoryBeanSqlUtil();

    public static HistoryBeanSqlUtil getInstance() {
        return sInstance;
    }

    /**
     * The _id column is filled by the table; nothing stops the same historyID being added twice.
     */
    public void add(HistoryBean bean) {
        ContentValues values = new ContentValues();
        values.put("historyID", bean.getHistoryID());
        values.put("imgpath", bean.getImgpath());
        DBHelper.getDB().insert("history", null, values);
    }

    public List<HistoryBean> searchAll() {
        List<HistoryBean> list = new ArrayList<>();
        Cursor cursor = DBHelper.getDB().query("history", null, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            HistoryBean bean = new HistoryBean();
            // Columns are looked up by name, so their order in the table does not matter; a
            // missing column throws IllegalArgumentException.
            bean.setHistoryID(cursor.getString(cursor.getColumnIndexOrThrow("historyID")));
            bean.setImgpath(cursor.getString(cursor.getColumnIndexOrThrow("imgpath")));
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    /**
     * Every row with this ID is deleted, duplicates included.
     */
    public void delByID(String historyID) {
        DBHelper.getDB().delete("history", "historyID = ?", new String[]{historyID});
    }
}
