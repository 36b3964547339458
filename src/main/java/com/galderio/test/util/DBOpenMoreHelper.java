/*
 * Manages a SQLite database of key-value tables, each with a text _id primary key and a MOREVALUE
 * text column. No table is made when the database is created; callers create tables by name
 * through initCreate, then read and write rows with the other methods, passing the database handle
 * each time. The table name is joined into the SQL inside quotes. Ids and values go in as bound
 * arguments through String.valueOf, so a null becomes the text "null".
 */
package com.galderio.test.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DBOpenMoreHelper extends SQLiteOpenHelper {

    /**
     * Names the one table that onUpgrade drops; being static, it is shared by every instance of
     * this helper.
     */
    public static String CURRNET_TABLE_NAME="";

	public static final int VERSION = 2;
	public static final String DB_NAME = "sql_seed_pro.db";

	SQLiteDatabase my_db;


    /**
     * 在SQLiteOpenHelper的子类中，必须有该构造函数
     * @param context 上下文对象
     * @param name 数据库名称
     * @param version 当前数据库的版本
     */
    public DBOpenMoreHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                            int version) {
        //必须通过super调用父类当中的构造函数
        super(context, name, factory, version);
    }

    /**
     * Opens the fixed database file at VERSION 2, so a file stored at version 1 triggers onUpgrade
     * on first access.
     */
    public DBOpenMoreHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * 创建表
     */
    public void initCreate(SQLiteDatabase db,String tableName) {
        // IF NOT EXISTS makes this a no-op for a table that is already there, so it can run before
        // every use.
        db.execSQL("CREATE TABLE IF NOT EXISTS '" + tableName + "' " + "(_id VARCHAR PRIMARY KEY , MOREVALUE VARCHAR)");

    }
    
    
    /***
     * 数据有则修改，没有则增加
     */
    public void insertReplaceData(SQLiteDatabase db,String tableName,String id,String moreValue) {
        // Because _id is the primary key, an existing row with the same id is replaced rather than
        // raising a constraint error.
        db.execSQL("insert or replace into '" + tableName + "' (_id,MOREVALUE) values (?,?)",
                new Object[]{String.valueOf(id), String.valueOf(moreValue)});

    }
    
    
    /**
     * 修改语句
     * 
     * @param tableName
     * @param params
     * @param Params
     * @param whereName
     * @param value
     */
    public void updateData(SQLiteDatabase db,String tableName, List params, List Params,
			String whereName, String value) {
		String result = "update '" + tableName + "' set ";

		String s = "";
		List<Object> bindArgs = new ArrayList<Object>();

		// Params must hold at least as many values as params holds column names, matched by index;
		// params must not be empty, or the substring below gets a negative end and throws.
		for (int i = 0; i < params.size(); i++) {

			s = s + "[" + params.get(i) + "] = ? ,";
			bindArgs.add(String.valueOf(Params.get(i)));
		}

		// Dropping the last character removes the trailing comma: columns a and b, values 1 and 2,
		// whereName id and value 7 give update 't' set [a] = ? ,[b] = ?  where id = ? bound to
		// "1", "2", "7".
		result = result + s.substring(0, s.length() - 1) + " where "
				+ whereName + " = ?";
		bindArgs.add(String.valueOf(value));
        db.execSQL(result, bindArgs.toArray());
	}    
    


	/**
	 * Returns an open cursor with only the MOREVALUE column and at most one row, since _id is
	 * unique; the caller must close it.
	 */
	public Cursor searchMoreValueById(SQLiteDatabase db,String tableName,String id) {
		return db.rawQuery("SELECT  MOREVALUE " + " FROM '" + tableName
				+ "' WHERE  _id = ?", new String[]{String.valueOf(id)});

	}
	
	
	 public void delete(SQLiteDatabase db,String tableName,String id) {
	        db.execSQL("DELETE FROM '" + tableName + "' WHERE _id = ?",
	                new Object[]{String.valueOf(id)});
	 }
	
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Only the table named in CURRNET_TABLE_NAME is dropped, and onCreate creates nothing, so
    	// that table returns only when initCreate runs again.
    	db.execSQL("drop table if exists '" + CURRNET_TABLE_NAME + "'");
    	onCreate(db);
    }
       
    
    
	@Override
	public synchronized void close() {

		super.close();
	}

  

}
