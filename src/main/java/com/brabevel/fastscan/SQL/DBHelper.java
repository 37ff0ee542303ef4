/*
 * Opens the single fastscan.db file at version 1 and creates its three tables on first open;
 * DrawBeanSqlUtil and both HistoryBeanSqlUtil classes reach it through getDB.
 */
package com.brabevel.fastscan.SQL;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brabevel.fastscan.MyApp;

/**
 * The app's one database: the page images of the home page, the code results and the drawn
 * sheets.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static DBHelper sHelper;
    private Context mContext;

    private DBHelper(Context context) {
        super(context, "fastscan.db", null, 1);
    }

    /**
     * The database of the running application.
     */
    public static synchronized SQLiteDatabase getDB() {
        // The helper is rebuilt whenever MyApp.getContext() returns a different object from the
        // one it was made with, so a new application instance never reuses the old helper.
        if (sHelper == null || sHelper.mContext != MyApp.getContext()) {
            sHelper = new DBHelper(MyApp.getContext());
            // The constructor leaves mContext unset, so it is recorded here for the check above.
            sHelper.mContext = MyApp.getContext();
        }
        return sHelper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, historyID TEXT, imgpath TEXT)");
        db.execSQL("CREATE TABLE code_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, historyID TEXT,"
                + " title TEXT, type TEXT, img TEXT, result TEXT, time TEXT, sort INTEGER)");
        db.execSQL("CREATE TABLE draw (_id INTEGER PRIMARY KEY AUTOINCREMENT, drawID TEXT, img TEXT, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
