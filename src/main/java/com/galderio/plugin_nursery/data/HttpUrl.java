/*
 * Holds seven function name strings as public static fields; they are not final, so any code can
 * reassign one and all later readers see the change.
 */
package com.galderio.plugin_nursery.data;

public class HttpUrl{
    public static String FunC_GetNurseryData="GetNurseryDataNew";
    public static String FunC_SavePollData="SavePollDataNew";
    public static String FunC_GetPollData="GetPollDataNew";
    public static String FunC_GetNurserySelection="GetNurserySelectionNew";
    public static String FunC_SaveUpgradeData="SaveUpgradeDataNew";
    public static String FunC_GetUpgradeData="GetUpgradeDataNew";
    public static String FunC_UpgradeData="UpgradeDataNew";


}
