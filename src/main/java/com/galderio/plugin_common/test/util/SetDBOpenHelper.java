/*
 * SQLite helper whose onCreate and onUpgrade do nothing at schema version 1. Instead it ensures,
 * on every open, that the current user's table exists with three text columns.
 */
package com.galderio.plugin_common.test.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galderio.plugin_common.data.SharedDataUtil;

/**
 * Holds one table <prefix><userId> per user: file name, set id, set name.
 */
class SetDBOpenHelper extends SQLiteOpenHelper {
	private final String tablePrefix;

	SetDBOpenHelper(Context context, String dbName, String tablePrefix) {
		super(context, dbName, null, 1);
		this.tablePrefix = tablePrefix;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// The user id is read at open time, so only the table of the user current at that moment
		// is ensured.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + tablePrefix + SharedDataUtil.getUserId() + " (id VARCHAR, vsetid VARCHAR, vsetname VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
