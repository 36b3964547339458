/*
 * Keeps app-wide session state in static fields and wraps a per-user SQLite store reached through
 * DBOpenHelper. JSON payloads are flattened by JsonToMap into single-level maps. The save* methods
 * store those maps in static fields, the get*Map methods return the stored map by reference, and
 * the get* methods that take a JSONObject only flatten their argument and store nothing. Each
 * database method prefixes the table name with SharedDataUtil.getUserId() and "_", delegates to
 * DBOpenHelper, and turns the cursor into strings, numbers or row lists, often falling back to a
 * default on failure. initDBData must be called on the singleton before any database method,
 * because m_helper and db start out null.
 */
package com.galderio.system.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.widget.Toast;

import com.galderio.plugin_common.data.RolePermission;
import com.galderio.system.MyApplication;
import com.galderio.system.bean.FilterItem;
import com.galderio.system.bean.TableInfo;
import com.galderio.test.util.DBOpenHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Everything except m_helper and db is static. The database handle lives on the instance, so
 * database calls only work through the instance that getInstance returns and on which initDBData
 * was called.
 */
public class OperationDataManager {

    /**
     * Created on the first getInstance call and kept for the life of the process; nothing here
     * resets it.
     */
    private static OperationDataManager instance;
    // TreePath
    private static Map<String, Object> dataSelectionMap = new HashMap<>();
    // GC路径
    private static Map<String, Object> dataGCSelectionMap = new HashMap<>();


    // 设备特性(静态)详细页
    private static Map<String, Object> dataGroupCharMap = new HashMap<>();
    //检测数据(动态)
    private static Map<String, Object> dataGroupDataMap = new HashMap<>();
    //监测点(采样点)列表
    private static Map<String, Object> dataGroupPlantMap = new HashMap<>();
    //设备(机组)文件
    private static Map<String, Object> dataPlantFileMap = new HashMap<>();
    //图片
    private static Map<String, Object> dataImageDetailMap = new HashMap<>();
    //视频
    private static Map<String, Object> dataVideoDetailMap = new HashMap<>();

    //表头
    private static List<TableInfo> tableList = new ArrayList<>();
    //GCP目录
    private static List<TableInfo> gcpTableList = new ArrayList<>();

    /**
     * 已上传成功的文件
     */
    public static List<String> alreadyUploadFiles = new ArrayList<>();
    /**
     * The current* fields are public, static and written directly by callers. clear() sets these
     * selection fields back to null.
     */
    public static String currentMapId;
    public static String currentUploadFile;
    /**
     * clear() sets this counter and alreadyUploadedFile back to 0.
     */
    public static int totalUploadFile; // 总共上传的文件
    public static int alreadyUploadedFile; // 上传成功的文件
    public static String currentAddress;
    public static String currentCompony;
    public static String currentEQ_ID;
    public static String currentYear;
    public static String currentGroup;
    public static String currentQuarter;
    /**
     * clear() sets this to null rather than emptying an array, so callers must check for null
     * before reading it.
     */
    public static String[][] formDatas = null;
    /**
     * Emptied in place by clear(), so any caller holding this list sees it become empty.
     */
    public static List<List<String>> uploadFilelists = new ArrayList<>();
    //上传或编辑 本地高速公路Id  公司Id
    public static String addressId;
    /**
     * Unlike the current* fields, clear() does not reset addressId, companyId, formTypeIn, groupId
     * or yearId.
     */
    public static String companyId;
    //判断是新建还是编辑以及关联方式
    public static String formTypeIn;
    //记录上传高速公路ID
    public static String groupId;    //标准yearId
    public static String yearId;

    /**
     * 数据库操作实体类
     */
    DBOpenHelper m_helper;
    /**
     * Set by initDBData and passed to every DBOpenHelper call. Until then it is null. Methods with
     * a catch-all then return their default, some after a toast, while methods without a catch
     * throw.
     */
    SQLiteDatabase db;

    /**
     * Lazy singleton: the first call creates the instance and every later call returns that same
     * object.
     */
    public static OperationDataManager getInstance() {
        if (instance == null) {
            instance = new OperationDataManager();
        }
        return instance;
    }

