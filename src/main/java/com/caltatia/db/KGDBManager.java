/*
 * Reads and writes notification rows in the notify table through one SQLiteDatabase opened
 * writable via KGDBHelper. The handle is a static field, so every instance, including the shared
 * one from getInstance, uses the connection opened by the most recent constructor, and close()
 * closes it for all of them. Write methods pass their arguments straight to SQLite. Both query
 * methods walk a cursor newest-first by _id and copy each row's six columns into a Notify;
 * queryLimit also filters by the current user and pages the result.
 */
package com.caltatia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.caltatia.db.entity.Notify;
import com.caltatia.utility.UserManager;

import java.util.ArrayList;
import java.util.List;

public class KGDBManager {

	private static final String TAG = KGDBManager.class.getName();

	private static KGDBManager mInstance = null;

	public static KGDBManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new KGDBManager(context);
		}
		return mInstance;
	}

	/**
	 * Static and shared: holds the user-filtered query prefix, rebuilt on every queryLimit call.
	 */
	private static String SQL_QUERY_LIMIT = "";

	private static final String TABLE_NAME = "notify";
	private static final String SQL_QUERY = "select * from notify order by _id desc ";
	private static final String SQL_DROP_TABLE = "drop table if exists notify";
	/**
	 * NULL for _id lets autoincrement assign the key, so args must hold five values in column
	 * order: userId, title, content, customContent, jsonArray.
	 */
	private static final String SQL_INSERT = "insert into notify values (NULL, ?, ?, ?, ?, ?)";

	private static SQLiteDatabase database;

	/**
	 * Builds its own KGDBHelper instead of the shared one; opening the writable database creates
	 * the table on first use.
	 */
	public KGDBManager(Context context) {
		KGDBHelper databaseHelper = new KGDBHelper(context);
		database = databaseHelper.getWritableDatabase();
	}

	public void close() {
		database.close();
	}

	/**
	 * onCreate runs only when the database file is created, so reopening does not bring the
	 * dropped table back.
	 */
	public void dropTable() {
		database.execSQL(SQL_DROP_TABLE);
	}

	/**
	 * Returns true whenever execSQL returns; failures come out as exceptions, not false.
	 */
	public boolean insert(Object[] args) {
		database.execSQL(SQL_INSERT, args);
		return true;
	}

	public boolean insert(ContentValues values) {
		// The row id returned by insert is not passed on to the caller.
		database.insert(TABLE_NAME, null, values);
		return true;
	}

	/**
	 * Values in whereArgs bind to the ? marks in whereClause in order; a null whereClause applies
	 * to every row.
	 */
	public boolean update(ContentValues values, String whereClause,
			String[] whereArgs) {
		database.update(TABLE_NAME, values, whereClause, whereArgs);
		return true;
	}

	public boolean delete(String whereClause, String[] whereArgs) {
		database.delete(TABLE_NAME, whereClause, whereArgs);
		return true;
	}

	public List<Notify> queryAll() {
		Cursor cursor = null;
		List<Notify> notifyList = new ArrayList<Notify>();
		try {
			cursor = database.rawQuery(SQL_QUERY, null);
			// moveToFirst is false on an empty result, which leaves the list empty.
			if (cursor != null && cursor.moveToFirst()) {
				// Column positions are looked up once, before the loop, and reused for every row.
				int idIndex = cursor.getColumnIndex(KGDBHelper.ID);
				int userIdIndex = cursor.getColumnIndex(KGDBHelper.USER_ID);
				int titleIndex = cursor.getColumnIndex(KGDBHelper.TITLE);
				int contentIndex = cursor.getColumnIndex(KGDBHelper.CONTENT);
				int customContentIndex = cursor
						.getColumnIndex(KGDBHelper.CUSTOM_CONTENT);
				int jsonArrayIndex = cursor
						.getColumnIndex(KGDBHelper.JSON_ARRAY);
				do {
					int id = cursor.getInt(idIndex);
					String userId = cursor.getString(userIdIndex);
					String title = cursor.getString(titleIndex);
					String content = cursor.getString(contentIndex);
					String customContent = cursor.getString(customContentIndex);
					String jsonArray = cursor.getString(jsonArrayIndex);

					Notify notify = new Notify();
					notify.setId(id);
					notify.setUserId(userId);
					notify.setTitle(title);
					notify.setContent(content);
					notify.setCustomContent(customContent);
					notify.setJsonArray(jsonArray);
					notifyList.add(notify);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// An exception partway through returns the rows already added rather than an empty
			// list.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		Log.v(TAG, "Total Records : " + notifyList.size());
		return notifyList;
	}

	public List<Notify> queryLimit(int pageSize, int currentPage) {
		List<Notify> notifyList = new ArrayList<Notify>();
		// The user's objectId is read on each call. sqlEscapeString quotes it as a literal,
		// and the trailing "limit " waits for the numbers appended below.
		SQL_QUERY_LIMIT = "select * from " + TABLE_NAME + " where "
				+ KGDBHelper.USER_ID + "="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(UserManager.getUserObj().getString("objectId")))
				+ " order by _id desc limit ";
		// currentPage counts from zero: pageSize 10 and currentPage 2 give "limit 10 offset 20",
		// i.e. the 21st to 30th newest rows for this user.
		Cursor cursor = database.rawQuery(SQL_QUERY_LIMIT + pageSize + " offset "
				+ currentPage * pageSize, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				int idIndex = cursor.getColumnIndex(KGDBHelper.ID);
				int userIdIndex = cursor.getColumnIndex(KGDBHelper.USER_ID);
				int titleIndex = cursor.getColumnIndex(KGDBHelper.TITLE);
				int contentIndex = cursor.getColumnIndex(KGDBHelper.CONTENT);
				int customContentIndex = cursor
						.getColumnIndex(KGDBHelper.CUSTOM_CONTENT);
				int jsonArrayIndex = cursor
						.getColumnIndex(KGDBHelper.JSON_ARRAY);
				do {
					int id = cursor.getInt(idIndex);
					String userId = cursor.getString(userIdIndex);
					String title = cursor.getString(titleIndex);
					String content = cursor.getString(contentIndex);
					String customContent = cursor.getString(customContentIndex);
					String jsonArray = cursor.getString(jsonArrayIndex);

					Notify notify = new Notify();
					notify.setId(id);
					notify.setUserId(userId);
					notify.setTitle(title);
					notify.setContent(content);
					notify.setCustomContent(customContent);
					notify.setJsonArray(jsonArray);
					notifyList.add(notify);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on both the normal and the exception path, so the cursor is released either
			// way.
			cursor.close();
		}
		Log.v(TAG, "Total Records : " + notifyList.size());
		return notifyList;
	}

}
