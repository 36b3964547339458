/*
 * Holds process-wide cached data for the nursery screens in static fields and exposes it through
 * one lazily created instance. JSON responses pass through JsonToMap, which flattens nested
 * objects into a single key-value map. Each save method stores that map in its own static field.
 * Each get method that takes a JSON argument only returns a fresh flattened map, and the
 * no-argument getters return the stored map itself. Raw JSON text can be written to, and read back
 * from, a private file named after the current user id, and clear() resets most cached maps and
 * several selection fields.
 */
package com.galderio.plugin_nursery.data;

import android.content.Context;

import com.galderio.plugin_common.data.SharedDataUtil;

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
 * 数据帮助类
 */
public class OperationDataManager {
    /**
     * These selection fields are static, so every caller sees the same values whichever instance
     * it uses. clear() nulls currentYear, currentCompony, currentMapId, currentAddress,
     * currentGroup and currentQuarter; the remaining fields keep their values.
     */
    public static String currentGroup;//选中的大组
    public static String currentQuarter;//选中的季度
    public static String currentSeason;//选中的季
    public static String currentMapId;//选中的地块Id
    public static String currentAddress;//选中的地址
    public static String currentCompony;//选中的公司
    public static String currentYear;//当前年份
    /**
     * yearId, companyId, addressId, seasonId, groupId and formTypeIn are not touched by clear(),
     * so they keep the last assigned value until a caller overwrites them.
     */
    public static String yearId;//当前年份的id
    public static String companyId;//选中的公司id
    public static String addressId;//选中的地址id
    public static String seasonId;//选中的季
    public static String groupId;//选中的组
    public static String formTypeIn;//从哪个页面跳转过来的
    /**
     * 全局唯一实例
     */
    private static OperationDataManager instance;

    /**
     * Creates the instance on the first call and returns the same object afterwards; all cached
     * data lives in static fields, so the instance itself carries no state.
     */
    public static OperationDataManager getInstance() {
        if (instance == null) {
            instance = new OperationDataManager();
        }
        return instance;
    }

    /**
     * 采摘界面 筛选选项 数据
     */
    private static Map<String, Object> dataSelectionMap = new HashMap<>();

    /**
     * 采购界面 筛选选项 数据
     */
    private static Map<String, Object> dataGCSelectionMap = new HashMap<>();

    /**
     * 组 特征记录表特征值
     */
    private static Map<String, Object> dataGroupCharMap = new HashMap<>();

    /**
     * 组 特征记录表各组特征值
     */
    private static Map<String, Object> dataGroupDataMap = new HashMap<>();

    /**
     * 组 特征记录表逐株数据特征值
     */
    private static Map<String, Object> dataGroupPlantMap = new HashMap<>();

    /**
     * 组 特征记录表文件
     */
    private static Map<String, Object> dataPlantFileMap = new HashMap<>();

    /**
     * 采集...表工况照片
     */
    private static Map<String, Object> dataImageDetailMap = new HashMap<>();

    /**
     *采集...表视频录制
     */
    private static Map<String, Object> dataVideoDetailMap = new HashMap<>();

    /**
     * 采集表的基本信息
     */
    public static String[][] formDatas=(String[][]) null;

