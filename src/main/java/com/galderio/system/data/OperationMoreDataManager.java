/*
 * Lazily built singleton that forwards table operations to DBOpenMoreHelper on one shared writable
 * database. Every method works on a table named SharedDataUtil.getUserId() plus "_more_" plus the
 * form id, so user u1 and form f2 use table u1_more_f2. initDBData must run first, since db and
 * m_helper stay null until then.
 */
package com.galderio.system.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galderio.test.util.DBOpenMoreHelper;

import java.util.List;

/**
 * 数据库操作管理类
 * 
 */
public class OperationMoreDataManager
{

	private static OperationMoreDataManager instance = null;

	public static OperationMoreDataManager getInstance()
	{
		if (instance == null)
		{
			instance = new OperationMoreDataManager();
		}
		return instance;
	}

	SQLiteDatabase db;
	DBOpenMoreHelper  m_helper;

	/**
	 * Creates the helper only once, yet reassigns db from getWritableDatabase on every call.
	 */
	public void initDBData(Context context)
	{
		if (m_helper == null)
			m_helper = new DBOpenMoreHelper (context);

		db = m_helper.getWritableDatabase();
	}
	
	public void createTable(String formid)
	{
		m_helper.initCreate(db, SharedDataUtil.getUserId()+"_more_"+formid);
	}

	
	public void insertReplaceTableData(String formid ,String featureid, String value)
	{

		m_helper.insertReplaceData(db, SharedDataUtil.getUserId()+"_more_"+formid, featureid, value);

	}
	
	
	public void updateTableData(String formid,List values, List whereArgs, String column,String where)
	{
		m_helper.updateData(db, SharedDataUtil.getUserId()+"_more_"+formid, values, whereArgs, column, where);
	}
	

	public void delete(String formid,String featureid)
	{
		m_helper.delete(db, SharedDataUtil.getUserId()+"_more_"+formid, featureid);
	}
	

	/**
	 * Returns the first column of the last row read, or "" when the query yields no rows; the
	 * cursor is closed before returning.
	 */
	public String searchMoreValueById(String formid,String featureId){
		String value="";
		Cursor cusor = m_helper.searchMoreValueById(db, SharedDataUtil.getUserId()+"_more_"+formid, featureId);
		while (cusor.moveToNext())
		{
			value = cusor.getString(0);
		}
		cusor.close();
		return value;
	}

}