    /**
     * 保存选中的数据路径
     */
    public void saveDataSelection(JSONObject data) {
        // JsonToMap expects a stack holding the object to flatten. It pops this object first and
        // pushes nested objects as it meets them.
        Stack<JSONObject> objectStack = new Stack<JSONObject>();
        objectStack.push(data);

        Map<String, Object> m = new HashMap<String, Object>();
        try {
            // If flattening throws partway, m keeps the keys gathered so far, and that partial map
            // is still stored below.
            JsonToMap(objectStack, m);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This swaps the reference, so a map obtained earlier from getDataSelectionMap keeps its
        // old contents and does not see this update.
        dataSelectionMap = m;
    }

    /**
     * 获取选中的数据路径
     */
    public Map<String, Object> getDataSelection(JSONObject data) {

        // Only flattens the argument into a new map; dataSelectionMap is neither read nor changed.
        Stack<JSONObject> objectStack = new Stack<JSONObject>();
        objectStack.push(data);

        Map<String, Object> m = new HashMap<String, Object>();
        try {
            JsonToMap(objectStack, m);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return m;
    }

    /**
     * Returns the live static map, not a copy. Callers see clear() empty it, but they do not see a
     * later save, which installs a new map.
     */
    public Map getDataSelectionMap() {
        return dataSelectionMap;
    }

    /**
     * 保存GC选中的数据路径
     */
    public void saveDataGCSelection(JSONObject data) {
        // Same flattening as saveDataSelection, but the result goes into dataGCSelectionMap.
        Stack<JSONObject> objectStack = new Stack<JSONObject>();
        objectStack.push(data);

        Map<String, Object> m = new HashMap<String, Object>();
        try {
            JsonToMap(objectStack, m);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A partial map from a failed flatten still replaces the previous GC selection.
        dataGCSelectionMap = m;
    }

    /**
     * 获取GC选中的数据路径
     */
    public Map<String, Object> getDataGCSelection(JSONObject data) {

        // Returns a fresh flattened map and leaves dataGCSelectionMap untouched.
        Stack<JSONObject> objectStack = new Stack<JSONObject>();
        objectStack.push(data);

        Map<String, Object> m = new HashMap<String, Object>();
        try {
            JsonToMap(objectStack, m);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return m;
    }

    /**
     * Live reference, which a later saveDataGCSelection replaces rather than updates.
     */
    public Map getDataGCSelectionMap() {
        return dataGCSelectionMap;
    }


    /**
     * 保存设备特性(静态)详细页
     */
    public void saveDataGroupCharMap(JSONObject data) {
        // Flattens the payload for dataGroupCharMap. Keys from nested objects land at the top
        // level beside the outer keys.
        Stack<JSONObject> objectStack = new Stack<JSONObject>();
        objectStack.push(data);

        Map<String, Object> m = new HashMap<String, Object>();
        try {
            JsonToMap(objectStack, m);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Any entries added earlier with saveDataGroupCharMapSingle are dropped, because the whole
        // map is replaced here.
        dataGroupCharMap = m;
    }

    /**
     * 保设备特性（静态）单项
     *
     * @param data
     */
    public void saveDataGroupCharMapSingle(String key, JSONArray data) {
        // Writes into whichever map is currently stored, overwriting an existing value for the
        // same key. The entry survives only until the next saveDataGroupCharMap or clear().
        dataGroupCharMap.put(key, data);
    }

    /**
     * 获取设备特性（静态）单项
     */
    public Map<String, Object> getDataGroupChar(JSONObject data) {

        // Does the same work as getDataGroupCharMap(JSONObject): both flatten the argument and
        // ignore the stored map.
        Stack<JSONObject> objectStack = new Stack<JSONObject>();
        objectStack.push(data);

        Map<String, Object> m = new HashMap<String, Object>();
        try {
            JsonToMap(objectStack, m);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return m;
    }

    /**
     * 获取设备特性(静态)详细页
     */
    public Map<String, Object> getDataGroupCharMap(JSONObject data) {

        // Same flattening as getDataGroupChar. The stored dataGroupCharMap is only returned by the
        // no-argument overload.
        Stack<JSONObject> objectStack = new Stack<JSONObject>();
        objectStack.push(data);

        Map<String, Object> m = new HashMap<String, Object>();
        try {
            JsonToMap(objectStack, m);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return m;
    }

    /**
     * Live reference to the map that saveDataGroupCharMap and saveDataGroupCharMapSingle write to.
     */
    public Map getDataGroupCharMap() {
        return dataGroupCharMap;
    }

    /**
     * 保存检测数据(动态)
     */
    public void saveDataGroupDataMap(JSONObject data) {
        // Flattens the payload and replaces dataGroupDataMap with the result, even if parsing
        // stopped partway.
        Stack<JSONObject> objectStack = new Stack<JSONObject>();
        objectStack.push(data);

        Map<String, Object> m = new HashMap<String, Object>();
        try {
            JsonToMap(objectStack, m);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dataGroupDataMap = m;
    }

    /**
     * 获取检测数据(动态)
     */
    public Map<String, Object> getDataGroupData(JSONObject data) {
        // Pure conversion: returns a new map without touching dataGroupDataMap.
        Stack<JSONObject> objectStack = new Stack<JSONObject>();
        objectStack.push(data);

        Map<String, Object> m = new HashMap<String, Object>();
        try {
            JsonToMap(objectStack, m);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return m;
    }

    public Map getDataGroupDataMap() {
        return dataGroupDataMap;
    }

    public void saveDataGroupPlantMap(JSONObject data) {
        // Flattens the payload and swaps it in as dataGroupPlantMap.
        Stack<JSONObject> objectStack = new Stack<JSONObject>();
        objectStack.push(data);

        Map<String, Object> m = new HashMap<String, Object>();
        try {
            JsonToMap(objectStack, m);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dataGroupPlantMap = m;
    }

    /**
     * Pure conversion; dataGroupPlantMap is unaffected.
     */
    public Map<String, Object> getDataGroupPlant(JSONObject data) {
        Stack<JSONObject> objectStack = new Stack<JSONObject>();
        objectStack.push(data);

        Map<String, Object> m = new HashMap<String, Object>();
        try {
            JsonToMap(objectStack, m);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return m;
    }

    public Map getDataGroupPlantMap() {
        return dataGroupPlantMap;
    }

    public void saveDataPlantFileMap(JSONObject data) {
        // Flattens the payload and swaps it in as dataPlantFileMap. clear() does not empty this
        // map.
        Stack<JSONObject> objectStack = new Stack<JSONObject>();
        objectStack.push(data);

        Map<String, Object> m = new HashMap<String, Object>();
        try {
            JsonToMap(objectStack, m);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dataPlantFileMap = m;
    }

    /**
     * Pure conversion; dataPlantFileMap is unaffected.
     */
    public Map<String, Object> getDataPlantFile(JSONObject data) {
        Stack<JSONObject> objectStack = new Stack<JSONObject>();
        objectStack.push(data);

        Map<String, Object> m = new HashMap<String, Object>();
        try {
            JsonToMap(objectStack, m);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return m;
    }

    public Map getDataPlantFileMap() {
        return dataPlantFileMap;
    }

    public void saveDataImageDetailMap(JSONObject data) {
        // Flattens the payload and swaps it in as dataImageDetailMap, replacing any earlier one.
        Stack<JSONObject> objectStack = new Stack<JSONObject>();
        objectStack.push(data);

        Map<String, Object> m = new HashMap<String, Object>();
        try {
            JsonToMap(objectStack, m);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataImageDetailMap = m;
    }

    /**
     * Pure conversion; dataImageDetailMap is unaffected.
     */
    public Map<String, Object> getDataImageDetail(JSONObject data) {
        Stack<JSONObject> objectStack = new Stack<JSONObject>();
        objectStack.push(data);

        Map<String, Object> m = new HashMap<String, Object>();
        try {
            JsonToMap(objectStack, m);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return m;
    }

    public Map getDataImageDetailMap() {
        return dataImageDetailMap;
    }

    public void saveDataVideoDetailMap(JSONObject data) {
        // Flattens the payload and swaps it in as dataVideoDetailMap, replacing any earlier one.
        Stack<JSONObject> objectStack = new Stack<JSONObject>();
        objectStack.push(data);

        Map<String, Object> m = new HashMap<String, Object>();
        try {
            JsonToMap(objectStack, m);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dataVideoDetailMap = m;
    }

    /**
     * Pure conversion; dataVideoDetailMap is unaffected.
     */
    public Map<String, Object> getDataVideoDetail(JSONObject data) {
        Stack<JSONObject> objectStack = new Stack<JSONObject>();
        objectStack.push(data);

        Map<String, Object> m = new HashMap<String, Object>();
        try {
            JsonToMap(objectStack, m);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return m;
    }

    public Map getDataVideoDetailMap() {
        return dataVideoDetailMap;
    }

    public void saveDataTableList(JSONArray dataTableList) {
        // Each call builds a fresh list, so earlier entries are discarded. A list obtained earlier
        // from getDataTableList keeps its old items.
        tableList = new ArrayList<>();
        for (int i = 0; i < dataTableList.length(); i++) {
            TableInfo info = new TableInfo();
            try {
                // getJSONObject throws when an element is not an object. The catch then skips only
                // that element and the loop continues.
                JSONObject jsonObject = dataTableList.getJSONObject(i);
                // isNull is true both for a missing key and for JSON null, and either way the
                // setter is not called. For example, [{"GUID":"g1"},{"NAME":null},5] yields two
                // TableInfo entries, the second with neither field set, and the 5 is skipped.
                if (!jsonObject.isNull("GUID"))
                    info.setGUID(jsonObject.getString("GUID"));
                if (!jsonObject.isNull("NAME"))
                    info.setNAME(jsonObject.getString("NAME"));

                tableList.add(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public List<TableInfo> getDataTableList() {
        return tableList;
    }

    public void saveGCPDataTableList(JSONArray dataTableList) {
        // Same parsing as saveDataTableList, but the result goes into gcpTableList. clear() leaves
        // this list alone.
        gcpTableList = new ArrayList<>();
        for (int i = 0; i < dataTableList.length(); i++) {
            TableInfo info = new TableInfo();
            try {
                JSONObject jsonObject = dataTableList.getJSONObject(i);
                if (!jsonObject.isNull("GUID"))
                    info.setGUID(jsonObject.getString("GUID"));
                if (!jsonObject.isNull("NAME"))
                    info.setNAME(jsonObject.getString("NAME"));

                gcpTableList.add(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public List<TableInfo> getGCPDataTableList() {
        return gcpTableList;
    }

    /**
     * 将嵌套的JSONObject展开，所有非对象的键值放入同一个Map
     */
    public void JsonToMap(Stack<JSONObject> objStack, Map<String, Object> result) throws JSONException, IOException {
        {
            if (objStack == null && objStack.pop() == null) {
                return;
            }
            // Each recursive call pops exactly the object pushed just before it. The stack is
            // therefore empty again when the outermost call returns.
            JSONObject jsonObj = objStack.pop();

            Iterator<String> it = jsonObj.keys();

            while (it.hasNext()) {
                String key = it.next();

                Object value = jsonObj.get(key);
                // Nested objects are descended into depth-first, and their own key is not stored.
                // JSONArray values and scalars are stored as they are, without descending.
                if (value instanceof JSONObject) {
                    objStack.push((JSONObject) value);
                    JsonToMap(objStack, result);
                } else {

                    // All levels share one key space, so a nested key overwrites an outer key of
                    // the same name, or the reverse, depending on the order keys() yields them.
                    // For example, {"a":1,"b":{"c":2}} flattens to {a=1, c=2}; "b" itself does not
                    // appear.
                    result.put(key, value);
                }
            }
        }
    }

    /**
     * 检查是否有默认的SQLite数据库，如果没有则创建
     *
     * @param context
     */
    public void initDBData(Context context) {
        // The helper is created once and reused. Later calls only refresh db from the same helper.
        if (m_helper == null) {
            m_helper = new DBOpenHelper(context);
        }
        db = m_helper.getWritableDatabase();
    }

    public void createTable(String tableName) {
        // Tables are per user: with a user id of u7, the name plant becomes u7_plant. Every
        // database method below builds its table name this way.
        m_helper.initCreate(db, SharedDataUtil.getUserId() + "_" + tableName);
    }

    public void createTable(String tableName, List fileds) {
        // Same per-user prefix; fileds is passed through unchanged to DBOpenHelper.
        m_helper.initCreate(db, SharedDataUtil.getUserId() + "_" + tableName, fileds);
    }

    public void insertTableData(String tableName, List key, List value) {
        m_helper.insertData(db, SharedDataUtil.getUserId() + "_" + tableName, key, value);
    }

    public void insertTableData(String tableName, String keyStr, String valueStr,
                                boolean singeleInsert) {
        m_helper.insertData(db, SharedDataUtil.getUserId() + "_" + tableName, keyStr, valueStr,
                singeleInsert);
    }

    public void insertReplaceTableData(String tableName, List key, List value) {
        // Per-user table name; the replace behaviour itself lives in
        // DBOpenHelper.insertReplaceData.
        m_helper.insertReplaceData(db, SharedDataUtil.getUserId() + "_" + tableName, key, value);
    }

    public void insertReplaceTableData(String tableName, String filds, String primaryKey, String primaryValue,
                                       List key, List value) {
        m_helper.insertReplaceData(db, SharedDataUtil.getUserId() + "_" + tableName, filds, primaryKey, primaryValue, key, value);
    }

    public void updateAddTableData(String tableName, List key, List value) {
        m_helper.updateDataAdd(db, SharedDataUtil.getUserId() + "_" + tableName, key, value);
    }

    public void updateRemoveTableData(String tableName, List key, List value, List removeValueList) {
        m_helper.updateDataRemove(db, SharedDataUtil.getUserId() + "_" + tableName, key, value, removeValueList);
    }

    /**
     * 返回表的字段名称
     *
     * @param tableName 表名称
     * @return
     */
    public List<String> getAllTableMaster(String tableName) {
        // Collects column 1 of each row returned by DBOpenHelper.getAllTableMaster. Any exception
        // is swallowed silently, so the caller gets the names read so far, or an empty list.
        List<String> seasonkey = new ArrayList<>();
        Cursor tableColumns = null;
        try {
            tableColumns = m_helper.getAllTableMaster(db, SharedDataUtil.getUserId() + "_" + tableName);
            while (tableColumns.moveToNext()) {
                seasonkey.add(tableColumns.getString(1));
            }
        } catch (Exception e) {
        } finally {
            if (tableColumns != null) {
                tableColumns.close();
            }
        }
        return seasonkey;
    }


    public boolean checkColumnExists(String tableName, String columnName) {
        // Returns DBOpenHelper's answer directly; there is no catch here, so failures propagate.
        return m_helper.checkColumnExists(db, SharedDataUtil.getUserId() + "_" + tableName, columnName);
    }

    public void updateTableData(String tableName, List key, List value, String recid, String pedigree) {
        // The pedigree is recorded in SharedDataUtil before the update runs, so it changes even if
        // the update then fails.
        SharedDataUtil.setCurrentMapIndex(pedigree);
        m_helper.updateData(db, SharedDataUtil.getUserId() + "_" + tableName, key, value, recid, pedigree);
    }

    public void updateTableData(String tableName, String value, String keyValue, String key, String pedigree) {
        SharedDataUtil.setCurrentMapIndex(pedigree);
        // Same pre-update recording of the pedigree as the list-based overload.
        m_helper.updateData(db, SharedDataUtil.getUserId() + "_" + tableName, value, keyValue, key, pedigree);
    }

    /**
     * 查询数据库：设备图集
     *
     * @return
     */
    public List<List<String>> getDataFromDB(String tableName, String quarter,
                                            int quaterColIndex, int contentColIndex, int strEachColumnLength,
                                            boolean sortUp, boolean needAdd, boolean needCurSum) {
        List<List<String>> listData = new ArrayList<>();
        Cursor c = null;
        try {
            // Uses the boolean-sort variant of queryData; the int sortType overload below calls
            // the other variant.
            c = m_helper.queryData(db, SharedDataUtil.getUserId() + "_" + tableName, quarter,
                    quaterColIndex, contentColIndex, sortUp);
            while (c.moveToNext()) {
                List<String> oneLineData = new ArrayList<>();
                // Copies the first strEachColumnLength columns as strings, turning both NULL and
                // "" into "". Every row therefore starts with exactly that many entries.
                for (int i = 0; i < strEachColumnLength; i++) {
                    oneLineData.add(TextUtils.isEmpty(c.getString(i)) ? "" : c.getString(i));
                }
                // Fixed suffix strings are appended after the columns. With 3 columns and both
                // flags true, each row has 5 entries, and the extras always come in this order.
                if (needAdd) {
                    oneLineData.add("0\u5f20");
                }
                if (needCurSum) {
                    oneLineData.add("0\u6761");
                }
                listData.add(oneLineData);
            }
        } catch (Exception e) {

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return listData;
    }

    /**
     * 查询数据库：现场图像
     *
     * @return
     */
    public List<List<String>> getDataFromDBImage(String tableName, String quarter,
                                                 int quaterColIndex, int contentColIndex, int strEachColumnLength,
                                                 boolean sortUp, boolean needAdd) {
        // Image variant: reads rows the same way but has only the first suffix flag.
        List<List<String>> listData = new ArrayList<>();
        try {
            Cursor c = m_helper.queryData(db, SharedDataUtil.getUserId() + "_" + tableName, quarter,
                    quaterColIndex, contentColIndex, sortUp);
            while (c.moveToNext()) {
                List<String> oneLineData = new ArrayList<>();
                for (int i = 0; i < strEachColumnLength; i++) {
                    oneLineData.add(TextUtils.isEmpty(c.getString(i)) ? "" : c.getString(i));
                }
                if (needAdd) {
                    oneLineData.add("0\u5f20");
                }
                listData.add(oneLineData);
            }
            c.close();
        } catch (Exception e) {

        }
        return listData;
    }

    /**
     * 查询数据库：现场视频
     *
     * @return
     */
    public List<List<String>> getDataFromDBVideo(String tableName, String quarter,
                                                 int quaterColIndex, int contentColIndex, int strEachColumnLength,
                                                 boolean sortUp, boolean needCurSum) {
        // Video variant: reads rows the same way but has only the second suffix flag.
        List<List<String>> listData = new ArrayList<>();
        try {
            Cursor c = m_helper.queryData(db, SharedDataUtil.getUserId() + "_" + tableName, quarter,
                    quaterColIndex, contentColIndex, sortUp);
            while (c.moveToNext()) {
                List<String> oneLineData = new ArrayList<>();
                for (int i = 0; i < strEachColumnLength; i++) {
                    oneLineData.add(TextUtils.isEmpty(c.getString(i)) ? "" : c.getString(i));
                }
                if (needCurSum) {
                    oneLineData.add("0\u6761");
                }
                listData.add(oneLineData);
            }
            c.close();
        } catch (Exception e) {

        }
        return listData;
    }

    /**
     * 查询数据库。
     *
     * @param tableName
     * @param quarter
     * @param quaterColIndex
     * @param contentColIndex
     * @param strEachColumnLength
     * @param sortType
     * @return
     */
    public List<List<String>> getDataFromDB(String tableName, String quarter,
                                            int quaterColIndex, int contentColIndex, int strEachColumnLength, int sortType,
                                            boolean needAddSheetCount, boolean needCurSum) {
        List<List<String>> listData = new ArrayList<>();
        Cursor c = null;
        try {
            // The int sortType overload of queryData.
            c = m_helper.queryData(db, SharedDataUtil.getUserId() + "_" + tableName, quarter,
                    quaterColIndex, contentColIndex, sortType);
            while (c.moveToNext()) {
                List<String> oneLineData = new ArrayList<>();
                for (int i = 0; i < strEachColumnLength; i++) {
                    oneLineData.add(TextUtils.isEmpty(c.getString(i)) ? "" : c.getString(i));
                }
                if (needAddSheetCount) {
                    oneLineData.add("0\u5f20");
                }
                if (needCurSum) {
                    oneLineData.add("0\u6761");
                }
                listData.add(oneLineData);
            }
        } catch (Exception e) {
            // Unlike the boolean overload, a failure here shows a short toast before returning the
            // rows gathered so far.
            Toast.makeText(MyApplication.getInstance(), "格式不支持查询", Toast.LENGTH_SHORT).show();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return listData;
    }

    /**
     * 查询数据库
     *
     * @return
     */
    public List<List<String>> getDataFromDBOutImg(String tableName, String quarter,
                                                  int quaterColIndex, int contentColIndex, int strEachColumnLength,
                                                  boolean sort) {
        // Plain row read with no suffixes; each row holds exactly strEachColumnLength entries.
        List<List<String>> listData = new ArrayList<>();
        try {
            Cursor c = m_helper.queryData(db, SharedDataUtil.getUserId() + "_" + tableName, quarter,
                    quaterColIndex, contentColIndex, sort);
            while (c.moveToNext()) {
                List<String> oneLineData = new ArrayList<>();
                for (int i = 0; i < strEachColumnLength; i++) {
                    oneLineData.add(TextUtils.isEmpty(c.getString(i)) ? "" : c.getString(i));
                }
                listData.add(oneLineData);
            }
            c.close();
        } catch (Exception e) {
            Toast.makeText(MyApplication.getInstance(), "格式不支持查询", Toast.LENGTH_SHORT).show();
        }
        return listData;
    }

    /**
     * 查询数据库
     *
     * @return
     */
    public List<List<String>> getDataFromDBRange(String tableName, String quarter,
                                                 int quaterColIndex, int contentColIndex, int strEachColumnLength,
                                                 int[] range, boolean sortUp, boolean needAdd) {
        List<List<String>> listData = new ArrayList<>();
        try {
            // The range array is handed to DBOpenHelper.queryDataFilterRange without checks; its
            // meaning is defined there.
            Cursor c = m_helper.queryDataFilterRange(db, SharedDataUtil.getUserId() + "_" + tableName, quarter,
                    quaterColIndex, contentColIndex, range, sortUp);
            while (c.moveToNext()) {
                List<String> oneLineData = new ArrayList<>();
                for (int i = 0; i < strEachColumnLength; i++) {
                    oneLineData.add(TextUtils.isEmpty(c.getString(i)) ? "" : c.getString(i));
                }
                if (needAdd) {
                    // In this overload, needAdd appends both suffixes together, so each row grows
                    // by two entries. The other overloads control the two suffixes separately.
                    oneLineData.add("0\u5f20");
                    oneLineData.add("0\u6761");
                }
                listData.add(oneLineData);
            }
            c.close();
        } catch (Exception e) {
            Toast.makeText(MyApplication.getInstance(), "格式不支持查询", Toast.LENGTH_SHORT).show();
        }
        return listData;
    }

    /**
     * 查询数据库
     *
     * @return
     */
    public List<List<String>> getDataFromDBRange(String tableName, String quarter,
                                                 int quaterColIndex, int contentColIndex, int strEachColumnLength,
                                                 int[] rang, int sortType, boolean needAdd, boolean needCurSum) {
        List<List<String>> listData = new ArrayList<>();
        try {
            // Despite sharing a name with the boolean overload, this one calls
            // queryDataDirectionCharacter. Overload resolution on the int sortType chooses between
            // the two queries.
            Cursor c = m_helper.queryDataDirectionCharacter(db, SharedDataUtil.getUserId() + "_" + tableName, quarter,
                    quaterColIndex, contentColIndex, rang, sortType);
            while (c.moveToNext()) {
                List<String> oneLineData = new ArrayList<>();
                for (int i = 0; i < strEachColumnLength; i++) {
                    oneLineData.add(TextUtils.isEmpty(c.getString(i)) ? "" : c.getString(i));
                }
                if (needAdd) {
                    oneLineData.add("0\u5f20");
                }
                if (needCurSum) {
                    oneLineData.add("0\u6761");
                }
                listData.add(oneLineData);
            }
            c.close();
        } catch (Exception e) {
            Toast.makeText(MyApplication.getInstance(), "格式不支持查询", Toast.LENGTH_SHORT).show();
        }
        return listData;
    }

    /**
     * 查询数据库
     *
     * @return
     */
    public List<List<String>> getDataFromDBRangeC(String tableName, String quarter,
                                                  int quaterColIndex, int contentColIndex, int strEachColumnLength,
                                                  int[] range, int sortType, boolean needAdd, boolean needCurSum) {
        List<List<String>> listData = new ArrayList<>();
        try {
            // Same filter query as the boolean getDataFromDBRange, but with the int sortType
            // variant and independent suffix flags.
            Cursor c = m_helper.queryDataFilterRange(db, SharedDataUtil.getUserId() + "_" + tableName, quarter,
                    quaterColIndex, contentColIndex, range, sortType);
            while (c.moveToNext()) {
                List<String> oneLineData = new ArrayList<>();
                for (int i = 0; i < strEachColumnLength; i++) {
                    oneLineData.add(TextUtils.isEmpty(c.getString(i)) ? "" : c.getString(i));
                }
                if (needAdd) {
                    oneLineData.add("0\u5f20");
                }
                if (needCurSum) {
                    oneLineData.add("0\u6761");
                }
                listData.add(oneLineData);
            }
            c.close();
        } catch (Exception e) {
            Toast.makeText(MyApplication.getInstance(), "格式不支持查询", Toast.LENGTH_SHORT).show();
        }
        return listData;
    }

    /**
     * 查询最小值
     *
     * @return
     */
    public int getMinTableValue(String tableName, String colName) {
        // Falls back to 0 on failure, which callers cannot tell apart from a real minimum of 0.
        int min = 0;
        Cursor c = null;
        try {
            c = m_helper.getMinTableValue(db, SharedDataUtil.getUserId() + "_" + tableName, colName);
            // The result of moveToFirst is not checked. With no row, getInt throws, and the catch
            // shows a toast and returns 0.
            c.moveToFirst();
            min = c.getInt(0);
        } catch (Exception e) {
            Toast.makeText(MyApplication.getInstance(), "格式不支持查询", Toast.LENGTH_SHORT).show();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return min;
    }

    /**
     * 查询最大值
     *
     * @return
     */
    public int getMaxTableValue(String tableName, String colName) {
        // Mirrors getMinTableValue: 0 both on failure and when no row exists.
        int max = 0;
        Cursor c = null;
        try {
            c = m_helper.getMaxTableValue(db, SharedDataUtil.getUserId() + "_" + tableName, colName);
            c.moveToFirst();
            max = c.getInt(0);
        } catch (Exception e) {
            Toast.makeText(MyApplication.getInstance(), "格式不支持查询", Toast.LENGTH_SHORT).show();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return max;
    }

    /**
     * 查询最小值
     *
     * @return
     */
    public float getMinTableFloatValue(String tableName, String colName) {
        // Float version of the minimum lookup, defaulting to 0f.
        float min = 0f;
        Cursor c = null;
        try {
            c = m_helper.getMinTableFloatValue(db, SharedDataUtil.getUserId() + "_" + tableName, colName);
            c.moveToFirst();
            min = c.getFloat(0);
        } catch (Exception e) {
            Toast.makeText(MyApplication.getInstance(), "格式不支持查询", Toast.LENGTH_SHORT).show();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return min;
    }

    /**
     * 查询最大值
     *
     * @return
     */
    public float getMaxTableFloatValue(String tableName, String colName) {
        // Float version of the maximum lookup, defaulting to 0f.
        float max = 0f;
        Cursor c = null;
        try {
            c = m_helper.getMaxTableFloatValue(db, SharedDataUtil.getUserId() + "_" + tableName, colName);
            c.moveToFirst();
            max = c.getFloat(0);
        } catch (Exception e) {
            Toast.makeText(MyApplication.getInstance(), "格式不支持查询", Toast.LENGTH_SHORT).show();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return max;
    }

    /**
     * 查询最小值
     *
     * @return
     */
    public String getMinTableDateValue(String tableName, String colName) {
        // Returns "" on failure. If a row exists but the value is SQL NULL, getString yields null
        // instead.
        String min = "";
        Cursor c = null;
        try {
            c = m_helper.getMinTableDateValue(db, SharedDataUtil.getUserId() + "_" + tableName, colName);
            c.moveToFirst();
            min = c.getString(0);
        } catch (Exception e) {
            Toast.makeText(MyApplication.getInstance(), "格式不支持查询", Toast.LENGTH_SHORT).show();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return min;
    }

    /**
     * 查询最大值
     *
     * @return
     */
    public String getMaxTableDateValue(String tableName, String colName) {
        // Same defaults as getMinTableDateValue: "" on failure, null for a NULL value.
        String max = "";
        Cursor c = null;
        try {
            c = m_helper.getMaxTableDateValue(db, SharedDataUtil.getUserId() + "_" + tableName, colName);
            c.moveToFirst();
            max = c.getString(0);
        } catch (Exception e) {
            Toast.makeText(MyApplication.getInstance(), "格式不支持查询", Toast.LENGTH_SHORT).show();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return max;
    }

    /**
     * 查询Distinct
     *
     * @return
     */
    public List<String> getTableValueDistinct(String tableName, String colName) {
        // One entry per returned row, including a null entry if the column holds NULL values. On
        // failure, the values read so far are returned after a toast.
        List<String> distinctList = new ArrayList<>();
        Cursor c = null;
        try {
            c = m_helper.getTableValueDistinct(db, SharedDataUtil.getUserId() + "_" + tableName, colName);
            while (c.moveToNext()) {
                distinctList.add(c.getString(0));
            }
        } catch (Exception e) {
            Toast.makeText(MyApplication.getInstance(), "格式不支持查询", Toast.LENGTH_SHORT).show();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return distinctList;
    }

    /**
     * 查询数据库:筛选按钮过滤
     *
     * @return
     */
    public List<List<String>> getDataFromDBFilter(String tableName, String quarter,
                                                  int quaterColIndex, int contentColIndex, int strEachColumnLength,
                                                  List<FilterItem> filterWords, boolean needAdd, boolean needCurSum) {
        List<List<String>> listData = new ArrayList<>();
        try {
            // The FilterItem list is passed straight to DBOpenHelper.queryDataFilterCharacter,
            // which builds the filter.
            Cursor c = m_helper.queryDataFilterCharacter(db, SharedDataUtil.getUserId() + "_" + tableName, quarter,
                    quaterColIndex, contentColIndex, filterWords);
            while (c.moveToNext()) {
                List<String> oneLineData = new ArrayList<>();
                for (int i = 0; i < strEachColumnLength; i++) {
                    oneLineData.add(TextUtils.isEmpty(c.getString(i)) ? "" : c.getString(i));
                }
                if (needAdd) {
                    oneLineData.add("0\u5f20");
                }
                if (needCurSum) {
                    oneLineData.add("0\u6761");
                }
                listData.add(oneLineData);
            }
            c.close();
        } catch (Exception e) {
            Toast.makeText(MyApplication.getInstance(), "格式不支持查询", Toast.LENGTH_SHORT).show();
        }
        return listData;
    }

    /**
     * Exposes the raw handle so callers can bypass the per-user prefixing. It is null before
     * initDBData.
     */
    public SQLiteDatabase getDB() {
        return db;
    }

    /**
     * 保存数据到本地
     *
     * @param data
     */
    public void saveDataToSDCard(Context activity, String data) {
        BufferedWriter bw = null;

        try {

            // The file is written to app-private internal storage, named with the user id and
            // "_pro". MODE_PRIVATE replaces any previous contents on every save.
            FileOutputStream outputStream = activity.openFileOutput(SharedDataUtil.getUserId() + "_pro", Context.MODE_PRIVATE);

            // OutputStreamWriter without a charset uses the platform default encoding.
            // loadDataFromSDCard reads with the same default.
            bw = new BufferedWriter(new OutputStreamWriter(outputStream));
            bw.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedWriter flushes the data and closes the underlying stream. If
            // openFileOutput threw, bw is still null and nothing needs closing.
            try {
                if (bw != null) {
                    bw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从本地读取json数据
     *
     * @return
     */
    public String loadDataFromSDCard(Context activity) {

        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            // A missing file raises FileNotFoundException, which is an IOException, so the method
            // returns "".
            FileInputStream inputStream = activity.openFileInput(SharedDataUtil.getUserId() + "_pro");
            br = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = br.readLine()) != null) {
                // readLine strips line terminators and append adds none back. Multi-line content
                // therefore comes back joined: "{\n}" is returned as "{}".
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }


    /**
     * 查询数据库中某记录的所在行
     *
     * @return
     */
    public int searchLineFromTableDB(
            String tableName,
            String rowNo
    ) {

        // Stays -1 when no row matches.
        int position = -1;

        Cursor c = null;
        try {
            c = m_helper.searchDataLineFromDB(db, SharedDataUtil.getUserId() + "_" + tableName, rowNo);
            // Parses column 0 of each row, so with several matches the last row wins.
            while (c.moveToNext()) {
                position = Integer.parseInt(c.getString(0));
            }

        } catch (Exception e) {
            // A non-numeric value or a missing database ends up here. The result is then the last
            // value parsed, or -1.
            Toast.makeText(MyApplication.getInstance(), "格式不支持查询", Toast.LENGTH_SHORT).show();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return position;
    }

    /**
     * 查询数据库中某记录的QUARTER,QUARTERNAME,RANGE,ROWNO,RECID,PEDIGREE
     *
     * @param tableName
     * @param id
     * @return
     */
    public String[] searchContentsByIDFromTableDB(
            String tableName,
            String id
    ) {
        // The six requested columns are fixed and fill result in this order. No catch surrounds
        // the query, so failures propagate to the caller.
        Cursor c = m_helper.searchContentsByIDFromDB(db, SharedDataUtil.getUserId() + "_" + tableName, id, "QUARTER,QUARTERNAME,RANGE,ROWNO,RECID,PEDIGREE");
        // Entries stay null when no row matches; with several matches, the last row overwrites the
        // earlier ones.
        String[] result = new String[6];
        while (c.moveToNext()) {
            result[0] = c.getString(0);
            result[1] = c.getString(1);
            result[2] = c.getString(2);
            result[3] = c.getString(3);
            result[4] = c.getString(4);
            result[5] = c.getString(5);
        }
        c.close();
        return result;
    }

    /**
     * 不做查询，始终返回-1
     *
     * @return
     */
    public int searchContentLineFromTableDB2(
            String tableName,
            String[] searchField,
            String[] searchValue

    ) {
        return -1;
    }

    /**
     * 查询数据库中某记录的所在行
     *
     * @return
     */
    public int searchContentLineFromTableDB(
            String tableName,
            String[] searchField,
            String[] searchValue

    ) {

        int position = -1;

        try {
            // Same last-row-wins parsing as searchLineFromTableDB. The search fields and values
            // are paired by DBOpenHelper.searchContentLineFromDB.
            Cursor c = m_helper.searchContentLineFromDB(db, SharedDataUtil.getUserId() + "_" + tableName, searchField, searchValue);
            while (c.moveToNext()) {
                position = Integer.parseInt(c.getString(0));
            }
            c.close();

        } catch (Exception e) {
            Toast.makeText(MyApplication.getInstance(), "格式不支持查询", Toast.LENGTH_SHORT).show();
        }

        return position;
    }

    /**
     * 查询数据库中某记录的QUARTERNAME
     *
     * @param
     * @return
     */
    public String searchQuarterNameByQuarter(
            String tableName,
            String quarter
    ) {
        // Returns "" when nothing matches, and the last row's value when several match. There is
        // no catch, so query errors propagate.
        Cursor c = m_helper.searchQuaterNameByQuarter(db, SharedDataUtil.getUserId() + "_" + tableName, quarter);
        String result = "";
        while (c.moveToNext()) {
            result = c.getString(0);
        }
        c.close();
        return result;
    }

    /**
     * 查询数据库中某记录的EQ_ID
     *
     * @param
     * @return
     */
    public String searchEQIdByQuarter(
            String tableName,
            String quarter
    ) {
        // Same pattern as searchQuarterNameByQuarter, but for the EQ_ID lookup.
        Cursor c = m_helper.searchEQIdByQuarter(db, SharedDataUtil.getUserId() + "_" + tableName, quarter);
        String result = "";
        while (c.moveToNext()) {
            result = c.getString(0);
        }
        c.close();
        return result;
    }

    /**
     * 查询数据库中某分租期的个特性字符
     *
     * @param
     * @return
     */
    public String[] searchCharactersByQuarter(
            String tableName,
            String[] colNames,
            String quarter
    ) {
        // The result array is sized to colNames. Its entries stay null if no row matches, and
        // become "" for NULL or empty values when a row exists.
        String[] result = new String[colNames.length];
        try {
            Cursor c = m_helper.searchCharactersByQuarter(db, SharedDataUtil.getUserId() + "_" + tableName, colNames, quarter);
            while (c.moveToNext()) {
                for (int i = 0; i < result.length; i++) {
                    result[i] = TextUtils.isEmpty(c.getString(i)) ? "" : c.getString(i);
                }
            }
            c.close();
        } catch (Exception e) {
            Toast.makeText(MyApplication.getInstance(), "格式不支持查询", Toast.LENGTH_SHORT).show();
        }

        return result;
    }

    /**
     * 查询数据库中某记录的所在行
     *
     * @return
     */
    public int searchQuaterLineFromTableDB(
            String tableName,
            String quarter
    ) {

        int position = -1;
        // The query runs outside the try, so a failing query propagates with nothing to close. A
        // non-numeric value throws NumberFormatException to the caller after finally closes the
        // cursor.
        Cursor c = m_helper.searchQuaterLineFromDB(db, SharedDataUtil.getUserId() + "_" + tableName, quarter);
        try {
            while (c.moveToNext()) {
                position = Integer.parseInt(c.getString(0));
            }
        } finally {
            c.close();
        }
        return position;
    }

    /**
     * 查询数据库中某记录的所在行
     *
     * @return
     */
    public int searchQuaterNameLineFromTableDB(
            String tableName,
            String quaterName
    ) {

        int position = -1;
        // Same structure as searchQuaterLineFromTableDB: -1 when nothing matches, and the last row
        // wins.
        Cursor c = m_helper.searchQuaterNameLineFromDB(db, SharedDataUtil.getUserId() + "_" + tableName, quaterName);
        try {
            while (c.moveToNext()) {
                position = Integer.parseInt(c.getString(0));
            }
        } finally {
            c.close();
        }
        return position;
    }

    /**
     * 查询数据库中某记录的所在行
     *
     * @return
     */
    public int searchRangeLineFromTableDB(
            String tableName,
            String range
    ) {

        int position = -1;
        // Same structure; only the DBOpenHelper lookup differs.
        Cursor c = m_helper.searchRangeLineFromDB(db, SharedDataUtil.getUserId() + "_" + tableName, range);
        try {
            while (c.moveToNext()) {
                position = Integer.parseInt(c.getString(0));
            }
        } finally {
            c.close();
        }
        return position;
    }

    /**
     * 查询数据库中某记录的所在行
     *
     * @return
     */
    public int searchRownoLineFromTableDB(
            String tableName,
            String rowNo
    ) {

        int position = -1;
        // Same structure; the lookup is by row number.
        Cursor c = m_helper.searchRownoLineFromDB(db, SharedDataUtil.getUserId() + "_" + tableName, rowNo);
        try {
            while (c.moveToNext()) {
                position = Integer.parseInt(c.getString(0));
            }
        } finally {
            c.close();
        }
        return position;
    }

    /**
     * 查询数据库中某记录的所在行
     *
     * @return
     */
    public int searchRecidLineFromTableDB(
            String tableName,
            String recid
    ) {

        int position = -1;
        // Same structure; the lookup is by recid.
        Cursor c = m_helper.searchRecidLineFromDB(db, SharedDataUtil.getUserId() + "_" + tableName, recid);
        try {
            while (c.moveToNext()) {
                position = Integer.parseInt(c.getString(0));
            }
        } finally {
            c.close();
        }
        return position;
    }

    /**
     * 查询数据库中某记录的所在行
     *
     * @return
     */
    public int searchPrdigreeLineFromTableDB(
            String tableName,
            String prdigree
    ) {

        int position = -1;
        // Same structure; the lookup is by pedigree.
        Cursor c = m_helper.searchPrdigreeLineFromDB(db, SharedDataUtil.getUserId() + "_" + tableName, prdigree);
        try {
            while (c.moveToNext()) {
                position = Integer.parseInt(c.getString(0));
            }
        } finally {
            c.close();
        }
        return position;
    }

    public void clear() {
        // The maps are emptied in place, so references handed out earlier by the get*Map methods
        // become empty too. dataGCSelectionMap, dataPlantFileMap, gcpTableList and
        // alreadyUploadFiles are not touched here.
        dataSelectionMap.clear();
        dataGroupCharMap.clear();
        dataGroupDataMap.clear();
        dataGroupPlantMap.clear();
        dataImageDetailMap.clear();
        dataVideoDetailMap.clear();
        tableList.clear();
        currentUploadFile = null;
        totalUploadFile = 0;
        alreadyUploadedFile = 0;
        formDatas = null;
        currentYear = null;
        currentCompony = null;
        currentMapId = null;

        currentAddress = null;
        currentGroup = null;

        currentQuarter = null;
        uploadFilelists.clear();
        // The reset also reaches state owned by RolePermission and ConstData.
        RolePermission.RolePermissionMap.clear();
        ConstData.sdCardJson = null;
    }

    public String getCurrentImgFilePath() {
        // Joins four selection fields with "-": A, B, C and D give "A-B-C-D". After clear(), the
        // nulls are concatenated as text, giving "null-null-null-null".
        return currentYear + "-" + currentCompony + "-" + currentAddress + "-" + currentGroup;
    }

    public int getFormMapCount(String tableName) {
        Cursor c = m_helper.getFormMapCount(db, SharedDataUtil.getUserId() + "_" + tableName);
        // The count is the number of rows in the cursor that DBOpenHelper.getFormMapCount returns.
        // No catch surrounds it, so a failing query propagates.
        int count = c.getCount();
        c.close();
        return count;
    }
}
