/*
 * Reads typed fields from an org.json object, returning null, "", 0 or false instead of throwing
 * when the object itself is null, the key is absent or its value is JSON null.
 */
package com.zalrinex.sdk.framework.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * A value that is present but of the wrong type still reaches the strict getter, which throws
	 * JSONException, so only missing data falls back to a default.
	 */
	public static JSONObject optJsonObject(JSONObject jsonObject, String name) throws JSONException {
		if(jsonObject != null && jsonObject.has(name) && !jsonObject.isNull(name))
		{
			return jsonObject.getJSONObject(name);
		}
		return null;
	}
	public static String optString(JSONObject jsonObject, String name) throws JSONException
	{
		if(jsonObject != null && jsonObject.has(name) && !jsonObject.isNull(name))
		{
			return jsonObject.getString(name);
		}
		return "";
	}
	public static int optInt(JSONObject jsonObject, String name) throws JSONException
	{
		if(jsonObject != null && jsonObject.has(name) && !jsonObject.isNull(name))
		{
			return jsonObject.getInt(name);
		}
		return 0;
	}
	public static boolean optBoolean(JSONObject jsonObject, String name) throws JSONException
	{
		if(jsonObject != null && jsonObject.has(name) && !jsonObject.isNull(name))
		{
			return jsonObject.getBoolean(name);
		}
		return false;
	}
}
