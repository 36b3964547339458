/*
 * Contract for objects that fill their own fields from a JSONObject.
 */
package com.galderio.plugin_common.utils;

import org.json.JSONException;
import org.json.JSONObject;

public interface IJson {
    void readFrom(JSONObject json) throws JSONException;
}
