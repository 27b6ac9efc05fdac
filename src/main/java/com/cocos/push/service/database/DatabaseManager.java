/*
 * Opens the shared SQLite file cocospush.db at schema version 1 and creates its two tables on the
 * first open. getInstance gives every caller the same helper.
 */
package com.cocos.push.service.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The push SDK's database: the feedback table (one row per msgid) and the event table.
 */
public final class DatabaseManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "cocospush.db";
    private static final int DB_VERSION = 1;
    private static DatabaseManager instance;

    private DatabaseManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public synchronized static DatabaseManager getInstance(Context context) {
        if (instance == null) {
            // Using the application context keeps the singleton from holding on to whichever
            // activity asked first.
            instance = new DatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // msgid is UNIQUE, so inserting a second feedback row with the same msgid fails the
        // constraint.
        db.execSQL("CREATE TABLE feedback4push (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " msgid TEXT UNIQUE, timestamp INTEGER, content TEXT, status INTEGER)");
        db.execSQL("CREATE TABLE event4push (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " content TEXT, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
