/*
 * Persists app settings in one private SharedPreferences file, choosing the typed getter or setter
 * by the runtime type of the value or default passed in. Every write goes through the nested
 * compat helper, which calls the editor's apply when reflection finds it and commit otherwise. The
 * typed accessors all pass SystemOrder.application as the context, so it must be non-null before
 * any of them runs. Most keys are prefixed with the stored user id, giving each user a separate
 * set of settings, while login data, FTP settings and base-data lists use global keys.
 * saveToSharedData keeps four parallel semicolon-separated lists of known users.
 */
package com.galderio.plugin_common.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galderio.plugin_common.R;
import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.plugin_common.utils.SystemOrder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * SharedPreferences的实用工具类 使用方法： 1、保存数据 (存储key为String类型，存储value支持Int、Boolean、Float、Long、String基本类型)
 * SharedDataUtil.put(application, "key", "value"); 2、获取保存的数据
 * SharedDataUtil.get(application, "key", "defaultValue");
 */

public class SharedDataUtil {
    // 保存在手机里面的文件名
    public static final String FILE_NAME = "share_data_pro";

    /**
     * 保存数据的方法
     *
     */
    public static void put(Context context, String key, Object object) {

        // Every call opens the same file by name in private mode, so all methods of this class
        // read and write one shared store.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // The runtime type of the value picks the typed setter, so put(ctx, "n", 5) stores an int
        // and put(ctx, "n", 5L) stores a long; reads must then pass a default of that same type.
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
            // Any other type is stored as its toString text and reads back only as a String. A
            // null value reaches this call and throws NullPointerException, so callers must pass a
            // non-null value.
            editor.putString(key, object.toString());
        }

        // Nothing is persisted until the editor is handed to the compat helper here.
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 获取保存的数据
     *
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        // The default's type picks the typed getter and so the type returned: get(ctx, "k", 0L)
        // returns a Long, or 0L when the key is missing. If the key holds a value of another type,
        // the platform getter throws ClassCastException.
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

