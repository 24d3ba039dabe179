/*
 * Stores the news channels (the tabs) in a SQLite table and reads them back. Each DAO makes its
 * own open helper on the app context. The helper creates the table through onCreate the first time
 * the database file is opened. addInitData writes the default rows in one transaction through add,
 * and query returns the rows with a given enabled flag, sorted by numeric position.
 */
package com.sydeto.news.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sydeto.news.InitApp;
import com.sydeto.news.bean.NewsChannelBean;
import com.sydeto.news.database.table.NewsChannelTable;

import java.util.ArrayList;
import java.util.List;

/**
 * The news tabs, kept in NewsChannelTable of the app database.
 */
public class NewsChannelDao {

    private static final String DB_NAME = "sydeto_news.db";
    private static final int DB_VERSION = 1;

    /**
     * The helper opens nothing when it is built; the first getReadableDatabase or
     * getWritableDatabase call creates or opens the file.
     */
    private final SQLiteOpenHelper helper;

    public NewsChannelDao() {
        helper = new Helper(InitApp.AppContext);
    }

    /**
     * The channels whose isEnable equals the argument (1 = shown), by position.
     */
    public List<NewsChannelBean> query(int isEnable) {
        List<NewsChannelBean> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // add stores position as text, so the cast makes the sort numeric: "10" comes after "2",
        // not before it. The flag is a bound argument, so for isEnable 1 the row must hold "1".
        Cursor cursor = db.rawQuery("select * from " + NewsChannelTable.TABLENAME + " where "
                        + NewsChannelTable.IS_ENABLE + " = ? order by cast(" + NewsChannelTable.POSITION + " as integer)",
                new String[]{String.valueOf(isEnable)});
        // The finally block closes the cursor even when getColumnIndexOrThrow throws because a
        // column is missing.
        try {
            while (cursor.moveToNext()) {
                list.add(new NewsChannelBean(
                        cursor.getString(cursor.getColumnIndexOrThrow(NewsChannelTable.ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(NewsChannelTable.NAME))));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Seeds the three tabs NewsTabLayout knows, in its page order: 快讯, 早餐, 热文. Rows already
     * there are kept.
     */
    public void addInitData() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The three inserts commit together; if any throws, setTransactionSuccessful is skipped
        // and endTransaction rolls all of them back.
        db.beginTransaction();
        try {
            add(db, "flash", "快讯", 0);
            add(db, "sydeto", "早餐", 1);
            add(db, "hot", "热文", 2);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void add(SQLiteDatabase db, String id, String name, int position) {
        ContentValues values = new ContentValues();
        values.put(NewsChannelTable.ID, id);
        values.put(NewsChannelTable.NAME, name);
        values.put(NewsChannelTable.IS_ENABLE, "1");
        values.put(NewsChannelTable.POSITION, String.valueOf(position));
        // With CONFLICT_IGNORE, a row that breaks a table constraint is skipped and the row
        // already stored stays, so a repeat call does not throw.
        db.insertWithOnConflict(NewsChannelTable.TABLENAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            // The helper compares DB_VERSION with the version stored in the file; a higher value
            // makes it call onUpgrade on the next open.
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(NewsChannelTable.CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
