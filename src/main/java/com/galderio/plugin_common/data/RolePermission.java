/*
 * Holds permission codes as reassignable static strings, plus one shared static map from string
 * keys to integer values for permission checks.
 */
package com.galderio.plugin_common.data;

import java.util.HashMap;

/**
 * RolePermissionMap starts empty and nothing in this class fills it. Each code field is a
 * non-final static, so a reassignment made anywhere is seen by every later reader in the process.
 */
public class RolePermission {

    //权限
    public static HashMap<String, Integer> RolePermissionMap = new HashMap<>();

    //当前测试资源
    public static String TestDataOperationPermission = "P00053";
    //上传照片权限
    public static String TestImageOperationPermission = "P00071";
    //上传视频权限
    public static String TestVideoOperationPermission = "P00072";
    //查看照片权限
    public static String ViewImagePermission = "P90030";
    //查看视频权限
    public static String ViewVideoPermission = "P90031";
    //资源仓库管理权限
    public static String ResourceManagerPermission  = "P99004";
    //品种杂交管理权限
    public static String HybridizeManagerPermission = "P99005";
    //资源库存查询权限
    public static String ResourceStockInfoPermission = "P99016";
    //品种杂交库存查询
    public static String HybridizeStockInfoPermission = "P99017";
    //出入库通用申请权限
    public static String InboundApplyPermission = "P99019";
    //盘点权限
    public static String InboundGroudPermission = "P99021";
    //出库申请权限
    public static String OutboundApplyPermission = "P99023";
    //出库审批权限
    public static String OutboundApprovePermission = "P99025";
    //杂交管理-《杂交种子播种表》权限
    public static String NurseryGCPPermission = "P99027";
    //杂交管理-《父本单倍体花粉》权限
    public static String NurseryDHPPermission = "P99032";
    //杂交管理-《杏梅花粉》权限
    public static String NurseryXXPPermission = "P99033";
    //杂交管理-《亲本杀菌块浸泡》权限
    public static String NurseryQBKFPPermission = "P99034";
    //杂交管理-《播种表》权限
    public static String NurseryCPPPermission = "P99035";
    //杂交管理-《浮盘表》权限
    public static String NurseryFPPPermission = "P99036";
    //杂交管理-《出苗表》权限
    public static String NurseryOutputTestPermission = "P99037";

}
