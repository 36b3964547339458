package com.galderio.system.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galderio.plugin_common.bean.VideoSet;
import com.galderio.plugin_common.test.util.VideoDBOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Each call builds the table name "videopro_" plus SharedDataUtil.getUserId(), so a change of user
 * switches tables with no new manager.
 */
public class VideoDatabaseManager {

	private VideoDBOpenHelper helper;
	private SQLiteDatabase db;


	public VideoDatabaseManager(Context context) {
		this.helper = new VideoDBOpenHelper(context);
		//因为getWritableDatabase内部调用了mContext.openOrCreateDatabase(mName, 0,mFactory);
		//所以要确保context已初始化,我们可以把实例化DBManager的步骤放在Activity的onCreate里
		db = helper.getWritableDatabase();
	}


	/**
	 * add a video record
	 *
	 * @param id
	 * @param setId
	 * @param setName
	 */
	public void add(String id, String setId, String setName) {
		db.beginTransaction();  //开始事务
		try {
			// Values are positional, so the table's columns must run id, vsetid, vsetname in that
			// order.
			db.execSQL("INSERT INTO videopro_"+SharedDataUtil.getUserId()+" VALUES( ?, ?, ?)", new Object[]{id,setId,setName});
			db.setTransactionSuccessful();  //设置事务成功完成
		} finally {
			db.endTransaction();    //结束事务
		}
	}


	/**
	 * delete a video record
	 *
	 * @param id
	 */
	public void delete(String id) {
		db.beginTransaction();  //开始事务
		try {
			db.delete("videopro_"+SharedDataUtil.getUserId(), "id=?", new String[]{String.valueOf(id)});
			// The failure path has nothing to roll back, because a failed delete throws before
			// this line and endTransaction discards the work.
			db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
		} finally {
			db.endTransaction();    //处理完成
		}
	}


	/**
	 * update the set of a video record
	 *
	 * @param id
	 */
	public void updateForm(String id, String setId, String setName) {
		ContentValues cv = new ContentValues();
		cv.put("vsetid", setId);
		cv.put("vsetname", setName);
		// Runs with no explicit transaction; an id with no row updates zero rows and raises no
		// error.
		db.update("videopro_"+SharedDataUtil.getUserId(), cv, "id=?", new String[]{String.valueOf(id)});
	}



	/**
	 * query all video records, return list
	 *
	 * @return List<VideoSet>
	 */
	public List<VideoSet> query() {
		ArrayList<VideoSet> videoSetList = new ArrayList<VideoSet>();
		Cursor c = queryTheCursor();
		while (c.moveToNext()) {
			VideoSet vedioSet = new VideoSet();
			// Columns are found by name here, so column order does not matter, unlike in add.
			vedioSet.setVideoName(c.getString(c.getColumnIndex("id")));
			vedioSet.setSetID(c.getString(c.getColumnIndex("vsetid")));
			vedioSet.setSetName(c.getString(c.getColumnIndex("vsetname")));
			videoSetList.add(vedioSet);
		}
		c.close();
		return videoSetList;
	}


	/**
	 * query video records by id, return list
	 *
	 * @return List<VideoSet>
	 */
	public List<VideoSet> queryFromId(String id) {
		ArrayList<VideoSet> videoSetList = new ArrayList<VideoSet>();
		Cursor c = queryTheCursor(id);
		while (c.moveToNext()) {
			VideoSet vedioSet = new VideoSet();
			vedioSet.setVideoName(c.getString(c.getColumnIndex("id")));
			vedioSet.setSetID(c.getString(c.getColumnIndex("vsetid")));
			vedioSet.setSetName(c.getString(c.getColumnIndex("vsetname")));
			videoSetList.add(vedioSet);
		}
		c.close();
		return videoSetList;
	}

	/**
	 * query all video records, return cursor
	 *
	 * @return Cursor
	 */
	public Cursor queryTheCursor() {
		// Callers of the cursor-returning methods own the cursor and must close it themselves.
		Cursor c = db.rawQuery("SELECT * FROM videopro_"+SharedDataUtil.getUserId(), null);
		return c;
	}

	/**
	 * query video records by id, return cursor
	 *
	 * @return Cursor
	 */
	public Cursor queryTheCursor(String id) {
		Cursor c = db.rawQuery("SELECT * FROM videopro_"+SharedDataUtil.getUserId() + " where id=?", new String[]{id});
		return c;
	}



	/**
	 * close database
	 */
	public void closeDB() {
		// After this the shared db handle is closed and every other method of this manager fails.
		db.close();
	}
}
