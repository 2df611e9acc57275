/*
 * Opens the app's SQLite database through one shared helper and creates the channel and news
 * tables when the database is first created. newInstance builds that helper lazily under the class
 * lock, and both DAOs obtain it there.
 */
package com.lordanix.surfnewsfortv.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库操作的帮助类
 * 
 */
public class SurfDBHelper extends SQLiteOpenHelper {
	
	private static SurfDBHelper instance = null;

	private SurfDBHelper(Context ctx) {
		super(ctx, DBTables.DB_NAME, null, DBTables.DB_VERSION);
	}

	public static synchronized SurfDBHelper newInstance(Context context) {
		if (instance == null) {
			instance = new SurfDBHelper(context);
		}
		return instance;
	}

	private void createTables(SQLiteDatabase db) {
	    /** 创建表 */
		db.execSQL(ChannelDB.buildSql());
		db.execSQL(NewsDB.buildSql());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	/**
	 * Does nothing, so raising DB_VERSION leaves the existing tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
