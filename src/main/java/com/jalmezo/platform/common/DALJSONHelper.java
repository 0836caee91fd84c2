/*
 * Reads values from org.json objects and arrays without throwing. Each getter checks the container
 * and the key or index first. When the value is absent, JSON null, or cannot be converted, it
 * returns a default instead: 0, null, or the defValue passed in.
 */
package com.jalmezo.platform.common;

import org.json.JSONArray;
import org.json.JSONObject;

public class DALJSONHelper {
	public static int getInt(JSONObject jsonObject, String key) {
		return getInt(jsonObject, key, 0);
	}

	public static int getInt(JSONObject jsonObject, String key, int defValue) {
		int result = defValue;

		// The isNull test makes an explicit JSON null give defValue. org.json's getInt also
		// converts numeric text, so "5" gives 5, while "abc" throws and leaves defValue.
		if ((jsonObject != null) && (!DALUtils.isNullOrEmpty(key)) && (!jsonObject.isNull(key))) {
			try {
				result = jsonObject.getInt(key);
			} catch (Exception e) {
			}
		}

		return result;
	}

	public static JSONArray getJSONArray(JSONObject jsonObject, String key) {
		JSONArray result = null;
		if ((jsonObject != null) && (!DALUtils.isNullOrEmpty(key))) {
			try {
				result = jsonObject.getJSONArray(key);
			} catch (Exception e) {
			}
		}
		return result;
	}

	public static JSONObject getJSONObject(JSONArray jsonArray, int index) {
		JSONObject result = null;

		// Only indices from 0 to length-1 are looked up, and an entry that is not an object gives
		// null.
		if ((jsonArray != null) && (index >= 0) && (index <= jsonArray.length() - 1)) {
			try {
				result = jsonArray.getJSONObject(index);
			} catch (Exception e) {
			}
		}

		return result;
	}

	public static JSONObject getJSONObject(JSONObject jsonObject, String key) {
		JSONObject result = null;
		if ((jsonObject != null) && (!DALUtils.isNullOrEmpty(key))) {
			try {
				result = jsonObject.getJSONObject(key);
			} catch (Exception e) {
			}
		}
		return result;
	}

	public static String getString(JSONArray jsonArray, int index) {
		String result = null;
		// When an index is outside the array or the lookup throws, the catch leaves null.
		if ((jsonArray != null) && (index >= 0) && (index <= jsonArray.length())) {
			try {
				result = jsonArray.getString(index);
			} catch (Exception e) {
			}
		}
		return result;
	}

	public static String getString(JSONObject jsonObject, String key) {
		return getString(jsonObject, key, null);
	}

	public static String getString(JSONObject jsonObject, String key, String defValue) {
		String result = defValue;
		// getString turns non-string values into text, so a number 12 gives "12". A JSON null
		// gives defValue, not the text "null".
		if ((jsonObject != null) && (!DALUtils.isNullOrEmpty(key)) && (!jsonObject.isNull(key))) {
			try {
				result = jsonObject.getString(key);
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * A null object or an empty key also counts as null here, so the result is true.
	 */
	public static boolean isNull(JSONObject jsonObject, String key) {
		boolean result = true;
		if ((jsonObject != null) && (!DALUtils.isNullOrEmpty(key))) {
			result = jsonObject.isNull(key);
		}
		return result;
	}
}
