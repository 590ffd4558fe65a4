package com.bw.xzbuluo.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the server's JSON text without checked exceptions: a missing key or bad text gives "".
 */
public class JsonUtil {

	/** The value of a top-level key as text; objects and arrays come back as JSON text. */
	public static String getJsonValueByKey(String json, String key) {
		try {
			Object value = new JSONObject(json).opt(key);
			return value == null || value == JSONObject.NULL ? "" : value.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** The JSON text of each element of an array. */
	public static List<String> toJsonStrList(String jsonArray) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(jsonArray);
			for (int i = 0; i < array.length(); i++) {
				list.add(array.get(i).toString());
			}
		} catch (Exception e) {
			// null, "" or no array: no elements
		}
		return list;
	}
}
