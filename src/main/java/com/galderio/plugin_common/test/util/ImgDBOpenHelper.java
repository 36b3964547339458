package com.galderio.plugin_common.test.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galderio.plugin_common.data.SharedDataUtil;

/**
 * Holds one table imgpro_<userId> per user: file name, set id, set name.
 */
public class ImgDBOpenHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "img_pro.db";
	public static final int VERSION = 1;

	public ImgDBOpenHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		db.execSQL("CREATE TABLE IF NOT EXISTS imgpro_" + SharedDataUtil.getUserId() + " (id VARCHAR, vsetid VARCHAR, vsetname VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
