/*
 * Wraps an Android SQLiteOpenHelper around one database file whose tables are built and reshaped
 * at run time rather than in onCreate. Callers pass the SQLiteDatabase into every method, so the
 * helper keeps no open handle of its own, and each call runs one SQL statement or a short fixed
 * sequence of them. Table and column names are spliced into the SQL text inside quotes or square
 * brackets, while most row values travel as bind arguments. Query methods return an open Cursor
 * for the caller to close, and write methods run execSQL and return nothing. The schema methods
 * (initCreate, updateDataAdd, updateDataRemove) create the tables and columns that later inserts
 * and queries refer to by name.
 */
package com.galderio.test.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.galderio.plugin_common.utils.http.HttpUtils;
import com.galderio.system.bean.FilterItem;
import com.galderio.system.data.ConstData;

import java.util.ArrayList;
import java.util.List;

public class DBOpenHelper extends SQLiteOpenHelper {
	SQLiteDatabase my_db;
	/**
	 * Name of the database file opened by the one-argument constructor; together with VERSION it
	 * decides when onUpgrade runs.
	 */
	public static final String DB_NAME = "sql_seed_pro.db";
	/**
	 * Schema version handed to SQLiteOpenHelper; opening a file stored at a lower version makes
	 * the framework call onUpgrade before the database is returned.
	 */
	public static final int VERSION = 2;
	/**
	 * Static and mutable, so one value is shared by every instance; onUpgrade reads it to choose
	 * the table to drop, so it has to be set before the database is first opened under a new
	 * VERSION.
	 */
	public static String CURRNET_TABLE_NAME =  "";
	/**
	 * Passes every argument straight to SQLiteOpenHelper, so a caller can open a different file or
	 * version than DB_NAME and VERSION.
	 */
	public DBOpenHelper(Context context, String name, final SQLiteDatabase.CursorFactory factory, final int version) {
		super(context, name, factory, version);
	}
	/**
	 * Opens DB_NAME at VERSION with the default cursor factory.
	 */
	public DBOpenHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}
	/**
	 * Synchronized like the framework method it overrides; it only delegates, so closing behaves
	 * exactly as in SQLiteOpenHelper.
	 */
	@Override
	public synchronized void close() {
		super.close();
	}

	/**
	 * Creates nothing: a new database starts empty, and tables appear only when initCreate is
	 * called with a table name.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}
	/**
	 * Creates a fixed-layout table if it is not already there: a VARCHAR _id primary key, a run of
	 * VARCHAR columns and one INTEGER column, dnum. Because of IF NOT EXISTS, calling it again on
	 * an existing table leaves its columns and rows as they are.
	 */
	public void initCreate(SQLiteDatabase db,String TableName) {
		String sqlCreateTable = "CREATE TABLE IF NOT EXISTS '" + TableName + "' (" + "_id VARCHAR PRIMARY KEY , d02 VARCHAR, d03 VARCHAR,d04 VARCHAR,d05 VARCHAR,d06 VARCHAR,d07 VARCHAR, d08 VARCHAR,d09 VARCHAR,d10 VARCHAR,d11 VARCHAR,d12 VARCHAR,d13 VARCHAR,d14 VARCHAR,d15 VARCHAR,d16 VARCHAR,d17 VARCHAR,d18 VARCHAR,d19 VARCHAR,dcollect VARCHAR,d20 VARCHAR,d21 VARCHAR,d22 VARCHAR,d23 VARCHAR,d24 VARCHAR,d25 VARCHAR,d26 VARCHAR,d27 VARCHAR,dlo VARCHAR,dla VARCHAR,dtime VARCHAR,dnum INTEGER" + ")";
		db.execSQL(sqlCreateTable);
	}
	/**
	 * Creates a table with ID as primary key, then EQ_ID, then one VARCHAR column per entry of
	 * mapContents in list order. Only the first entry goes in without a leading comma, so for [A,
	 * B] the text ends "[EQ_ID] VARCHAR ,[A] VARCHAR  , [B] VARCHAR)". Square brackets let names
	 * with spaces or SQL keywords be used as columns.
	 */
	public void initCreate(SQLiteDatabase db,String TableName,List<String> mapContents) {
		String sqlCreateTable = "CREATE TABLE IF NOT EXISTS '" + TableName + "' ( " + "ID VARCHAR PRIMARY KEY , [EQ_ID] VARCHAR ,";
		for(int i = 0; i<mapContents.size(); i++){
			String inItem = mapContents.get(i);
			if(i == 0){
				sqlCreateTable = sqlCreateTable + "[" + inItem + "]" + " VARCHAR ";
			}else{
				sqlCreateTable = sqlCreateTable + " , [" + inItem + "]" + " VARCHAR";
			}
		}
		sqlCreateTable = sqlCreateTable + ")";
		db.execSQL(sqlCreateTable);
	}
	/**
	 * Builds "([k1],[k2],...)" from keys and "(?,?,...)" with one placeholder per value, then
	 * binds values in order. keys and values are index-parallel and need the same length for
	 * column and placeholder counts to agree. With "insert or ignore", a row whose primary key
	 * already exists is left untouched and no error is raised.
	 */
	public void insertData(SQLiteDatabase db,String TableName,List<String> keys,List<String> values) {
		String keysString = "(";
		String valuesString = "(";
		for(int i = 0; i<keys.size(); i++){
			keysString += "[" + keys.get(i) + "]";
			// The last index gets no comma, so two keys give "([A],[B])".
			if(i != keys.size() - 1){
				keysString += ",";
			}
		}
		keysString += ")";
		for(int i = 0; i<values.size(); i++){
			valuesString += "?";
			if(i != values.size() - 1){
				valuesString += ",";
			}
		}
		valuesString += ")";
		String sqlInsertTable = "insert or ignore into '" + TableName + "' " + keysString + " values " + valuesString;
		db.execSQL(sqlInsertTable, values.toArray());
	}
	/**
	 * Inserts preformatted column and value lists exactly as given, so the caller supplies the
	 * parentheses and any quoting; nothing is bound.
	 */
	public void insertData(SQLiteDatabase db,String TableName,String keys,String values,boolean result) {
		String sqlInsertTable = "insert or ignore into '" + TableName + "' " + keys + " values " + values;
		db.execSQL(sqlInsertTable);
	}
	/**
	 * Gives insert-or-update behaviour: empty values are dropped, the remaining pairs are inserted
	 * with insert or ignore, and the same pairs are then written by updateData to the row whose ID
	 * matches. For keys [ID, A, B] and values ["7", "", "x"], the insert is "([ID],[B]) values
	 * (?,?)" with ["7", "x"], followed by "set [ID] = ? ,[B] = ? where ID = ?" with ["7", "x",
	 * "7"]. values must be at least as long as keys, since values.get(i) is read for each key.
	 */
	public void insertReplaceData(SQLiteDatabase db,String TableName,List<String> keys,List<String> values) {
		String keysString = "(";
		String valuesString = "(";
		String strDataID = "";
		List<String> updateK = new ArrayList<>();
		List<String> updateV = new ArrayList<>();
		for(int i = 0; i<keys.size(); i++){
			if(!TextUtils.isEmpty(values.get(i))){
				keysString += "[" + keys.get(i) + "],";
				updateK.add(keys.get(i));
				// The ID value is kept so the follow-up update finds either the row just inserted
				// or the existing row that made the insert a no-op.
				if(keys.get(i).equals("ID")){
					strDataID = values.get(i);
				}
			}

			// The same emptiness test as above keeps updateK and updateV aligned index for index
			// with the bracketed names and placeholders.
			if(!TextUtils.isEmpty(values.get(i))){
				valuesString += "?,";
				updateV.add(values.get(i));
			}
		}
		// Each name and placeholder was written with a trailing comma; cutting the last character
		// removes the final one before the closing parenthesis.
		keysString = keysString.substring(0,keysString.length()-1) + ")";
		valuesString = valuesString.substring(0,valuesString.length()-1) + ")";
		String sqlInsertTable = "insert or ignore into '" + TableName + "' " + keysString + " values " + valuesString;
		// If a row with this ID already exists, the insert is silently skipped, which is why the
		// update below is needed to refresh its columns.
		db.execSQL(sqlInsertTable, updateV.toArray());

		updateData(db,TableName,updateK,updateV,"ID",strDataID);
	}
	/**
	 * Same insert-then-update sequence as the list version, but the insert text comes preformatted
	 * from the caller, while the update binds columnNames and columnDatas as pairs matched on ID =
	 * dataId.
	 */
	public void insertReplaceData(SQLiteDatabase db,String TableName,String keys,String values,String dataId,List<String> columnNames,List<String> columnDatas) {
		String sqlInsertTable = "insert or ignore into '" + TableName + "' " + keys + " values " + values;
		db.execSQL(sqlInsertTable);
		updateData(db,TableName,columnNames,columnDatas,"ID",dataId);
	}
	/**
	 * Adds a VARCHAR column for each name in addKeys that checkColumnExists does not find, so
	 * names already present are skipped and the call can be repeated. A name listed twice in
	 * addKeys is added once, because the second check sees the column the first one created.
	 */
	public void updateDataAdd(SQLiteDatabase db,String TableName,List<String> addKeys,List<String> currentKeys) {
		for(int i = 0; i<addKeys.size(); i++){
			if(!checkColumnExists(db, TableName, addKeys.get(i))){
				String sqlInsertTable = "ALTER TABLE '" + TableName + "' ADD COLUMN [" + addKeys.get(i) + "] VARCHAR";
				db.execSQL(sqlInsertTable);
			}
		}
	}

	/**
	 * Removes columns by rebuilding the table: it is renamed to TableName + "old", a new table is
	 * created with the kept columns, the kept data is copied across, and the renamed table is
	 * dropped. The steps must run in this order, because the copy reads from the renamed table,
	 * which has to exist until the INSERT finishes.
	 */
	public void updateDataRemove(SQLiteDatabase db,String TableName,List<String> currentKeys, List<String> tempList,List<String> addKeys) {
		String sqlUpdateContent = "";
		String sqlDropTable = "";
		// A leftover table with the "old" name from an earlier run would make the rename fail, so
		// it is dropped first.
		sqlDropTable = "DROP TABLE IF EXISTS '" + TableName + "old'";
		db.execSQL(sqlDropTable);
		sqlUpdateContent = "ALTER TABLE '" + TableName + "'" + " RENAME TO '" + TableName + "old'";
		db.execSQL(sqlUpdateContent);
		// keep the columns of currentKeys that are not listed in tempList (ID and EQ_ID are always recreated)
		List<String> tempCurrentList = new ArrayList<>();
		// Example: currentKeys [ID, EQ_ID, A, B, C] with tempList [B] leaves [A, C]; ID and EQ_ID
		// are always marked as handled, even with an empty tempList, because initCreate adds them
		// on its own.
		for(int i = 0; i<currentKeys.size(); i++){
			String originItem = currentKeys.get(i);
			boolean result = originItem.equals("ID") || originItem.equals("EQ_ID");
			for(int j = 0; j<tempList.size(); j++){
				String currentItem = tempList.get(j);
				if(originItem.equals(currentItem) || originItem.equals("ID") || originItem.equals("EQ_ID")){
					result = true;
					break;
				}
			}
			if(!result){
				tempCurrentList.add(originItem);
			}
		}
		// Recreates the table through initCreate, so the rebuilt table gets ID as primary key,
		// EQ_ID, then the kept columns in their original order, all as VARCHAR.
		initCreate(db,TableName,tempCurrentList);
		String keysString = "";
		for(int i = 0; i<tempCurrentList.size(); i++){
			String strItem = tempCurrentList.get(i);
			keysString = keysString + "[" + strItem + "],";
		}
		// ID and EQ_ID are put first so the SELECT lists columns in the same order as the new
		// table; the INSERT names no target columns and relies on that order. For kept [A, C], the
		// select list is "[ID],[EQ_ID],[A],[C]".
		keysString = "[ID],[EQ_ID]," + keysString;
		// Drops the comma left after the last kept column, or after EQ_ID when nothing else is
		// kept.
		keysString = keysString.substring(0,keysString.length()-1);
		sqlUpdateContent = "INSERT INTO '" + TableName + "' " + "SELECT " + keysString + " FROM '" + TableName + "old'";
		db.execSQL(sqlUpdateContent);
		// After this drop only the rebuilt table remains, holding the copied rows.
		sqlDropTable = "DROP TABLE '" + TableName + "old'";
		db.execSQL(sqlDropTable);
	}
	public Cursor getAllTableMaster(SQLiteDatabase db,String strTableName) {
		String sql = "PRAGMA table_info([" + strTableName + "])";
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}
	public boolean checkColumnExists(SQLiteDatabase db, String tableName,String columnName) {
		Cursor cursor = null;
		try {
			String strSql = "PRAGMA table_info([" + tableName + "])";
			cursor = db.rawQuery(strSql, null);
			while (cursor.moveToNext()) {
				String name = cursor.getString(1);
				if (name.equals(columnName)) {
					return true;
				}
			}
		} catch (Exception e) {
			Log.e(HttpUtils.TAG, "checkColumnExists..." + e.getMessage());
		} finally {
			// The cursor is closed on every path, including the early return of true from inside
			// the loop.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}
	/**
	 * Builds "update 'T' set [k1] = ? ,[k2] = ? where PK = ?" and binds mInsertData in key order,
	 * followed by PKData. For keys [A, B], data ["1", "2"], PK "ID" and PKData "7", the arguments
	 * are ["1", "2", "7"]. mInsertData must be at least as long as mInsertKey, and PK is written
	 * as raw text without brackets.
	 */
	public void updateData(SQLiteDatabase db,String mTableName,List<String> mInsertKey,List<String> mInsertData,String PK,String PKData) {
		String sqlUpdateData = "update '" + mTableName + "' set ";
		String sqlUpdateDataTmp = "";
		List<Object> bindArgs = new ArrayList<>();
		for(int i =0; i<mInsertKey.size(); i++){
			sqlUpdateDataTmp += "[" + mInsertKey.get(i) + "] = ? ,";
			bindArgs.add(mInsertData.get(i));
		}
		// Removes the comma after the last assignment; the space before it stays and separates
		// that assignment from " where".
		sqlUpdateDataTmp = sqlUpdateDataTmp.substring(0,sqlUpdateDataTmp.length()-1);
		sqlUpdateData += sqlUpdateDataTmp;
		sqlUpdateData += " where " + PK + " = ?";
		bindArgs.add(PKData);
		db.execSQL(sqlUpdateData, bindArgs.toArray());
	}
	/**
	 * Single-column form of updateData: sets [mInsertKey] to mInsertData on rows where insertKey
	 * equals insertId, with both values bound as arguments.
	 */
	public void updateData(SQLiteDatabase db,String mTableName,String mInsertKey,String mInsertData,String insertKey,String insertId) {
		String sqlUpdateData = "update '" + mTableName + "' set ";
		String sqlUpdateDataTmp = "";
		sqlUpdateDataTmp = "[" + mInsertKey + "] = ? ,";
		sqlUpdateDataTmp = sqlUpdateDataTmp.substring(0,sqlUpdateDataTmp.length()-1);
		sqlUpdateData += sqlUpdateDataTmp;

		sqlUpdateData += " where " + insertKey + " = ?";
		db.execSQL(sqlUpdateData, new Object[]{mInsertData, insertId});
	}
	/**
	 * Returns the ID of rows whose QUARTER equals itemtag, compared case-insensitively through
	 * COLLATE NOCASE; searchQuaterLineFromDB runs the same SQL.
	 */
	public Cursor searchDataLineFromDB(SQLiteDatabase db,String tableName,String itemtag) {
		String strSql = "SELECT  ID  FROM '" + tableName + "' WHERE  QUARTER = ?"+" COLLATE NOCASE";
		Cursor cursor = db.rawQuery(strSql, new String[]{itemtag});
		return cursor;
	}
	/**
	 * itemTag and values are index-parallel; pairs with an empty value are skipped, and the rest
	 * become "[col] = ?" conditions joined by AND. For tags [A, B, C] and values ["x", "", "z"],
	 * the condition is " [A] = ? AND [C] = ?" with ["x", "z"]. The trailing COLLATE NOCASE
	 * attaches to the final placeholder, so it governs only the last condition.
	 */
	public Cursor searchContentLineFromDB(SQLiteDatabase db,String tableName,String[] itemTag,String[] values) {
		String strTmp = "";
		List<String> args = new ArrayList<>();
		for(int i = 0; i<values.length; i++){
			String strContent = values[i];
			if(!TextUtils.isEmpty(strContent)){
				if(TextUtils.isEmpty(strTmp)){
					strTmp = strTmp + " [" + itemTag[i] + "]" + " = " + "?";
				}else{
					strTmp = strTmp + " AND " + "[" + itemTag[i] + "]" + " = "+ "?";
				}
				args.add(values[i]);
			}
		}
		String strSql = "SELECT  ID  FROM '" + tableName + "' WHERE " + strTmp + " COLLATE NOCASE";
		Cursor cursor = db.rawQuery(strSql, args.toArray(new String[0]));
		return cursor;
	}
	public Cursor searchQuaterLineFromDB(SQLiteDatabase db,String tableName,String itemtag) {
		String strSql = "SELECT  ID  FROM '" + tableName + "' WHERE  QUARTER = ?"+" COLLATE NOCASE";
		Cursor cursor = db.rawQuery(strSql, new String[]{itemtag});
		return cursor;
	}
	public Cursor searchQuaterNameLineFromDB(SQLiteDatabase db,String tableName,String itemtag) {
		String strSql = "SELECT  ID  FROM '" + tableName + "' WHERE  QUARTERNAME = ?"+" COLLATE NOCASE";
		Cursor cursor = db.rawQuery(strSql, new String[]{itemtag});
		return cursor;
	}
	/**
	 * Returns QUARTERNAME for rows with the given QUARTER; unlike the ID lookups, this comparison
	 * is case-sensitive because no COLLATE NOCASE is added.
	 */
	public Cursor searchQuaterNameByQuarter(SQLiteDatabase db,String tableName,String itemtag) {
		String strSql = "SELECT  QUARTERNAME  FROM '" + tableName + "' WHERE  QUARTER = ?";
		Cursor cursor = db.rawQuery(strSql, new String[]{itemtag});
		return cursor;
	}
	/**
	 * Returns EQ_ID for rows with the given QUARTER, also compared case-sensitively.
	 */
	public Cursor searchEQIdByQuarter(SQLiteDatabase db,String tableName,String itemtag) {
		String strSql = "SELECT  EQ_ID  FROM '" + tableName + "' WHERE  QUARTER = ?";
		Cursor cursor = db.rawQuery(strSql, new String[]{itemtag});
		return cursor;
	}
	/**
	 * Selects each name in tmpArrKey as a bracketed column from rows matching QUARTER exactly; the
	 * last comma is cut before FROM, so ["A", "B"] gives "SELECT [A],[B] FROM". Cursor column
	 * order follows tmpArrKey.
	 */
	public Cursor searchCharactersByQuarter(SQLiteDatabase db,String tableName,String[] tmpArrKey,String itemtag) {
		String strKey = "SELECT ";
		for(String item : tmpArrKey) {
			strKey = strKey + "[" + item + "],";
		}
		String strSql = strKey.substring(0,strKey.length() - 1) + " FROM '" + tableName + "' WHERE  QUARTER = ?";
		Cursor cursor = db.rawQuery(strSql, new String[]{itemtag});
		return cursor;
	}
	/**
	 * This lookup and the three below each return ID for rows where one column equals itemtag,
	 * ignoring case: RANGE here, then ROWNO, RECID and PEDIGREE.
	 */
	public Cursor searchRangeLineFromDB(SQLiteDatabase db,String tableName,String itemtag) {
		String strSql = "SELECT  ID  FROM '" + tableName + "' WHERE  RANGE = ?"+" COLLATE NOCASE";
		Cursor cursor = db.rawQuery(strSql, new String[]{itemtag});
		return cursor;
	}
	public Cursor searchRownoLineFromDB(SQLiteDatabase db,String tableName,String itemtag) {
		String strSql = "SELECT  ID  FROM '" + tableName + "' WHERE  ROWNO = ?"+" COLLATE NOCASE";
		Cursor cursor = db.rawQuery(strSql, new String[]{itemtag});
		return cursor;
	}
	public Cursor searchRecidLineFromDB(SQLiteDatabase db,String tableName,String itemtag) {
		String strSql = "SELECT  ID  FROM '" + tableName + "' WHERE  RECID = ?"+" COLLATE NOCASE";
		Cursor cursor = db.rawQuery(strSql, new String[]{itemtag});
		return cursor;
	}
	public Cursor searchPrdigreeLineFromDB(SQLiteDatabase db,String tableName,String itemtag) {
		String strSql = "SELECT  ID  FROM '" + tableName + "' WHERE  PEDIGREE = ?"+" COLLATE NOCASE";
		Cursor cursor = db.rawQuery(strSql, new String[]{itemtag});
		return cursor;
	}
	/**
	 * itemKeys is raw select-list text placed as given, for example "[A],[B]" or "*", and the row
	 * is chosen by ID, ignoring case.
	 */
	public Cursor searchContentsByIDFromDB(SQLiteDatabase db,String tableName,String id,String itemKeys) {
		String strSql = "SELECT " + itemKeys + " FROM '" + tableName + "' WHERE  ID = ?"+" COLLATE NOCASE";
		Cursor cursor = db.rawQuery(strSql, new String[]{id});
		return cursor;
	}
	/**
	 * Pages rows ordered by ID read as an integer, ascending when isForeign is true and descending
	 * otherwise. "limit pn,num" is SQLite's offset-then-count form, so pn=20 with num=10 returns
	 * the 21st to 30th rows. The CAST makes "10" sort after "9" instead of sorting as text.
	 */
	public Cursor queryData(SQLiteDatabase db,String tableName,String itemKeys,int pn,int num,boolean isForeign) {
		String strSql = "SELECT " + itemKeys + " FROM '" + tableName + "' order by CAST(ID as int) " +(isForeign?"asc":"desc")+" limit " + pn + "," + num;
		Cursor cursor = db.rawQuery(strSql, null);
		return cursor;
	}
	/**
	 * sorttype picks the order: 0 and 1 are ID ascending and descending; 2 to 5 sort by RANGE then
	 * ROWNO, with RANGE ascending for 2 and 3 and descending for 4 and 5, and ROWNO ascending for
	 * 2 and 4 and descending for 3 and 5. Paging uses the same offset,count limit as above.
	 */
	public Cursor queryData(SQLiteDatabase db,String tableName,String itemKeys,int pn,int num,int sorttype) {
		String strSql = "";
		if(sorttype==0){
			strSql = "SELECT " + itemKeys + " FROM '" + tableName + "' order by CAST(ID as int) asc limit " + pn + "," + num;
		}else if(sorttype==1){
			strSql = "SELECT " + itemKeys + " FROM '" + tableName + "' order by CAST(ID as int) desc limit " + pn + "," + num;
		}else if(sorttype==2){
			strSql = "SELECT " + itemKeys + " FROM '" + tableName + "' order by CAST(RANGE as int) asc , CAST(ROWNO as int) asc limit " + pn + "," + num;
		}else if(sorttype==3){
			strSql = "SELECT " + itemKeys + " FROM '" + tableName + "' order by CAST(RANGE as int) asc , CAST(ROWNO as int) desc limit " + pn + "," + num;
		}else if(sorttype==4){
			strSql = "SELECT " + itemKeys + " FROM '" + tableName + "' order by CAST(RANGE as int) desc , CAST(ROWNO as int) asc limit " + pn + "," + num;
		}else if(sorttype==5){
			strSql = "SELECT " + itemKeys + " FROM '" + tableName + "' order by CAST(RANGE as int) desc , CAST(ROWNO as int) desc limit " + pn + "," + num;
		}
		Cursor cursor = db.rawQuery(strSql, null);
		return cursor;
	}

	/**
	 * range holds the window bounds as {min ROWNO, min RANGE, max ROWNO, max RANGE}, all
	 * inclusive, so {1, 2, 5, 4} keeps RANGE 2 to 4 and ROWNO 1 to 5. Ordering and paging follow
	 * the isForeign rule of queryData.
	 */
	public Cursor queryDataFilterRange(SQLiteDatabase db,String tableName,String itemKeys,int pn,int num,int[] range,boolean isForeign) {
		String strSql = "SELECT " + itemKeys + " FROM '" + tableName + "' where CAST(RANGE as int) >= " + range[1] + " and CAST(RANGE as int) <= " + range[3] + " and CAST(ROWNO as int) >= " + range[0] + " and CAST(ROWNO as int) <= " + range[2] + " order by CAST(ID as int) " +(isForeign?"asc":"desc")+" limit " + pn + "," + num;
		Cursor cursor = db.rawQuery(strSql, null);
		return cursor;
	}
	/**
	 * Same window filter as above, combined with the six sorttype orderings of the other
	 * queryData.
	 */
	public Cursor queryDataFilterRange(SQLiteDatabase db,String tableName,String itemKeys,int pn,int num,int[] range,int sorttype) {
		String strSql = "";
		if(sorttype==0){
			strSql = "SELECT " + itemKeys + " FROM '" + tableName + "' where CAST(RANGE as int) >= " + range[1] + " and CAST(RANGE as int) <= " + range[3] + " and CAST(ROWNO as int) >= " + range[0] + " and CAST(ROWNO as int) <= " + range[2] + " order by CAST(ID as int) asc limit " + pn + "," + num;
		}else if(sorttype==1){
			strSql = "SELECT " + itemKeys + " FROM '" + tableName + "' where CAST(RANGE as int) >= " + range[1] + " and CAST(RANGE as int) <= " + range[3] + " and CAST(ROWNO as int) >= " + range[0] + " and CAST(ROWNO as int) <= " + range[2] + " order by CAST(ID as int) desc limit " + pn + "," + num;
		}else if(sorttype==2){
			strSql = "SELECT " + itemKeys + " FROM '" + tableName + "' where CAST(RANGE as int) >= " + range[1] + " and CAST(RANGE as int) <= " + range[3] + " and CAST(ROWNO as int) >= " + range[0] + " and CAST(ROWNO as int) <= " + range[2] + " order by CAST(RANGE as int) asc , CAST(ROWNO as int) asc limit " + pn + "," + num;
		}else if(sorttype==3){
			strSql = "SELECT " + itemKeys + " FROM '" + tableName + "' where CAST(RANGE as int) >= " + range[1] + " and CAST(RANGE as int) <= " + range[3] + " and CAST(ROWNO as int) >= " + range[0] + " and CAST(ROWNO as int) <= " + range[2] + " order by CAST(RANGE as int) asc , CAST(ROWNO as int) desc limit " + pn + "," + num;
		}else if(sorttype==4){
			strSql = "SELECT " + itemKeys + " FROM '" + tableName + "' where CAST(RANGE as int) >= " + range[1] + " and CAST(RANGE as int) <= " + range[3] + " and CAST(ROWNO as int) >= " + range[0] + " and CAST(ROWNO as int) <= " + range[2] + " order by CAST(RANGE as int) desc , CAST(ROWNO as int) asc limit " + pn + "," + num;
		}else if(sorttype==5){
			strSql = "SELECT " + itemKeys + " FROM '" + tableName + "' where CAST(RANGE as int) >= " + range[1] + " and CAST(RANGE as int) <= " + range[3] + " and CAST(ROWNO as int) >= " + range[0] + " and CAST(ROWNO as int) <= " + range[2] + " order by CAST(RANGE as int) desc , CAST(ROWNO as int) desc limit " + pn + "," + num;
		}
		Cursor cursor = db.rawQuery(strSql, null);
		return cursor;
	}
	/**
	 * Builds one WHERE condition per FilterItem, choosing the SQL form from the item's type and
	 * its comparison id, and appends bind values to args in the same order as their placeholders.
	 * The i-th entry of ConstData.sqllite_link is written in front of the i-th condition, so that
	 * list supplies any joining words between conditions. A comparison id with no branch for its
	 * type adds no text. The result has no ORDER BY and pages with the offset,count limit.
	 */
	public Cursor queryDataFilterCharacter(SQLiteDatabase db,String tableName,String itemKeys,int pn,int num,List<FilterItem> filterList) {
		String strSql = "SELECT " + itemKeys + " FROM '" + tableName + "' WHERE ";
		String tmpFilterItem = "";
		List<String> args = new ArrayList<>();
		for(int i = 0; i<filterList.size(); i++){
			FilterItem item = filterList.get(i);
			int type = item.getCharacterItem().getType();
			// The filter value goes through String.valueOf and is always bound as text; the SQL
			// casts it wherever a numeric or date comparison is wanted.
			String value = String.valueOf(item.getValue());
			// Numeric columns compare CAST(column AS REAL) against CAST(? AS NUMERIC), so stored
			// text such as "10.5" orders by value; a filter on column W with comparison 3 and
			// value 5 gives "CAST([W] AS REAL) > CAST(? AS NUMERIC)" with args ["5"].
			if(type == 2){//number
				if(item.getComparison().getId() == 1){//等于
					tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " [" + item.getCharacterItem().getCode() + "] = ?";
					args.add(value);
				}else if(item.getComparison().getId() == 2){//不等于
					tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " [" + item.getCharacterItem().getCode() + "] != ?";
					args.add(value);
				}else if(item.getComparison().getId() == 3){//大于
					tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " CAST([" + item.getCharacterItem().getCode() + "] AS REAL) > CAST(? AS NUMERIC)";
					args.add(value);
				}else if(item.getComparison().getId() == 4){//大于等于
					tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " CAST([" + item.getCharacterItem().getCode() + "] AS REAL) >= CAST(? AS NUMERIC)";
					args.add(value);
				}else if(item.getComparison().getId() == 5){//小于
					tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " CAST([" + item.getCharacterItem().getCode() + "] AS REAL) < CAST(? AS NUMERIC)";
					args.add(value);
				}else if(item.getComparison().getId() == 6){//小于等于
					tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " CAST([" + item.getCharacterItem().getCode() + "] AS REAL) <= CAST(? AS NUMERIC)";
					args.add(value);
				}else if(item.getComparison().getId() == 7){//包含
					// The wildcards are joined to the bound value inside SQL with ||, so the value
					// is bound without percent signs.
					tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " [" + item.getCharacterItem().getCode() + "] like '%' || ? || '%'";
					args.add(value);
				}else if(item.getComparison().getId() == 8){//不包含
					tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " [" + item.getCharacterItem().getCode() + "] not like '%' || ? || '%'";
					args.add(value);
				}else if(item.getComparison().getId() == 9){//以..结尾
					tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " [" + item.getCharacterItem().getCode() + "] like '%' || ?";
					args.add(value);
				}else if(item.getComparison().getId() == 10){//以..开头
					tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " [" + item.getCharacterItem().getCode() + "] like ? || '%'";
					args.add(value);
				}else if(item.getComparison().getId() == 11){//以..开头或以..结尾
					// This form uses the placeholder twice, so the value is added to args twice to
					// keep the placeholder and argument counts equal.
					tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " ([" + item.getCharacterItem().getCode() + "] like ? || '%' or [" + item.getCharacterItem().getCode() + "] like '%' || ?)";
					args.add(value);
					args.add(value);
				}else if(item.getComparison().getId() == 12){//不以..结尾
					tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " [" + item.getCharacterItem().getCode() + "] not like '%' || ?";
					args.add(value);
				}else if(item.getComparison().getId() == 13){//是空
					// Emptiness tests treat both NULL and the empty string as empty and bind
					// nothing.
					tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " ([" + item.getCharacterItem().getCode() + "] is null or [" + item.getCharacterItem().getCode() + "]= '')";
				}else if(item.getComparison().getId() == 14){//非空
					tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " ([" + item.getCharacterItem().getCode() + "] is not null and [" + item.getCharacterItem().getCode() + "] <> '')";
				}
			}else
			if(type == 3){//date
				if(item.getComparison().getId() == 1){//等于
					tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " [" + item.getCharacterItem().getCode() + "] = ?";
					args.add(value);
				}else if(item.getComparison().getId() == 2){//不等于
					tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " [" + item.getCharacterItem().getCode() + "] != ?";
					args.add(value);
				}else if(item.getComparison().getId() == 3){//大于
					// Date comparisons wrap both sides in DATE(), which yields NULL for text it
					// cannot read as a date, so such rows fail the test instead of being compared
					// as text.
					tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " DATE([" + item.getCharacterItem().getCode() + "]) > DATE(?)";
					args.add(value);
				}else if(item.getComparison().getId() == 4){//大于等于
					tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " DATE([" + item.getCharacterItem().getCode() + "]) >= DATE(?)";
					args.add(value);
				}else if(item.getComparison().getId() == 5){//小于
					tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " DATE([" + item.getCharacterItem().getCode() + "]) < DATE(?)";
					args.add(value);
				}else if(item.getComparison().getId() == 6){//小于等于
					tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " DATE([" + item.getCharacterItem().getCode() + "]) <= DATE(?)";
					args.add(value);
				}else if(item.getComparison().getId() == 7){//包含
					tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " [" + item.getCharacterItem().getCode() + "] like '%' || ? || '%'";
					args.add(value);
				}else if(item.getComparison().getId() == 8){//不包含
					tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " [" + item.getCharacterItem().getCode() + "] not like '%' || ? || '%'";
					args.add(value);
				}else if(item.getComparison().getId() == 13){//是空
					tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " ([" + item.getCharacterItem().getCode() + "] is null or [" + item.getCharacterItem().getCode() + "]= '')";
				}else if(item.getComparison().getId() == 14){//非空
					tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " ([" + item.getCharacterItem().getCode() + "] is not null and [" + item.getCharacterItem().getCode() + "] <> '')";
				}
			}else
			if(type == 1){//字符串
				// Columns with an empty value list accept only equality, containment and emptiness
				// tests; columns with a value list also allow the ordering comparisons 3 to 6.
				if(TextUtils.isEmpty(item.getCharacterItem().getValueList())){
					if(item.getComparison().getId() == 1){//等于
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " [" + item.getCharacterItem().getCode() + "] = ?";
						args.add(value);
					}else if(item.getComparison().getId() == 2){//不等于
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " [" + item.getCharacterItem().getCode() + "] != ?";
						args.add(value);
					}else if(item.getComparison().getId() == 7){//包含
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " [" + item.getCharacterItem().getCode() + "] like '%' || ? || '%'";
						args.add(value);
					}else if(item.getComparison().getId() == 8){//不包含
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " [" + item.getCharacterItem().getCode() + "] not like '%' || ? || '%'";
						args.add(value);
					}else if(item.getComparison().getId() == 13){//是空
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " ([" + item.getCharacterItem().getCode() + "] is null or [" + item.getCharacterItem().getCode() + "]= '')";
					}else if(item.getComparison().getId() == 14){//非空
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " ([" + item.getCharacterItem().getCode() + "] is not null and [" + item.getCharacterItem().getCode() + "] <> '')";
					}
				}else{//list
					if(item.getComparison().getId() == 1){//等于
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " [" + item.getCharacterItem().getCode() + "] = ?";
						args.add(value);
					}else if(item.getComparison().getId() == 2){//不等于
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " [" + item.getCharacterItem().getCode() + "] != ?";
						args.add(value);
					}else if(item.getComparison().getId() == 3){//大于
						// CAST AS int drops any fractional part of the stored value before it is
						// compared with the bound number.
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " CAST([" + item.getCharacterItem().getCode() + "] AS int) > CAST(? AS NUMERIC)";
						args.add(value);
					}else if(item.getComparison().getId() == 4){//大于等于
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " CAST([" + item.getCharacterItem().getCode() + "] AS int) >= CAST(? AS NUMERIC)";
						args.add(value);
					}else if(item.getComparison().getId() == 5){//小于
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " CAST([" + item.getCharacterItem().getCode() + "] AS int) < CAST(? AS NUMERIC)";
						args.add(value);
					}else if(item.getComparison().getId() == 6){//小于等于
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " CAST([" + item.getCharacterItem().getCode() + "] AS int) <= CAST(? AS NUMERIC)";
						args.add(value);
					}else if(item.getComparison().getId() == 7){//包含
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " [" + item.getCharacterItem().getCode() + "] like '%' || ? || '%'";
						args.add(value);
					}else if(item.getComparison().getId() == 8){//不包含
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " [" + item.getCharacterItem().getCode() + "] not like '%' || ? || '%'";
						args.add(value);
					}else if(item.getComparison().getId() == 13){//是空
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " ([" + item.getCharacterItem().getCode() + "] is null or [" + item.getCharacterItem().getCode() + "]= '')";
					}else if(item.getComparison().getId() == 14){//非空
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " ([" + item.getCharacterItem().getCode() + "] is not null and [" + item.getCharacterItem().getCode() + "] <> '')";
					}
				}
			}else if(type == 4){//index
				// Among index columns, only RANGE and ROWNO get the ordering and prefix or suffix
				// tests; any other index column falls to the reduced set in the else branch.
				if(item.getCharacterItem().getCode().equals("RANGE") || item.getCharacterItem().getCode().equals("ROWNO")){//range rowno
					if(item.getComparison().getId() == 1){//等于
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " [" + item.getCharacterItem().getCode() + "] = ?";
						args.add(value);
					}else if(item.getComparison().getId() == 2){//不等于
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " [" + item.getCharacterItem().getCode() + "] != ?";
						args.add(value);
					}else if(item.getComparison().getId() == 3){//大于
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " CAST([" + item.getCharacterItem().getCode() + "] AS int) > CAST(? AS NUMERIC)";
						args.add(value);
					}else if(item.getComparison().getId() == 4){//大于等于
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " CAST([" + item.getCharacterItem().getCode() + "] AS int) >= CAST(? AS NUMERIC)";
						args.add(value);
					}else if(item.getComparison().getId() == 5){//小于
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " CAST([" + item.getCharacterItem().getCode() + "] AS int) < CAST(? AS NUMERIC)";
						args.add(value);
					}else if(item.getComparison().getId() == 6){//小于等于
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " CAST([" + item.getCharacterItem().getCode() + "] AS int) <= CAST(? AS NUMERIC)";
						args.add(value);
					}else if(item.getComparison().getId() == 7){//包含
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " [" + item.getCharacterItem().getCode() + "] like '%' || ? || '%'";
						args.add(value);
					}else if(item.getComparison().getId() == 8){//不包含
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " [" + item.getCharacterItem().getCode() + "] not like '%' || ? || '%'";
						args.add(value);
					}else if(item.getComparison().getId() == 9){//以..结尾
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " [" + item.getCharacterItem().getCode() + "] like '%' || ?";
						args.add(value);
					}else if(item.getComparison().getId() == 10){//以..开头
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " [" + item.getCharacterItem().getCode() + "] like ? || '%'";
						args.add(value);
					}else if(item.getComparison().getId() == 11){//以..开头或以..结尾
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " ([" + item.getCharacterItem().getCode() + "] like ? || '%' or [" + item.getCharacterItem().getCode() + "] like '%' || ?)";
						args.add(value);
						args.add(value);
					}else if(item.getComparison().getId() == 12){//不以..结尾
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " [" + item.getCharacterItem().getCode() + "] not like '%' || ?";
						args.add(value);
					}else if(item.getComparison().getId() == 13){//是空
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " ([" + item.getCharacterItem().getCode() + "] is null or [" + item.getCharacterItem().getCode() + "]= '')";
					}else if(item.getComparison().getId() == 14){//非空
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " ([" + item.getCharacterItem().getCode() + "] is not null and [" + item.getCharacterItem().getCode() + "] <> '')";
					}
				}else{
					if(item.getComparison().getId() == 1){//等于
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " [" + item.getCharacterItem().getCode() + "] = ?";
						args.add(value);
					}else if(item.getComparison().getId() == 2){//不等于
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " [" + item.getCharacterItem().getCode() + "] != ?";
						args.add(value);
					}else if(item.getComparison().getId() == 7){//包含
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " [" + item.getCharacterItem().getCode() + "] like '%' || ? || '%'";
						args.add(value);
					}else if(item.getComparison().getId() == 8){//不包含
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " [" + item.getCharacterItem().getCode() + "] not like '%' || ? || '%'";
						args.add(value);
					}else if(item.getComparison().getId() == 13){//是空
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " ([" + item.getCharacterItem().getCode() + "] is null or [" + item.getCharacterItem().getCode() + "]= '')";
					}else if(item.getComparison().getId() == 14){//非空
						tmpFilterItem += " " + ConstData.sqllite_link.get(i) + " ([" + item.getCharacterItem().getCode() + "] is not null and [" + item.getCharacterItem().getCode() + "] <> '')";
					}
				}
			}

		}
		// tmpFilterItem starts with a space and the first link entry, which land directly after
		// "WHERE".
		strSql += tmpFilterItem;
		strSql += " limit " + pn + "," + num;
		// Each placeholder was added together with its value, so the array from args matches the
		// placeholders by position.
		Cursor cursor = db.rawQuery(strSql, args.toArray(new String[0]));
		return cursor;
	}
	/**
	 * Returns the window rows in a snake-like order, one line at a time: each RANGE or ROWNO value
	 * inside the window becomes a UNION ALL branch sorted along the other coordinate, and the sort
	 * direction flips between even and odd line numbers. The outer query adds no ORDER BY, so the
	 * sequence comes from the order of the branches and each branch's own ORDER BY. range uses the
	 * same {min ROWNO, min RANGE, max ROWNO, max RANGE} layout as queryDataFilterRange.
	 */
	public Cursor queryDataDirectionCharacter(SQLiteDatabase db,String tableName,String itemKeys,int pn,int num,int[] range,int sorttype) {
		String strSql = "";
		String strTmp1 = "";
		String strTmp2 = "";
		// Case 0 walks RANGE upward; with range {1, 1, 3, 2}, RANGE 1 is odd and lists ROWNO 1, 2,
		// 3, then RANGE 2 is even and lists ROWNO 3, 2, 1.
		if(sorttype==0){//left
			strTmp1 = "SELECT " + itemKeys + " FROM (";
			for (int i = range[1]; i<=range[3]; i++){
				strTmp1 += " SELECT * FROM (SELECT * FROM '" + tableName + "' t1 WHERE t1.RANGE = " + i + " ORDER BY CAST(t1.ROWNO as int) " + (i%2 == 0?"desc":"asc") + " ) t UNION ALL";
			}
			// The last branch ends with "UNION ALL", nine characters, which this cut removes
			// before the closing text is added.
			strTmp1 = strTmp1.substring(0,strTmp1.length() - 9);
			// Each branch selects a whole RANGE line, so the outer WHERE limits ROWNO to the
			// window as well; paging applies after that filter.
			strTmp2 = ") t2 where CAST(RANGE as int) >= " + range[1] + " and CAST(RANGE as int) <= " + range[3] + " and CAST(ROWNO as int) >= " + range[0] + " and CAST(ROWNO as int) <= " + range[2] + " limit " + pn + "," + num;
		}else if(sorttype==1){//lright
			strTmp1 = "SELECT " + itemKeys + " FROM (";
			for (int i = range[1]; i<=range[3]; i++){
				strTmp1 += " SELECT * FROM (SELECT * FROM '" + tableName + "' t1 WHERE t1.RANGE = " + i + " ORDER BY CAST(t1.ROWNO as int) " + (i%2 == 0?"asc":"desc") + " ) t UNION ALL";
			}
			strTmp1 = strTmp1.substring(0,strTmp1.length() - 9);
			strTmp2 = ") t2 where CAST(RANGE as int) >= " + range[1] + " and CAST(RANGE as int) <= " + range[3] + " and CAST(ROWNO as int) >= " + range[0] + " and CAST(ROWNO as int) <= " + range[2] + " limit " + pn + "," + num;
		}else if(sorttype==3){//rleft
			strTmp1 = "SELECT " + itemKeys + " FROM (";
			for (int i = range[3]; i>=range[1]; i--){
				strTmp1 += " SELECT * FROM (SELECT * FROM '" + tableName + "' t1 WHERE t1.RANGE = " + i + " ORDER BY CAST(t1.ROWNO as int) " + (i%2 == 0?"desc":"asc") + " ) t UNION ALL";
			}
			strTmp1 = strTmp1.substring(0,strTmp1.length() - 9);
			strTmp2 = ") t2 where CAST(RANGE as int) >= " + range[1] + " and CAST(RANGE as int) <= " + range[3] + " and CAST(ROWNO as int) >= " + range[0] + " and CAST(ROWNO as int) <= " + range[2] + " limit " + pn + "," + num;
		}else if(sorttype==2){//right
			strTmp1 = "SELECT " + itemKeys + " FROM (";
			for (int i = range[3]; i>=range[1]; i--){
				strTmp1 += " SELECT * FROM (SELECT * FROM '" + tableName + "' t1 WHERE t1.RANGE = " + i + " ORDER BY CAST(t1.ROWNO as int) " + (i%2 == 0?"asc":"desc") + " ) t UNION ALL";
			}
			strTmp1 = strTmp1.substring(0,strTmp1.length() - 9);
			strTmp2 = ") t2 where CAST(RANGE as int) >= " + range[1] + " and CAST(RANGE as int) <= " + range[3] + " and CAST(ROWNO as int) >= " + range[0] + " and CAST(ROWNO as int) <= " + range[2] + " limit " + pn + "," + num;
		}else if(sorttype==4){//down
			strTmp1 = "SELECT " + itemKeys + " FROM (";
			for (int i = range[0]; i<=range[2]; i++){
				strTmp1 += " SELECT * FROM (SELECT * FROM '" + tableName + "' t1 WHERE t1.ROWNO = " + i + " ORDER BY CAST(t1.RANGE as int) " + (i%2 == 0?"desc":"asc") + " ) t UNION ALL";
			}
			strTmp1 = strTmp1.substring(0,strTmp1.length() - 9);
			strTmp2 = ") t2 where CAST(RANGE as int) >= " + range[1] + " and CAST(RANGE as int) <= " + range[3] + " and CAST(ROWNO as int) >= " + range[0] + " and CAST(ROWNO as int) <= " + range[2] + " limit " + pn + "," + num;
		}else if(sorttype==7){//dright
			strTmp1 = "SELECT " + itemKeys + " FROM (";
			for (int i = range[2]; i>=range[0]; i--){
				strTmp1 += " SELECT * FROM (SELECT * FROM '" + tableName + "' t1 WHERE t1.ROWNO = " + i + " ORDER BY CAST(t1.RANGE as int) " + (i%2 == 0?"desc":"asc") + " ) t UNION ALL";
			}
			strTmp1 = strTmp1.substring(0,strTmp1.length() - 9);
			strTmp2 = ") t2 where CAST(RANGE as int) >= " + range[1] + " and CAST(RANGE as int) <= " + range[3] + " and CAST(ROWNO as int) >= " + range[0] + " and CAST(ROWNO as int) <= " + range[2] + " limit " + pn + "," + num;
		}else if(sorttype==6){//up
			strTmp1 = "SELECT " + itemKeys + " FROM (";
			for (int i = range[0]; i<=range[2]; i++){
				strTmp1 += " SELECT * FROM (SELECT * FROM '" + tableName + "' t1 WHERE t1.ROWNO = " + i + " ORDER BY CAST(t1.RANGE as int) " + (i%2 == 0?"asc":"desc") + " ) t UNION ALL";
			}
			strTmp1 = strTmp1.substring(0,strTmp1.length() - 9);
			strTmp2 = ") t2 where CAST(RANGE as int) >= " + range[1] + " and CAST(RANGE as int) <= " + range[3] + " and CAST(ROWNO as int) >= " + range[0] + " and CAST(ROWNO as int) <= " + range[2] + " limit " + pn + "," + num;
		}else if(sorttype==5){//uleft
			strTmp1 = "SELECT " + itemKeys + " FROM (";
			for (int i = range[2]; i>=range[0]; i--){
				strTmp1 += " SELECT * FROM (SELECT * FROM '" + tableName + "' t1 WHERE t1.ROWNO = " + i + " ORDER BY CAST(t1.RANGE as int) " + (i%2 == 0?"asc":"desc") + " ) t UNION ALL";
			}
			strTmp1 = strTmp1.substring(0,strTmp1.length() - 9);
			strTmp2 = ") t2 where CAST(RANGE as int) >= " + range[1] + " and CAST(RANGE as int) <= " + range[3] + " and CAST(ROWNO as int) >= " + range[0] + " and CAST(ROWNO as int) <= " + range[2] + " limit " + pn + "," + num;
		}
		strSql = strTmp1 + strTmp2;
		Cursor cursor = db.rawQuery(strSql, null);
		return cursor;
	}

	/**
	 * Returns one row holding the smallest value of the column read as an integer; the caller
	 * reads column 0 and closes the cursor.
	 */
	public Cursor getMinTableValue(SQLiteDatabase db,String strTableName,String strKey) {
		String sql = "SELECT MIN(CAST ([" + strKey +"] as int)) FROM '" + strTableName + "'";
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * Same as getMinTableValue but returns the largest integer value.
	 */
	public Cursor getMaxTableValue(SQLiteDatabase db,String strTableName,String strKey) {
		String sql = "SELECT MAX(CAST ([" + strKey +"] as int)) FROM '" + strTableName + "'";
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}
	/**
	 * The REAL-cast minimum skips rows whose value is the empty string, since CAST('' AS float)
	 * gives 0.0 and would otherwise be the minimum.
	 */
	public Cursor getMinTableFloatValue(SQLiteDatabase db,String strTableName,String strKey) {
		String sql = "SELECT MIN(CAST ([" + strKey +"] as float)) FROM '" + strTableName + "' WHERE [" + strKey + "] <> ''";
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * The REAL-cast maximum runs over every row, with no filter on empty values.
	 */
	public Cursor getMaxTableFloatValue(SQLiteDatabase db,String strTableName,String strKey) {
		String sql = "SELECT MAX(CAST ([" + strKey +"] as float)) FROM '" + strTableName + "'";
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * DATE() turns unreadable text into NULL and MIN or MAX ignore NULLs, so only parseable dates
	 * count; the result is a YYYY-MM-DD string, or NULL when none parse.
	 */
	public Cursor getMinTableDateValue(SQLiteDatabase db,String strTableName,String strKey) {
		String sql = "SELECT MIN(DATE(["  + strKey +"] )) FROM '" + strTableName + "'";
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}

	public Cursor getMaxTableDateValue(SQLiteDatabase db,String strTableName,String strKey) {
		String sql = "SELECT MAX(DATE([" + strKey +"])) FROM '" + strTableName + "'";
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}
	/**
	 * Selects the column together with the number of distinct values in it; with this aggregate
	 * and no GROUP BY, the cursor holds a single row.
	 */
	public Cursor getTableValueDistinct(SQLiteDatabase db,String strTableName,String strKey) {
		String sql = "select [" + strKey +"], count(distinct [" + strKey + "]) from '" + strTableName + "'desc";
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}
	/**
	 * Returns every column of every row; the row count comes from the cursor's getCount, and the
	 * caller closes the cursor.
	 */
	public Cursor getFormMapCount(SQLiteDatabase db,String strTableName) {
		String sql = "SELECT * FROM '" + strTableName + "'";
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * Drops only the table named by CURRNET_TABLE_NAME and then calls the empty onCreate, so no
	 * table is rebuilt here and other tables in the file keep their data across the version
	 * change.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists '" + CURRNET_TABLE_NAME + "'");
		onCreate(db);
	}
}
