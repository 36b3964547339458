/*
 * Stores app and per-user settings in one private SharedPreferences file named by FILE_NAME.
 * Generic put/get helpers choose the typed call from each value's runtime type, and many named
 * getter/setter pairs sit on top of them, each reading or writing one key. Most keys start with
 * the id returned by getUserId, so each user's settings stay apart inside the same file, while a
 * few keys are global. Writes go through a nested helper that uses Editor.apply() when reflection
 * finds it and commit() otherwise. The named accessors get their Context from
 * MyApplication.getInstance(), so the application instance must exist before any of them is
 * called.
 */
package com.galderio.system.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;

import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.system.MyApplication;
import com.galderio.system.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SharedDataUtil {
    /**
     * Every method here opens this same file in MODE_PRIVATE, so renaming it would leave all
     * previously stored values unreachable.
     */
    public static final String FILE_NAME = "share_data_pro";


    /**
     * The runtime class of object picks the typed editor call. Any other type is stored as its
     * toString() text and must be read back as a String; for example, a Double 1.5 becomes "1.5".
     * A null object falls to the else branch and throws NullPointerException from toString().
     */
    public static void put(Context mContext, String key, Object object) {
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }
        // The edit goes to the compat helper instead of being committed here, so when apply is
        // used the disk write may still be pending after put returns.
        SharedPreferencesCompat.apply(editor);
    }


    /**
     * The type of defaultObject chooses the typed getter, so the caller's default also states the
     * type it expects the stored value to have. Reading a key stored as a String with an Integer
     * default makes SharedPreferences throw ClassCastException.
     */
    public static Object get(Context mContext, String key, Object defaultObject) {
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Reached for a null default or an unlisted type such as Double; in that case the key is
        // never read.
        return null;
    }


    /**
     * Removes just this one key. Removing a key that was never stored leaves the file unchanged.
     */
    public static void remove(Context mContext, String key) {
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }


    /**
     * Wipes every entry in the file: the global login fields and the prefixed settings of every
     * user, not only the current one.
     */
    public static void clear(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }


    /**
     * Checks for the key whatever type was stored under it. This is the way to tell a stored value
     * that equals the default apart from no value at all.
     */
    public static boolean contains(Context mContext, String key) {
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }


    /**
     * The returned map holds every key in the file with its boxed value, with the user-prefixed
     * keys of all users mixed together.
     */
    public static Map<String, ?> getAll(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }


    // Uses Editor.apply() when available, otherwise falls back to commit()
    private static class SharedPreferencesCompat {
        /**
         * Looked up once, when the nested class is first used, and reused for every write after
         * that. A null here sends every write down the commit path.
         */
        private static final Method sApplyMethod = findApplyMethod();


        /**
         * Asks the Editor interface for a public no-argument method named apply.
         * NoSuchMethodException is swallowed and reported as null.
         */
        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return null;
        }


        /**
         * When apply was found, it is invoked reflectively and the method returns at once. If
         * apply was not found, or the reflective call throws one of the three caught exceptions,
         * the edit is written with commit() instead; commit blocks until the write finishes, and
         * its boolean result is discarded.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }
    }

    // 保存数据到sharedata
    public static void saveToSharedData(String uid, String area, String company, String group) {
        // Four parallel semicolon-terminated lists are kept under the global keys uid, area,
        // company and group. Each is read with an empty-string default, so split below never sees
        // null.
        String uidList = (String) get(MyApplication.getInstance(), "uid", "");
        String areaList = (String) get(MyApplication.getInstance(), "area", "");
        String companyList = (String) get(MyApplication.getInstance(), "company", "");
        String groupList = (String) get(MyApplication.getInstance(), "group", "");

        // split drops trailing empty strings, so "a;b;" gives [a, b]. An empty stored list gives a
        // single empty string, which the isEmpty check below skips.
        String[] uidArr = uidList.split(";");
        String[] areaArr = areaList.split(";");
        String[] companyArr = companyList.split(";");
        String[] groupArr = groupList.split(";");

        boolean isinfix = false;    // 是否存在
        // Only the uid list decides whether the record already exists. The loop keeps going after
        // a match, which does not change the outcome.
        for (String anUidArr : uidArr) {
            if (!TextUtils.isEmpty(anUidArr) && anUidArr.equals(uid)) {
                isinfix = true;
            }
        }

        // All four lists get one entry together, so position i in each list refers to the same
        // record. For example, uid list "a;" plus uid "b" becomes "a;b;", and area, company and
        // group each gain their value at position 1. A uid that is already present leaves all four
        // lists untouched, even if the area, company or group differ.
        if (!isinfix) {
            uidList = uidList + uid + ";";
            put(MyApplication.getInstance(), "uid", uidList);
            areaList = areaList + area + ";";
            put(MyApplication.getInstance(), "area", areaList);
            companyList = companyList + company + ";";
            put(MyApplication.getInstance(), "company", companyList);
            groupList = groupList + group + ";";
            put(MyApplication.getInstance(), "group", groupList);
        }
    }

    /**
     * 获取用户id
     */
    public static String getUserId() {
        // Most accessors below call this to build per-user keys. While no id is stored it returns
        // "", so those keys start with a bare underscore, for example "_watermark".
        return (String) SharedDataUtil.get(MyApplication.getInstance(), "user_id", "");
    }

    /**
     * Changing the id moves every user-prefixed accessor to a different set of keys at once.
     * Values saved under the previous id stay in the file.
     */
    public static void setUserId(String account) {
        SharedDataUtil.put(MyApplication.getInstance(), "user_id", account);
    }

    /**
     * 获取用户昵称
     */
    public static String getUserName() {
        return (String) SharedDataUtil.get(MyApplication.getInstance(), "user_name", "");
    }

    public static void setUserName(String account) {
        SharedDataUtil.put(MyApplication.getInstance(), "user_name", account);
    }

    /**
     * 获取用户密码
     */
    public static String getUserPsd() {
        return (String) SharedDataUtil.get(MyApplication.getInstance(), "user_psd", "");
    }

    public static void setUserPsd(String psd) {
        SharedDataUtil.put(MyApplication.getInstance(), "user_psd", psd);
    }

    /**
     * 获取登录状态
     */
    public static String getLoginState() {
        // Returns "online" rather than "" when no state has ever been saved.
        return (String) SharedDataUtil.get(MyApplication.getInstance(), "user_login_state", "online");
    }

    /**
     * Overwrites the single global state entry, which is shared by whichever user is signed in.
     */
    public static void setLoginState(String state) {
        SharedDataUtil.put(MyApplication.getInstance(), "user_login_state", state);
    }

    /**
     * 获取 用户登录数
     */
    public static String getLoginUsers() {
        // Returns the stored text exactly as setLoginUsers received it; this class does not parse
        // or check it.
        return (String) SharedDataUtil.get(MyApplication.getInstance(), "user_login_users", "");
    }

    public static void setLoginUsers(String accounts) {
        SharedDataUtil.put(MyApplication.getInstance(), "user_login_users", accounts);
    }

    /**
     * 获取数据展示列表
     */
    public static String getCharacterShowArray(String guid) {
        // The key is the user id, an underscore, then guid: user "u1" and guid "g7" give "u1_g7".
        // The main, fixed, img and only variants below add a suffix to this same prefix, so one
        // guid can hold several lists side by side.
        return (String) SharedDataUtil.get(
                MyApplication.getInstance(), SharedDataUtil.getUserId()
                        + "_" + guid, "");
    }

    public static void setCharacterShowArray(String guid, String array) {
        SharedDataUtil.put(MyApplication.getInstance(), SharedDataUtil.getUserId() + "_"
                + guid, array);
    }

    /**
     * 获取数据主要采集列表
     */
    public static String getCharacterMainInvestigateArray(String guid) {
        // Same prefix as the show list with "_main" appended, for example "u1_g7_main".
        return (String) SharedDataUtil.get(
                MyApplication.getInstance(), SharedDataUtil.getUserId()
                        + "_" + guid + "_main", "");
    }

    public static void setCharacterMainInvestigateArray(String guid, String array) {
        SharedDataUtil.put(MyApplication.getInstance(), SharedDataUtil.getUserId() + "_"
                + guid + "_main", array);
    }

    /**
     * 获取数据固定列表
     */
    public static String getCharacterFixedArray(String guid) {
        return (String) SharedDataUtil.get(
                MyApplication.getInstance(), SharedDataUtil.getUserId()
                        + "_" + guid + "_fixed", "");
    }

    public static void setCharacterFixedArray(String guid, String array) {
        SharedDataUtil.put(MyApplication.getInstance(), SharedDataUtil.getUserId() + "_"
                + guid + "_fixed", array);
    }

    /**
     * 获取数据展示图片列表
     */
    public static String getCharacterShowImgArray(String guid) {
        // Here the suffix has no underscore, so user u1 and guid g7 give "u1_g7img". Data already
        // stored depends on this exact spelling.
        return (String) SharedDataUtil.get(
                MyApplication.getInstance(), SharedDataUtil.getUserId()
                        + "_" + guid + "img", "");
    }

    public static void setCharacterShowImgArray(String guid, String array) {
        SharedDataUtil.put(MyApplication.getInstance(), SharedDataUtil.getUserId() + "_"
                + guid + "img", array);
    }

    /**
     * 获取数据只读列表
     */
    public static String getCharacterOnlyReadArray(String guid) {
        // Suffix "_only", for example "u1_g7_only". Its setter builds the identical string, so the
        // pair stays in step.
        return (String) SharedDataUtil.get(
                MyApplication.getInstance(), SharedDataUtil.getUserId()
                        + "_" + guid + "_only", "");
    }

    public static void setCharacterOnlyReadArray(String guid, String array) {
        SharedDataUtil.put(MyApplication.getInstance(), SharedDataUtil.getUserId()
                + "_" + guid + "_only", array);
    }

    /**
     * 获取常用管理列表
     */
    public static String getFrequentManagerArray(String guid) {
        // The key is the user id plus the fixed text "_frequentmanager", for example
        // "u1_frequentmanager".
        return (String) SharedDataUtil.get(
                MyApplication.getInstance(), SharedDataUtil.getUserId()
                        + "_frequentmanager", "");
    }

    public static void setFrequentManagerArray(String guid, String array) {
        SharedDataUtil.put(MyApplication.getInstance(), SharedDataUtil.getUserId()
                + "_frequentmanager", array);
    }

    /**
     * 获取常用管理服务器表列表
     */
    public static String getFrequentManagerServerArray(String guid) {
        // Same pattern with suffix "_frequentmanager_server"; the local variant below uses
        // "_frequentmanager_local". Neither collides with the plain frequentmanager key.
        return (String) SharedDataUtil.get(
                MyApplication.getInstance(), SharedDataUtil.getUserId()
                        + "_frequentmanager_server", "");
    }

    public static void setFrequentManagerServerArray(String guid, String array) {
        SharedDataUtil.put(MyApplication.getInstance(), SharedDataUtil.getUserId()
                + "_frequentmanager_server", array);
    }

    /**
     * 获取常用管理本地表列表
     */
    public static String getFrequentManagerLocalArray(String guid) {
        return (String) SharedDataUtil.get(
                MyApplication.getInstance(), SharedDataUtil.getUserId()
                        + "_frequentmanager_local", "");
    }

    public static void setFrequentManagerLocalArray(String guid, String array) {
        SharedDataUtil.put(MyApplication.getInstance(), SharedDataUtil.getUserId()
                + "_frequentmanager_local", array);
    }

    /**
     * 获取课程GUID 更新时间，表名
     */
    public static String getTableUpdateInfo(String guid) {
        // The guid comes after a fixed middle part, as in "u1_tableinfo_g7", so this key cannot
        // collide with the show-list key "u1_g7".
        return (String) SharedDataUtil.get(
                MyApplication.getInstance(), SharedDataUtil.getUserId()
                        + "_tableinfo_" + guid, "");
    }

    public static void setTableUpdateInfo(String guid, String array) {
        SharedDataUtil.put(MyApplication.getInstance(), SharedDataUtil.getUserId()
                + "_tableinfo_" + guid, array);
    }

    /**
     * 获取云服务器地图信息
     */
    public static JSONArray getMapUpdateList() {

        // Returns null both when nothing is stored for this user and when the stored text is not
        // valid JSON. The parse error is only printed, so callers must check for null.
        JSONArray array = null;
        try {
            String array_str = (String) get(MyApplication.getInstance(), getUserId() + "_list_map", "");
            if (!TextUtils.isEmpty(array_str)) {
                array = new JSONArray(array_str);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    public static void setMapUpdateList(JSONArray infos) {
        // Stores the array's JSON text, which getMapUpdateList parses back. A null argument throws
        // NullPointerException here, before anything is written.
        String infoStr = infos.toString();
        put(MyApplication.getInstance(), getUserId() + "_list_map", infoStr);
    }

    /**
     * 获取gcp云服务器地图信息
     */
    public static JSONArray getGcpMapUpdateList() {

        // Follows the same null-on-missing-or-invalid rules as getMapUpdateList, under the
        // separate suffix "_gcplist_map", so the two lists never overwrite each other.
        JSONArray array = null;
        try {
            String array_str = (String) get(MyApplication.getInstance(), getUserId() + "_gcplist_map", "");
            if (!TextUtils.isEmpty(array_str)) {
                array = new JSONArray(array_str);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    public static void setGcpMapUpdateList(JSONArray infos) {
        String infoStr = infos.toString();
        put(MyApplication.getInstance(), getUserId() + "_gcplist_map", infoStr);
    }

    // 存储用户级别
    public static String getUserLevel() {
        // This global key has no user-id prefix, so it holds whatever level was saved most
        // recently, whichever user saved it.
        return (String) SharedDataUtil.get(MyApplication.getInstance(), "user_level", "");
    }

    public static void setUserLevel(String level) {
        SharedDataUtil.put(MyApplication.getInstance(), "user_level", level);
    }

    // 存储用户真实姓名
    public static String getUserRname() {
        return (String) SharedDataUtil.get(MyApplication.getInstance(), "user_rname", "");
    }

    public static void setUserRname(String rname) {
        SharedDataUtil.put(MyApplication.getInstance(), "user_rname", rname);
    }

    // 获取当前已使用的存储空间大小
    public static long getUsedSize() {
        // The boxed Long default sends get down the getLong branch, and the cast to long unboxes
        // the result. The entry must have been stored as a long. setUsedSize ensures this, because
        // its primitive argument is boxed to Long before put sees it.
        return (long) SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_used_size", (long) 0);
    }

    public static void setUsedSize(long size) {
        SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_used_size", size);
    }

    // 获取  存储空间大小上限
    public static long getMaxSize() {
        // Returns 0 when no limit was saved for the current user, and follows the same Long typing
        // rule as getUsedSize.
        return (long) SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_max_size", (long) 0);
    }

    public static void setMaxSize(long size) {
        SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_max_size", size);
    }

    // 获取  数据集
    public static String getDefiset() {
        // Per-user text entry with suffix "_defiset" and an empty default.
        return (String) SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_defiset", "");
    }

    public static void setDefiset(String defiset) {
        SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_defiset", defiset);
    }

    // 保存图片远程或离线地址方式
    public static void setImageUrl(String url) {
        // Global key shared by all users, like the dt_base and FTP entries that follow.
        SharedDataUtil.put(MyApplication.getInstance(), "image_url", url);
    }

    public static String getImageUrl() {
        return (String) SharedDataUtil.get(MyApplication.getInstance(), "image_url", "");
    }

    //  保存图片业务逻辑权限列表
    public static void setDataRoleList(String list) {
        SharedDataUtil.put(MyApplication.getInstance(), "image_data_role_list", list);
    }

    public static String getDataRoleList() {
        return (String) SharedDataUtil.get(MyApplication.getInstance(), "image_data_role_list", "");
    }

    //  保存默认小组
    public static void setDtBaseGroup(String list) {
        SharedDataUtil.put(MyApplication.getInstance(), "dt_base_group", list);
    }

    public static String getDtBaseGroup() {
        return (String) SharedDataUtil.get(MyApplication.getInstance(), "dt_base_group", "");
    }

    // 保存默认业务逻辑类型
    public static void setDtBaseType(String list) {
        SharedDataUtil.put(MyApplication.getInstance(), "dt_base_type", list);
    }

    public static String getDtBaseType() {
        return (String) SharedDataUtil.get(MyApplication.getInstance(), "dt_base_type", "");
    }

    // 保存默认世代
    public static void setDtBaseGen(String list) {
        SharedDataUtil.put(MyApplication.getInstance(), "dt_base_gen", list);
    }

    public static String getDtBaseGen() {
        return (String) SharedDataUtil.get(MyApplication.getInstance(), "dt_base_gen", "");
    }

    // 保存当前选中年份
    public static String getRetConYear() {
        // A per-user key, unlike the global dt_base entries around it, so each user keeps their
        // own selection.
        return (String) SharedDataUtil.get(MyApplication.getInstance(), SharedDataUtil.getUserId() + "_ret_conyear", "");
    }

    public static void setRetConYear(String year) {
        SharedDataUtil.put(MyApplication.getInstance(), SharedDataUtil.getUserId() + "_ret_conyear", year);
    }

    public static void setDtHybirdType(String list) {
        SharedDataUtil.put(MyApplication.getInstance(), "dt_hybird_type", list);
    }

    public static String getDtHybirdType() {
        return (String) SharedDataUtil.get(MyApplication.getInstance(), "dt_hybird_type", "");
    }

    // 保存ftp地址
    public static void setFTPUrl(String url) {
        // The FTP address, user and password are three separate global entries; setting one does
        // not touch the others.
        SharedDataUtil.put(MyApplication.getInstance(), "ftp_url", url);
    }

    public static String getFTPUrl() {
        return (String) SharedDataUtil.get(MyApplication.getInstance(), "ftp_url", "");
    }

    // 保存ftp用户名
    public static void setFTPUser(String user) {
        SharedDataUtil.put(MyApplication.getInstance(), "ftp_user", user);
    }

    public static String getFTPUser() {
        return (String) SharedDataUtil.get(MyApplication.getInstance(), "ftp_user", "");
    }

    // 保存ftp用户密码
    public static void setFTPPassword(String password) {
        SharedDataUtil.put(MyApplication.getInstance(), "ftp_password", password);
    }

    public static String getFTPPassword() {
        return (String) SharedDataUtil.get(MyApplication.getInstance(), "ftp_password", "");
    }

    //保存状态 ( 水印 )
    public static void setWaterMarkState(boolean state) {
        // The primitive boolean is boxed to Boolean, so put stores it with putBoolean, and the
        // getter must read it with a Boolean default.
        SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_watermark", state);
    }

    public static boolean getWaterMarkState() {
        return (boolean) SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_watermark", false);
    }

    //保存状态 ( 采集后自动跳转 )
    public static void setAutoJumpState(boolean state) {
        SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_autojump", state);
    }

    public static boolean getAutoJumpState() {
        // Defaults to true when nothing has been saved for this user. The image variant below has
        // the same default, under its own key.
        return (boolean) SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_autojump", true);
    }

    //保存状态 ( 图片管理数据采集后自动跳转 )
    public static void setAutoJumpImageState(boolean state) {
        SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_autojump_image", state);
    }

    public static boolean getAutoJumpImageState() {
        return (boolean) SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_autojump_image", true);
    }

    //保存状态 ( 语言 )
    public static void setLanguage(String state) {
        SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_language", state);
    }

    public static String getLanguage() {
        // Returns the literal text "中文" when no language was saved for this user.
        return (String) SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_language", "中文");
    }

    //保存状态 ( 水印展示状态 )
    public static void setWaterMarkShowState(int state) {
        SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_watermarkshow", state);
    }

    public static int getWaterMarkShowState() {
        // The boxed Integer default selects getInt. A non-int value stored under this key by any
        // other path would throw ClassCastException here.
        return (int) SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_watermarkshow", 0);
    }

    //保存状态 ( 水印展示颜色 )
    public static void setWaterMarkShowColor(int color) {
        SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_watermarkcolor", color);
    }

    public static int getWaterMarkShowColor() {
        // Defaults to Color.BLACK, the packed ARGB int for opaque black, when no colour was
        // stored.
        return (int) SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_watermarkcolor", Color.BLACK);
    }

    //保存状态 ( 自定义展示子项 )
    public static void setCustomizeContent(String color) {
        SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_customizecontent", color);
    }

    public static String getCustomizeContent() {
        return (String) SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_customizecontent", "");
    }

    //保存状态 ( 自动进入地图 )
    public static boolean getAutoIntoMapState() {
        // Per-user boolean that defaults to false. It is stored separately from the
        // "_autointostring" text below, so the two are read and written independently.
        return (boolean) SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_autointomap", false);
    }

    public static void setAutoIntoMapState(boolean color) {
        SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_autointomap", color);
    }

    //保存状态 ( 是否存储日志 )
    public static boolean getLogState() {
        return (boolean) SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_log_state", false);
    }

    public static void setLogState(boolean state) {
        SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_log_state", state);
    }

    // 自动进入地图 地图类型及地图名称
    public static String getAutoIntoMapString() {
        return (String) SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_autointostring", "");
    }

    public static void setAutoIntoMapString(String color) {
        SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_autointostring", color);
    }

    // 图片管理-图片集选择
    public static String getImageSetSelection() {
        return (String) SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_imagesetselection", "");
    }

    public static void setImageSetSelection(String index) {
        SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_imagesetselection", index);
    }

    // 图片管理-图片集选择  已选择状态
    public static void setImageSetState(String state) {
        SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_imagesetstate", state);
    }

    public static String getImageSetState() {
        // The default comes from a string resource through StringUtils at read time; it is
        // returned, not written to the file.
        return (String) SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_imagesetstate", StringUtils.getString(R.string.moren));
    }

    //设置多个数量类型的 算术值
    public static void setMoreNumTypeSetState(String value) {
        SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_more_num_type_set_state", value);
    }

    //获取多个数量类型的 算术值
    public static String getMoreNumTypeSetState() {
        // Uses the same resource-backed default rule as getImageSetState, with its own resource.
        return (String) SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_more_num_type_set_state", StringUtils.getString(R.string.suanjunzhi));
    }

    // 图片管理-图片集选择  ID
    public static void setImageSetIDState(String state) {
        SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_imagesetstateid", state);
    }

    public static String getImageSetIDState() {
        // Defaults to the string "0", not an int, so the value is always text here.
        return (String) SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_imagesetstateid", "0");
    }

    // 保存当前选中年度所对应的单位
    public static String getRetConCompany() {
        return (String) SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_ret_concompany", "");
    }

    public static void setRetConCompany(String company) {
        SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_ret_concompany", company);
    }

    // 保存当前选中年份所对应单位所对应的试验地点
    public static String getRetConArea() {
        return (String) SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_ret_conarea", "");
    }

    public static void setRetConArea(String area) {
        // Per-user key "_ret_conarea". It is written independently of the year and company entries
        // above, so nothing keeps the three in step.
        SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_ret_conarea", area);
    }

    // 存储试验名称
    public static String getRetConSeason() {
        return (String) SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_ret_conSeason", "");
    }

    public static void setRetConSeason(String season) {
        SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_ret_conSeason", season);
    }

    // 存储库存管理当前单位
    public static String getRetStockUnit() {
        return (String) SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_ret_stockunit", "");
    }

    public static void setRetStockUnit(String unit) {
        SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_ret_stockunit", unit);
    }

    // 存储库房列表
    public static String getRetWHBoxList() {
        return (String) SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_ret_whboxlist", "");
    }

    public static void setRetWHBoxList(String unit) {
        SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_ret_whboxlist", unit);
    }

    // 存储资源库相关信息
    public static String getRetResourceInfo() {
        // This pair, and the binloc, dt_res, dt_hy, type-colour and breed pairs below, call get
        // and put on com.galderio.plugin_common.data.SharedDataUtil instead of this class. Their
        // storage therefore follows that class, while the key is still built with this class's
        // getUserId.
        return (String) com.galderio.plugin_common.data.SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_ret_resource_info", "");
    }

    public static void setRetResourceInfo(String unit) {
        com.galderio.plugin_common.data.SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_ret_resource_info", unit);
    }

    // 存储编号信息
    public static String getRetBinlocInfo() {
        return (String) com.galderio.plugin_common.data.SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_ret_binloc_info", "");
    }

    public static void setRetBinlocInfo(String unit) {
        com.galderio.plugin_common.data.SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_ret_binloc_info", unit);
    }

    /**
     * 获取缩放等级
     */
    public static int getScaleLevel() {
        // Defaults to 3 when no level is stored for this user. setScaleLevel stores an int, which
        // matches the Integer default.
        return (int) SharedDataUtil.get(MyApplication.getInstance(), SharedDataUtil.getUserId() + "_scale_level", 3);
    }

    public static void setScaleLevel(int currentLevel) {
        SharedDataUtil.put(MyApplication.getInstance(), SharedDataUtil.getUserId() + "_scale_level",
                currentLevel);
    }

    /**
     * 获取是否允许缩放
     */
    public static void setCanScaleState(boolean scaleState) {
        // Per-user boolean written with putBoolean. getCanScaleState reads false until this has
        // been called with true.
        SharedDataUtil.put(MyApplication.getInstance(), SharedDataUtil.getUserId() + "_can_scale_state",
                scaleState);
    }

    public static boolean getCanScaleState() {
        return (boolean) SharedDataUtil.get(MyApplication.getInstance(), SharedDataUtil.getUserId() + "_can_scale_state", false);
    }

    // 存储当前日期数据集，研究，性状
    public static String getDtResCharList() {
        return (String) com.galderio.plugin_common.data.SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_dt_res_charlist", "");
    }

    public static void setDtResCharList(String list) {
        com.galderio.plugin_common.data.SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_dt_res_charlist", list);
    }

    public static String getDtHyCharList() {
        return (String) com.galderio.plugin_common.data.SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_dt_hy_charlist", "");
    }

    public static void setDtHyCharList(String list) {
        com.galderio.plugin_common.data.SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_dt_hy_charlist", list);
    }

    // 当前计划Protocol
    public static String getDtResProList() {
        return (String) com.galderio.plugin_common.data.SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_dt_res_prolist", "");
    }

    public static void setDtResProList(String list) {
        com.galderio.plugin_common.data.SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_dt_res_prolist", list);
    }

    public static String getDtHyProList() {
        return (String) com.galderio.plugin_common.data.SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_dt_hy_prolist", "");
    }

    public static void setDtHyProList(String list) {
        com.galderio.plugin_common.data.SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_dt_hy_prolist", list);
    }

    // 当前选择试验设置
    public static String getDtResSSQ() {
        return (String) com.galderio.plugin_common.data.SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_dt_res_ssq", "");
    }

    public static void setDtResSSQ(String list) {
        com.galderio.plugin_common.data.SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_dt_res_ssq", list);
    }

    // 当前选择年度
    public static String getDtResLX() {
        return (String) com.galderio.plugin_common.data.SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_dt_res_lx", "");
    }

    public static void setDtResLX(String list) {
        com.galderio.plugin_common.data.SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_dt_res_lx", list);
    }

    // 当前选择试验地点
    public static String getDtResSD() {
        return (String) com.galderio.plugin_common.data.SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_dt_res_sd", "");
    }

    public static void setDtResSD(String list) {
        com.galderio.plugin_common.data.SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_dt_res_sd", list);
    }

    // 当前选择试验类型
    public static String getDtHyLX() {
        return (String) com.galderio.plugin_common.data.SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_dt_hy_lx", "");
    }

    public static void setDtHyLX(String list) {
        com.galderio.plugin_common.data.SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_dt_hy_lx", list);
    }

    // 数据采集  全选颜色设置
    public static String getNumberTypeColor() {
        // These colour entries are strings, unlike the int watermark colour, so their format is
        // whatever the setter was given.
        return (String) com.galderio.plugin_common.data.SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_number_type_color", "");
    }

    public static void setNumberTypeColor(String list) {
        com.galderio.plugin_common.data.SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_number_type_color", list);
    }

    public static String getDateTypeColor() {
        return (String) com.galderio.plugin_common.data.SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_date_type_color", "");
    }

    public static void setDateTypeColor(String list) {
        com.galderio.plugin_common.data.SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_date_type_color", list);
    }

    public static String getSelectTypeColor() {
        return (String) com.galderio.plugin_common.data.SharedDataUtil.get(MyApplication.getInstance(), getUserId() + "_select_type_color", "");
    }

    public static void setSelectTypeColor(String list) {
        com.galderio.plugin_common.data.SharedDataUtil.put(MyApplication.getInstance(), getUserId() + "_select_type_color", list);
    }

    /**
     * 获取研究单位日期类型数据集
     */
    public static String getDtResBreed() {
        return (String) com.galderio.plugin_common.data.SharedDataUtil.get(MyApplication.getInstance(),
                getUserId() + "_dt_res_breed", "");
    }

    public static void setDtResBreed(String list) {
        com.galderio.plugin_common.data.SharedDataUtil.put(MyApplication.getInstance(),
                getUserId() + "_dt_res_breed", list);
    }

    /**
     * 获取繁育单位日期类型数据集
     */
    public static String getDtHyBreed() {
        // Suffix "_dt_hy_breed", which keeps it apart from the "_dt_res_breed" entry above it.
        return (String) com.galderio.plugin_common.data.SharedDataUtil.get(MyApplication.getInstance(),
                getUserId() + "_dt_hy_breed", "");
    }

    public static void setDtHyBreed(String list) {
        com.galderio.plugin_common.data.SharedDataUtil.put(MyApplication.getInstance(),
                getUserId() + "_dt_hy_breed", list);
    }

    /**
     * 获取图片管理缩放等级
     */
    public static int getScaleLevelImg() {
        // Uses suffix "_scale_level_img", separate from getScaleLevel's key, with the same default
        // of 3, so the two levels change independently.
        return (int) SharedDataUtil.get(MyApplication.getInstance(), SharedDataUtil.getUserId() + "_scale_level_img", 3);
    }

    public static void setScaleLevelImg(int currentLevel) {
        SharedDataUtil.put(MyApplication.getInstance(), SharedDataUtil.getUserId() + "_scale_level_img",
                currentLevel);
    }

    /**
     * 记录当前地图指数
     */
    public static String getCurrentMapIndex() {
        // The key reads OperationDataManager.currentMapId at call time; user u1 and map m2 give
        // "u1_m2_index". If that id changes between a set and a get, the get reads another map's
        // entry, or "" if that map has none.
        return (String) SharedDataUtil.get(MyApplication.getInstance(), SharedDataUtil.getUserId() + "_" + OperationDataManager.currentMapId + "_index", "");
    }

    public static void setCurrentMapIndex(String index) {
        // Call this while currentMapId still names the map the index belongs to, because that id
        // is part of the key.
        SharedDataUtil.put(MyApplication.getInstance(), SharedDataUtil.getUserId() + "_" + OperationDataManager.currentMapId + "_index", index);
    }
}
