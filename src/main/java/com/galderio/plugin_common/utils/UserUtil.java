/*
 * Lazy singleton that answers permission checks from RolePermission.RolePermissionMap. Before each
 * check it refills that map from the stored role list JSON whenever the text has changed.
 */
package com.galderio.plugin_common.utils;

import android.text.TextUtils;

import com.galderio.plugin_common.data.RolePermission;
import com.galderio.plugin_common.data.SharedDataUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户权限：dataRoleList 为 [{"CODE":"P00053","ISEDIT":1}]
 */
public class UserUtil {

    private static UserUtil instance;
    private String roleList;

    public static UserUtil getInstance() {
        if (instance == null) {
            instance = new UserUtil();
        }
        return instance;
    }

    public boolean isHasRole(String code) {
        loadRoles();
        return RolePermission.RolePermissionMap.containsKey(code);
    }

    public boolean isRoleCanEdit(String code) {
        loadRoles();
        Integer edit = RolePermission.RolePermissionMap.get(code);
        return edit != null && edit == 1;
    }

    private void loadRoles() {
        String roles = SharedDataUtil.getDataRoleList();
        // Reparsing is skipped when the map has entries and the stored text equals the last one
        // parsed; an empty map always reparses.
        if (!RolePermission.RolePermissionMap.isEmpty() && roles.equals(roleList)) {
            return;
        }
        // The map is cleared before parsing, so bad JSON leaves only the entries read before the
        // error.
        RolePermission.RolePermissionMap.clear();
        roleList = roles;
        if (TextUtils.isEmpty(roles)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(roles);
            for (int i = 0; i < array.length(); i++) {
                JSONObject role = array.getJSONObject(i);
                // A missing ISEDIT becomes 0, so the code counts as held but not editable; only 1
                // allows editing.
                RolePermission.RolePermissionMap.put(role.getString("CODE"), role.optInt("ISEDIT"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
