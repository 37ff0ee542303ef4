/*
 * Writes and reads rows of the draw table through DBHelper's shared database; records go in with
 * add and come back as new DrawBean objects in insertion order.
 */
package com.brabevel.fastscan.Bean.SQL;

import android.content.ContentValues;
import android.database.Cursor;

import com.brabevel.fastscan.SQL.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the saved sheets and photos in the draw table.
 */
public class DrawBeanSqlUtil {
    private static final DrawBeanSqlUtil sInstance = new DrawBeanSqlUtil();

    public static DrawBeanSqlUtil getInstance() {
        return sInstance;
    }

    /**
     * The bean's id is not written; the table's autoincrement _id gives each row its number.
     */
    public void add(DrawBean bean) {
        ContentValues values = new ContentValues();
        values.put("drawID", bean.drawID);
        values.put("img", bean.img);
        values.put("path", bean.path);
        DBHelper.getDB().insert("draw", null, values);
    }

    /**
     * Every record, oldest first.
     */
    public List<DrawBean> searchAllRange() {
        List<DrawBean> list = new ArrayList<>();
        // With no column list the cursor holds every column in table order, _id, drawID, img,
        // path, which the positional getters below rely on.
        Cursor cursor = DBHelper.getDB().query("draw", null, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            list.add(new DrawBean(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        }
        cursor.close();
        return list;
    }
}
