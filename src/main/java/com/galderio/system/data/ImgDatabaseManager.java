package com.galderio.system.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galderio.plugin_common.bean.ImageSet;
import com.galderio.plugin_common.test.util.ImgDBOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Each call builds the table name "imgpro_" plus SharedDataUtil.getUserId(), so a change of user
 * switches tables with no new manager.
 */
public class ImgDatabaseManager {

	private ImgDBOpenHelper helper;
	private SQLiteDatabase db;


	public ImgDatabaseManager(Context context) {
		this.helper = new ImgDBOpenHelper(context);
		//因为getWritableDatabase内部调用了mContext.openOrCreateDatabase(mName, 0,mFactory);
		//所以要确保context已初始化,我们可以把实例化DBManager的步骤放在Activity的onCreate里
		db = helper.getWritableDatabase();
	}


	/**
	 * add an image record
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
			db.execSQL("INSERT INTO imgpro_"+SharedDataUtil.getUserId()+" VALUES( ?, ?, ?)", new Object[]{id,setId,setName});
			db.setTransactionSuccessful();  //设置事务成功完成
		} finally {
			db.endTransaction();    //结束事务
		}
	}


	/**
	 * delete an image record
	 *
	 * @param id
	 */
	public void delete(String id) {
		db.beginTransaction();  //开始事务
		try {
			db.delete("imgpro_"+SharedDataUtil.getUserId(), "id=?", new String[]{String.valueOf(id)});
			// The failure path has nothing to roll back, because a failed delete throws before
			// this line and endTransaction discards the work.
			db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
		} finally {
			db.endTransaction();    //处理完成
		}
	}


	/**
	 * update the set of an image record
	 *
	 * @param id
	 */
	public void updateForm(String id, String setId, String setName) {
		ContentValues cv = new ContentValues();
		cv.put("vsetid", setId);
		cv.put("vsetname", setName);
		// Runs with no explicit transaction; an id with no row updates zero rows and raises no
		// error.
		db.update("imgpro_"+SharedDataUtil.getUserId(), cv, "id=?", new String[]{String.valueOf(id)});
	}



	/**
	 * query all image records, return list
	 *
	 * @return List<ImageSet>
	 */
	public List<ImageSet> query() {
		ArrayList<ImageSet> ImageSetList = new ArrayList<ImageSet>();
		Cursor c = queryTheCursor();
		while (c.moveToNext()) {
			ImageSet imgSet = new ImageSet();
			// Columns are found by name here, so column order does not matter, unlike in add.
			imgSet.setImgName(c.getString(c.getColumnIndex("id")));
			imgSet.setSetID(c.getString(c.getColumnIndex("vsetid")));
			imgSet.setSetName(c.getString(c.getColumnIndex("vsetname")));
			ImageSetList.add(imgSet);
		}
		c.close();
		return ImageSetList;
	}


	/**
	 * query image records by id, return list
	 *
	 * @return List<ImageSet>
	 */
	public List<ImageSet> queryFromId(String id) {
		ArrayList<ImageSet> ImageSetList = new ArrayList<ImageSet>();
		Cursor c = queryTheCursor(id);
		while (c.moveToNext()) {
			ImageSet imgSet = new ImageSet();
			imgSet.setImgName(c.getString(c.getColumnIndex("id")));
			imgSet.setSetID(c.getString(c.getColumnIndex("vsetid")));
			imgSet.setSetName(c.getString(c.getColumnIndex("vsetname")));
			ImageSetList.add(imgSet);
		}
		c.close();
		return ImageSetList;
	}

	/**
	 * query all image records, return cursor
	 *
	 * @return Cursor
	 */
	public Cursor queryTheCursor() {
		// Callers of the cursor-returning methods own the cursor and must close it themselves.
		Cursor c = db.rawQuery("SELECT * FROM imgpro_"+SharedDataUtil.getUserId(), null);
		return c;
	}

	/**
	 * query image records by id, return cursor
	 *
	 * @return Cursor
	 */
	public Cursor queryTheCursor(String id) {
		Cursor c = db.rawQuery("SELECT * FROM imgpro_"+SharedDataUtil.getUserId() + " where id=?", new String[]{id});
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
