/*
 * Dumps SQLite tables into one Excel workbook through the jxl library. exportData deletes the
 * destination file and calls writeExcel for each table listed in sqlite_master except
 * android_metadata and sqlite_sequence. writeExcel copies the table into a string matrix under a
 * header row and reopens the workbook so earlier sheets are kept. It then appends a sheet named
 * after the table and writes and closes the file.
 */
package com.galderio.plugin_common.test.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;

import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class DatabaseDump {
    public static final String TOAST = "toast";
    /*数据库操作对象*/
    private SQLiteDatabase mDb;

    /**
     * Path of the workbook that exportData clears and then passes to every writeExcel call.
     */
    private String mDestXmlFilename;
    String FileName;


    /**
     * @param db The database to dump.
     * @param destXmlFilename Destination file name of the export.
     */
    public DatabaseDump(SQLiteDatabase db, String destXmlFilename) {
        mDb = db;
        mDestXmlFilename = destXmlFilename;
    }

    /**
     * Exports every user table of the database to the Excel file at {@link #FileName}.
     */
    public void exportData(){


        try {

            // Each table adds its sheet to the file, so an earlier export is removed first.
            new File(mDestXmlFilename).delete();
            String sqliteMasterQuery ="SELECT * FROM sqlite_master WHERE type='table'";
            // type='table' leaves out indexes, views and triggers, so each row names one table.
            Cursor cursor = mDb.rawQuery(sqliteMasterQuery, new String[] {});
            cursor.moveToFirst();
            // moveToNext past the last row sets the position equal to the count, which ends the
            // loop.
            while (cursor.getPosition()<cursor.getCount()){
                String name = cursor.getString(cursor.getColumnIndex("name"));
                // A table that fails with a nonzero code does not stop the loop, since the
                // returned code is not checked.
                if (!name.equals( "android_metadata")&&!name.equals( "sqlite_sequence")) {
                    writeExcel(name,mDestXmlFilename);
                }
                cursor.moveToNext();
            }
            cursor.close();


        }
        catch(Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * @param TableName 导出的excel所使用的数据表
     * @param exportExcelPath 导出的excel文件保存的路径
     * @return 0:导出成功
     * -1:使用jxl包创建excel文件时发生异常
     * -4:把表格写入到文件时发生IO异常
     * -5:把表格写入到文件或关闭表格时发生写入异常
     */
    public int  writeExcel(String TableName ,String exportExcelPath) {
        String Path;
        FileName=exportExcelPath;
        Path=FileName;
        int code=0;int count=0;
        String value[][];

        // 表名作为标识符加引号，防止拼接进SQL语句
        String  SelectSQL="select * from \""+TableName.replace("\"", "\"\"")+"\"";
        // For example, a table named my"t is read with select * from "my""t".
        Cursor cursor =mDb.rawQuery(SelectSQL,new String[] {});
        int columnCount=cursor.getColumnCount();
        try {
            // 第0行为列名，其后为各行数据
            value= new String[cursor.getCount()+1][columnCount];
            for (int j = 0; j < columnCount; j++) {
                value[0][j]=cursor.getColumnName(j);
            }

            // For an empty table moveToFirst fails, count stays 0 and only the header row is
            // written.
            if (cursor.moveToFirst()){
                while (cursor.getPosition()<cursor.getCount()){
                    for (int j = 0; j < columnCount; j++) {
                        // Row 0 already holds the column names, even for an empty table.
                        if (count==0){
                            value[count][j]=cursor.getColumnName(j);
                            value[count+1][j]=cursor.getString(j);
                        }
                        else{
                            value[count+1][j]=cursor.getString(j);}

                    }
                    // count is the number of rows copied so far, so cursor row k lands in
                    // value[k+1].
                    count++;
                    cursor.moveToNext();
                }
            }
        } finally {
            cursor.close();
        }
        WritableWorkbook workbook=null;
        try {
            File file=new File(Path);
            // Passing the existing workbook makes a writable copy aimed at the same file, so the
            // sheets of earlier tables survive; otherwise a new empty workbook is made.
            workbook=file.exists()?Workbook.createWorkbook(file,Workbook.getWorkbook(file)):Workbook.createWorkbook(file);
        }catch (IOException|BiffException e){
            e.printStackTrace();
            code=-1;
        }
        if(workbook!=null){

            // Using the current sheet count as the index appends the new sheet after all earlier
            // ones.
            WritableSheet sheet = workbook.createSheet(TableName, workbook.getNumberOfSheets());
            for(int i=0;i<count+1;i++){
                for( int j=0;j<columnCount;j++){
                    // Label takes the column before the row; a cell that fails to add is printed
                    // and skipped, leaving the return code unchanged.
                    Label label= new Label(j,i,value[i][j]);
                    try {
                        sheet.addCell(label);
                    } catch (RowsExceededException e) {
                        e.printStackTrace();
                    }
                    catch (WriteException e){
                        e.printStackTrace();
                    }
                }
            }
            try {

                workbook.write();
                workbook.close();
            }catch (IOException e){
                e.printStackTrace();
                code=-4;
            } catch (WriteException e) {
                e.printStackTrace();
                code=-5;
            }
        }
        return code;
    }

}
