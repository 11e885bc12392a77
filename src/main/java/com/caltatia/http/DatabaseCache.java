/*
 * Keeps one row per request key in a two-column key/content table. getInstance builds the helper
 * once from the application context, opens it writable so onCreate makes the table, then records
 * the file path. read and write open that path themselves with no Context, each closing its
 * connection before returning. Both are synchronized on the class, so they never run at the same
 * time.
 */
package com.caltatia.http;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 网络数据缓存: a database of the last payload of each request, which AsyHttp answers from while
 * the network is down. getInstance makes the database; getCachePath names its file.
 */
public class DatabaseCache extends SQLiteOpenHelper {

    private static final String NAME = "http_cache.db";
    private static final String TABLE = "cache";

    private static DatabaseCache instance;
    private static String cachePath;

    private DatabaseCache(Context context) {
        super(context, NAME, null, 1);
    }

    public static synchronized DatabaseCache getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseCache(context.getApplicationContext());
            // Opening now creates the file and table before read or write open the path directly.
            // openDatabase without a create flag fails on a missing file.
            instance.getWritableDatabase();
            cachePath = context.getApplicationContext().getDatabasePath(NAME).getPath();
        }
        return instance;
    }

    /**
     * The database file, or null before getInstance.
     */
    public static String getCachePath() {
        return cachePath;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key holds each key to one row, which CONFLICT_REPLACE in write relies on.
        db.execSQL("create table " + TABLE + " (key text primary key, content text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The payload kept under key in the database at path, or null.
     */
    static synchronized String read(String path, String key) {
        // Read-only access is enough here; the file must already exist, which getInstance ensures.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        try {
            Cursor c = db.query(TABLE, new String[]{"content"}, "key = ?", new String[]{key}, null, null, null);
            try {
                return c.moveToFirst() ? c.getString(0) : null;
            } finally {
                c.close();
            }
        } finally {
            db.close();
        }
    }

    static synchronized void write(String path, String key, String content) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        try {
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("content", content);
            // On a clash over key, the old row is replaced, so only the latest payload for a
            // request is kept.
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            db.close();
        }
    }
}