        // A null default, or one of any other type, yields null even when the key exists, so the
        // casts in the accessors below rely on each of them passing one of the five supported
        // types.
        return null;
    }

    /**
     * 移除某个key值已经对应的值
     *
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The removal takes effect only once the editor is applied on the next line.
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     *
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Wipes every key in this file, including login data, FTP settings and the per-user
        // settings of every user id, not only the current user's.
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key是否已经存在
     *
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // True for a stored key of any type, so it can tell a key that was never written apart
        // from one written with the same value as a getter's default.
        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     *
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // Returns each key with its boxed value; values written by put's toString branch come back
        // as Strings.
        return sp.getAll();
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     *
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once, when the nested class is first used; null means the editor has no apply
         * method and every write falls back to commit.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         *
         */
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                // Looking the method up by reflection keeps this working on editor classes without
                // apply; the missing-method exception is swallowed and reported as null.
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         *
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                // apply queues the write and returns at once; returning here keeps commit from
                // also running.
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Reached when apply is absent or its reflective call failed in any of the three
            // caught ways; commit writes synchronously on the calling thread and its result is
            // ignored.
            editor.commit();
        }
    }


    public static void saveToSharedData(String user_id, String user_area,
                                        String user_company, String user_rname) {
        // The lists under uid, area, company and group stay parallel: the n-th entry of each
        // belongs to the same user. This holds only while all four appends happen together and no
        // value contains a semicolon, which would shift the split.
        String uid = (String) get(SystemOrder.application, "uid", "");
        String area = (String) get(SystemOrder.application, "area", "");
        String company = (String) get(SystemOrder.application, "company", "");
        String rname = (String) get(SystemOrder.application, "group", "");

        String[] uids = uid.split(";");
        String[] areas = area.split(";");
        String[] companys = company.split(";");
        String[] rnames = rname.split(";");

        boolean ifexist = false;

        // Only the id list is checked for duplicates, and empty pieces from split are skipped.
        // Example: uid "u1;u2;" splits to [u1, u2], so user_id "u2" sets ifexist and nothing is
        // written.
        for (String temp : uids) {
            if (!TextUtils.isEmpty(temp)) {
                if (temp.equals(user_id)) {
                    ifexist = true;
                }
            }
        }

        // For a new id, each list gets the value plus a trailing semicolon, so "u1;" with user_id
        // "u3" becomes "u1;u3;". A known id leaves all four lists as they were, so new area,
        // company or name values for it are not recorded.
        if (!ifexist) {

            uid += user_id + ";";
            put(SystemOrder.application, "uid", uid);

            area += user_area + ";";
            put(SystemOrder.application, "area", area);

            company += user_company + ";";
            put(SystemOrder.application, "company", company);

            rname += user_rname + ";";
            // The name list lives under the key "group", so readers of it must use that key.
            put(SystemOrder.application, "group", rname);
        }
    }

    /**
     * 用户登录
     */
    public static String getUserId() {
        // This id prefixes most keys below, so it must be stored before any per-user setter runs.
        // Switching it makes every per-user getter read another user's values, and while it is
        // unset the prefix is empty and those keys begin with a bare underscore.
        return (String) get(SystemOrder.application, "user_id", "");
    }

    public static void setUserId(String value) {
        put(SystemOrder.application, "user_id", value);
    }

    public static String getUserName() {
        return (String) get(SystemOrder.application, "user_name", "");
    }

    public static void setUserName(String value) {
        put(SystemOrder.application, "user_name", value);
    }

    public static String getUserPsd() {
        return (String) get(SystemOrder.application, "user_psd", "");
    }

    public static void setUserPsd(String value) {
        put(SystemOrder.application, "user_psd", value);
    }

    public static String getCharacterShowArray(String image_data_role) {
        // The key joins user id and role with an underscore: user "u1" with role "r7" gives
        // "u1_r7". The sibling accessors below add "_main", "img" or "_only" to that base, as
        // "u1_r7_main" or "u1_r7img".
        return (String) get(SystemOrder.application, getUserId() + "_"
                + image_data_role, "");
    }

    public static void setCharacterShowArray(String image_data_role, String value) {
        put(SystemOrder.application, getUserId() + "_" + image_data_role, value);
    }

    public static String getCharacterMainInvestigateArray(String image_data_role) {
        // Stored separately from the plain show array, so the two values for one role never
        // overwrite each other.
        return (String) get(SystemOrder.application, getUserId() + "_"
                + image_data_role + "_main", "");
    }

    public static void setCharacterMainInvestigateArray(String image_data_role,
                                                        String value) {
        put(SystemOrder.application, getUserId() + "_" + image_data_role
                + "_main", value);
    }

    public static String getCharacterShowImgArray(String image_data_role) {
        // The suffix has no leading underscore, so the key is "u1_r7img", and readers must use
        // that exact form.
        return (String) get(SystemOrder.application, getUserId() + "_"
                + image_data_role + "img", "");
    }

    public static void setCharacterShowImgArray(String image_data_role,
                                                String value) {
        put(SystemOrder.application, getUserId() + "_" + image_data_role
                + "img", value);
    }

    public static String getCharacterOnlyReadArray(String image_data_role) {
        // Empty string until set for the current user and role.
        return (String) get(SystemOrder.application, getUserId() + "_"
                + image_data_role + "_only", "");
    }

    public static void setCharacterOnlyReadArray(String image_data_role,
                                                 String value) {
        put(SystemOrder.application, getUserId() + "_" + image_data_role
                + "_only", value);
    }

    public static String getFrequentManagerArray(String image_data_role) {
        return (String) get(SystemOrder.application, getUserId()
                + "_frequentmanager", "");
    }

    public static void setFrequentManagerArray(String image_data_role,
                                               String value) {
        put(SystemOrder.application, getUserId() + "_frequentmanager", value);
    }

    public static String getTableUpdateInfo(String image_data_role) {
        // The role follows a fixed infix here: user "u1" with role "r7" gives "u1_tableinfo_r7".
        return (String) get(SystemOrder.application, getUserId()
                + "_tableinfo_" + image_data_role, "");
    }

    public static void setTableUpdateInfo(String image_data_role, String value) {
        put(SystemOrder.application, getUserId() + "_tableinfo_"
                + image_data_role, value);
    }

    /**
     * Returns null both when nothing is stored and when the stored text is not a valid JSON array,
     * so callers must check for null before use.
     */
    public static JSONArray getMapUpdateList() {
        JSONArray jsonArray = null;
        try {
            String json = (String) get(SystemOrder.application, getUserId()
                    + "_list_map", "");
            if (!TextUtils.isEmpty(json)) {
                jsonArray = new JSONArray(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    public static void setMapUpdateList(JSONArray value) {
        // The value must be non-null, since toString is called on it; the whole array is stored as
        // one string that replaces any earlier list.
        String jsonString = value.toString();
        put(SystemOrder.application, getUserId() + "_list_map", jsonString);
    }

    public static JSONArray getGcpMapUpdateList() {
        JSONArray jsonArray = null;
        try {
            // Same scheme as the map list but under its own key, so the two lists are stored and
            // replaced independently.
            String json = (String) get(SystemOrder.application, getUserId()
                    + "_gcplist_map", "");
            if (!TextUtils.isEmpty(json)) {
                jsonArray = new JSONArray(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    public static void setGcpMapUpdateList(JSONArray value) {
        String jsonString = value.toString();
        // Overwrites the whole stored list for the current user; the value must be non-null.
        put(SystemOrder.application, getUserId() + "_gcplist_map", jsonString);
    }

    public static String getUserLevel() {
        // Level and display name use global keys with no user-id prefix, so they hold only the
        // last values set in this file.
        return (String) get(SystemOrder.application, "user_level", "");
    }

    public static void setUserLevel(String value) {
        put(SystemOrder.application, "user_level", value);
    }

    public static String getUserRname() {
        return (String) get(SystemOrder.application, "user_rname", "");
    }

    public static void setUserRname(String value) {
        put(SystemOrder.application, "user_rname", value);
    }

    public static long getUsedSize() {
        // The default is cast to long so get selects getLong. A plain 0 would select getInt, and
        // casting that Integer result to long would throw ClassCastException.
        return (long) get(SystemOrder.application, getUserId() + "_used_size",
                (long) 0);
    }

    public static void setUsedSize(long value) {
        // The long autoboxes to Long, so put stores it with putLong, matching the getter.
        put(SystemOrder.application, getUserId() + "_used_size", value);
    }

    public static long getMaxSize() {
        // Returns 0 until a maximum has been set for the current user.
        return (long) get(SystemOrder.application, getUserId() + "_max_size",
                (long) 0);
    }

    public static void setMaxSize(long value) {
        put(SystemOrder.application, getUserId() + "_max_size", value);
    }

    /**
     * 本地图片数据库地址
     */
    public static void setImageUrl(String value) {
        // Global key: unlike the per-user settings, it is shared by every user id.
        put(SystemOrder.application, "image_url", value);
    }

    public static String getImageUrl() {
        return (String) get(SystemOrder.application, "image_url", "");
    }

    /**
     * 本地图片数据权限
     */
    public static void setDataRoleList(String value) {
        // Global key, replaced as a whole on every call.
        put(SystemOrder.application, "image_data_role_list", value);
    }

    public static String getDataRoleList() {
        return (String) get(SystemOrder.application, "image_data_role_list", "");
    }

    /**
     * 标准品种管理基础数据 代号
     */
    public static void setDtBaseGroup(String value) {
        // The base-data codes, types, generations and hybrid types use global keys shared by all
        // users.
        put(SystemOrder.application, "dt_base_group", value);
    }

    public static String getDtBaseGroup() {
        return (String) get(SystemOrder.application, "dt_base_group", "");
    }

    /**
     * 标准品种管理基础数据 类别
     */
    public static void setDtBaseType(String value) {
        put(SystemOrder.application, "dt_base_type", value);
    }

    public static String getDtBaseType() {
        return (String) get(SystemOrder.application, "dt_base_type", "");
    }

    /**
     * 标准品种管理基础数据 世代
     */
    public static void setDtBaseGen(String value) {
        put(SystemOrder.application, "dt_base_gen", value);
    }

    public static String getDtBaseGen() {
        return (String) get(SystemOrder.application, "dt_base_gen", "");
    }

    /**
     * 杂交品种管理基础数据
     */
    public static void setDtHybirdType(String value) {
        put(SystemOrder.application, "dt_hybird_type", value);
    }

    public static String getDtHybirdType() {
        return (String) get(SystemOrder.application, "dt_hybird_type", "");
    }

    /**
     * FTP 地址
     */
    public static void setFTPUrl(String value) {
        // The FTP address, user and password use global keys and read back as strings with an
        // empty default.
        put(SystemOrder.application, "ftp_url", value);
    }

    public static String getFTPUrl() {
        return (String) get(SystemOrder.application, "ftp_url", "");
    }

    /**
     * FTP 用户
     */
    public static void setFTPUser(String value) {
        put(SystemOrder.application, "ftp_user", value);
    }

    public static String getFTPUser() {
        return (String) get(SystemOrder.application, "ftp_user", "");
    }

    /**
     * FTP 密码
     */
    public static void setFTPPassword(String value) {
        put(SystemOrder.application, "ftp_password", value);
    }

    public static String getFTPPassword() {
        return (String) get(SystemOrder.application, "ftp_password", "");
    }

    /**
     * 水印 状态
     */
    public static void setWaterMarkState(boolean value) {
        // The boolean autoboxes, so put stores it with putBoolean and the getter's false default
        // reads it back.
        put(SystemOrder.application, getUserId() + "_watermark", value);
    }

    public static boolean getWaterMarkState() {
        return (boolean) get(SystemOrder.application, getUserId() + "_watermark",
                false);
    }

    /**
     * 自动跳转 状态
     */
    public static void setAutoJumpState(boolean value) {
        put(SystemOrder.application, getUserId() + "_autojump", value);
    }

    public static boolean getAutoJumpState() {
        // Defaults to true, unlike the watermark and auto-into-map flags, so jumping stays on
        // until the user turns it off.
        return (boolean) get(SystemOrder.application, getUserId() + "_autojump",
                true);
    }

    /**
     * 自动跳转 图片状态
     */
    public static void setAutoJumpImageState(boolean value) {
        put(SystemOrder.application, getUserId() + "_autojump_image", value);
    }

    public static boolean getAutoJumpImageState() {
        // Also defaults to true, and it is stored separately from the general auto-jump flag.
        return (boolean) get(SystemOrder.application, getUserId()
                + "_autojump_image", true);
    }

    /**
     * 语言
     */
    public static void setLanguage(String value) {
        put(SystemOrder.application, getUserId() + "_language", value);
    }

    public static String getLanguage() {
        // Each user gets the Chinese language label as the default until setLanguage is called for
        // that user.
        return (String) get(SystemOrder.application, getUserId() + "_language",
                "中文");
    }

    /**
     * 水印显示的状态
     */
    public static void setWaterMarkShowState(int value) {
        put(SystemOrder.application, getUserId() + "_watermarkshow", value);
    }

    public static int getWaterMarkShowState() {
        // Defaults to 0 until set; the value is stored and read with putInt and getInt.
        return (int) get(SystemOrder.application, getUserId()
                + "_watermarkshow", 0);
    }

    /**
     * 水印显示的颜色
     */
    public static void setWaterMarkShowColor(int value) {
        put(SystemOrder.application, getUserId() + "_watermarkcolor", value);
    }

    public static int getWaterMarkShowColor() {
        // 0xFF000000 is opaque black as an ARGB int; it is negative as a Java int but round-trips
        // unchanged through putInt and getInt.
        return (int) get(SystemOrder.application, getUserId()
                + "_watermarkcolor", 0xFF000000);
    }

    /**
     * 自定义水印显示的内容
     */
    public static void setCustomizeContent(String value) {
        put(SystemOrder.application, getUserId() + "_customizecontent", value);
    }

    public static String getCustomizeContent() {
        // Empty string until the current user saves custom watermark text.
        return (String) get(SystemOrder.application, getUserId()
                + "_customizecontent", "");
    }

    /**
     * 自动进入系统的状态
     */
    public static boolean getAutoIntoMapState() {
        // Defaults to false, so a user enters the system automatically only after this is turned
        // on.
        return (boolean) get(SystemOrder.application, getUserId()
                + "_autointomap", false);
    }

    public static void setAutoIntoMapState(boolean state) {
        put(SystemOrder.application, getUserId() + "_autointomap", state);
    }

    /**
     * 自动进入系统后点击哪个管理的值
     */
    public static String getAutoIntoMapString() {
        // Used together with the auto-into-map flag above; empty until set for the current user.
        return (String) get(SystemOrder.application, getUserId()
                + "_autointostring", "");
    }

    public static void setAutoIntoMapString(String value) {
        put(SystemOrder.application, getUserId() + "_autointostring", value);
    }

    /**
     * 图片集选中
     */
    public static String getImageSetSelection() {
        return (String) get(SystemOrder.application, getUserId()
                + "_imagesetselection", "");
    }

    public static void setImageSetSelection(String value) {
        // Overwrites the current user's selection as a single string.
        put(SystemOrder.application, getUserId() + "_imagesetselection", value);
    }

    /**
     * 图片权限选中
     */
    public static void setImageSetState(String value) {
        put(SystemOrder.application, getUserId() + "_imagesetstate", value);
    }

    public static String getImageSetState() {
        // The default text comes from a string resource through StringUtils, so it follows the
        // app's resources instead of a literal.
        return (String) get(SystemOrder.application, getUserId()
                + "_imagesetstate", StringUtils.getString(R.string.moren));
    }

    /**
     * 图片权限选中_return ID
     */
    public static void setImageSetIDState(String value) {
        put(SystemOrder.application, getUserId() + "_imagesetstateid", value);
    }

    public static String getImageSetIDState() {
        // Defaults to the text "0", not an int, so callers that need a number must parse it.
        return (String) get(SystemOrder.application, getUserId()
                + "_imagesetstateid", "0");
    }

    /**
     * 传值
     */
    public static String getRetConCompany() {
        // Each Ret value is a per-user string with an empty default, and each setter overwrites
        // the previous value for the current user only.
        return (String) get(SystemOrder.application, getUserId()
                + "_ret_concompany", "");
    }

    public static void setRetConCompany(String value) {
        put(SystemOrder.application, getUserId() + "_ret_concompany",
                value);
    }

    public static String getRetConYear() {
        return (String) get(SystemOrder.application, getUserId()
                + "_ret_conyear", "");
    }

    public static void setRetConYear(String value) {
        put(SystemOrder.application, getUserId() + "_ret_conyear",
                value);
    }

    public static String getRetConArea() {
        return (String) get(SystemOrder.application, getUserId()
                + "_ret_conarea", "");
    }

    public static void setRetConArea(String value) {
        put(SystemOrder.application, getUserId() + "_ret_conarea",
                value);
    }

    public static String getRetConSeason() {
        // The key here uses a capital S ("_ret_conSeason"); SharedPreferences keys are
        // case-sensitive, so the exact spelling must be kept.
        return (String) get(SystemOrder.application, getUserId()
                + "_ret_conSeason", "");
    }

    public static void setRetConSeason(String value) {
        put(SystemOrder.application, getUserId() + "_ret_conSeason",
                value);
    }

    public static String getRetStockUnit() {
        return (String) get(SystemOrder.application, getUserId()
                + "_ret_stockunit", "");
    }

    public static void setRetStockUnit(String value) {
        put(SystemOrder.application, getUserId() + "_ret_stockunit",
                value);
    }

    public static String getRetWHBoxList() {
        // Stored as one string; any structure inside it is up to the callers.
        return (String) get(SystemOrder.application, getUserId()
                + "_ret_whboxlist", "");
    }

    public static void setRetWHBoxList(String value) {
        put(SystemOrder.application, getUserId() + "_ret_whboxlist",
                value);
    }

    public static String getRetResourceInfo() {
        return (String) get(SystemOrder.application, getUserId()
                + "_ret_resource_info", "");
    }

    public static void setRetResourceInfo(String value) {
        // Replaces the current user's stored resource info as one string.
        put(SystemOrder.application, getUserId() + "_ret_resource_info",
                value);
    }

    public static String getRetBinlocInfo() {
        return (String) get(SystemOrder.application, getUserId()
                + "_ret_binloc_info", "");
    }

    public static void setRetBinlocInfo(String value) {
        // Replaces the current user's stored bin location info as one string.
        put(SystemOrder.application, getUserId() + "_ret_binloc_info",
                value);
    }

    /**
     * 日志状态
     */
    public static boolean getLogState() {
        // Defaults to false until enabled for the current user.
        return (boolean) get(SystemOrder.application, getUserId() + "_log_state", false);
    }

    public static void setLogState(boolean state) {
        put(SystemOrder.application, getUserId() + "_log_state", state);
    }

    /*--------------------标准品种管理-------------------------- */
    /**
     * 当前测试种类
     */
    public static String getDtResCharList() {
        // The dt accessors keep separate per-user keys for the resource (_dt_res_) and hybrid
        // (_dt_hy_) variant of each field.
        return (String) get(SystemOrder.application, getUserId() + "_dt_res_charlist", "");
    }
    public static void setDtResCharList(String value) {
        put(SystemOrder.application, getUserId() + "_dt_res_charlist", value);
    }

    /**
     * 当前测试代号
     */
    public static String getDtHyCharList() {
        return (String) get(SystemOrder.application, getUserId() + "_dt_hy_charlist", "");
    }
    public static void setDtHyCharList(String value) {
        put(SystemOrder.application, getUserId() + "_dt_hy_charlist", value);
    }

    /**
     * 记录资源添加 省属区
     */
    public static String getDtResProList() {
        // Empty string until the current user records a value.
        return (String) get(SystemOrder.application, getUserId() + "_dt_res_prolist", "");
    }
    public static void setDtResProList(String value) {
        put(SystemOrder.application, getUserId() + "_dt_res_prolist", value);
    }

    /**
     * 记录杂交添加 省属区
     */
    public static String getDtHyProList() {
        return (String) get(SystemOrder.application, getUserId() + "_dt_hy_prolist", "");
    }
    public static void setDtHyProList(String value) {
        put(SystemOrder.application, getUserId() + "_dt_hy_prolist", value);
    }

    /**
     * 记录资源添加 省-市-区
     */
    public static String getDtResSSQ() {
        // Held as one string per user; reading back returns it exactly as stored.
        return (String) get(SystemOrder.application, getUserId() + "_dt_res_ssq", "");
    }
    public static void setDtResSSQ(String value) {
        put(SystemOrder.application, getUserId() + "_dt_res_ssq", value);
    }

    /**
     * 记录资源添加 栗类
     */
    public static String getDtResLX() {
        return (String) get(SystemOrder.application, getUserId() + "_dt_res_lx", "");
    }
    public static void setDtResLX(String value) {
        put(SystemOrder.application, getUserId() + "_dt_res_lx", value);
    }

    /**
     * 记录资源添加 生态地
     */
    public static String getDtResSD() {
        return (String) get(SystemOrder.application, getUserId() + "_dt_res_sd", "");
    }
    public static void setDtResSD(String value) {
        put(SystemOrder.application, getUserId() + "_dt_res_sd", value);
    }

    /**
     * 记录杂交添加 栗类
     */
    public static String getDtHyLX() {
        return (String) get(SystemOrder.application, getUserId() + "_dt_hy_lx", "");
    }
    public static void setDtHyLX(String value) {
        put(SystemOrder.application, getUserId() + "_dt_hy_lx", value);
    }

    /**
     * 记录资源添加 品种
     */
    public static String getDtResBreed() {
        // Like every dt accessor, returns an empty string until the current user has stored a
        // value.
        return (String) get(SystemOrder.application, getUserId() + "_dt_res_breed", "");
    }
    public static void setDtResBreed(String value) {
        put(SystemOrder.application, getUserId() + "_dt_res_breed", value);
    }

    /**
     * 记录杂交添加 品种
     */
    public static String getDtHyBreed() {
        // The hybrid breed uses its own key, so it never overwrites the resource breed above.
        return (String) get(SystemOrder.application, getUserId() + "_dt_hy_breed", "");
    }
    public static void setDtHyBreed(String value) {
        put(SystemOrder.application, getUserId() + "_dt_hy_breed", value);
    }
}