    /**
     * Flattens json and replaces the stored selection map with the result. If flattening throws,
     * the exception is only printed, so the entries added before the failure are still stored.
     */
    public void saveDataSelection(JSONObject json) {
        Stack<JSONObject> stack = new Stack<>();
        stack.push(json);
        Map<String, Object> map = new HashMap<>();
        try {
            JsonToMap(stack, map);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataSelectionMap = map;
    }

    /**
     * Flattens json the same way as saveDataSelection but returns the new map without storing it,
     * so the cached selection stays unchanged.
     */
    public Map getDataSelection(JSONObject json) {
        Stack<JSONObject> stack = new Stack<>();
        stack.push(json);
        Map<String, Object> map = new HashMap<>();
        try {
            JsonToMap(stack, map);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public Map<String, JSONArray> getDataSelectionMap() {
        // Returns the stored map itself, not a copy, so a caller's changes show up in later calls.
        // The cast to JSONArray values is unchecked; the values are whatever JsonToMap stored,
        // which can also be strings, numbers or booleans.
        return (Map) dataSelectionMap;
    }

    /**
     * 采购
     */
    public void saveDataGCSelection(JSONObject json) {
        // Same flatten-and-replace pattern as saveDataSelection, but the result goes into the
        // purchase selection map.
        Stack<JSONObject> stack = new Stack<>();
        stack.push(json);
        Map<String, Object> map = new HashMap<>();
        try {
            JsonToMap(stack, map);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataGCSelectionMap = map;
    }

    public Map<String, Object> getDataGCSelection(JSONObject json) {
        Stack<JSONObject> stack = new Stack<>();
        stack.push(json);
        Map<String, Object> map = new HashMap<>();
        try {
            JsonToMap(stack, map);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Returns the live stored map, so edits by the caller change the cached data.
     */
    public Map getDataGCSelectionMap() {
        return dataGCSelectionMap;
    }

    public void saveDataGroupCharMap(JSONObject json) {
        Stack<JSONObject> stack = new Stack<>();
        stack.push(json);
        Map<String, Object> map = new HashMap<>();
        try {
            JsonToMap(stack, map);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataGroupCharMap = map;
    }


    /**
     * Adds or overwrites one entry in the current group characteristic map. A later
     * saveDataGroupCharMap replaces the whole map and drops entries added here, so call order
     * matters.
     */
    public void saveDataGroupCharMapSingle(String id, JSONArray array) {
        dataGroupCharMap.put(id,array);
    }


    public Map<String, Object> getDataGroupChar(JSONObject json) {
        Stack<JSONObject> stack = new Stack<>();
        stack.push(json);
        Map<String, Object> map = new HashMap<>();
        try {
            JsonToMap(stack, map);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Behaves exactly like getDataGroupChar: it flattens json into a new map and leaves the stored
     * map unchanged.
     */
    public Map<String, Object> getDataGroupCharMap(JSONObject json) {
        Stack<JSONObject> stack = new Stack<>();
        stack.push(json);
        Map<String, Object> map = new HashMap<>();
        try {
            JsonToMap(stack, map);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public Map getDataGroupCharMap() {
        return dataGroupCharMap;
    }

    /**
     * Replaces the stored group data map with the flattened json; entries from the previous map do
     * not survive.
     */
    public void saveDataGroupDataMap(JSONObject json) {
        Stack<JSONObject> stack = new Stack<>();
        stack.push(json);
        Map<String, Object> map = new HashMap<>();
        try {
            JsonToMap(stack, map);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataGroupDataMap = map;
    }

    public Map<String, Object> getDataGroupData(JSONObject json) {
        Stack<JSONObject> stack = new Stack<>();
        stack.push(json);
        Map<String, Object> map = new HashMap<>();
        try {
            JsonToMap(stack, map);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public Map getDataGroupDataMap() {
        return dataGroupDataMap;
    }

    public void saveDataGroupPlantMap(JSONObject json) {
        Stack<JSONObject> stack = new Stack<>();
        stack.push(json);
        Map<String, Object> map = new HashMap<>();
        try {
            JsonToMap(stack, map);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataGroupPlantMap = map;
    }

    public Map<String, Object> getDataGroupPlant(JSONObject json) {
        Stack<JSONObject> stack = new Stack<>();
        stack.push(json);
        Map<String, Object> map = new HashMap<>();
        try {
            JsonToMap(stack, map);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public Map getDataGroupPlantMap() {
        return dataGroupPlantMap;
    }

    /**
     * Replaces the stored plant file map; clear() does not empty this one, so it keeps its content
     * until the next save.
     */
    public void saveDataPlantFileMap(JSONObject json) {
        Stack<JSONObject> stack = new Stack<>();
        stack.push(json);
        Map<String, Object> map = new HashMap<>();
        try {
            JsonToMap(stack, map);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataPlantFileMap = map;
    }

    public Map<String, Object> getDataPlantFile(JSONObject json) {
        Stack<JSONObject> stack = new Stack<>();
        stack.push(json);
        Map<String, Object> map = new HashMap<>();
        try {
            JsonToMap(stack, map);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public Map getDataPlantFileMap() {
        return dataPlantFileMap;
    }

    public void saveDataImageDetailMap(JSONObject json) {
        Stack<JSONObject> stack = new Stack<>();
        stack.push(json);
        Map<String, Object> map = new HashMap<>();
        try {
            JsonToMap(stack, map);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataImageDetailMap = map;
    }

    public Map<String, Object> getDataImageDetail(JSONObject json) {
        Stack<JSONObject> stack = new Stack<>();
        stack.push(json);
        Map<String, Object> map = new HashMap<>();
        try {
            JsonToMap(stack, map);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public Map getDataImageDetailMap() {
        return dataImageDetailMap;
    }

    public void saveDataVideoDetailMap(JSONObject json) {
        Stack<JSONObject> stack = new Stack<>();
        stack.push(json);
        Map<String, Object> map = new HashMap<>();
        try {
            JsonToMap(stack, map);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataVideoDetailMap = map;
    }

    public Map<String, Object> getDataVideoDetail(JSONObject json) {
        Stack<JSONObject> stack = new Stack<>();
        stack.push(json);
        Map<String, Object> map = new HashMap<>();
        try {
            JsonToMap(stack, map);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public Map getDataVideoDetailMap() {
        return dataVideoDetailMap;
    }

    /**
     * 将栈顶的 JSONObject 展开到 map 中，嵌套的 JSONObject 递归展开
     */
    public void JsonToMap(Stack<JSONObject> json, Map<String, Object> map) throws JSONException, IOException {
        if (json == null && json.pop() == null) {
            return;
        }
        // Takes the object to expand off the stack. Each call pops exactly one object and each
        // recursive call is preceded by exactly one push, so the stack holding one object at the
        // start is empty again when the outer call returns.
        JSONObject nowJson = json.pop();
        Iterator iterator = nowJson.keys();
        while (iterator.hasNext()) {
            String key = iterator.next().toString();
            Object object = nowJson.get(key);
            // Nested objects are expanded into the same map and their own key is not stored, so
            // {"a":{"b":1},"c":2} becomes {b=1, c=2}. Arrays and other values are stored as they
            // are. A key seen again at any depth overwrites the earlier value, so the one visited
            // last wins.
            if (object instanceof JSONObject) {
                json.push((JSONObject) object);
                // Recursion depth equals the nesting depth of the JSON, and the recursive call
                // finishes the inner object before the outer loop moves to its next key.
                JsonToMap(json, map);
            } else {
                map.put(key, object);
            }
        }
    }

    public void saveDataToSDCard(Context context, String json) {
        BufferedWriter bufferedWriter = null;
        try {
            // openFileOutput with MODE_PRIVATE writes to the app's internal storage and replaces
            // any earlier content of the file named by the current user id.
            FileOutputStream out = context.openFileOutput(SharedDataUtil.getUserId(), Context.MODE_PRIVATE);
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(out));
            bufferedWriter.write(json);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedWriter != null) {
                    // Closing flushes the buffered text and the underlying stream; without it the
                    // written JSON could stay in the buffer and never reach the file.
                    bufferedWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String loadDataFromSDCard(Context context) {
        FileInputStream in;
        BufferedReader reader = null;
        StringBuilder content = new StringBuilder();
        // If no file exists for the user id, openFileInput throws FileNotFoundException, which is
        // caught below, so the method returns an empty string.
        try {
            in = context.openFileInput(SharedDataUtil.getUserId());
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ((line = reader.readLine()) != null) {
                // readLine drops line terminators, so multi-line text comes back joined without
                // newlines; JSON text still parses because line breaks only separate tokens.
                content.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return content.toString();
    }

    /**
     * 清除缓存
     */
    public void clear() {
        // Empties the cached maps in place rather than replacing them, so maps already returned by
        // the no-argument getters become empty as well.
        dataSelectionMap.clear();
        dataGroupCharMap.clear();
        dataGroupDataMap.clear();
        dataGroupPlantMap.clear();
        dataImageDetailMap.clear();
        dataVideoDetailMap.clear();
        // formDatas becomes null rather than an empty array, so readers must check for null before
        // indexing.
        formDatas = null;
        currentYear = null;
        currentCompony = null;
        currentMapId = null;
        currentAddress = null;
        currentGroup = null;
        currentQuarter = null;
        // The list is emptied in place, so any caller holding a reference to it also sees it
        // empty.
        uploadFilelists.clear();
    }

    /**
     * Created when the class loads and only emptied by clear(), never set to null by the code
     * shown, so callers can add to it without a null check.
     */
    public static List<List<String>> uploadFilelists= new ArrayList<>();
}
