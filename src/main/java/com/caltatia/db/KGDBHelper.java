/*
 * Defines the schema of a single SQLite table, notify, in the database file KEEGOO.db, and names
 * its columns as constants that KGDBManager also uses to read cursors. SQLiteOpenHelper runs
 * onCreate when the database file is first created, and onCreate builds its create statement by
 * filling a placeholder template.
 */
package com.caltatia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.caltatia.utility.LogManager;

public class KGDBHelper extends SQLiteOpenHelper {

	/**
	 * Each column name here is used both in the create statement and in KGDBManager's cursor
	 * lookups, so renaming one changes both sides.
	 */
	public static final String ID = "_id";
	public static final String USER_ID = "userId";
	public static final String TITLE = "title";
	public static final String CONTENT = "content";
	public static final String CUSTOM_CONTENT = "customContent";
	public static final String JSON_ARRAY = "jsonArray";

	private static KGDBHelper mInstance = null;
	// 数据库路径
	public static final String KEEGOO_DB_FOLDER = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/keegoo/mmshq/kgdb";

	/**
	 * @describe 获取该类的一个实例
	 * @param context
	 * @return KGDBHelper
	 */
	public static KGDBHelper getInstance(Context context) {
		// The helper is made once; later calls return it and ignore their context argument.
		if (mInstance == null) {
			mInstance = new KGDBHelper(context);
		}
		return mInstance;
	}

	private static final String DATABASE_NAME = "KEEGOO.db";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Must match the literal table name notify written into KGDBManager's SQL strings.
	 */
	private static final String TABLE_NAME = "notify";

	public KGDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("create table if not exists {TABLE_NAME} (");
		sbSql.append("{ID} integer primary key autoincrement, ");
		sbSql.append("{USER_ID} text, ");
		sbSql.append("{TITLE} text, ");
		sbSql.append("{CONTENT} text, ");
		sbSql.append("{CUSTOM_CONTENT} text, ");
		sbSql.append("{JSON_ARRAY} text);");
		String sSql = sbSql.toString();
		// Braces keep "{CONTENT}" from matching inside "{CUSTOM_CONTENT}", so the order of these
		// replace calls does not change the result.
		sSql = sSql.replace("{TABLE_NAME}", TABLE_NAME);
		sSql = sSql.replace("{ID}", ID);
		sSql = sSql.replace("{USER_ID}", USER_ID);
		sSql = sSql.replace("{TITLE}", TITLE);
		sSql = sSql.replace("{CONTENT}", CONTENT);
		sSql = sSql.replace("{CUSTOM_CONTENT}", CUSTOM_CONTENT);
		sSql = sSql.replace("{JSON_ARRAY}", JSON_ARRAY);
		LogManager.i("---------------------------------------创建了数据库" + sSql);
		// "if not exists" makes running this statement again harmless.
		db.execSQL(sSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
