/*
 * Fills user tables through DBOpenHelper, exports them with DatabaseDump and reads the .xls back
 * with jxl. Each table becomes a sheet named after the table, with a header row first and then one
 * row per record. The three tests cover content, an empty table and more than one table.
 */
package com.galderio.system.misc;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.galderio.plugin_common.test.util.DatabaseDump;
import com.galderio.system.AppTest;
import com.galderio.test.util.DBOpenHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import jxl.Sheet;
import jxl.Workbook;

public class TableExportTest extends AppTest {
    @Test
    public void writesTheTableToAnXlsFile() throws Exception {
        DBOpenHelper helper = new DBOpenHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // The table is created with ID and EQ_ID in front of the listed columns, which is why
        // QUARTER and PEDIGREE land at columns 2 and 3.
        helper.initCreate(db, "U001_T01", Arrays.asList("QUARTER", "PEDIGREE"));
        helper.insertData(db, "U001_T01", Arrays.asList("ID", "EQ_ID", "QUARTER", "PEDIGREE"), Arrays.asList("1", "E1", "Q01", "郑58/昌7-2"));
        helper.insertData(db, "U001_T01", Arrays.asList("ID", "EQ_ID", "QUARTER", "PEDIGREE"), Arrays.asList("2", "E2", "Q02", "京724"));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "export.xls");

        new DatabaseDump(db, file.getPath()).exportData();

        Sheet sheet = Workbook.getWorkbook(file).getSheet(0);
        // The sheet has one header row plus the two inserted records, 1 + 2 = 3 rows.
        assertEquals(3, sheet.getRows());
        // jxl's getCell takes the column first and then the row, so (3, 0) is the PEDIGREE header
        // and (3, 1) is the first record's value.
        assertEquals("PEDIGREE", sheet.getCell(3, 0).getContents());
        assertEquals("郑58/昌7-2", sheet.getCell(3, 1).getContents());
        assertEquals("Q02", sheet.getCell(2, 2).getContents());
    }

    @Test
    public void anEmptyTableStillGetsItsHeaderRow() throws Exception {
        DBOpenHelper helper = new DBOpenHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.initCreate(db, "U001_T01", Arrays.asList("QUARTER", "PEDIGREE"));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "empty.xls");

        new DatabaseDump(db, file.getPath()).exportData();

        // With no records the sheet still holds the header row.
        assertEquals("PEDIGREE", Workbook.getWorkbook(file).getSheet(0).getCell(3, 0).getContents());
    }

    @Test
    public void exportsEveryTablePastTheirKeyIndexes() throws Exception {
        DBOpenHelper helper = new DBOpenHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.initCreate(db, "U001_T01", Arrays.asList("QUARTER"));
        helper.initCreate(db, "U001_T02", Arrays.asList("PEDIGREE"));
        helper.insertData(db, "U001_T02", Arrays.asList("ID", "EQ_ID", "PEDIGREE"), Arrays.asList("1", "E1", "京724"));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "two.xls");

        new DatabaseDump(db, file.getPath()).exportData();

        Workbook book = Workbook.getWorkbook(file);
        // Sheets are looked up by table name, so each table gets a sheet of its own, and the table
        // with no records still carries its header.
        assertEquals("QUARTER", book.getSheet("U001_T01").getCell(2, 0).getContents());
        assertEquals("京724", book.getSheet("U001_T02").getCell(2, 1).getContents());
    }
}
