/*
 * Holds a mutable static video file name that any class can read or reassign.
 */
package com.galderio.plugin_common.data;

public class ConstData {
    public static String videoFileName = "";
}
