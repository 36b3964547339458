/*
 * Performs create, read, update and delete on a user table through a DBOpenHelper, mapping rows to
 * User objects, and adds a paged listing, a row count, a query on the num table and raw statement
 * execution. The constructor leaves the helper unset, so set_helper must be called before any
 * other method, or the helper access throws a NullPointerException. save, delete and update close
 * the database after their statement. find, getScrollData and getCount close their cursor but
 * leave the database open.
 */
package com.galderio.test.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galderio.plugin_common.test.util.User;

import java.util.ArrayList;
import java.util.List;

public class DbOperation {
	public DBOpenHelper dbOpenHelper;
	public String  DB_NAME      = "sql_pro.db";
	/**
	 * Table read by query_table.
	 */
	public String  DB_TABLE     = "num";
	public int     DB_VERSION   = 1;	
	
	
       

	public DbOperation(Context context) {
		
		System.out.println("DbOperation constructor");
		
	}

	
	public void save(User user){
		
    	SQLiteDatabase db = dbOpenHelper.getWritableDatabase();		
		db.execSQL("insert into user(uname,uaddress) values(?,?)",new Object[]{user.getUname(),user.getUaddress()});
		db.close();
	}
	
	public void delete(Integer uid){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.execSQL("delete from user where uid=?",new Object[]{uid});
		db.close();
	}
	
	public void update(User user){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.execSQL("update user set uname=?,uaddress=? where uid=?",new Object[]{user.getUname(),user.getUaddress(),user.getUid()});
		
		db.close();
	}
	
	public User find(Integer uid){
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from user where uid=?", new String[]{uid.toString()});
		// moveToFirst is false when no user has this uid, and the method then returns null instead
		// of a User.
		if(cursor.moveToFirst()){
			
			int user_id=cursor.getInt(cursor.getColumnIndex("uid"));
	    	String  user_name=cursor.getString(cursor.getColumnIndex("uname"));
	    	String  user_address=cursor.getString(cursor.getColumnIndex("uaddress"));
	    	cursor.close();
	    	User user=new User();
	    	user.setUid(user_id);
	    	user.set_user_name(user_name);
	    	user.set_usr_address(user_address);
	    	return user;
		}
		
		cursor.close();
		return null;
	}
	
	
	public List<User> getScrollData(int offset, int maxResult){
		List<User> list = new ArrayList<User>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// SQLite's LIMIT ?,? takes the offset first and the row count second, so offset 20 and
		// maxResult 10 yield the 21st through 30th users in uid order.
		Cursor cursor = db.rawQuery("select * from user order by uid asc limit ?,?", new String[]{String.valueOf(offset), String.valueOf(maxResult)});
		while(cursor.moveToNext()){
			int user_id=cursor.getInt(cursor.getColumnIndex("uid"));
	    	String  user_name=cursor.getString(cursor.getColumnIndex("uname"));
	    	String  user_address=cursor.getString(cursor.getColumnIndex("uaddress"));
	    	
	    	User user=new User();
	    	user.setUid(user_id);
	    	user.set_user_name(user_name);
	    	user.set_usr_address(user_address);
			
			list.add(user);
		}
		cursor.close();
		return list;
	}
	
	public long getCount(){
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from user", null);
		// count(*) yields exactly one row even for an empty table, so column 0 is always readable
		// here and holds 0 in that case.
		cursor.moveToFirst();
		long count = cursor.getLong(0);
		cursor.close();
		return count;
	}
	
	
    
  public Cursor query_table(){
		
		System.out.println("query_table");
	  SQLiteDatabase db =dbOpenHelper.getReadableDatabase();
      if(db == null)
   	    return null;
      System.out.println("query_");
     // Returns every row of DB_TABLE with the highest _id first; the cursor stays open and the
     // caller must close it.
     Cursor cursor = db.query(DB_TABLE, null, null,null, null, null, "_id desc");
     return cursor;
     
	}	
	
	
    public void execSQL(String sql){
    	
   	 SQLiteDatabase db =dbOpenHelper.getReadableDatabase();
   	 // Runs the statement exactly as given, with no bind arguments, and leaves the database open.
   	 db.execSQL(sql);
    	
   }
	
	/**
	 * Replaces the helper for all later calls, so every method then works on that helper's
	 * database.
	 */
	public void set_helper(DBOpenHelper helper){
		dbOpenHelper = helper;
		
	}

}
