/*
 * Function names that StockService appends to HttpBaseUrl.URL: one stock query, then a get and a
 * single-record update for each of the Grn, GrnStorage, Inv and InvStorage calls. They are mutable
 * statics, so reassigning one changes every later request to it.
 */
package com.galderio.plugin_stock.data;

public class HttpUrl {
    public static String FunC_GetStockInfo = "GetStockInfoNew";
    public static String FunC_GetGrnInfo = "GetGrnInfoNew";
    public static String FunC_UpdateSingleGrnInfo = "UpdateSingleGrnInfoNew";
    public static String FunC_GetGrnStorageInfo = "GetGrnStorageInfoNew";
    public static String FunC_UpdateSingleGrnStorageInfo = "UpdateSingleGrnStorageInfo";
    public static String FunC_GetInvInfo = "GetInvInfoNew";
    public static String FunC_UpdateSingleInvInfo = "UpdateSingleInvInfoNew";
    public static String FunC_GetInvStorageInfo = "GetInvStorageInfoNew";
    public static String FunC_UpdateSingleInvStorageInfo = "UpdateSingleInvStorageInfo";
}
