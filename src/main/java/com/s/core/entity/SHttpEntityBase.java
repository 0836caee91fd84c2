/*
 * Parses a response text once, in the constructor, into public fields that subclasses and
 * listeners read.
 */
package com.s.core.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server answer: {"errno":0,"errmsg":"","data":{...}} with any further top-level keys, which
 * subclasses read from jsonResponse. A text that is not such an object gives success false and
 * code -1.
 */
public class SHttpEntityBase {
    public boolean success;
    public int code = -1;
    public String message;
    public JSONObject jsonResponse;
    public JSONObject jsonData;

    public SHttpEntityBase(String jsonString) {
        try {
            jsonResponse = new JSONObject(jsonString);
        } catch (JSONException | NullPointerException e) {
            message = "invalid response: " + jsonString;
            return;
        }
        // A missing errno yields -1, so only an explicit 0 counts as success; {"errno":3} gives
        // code 3, success false and message "".
        code = jsonResponse.optInt("errno", -1);
        message = jsonResponse.optString("errmsg", "");
        jsonData = jsonResponse.optJSONObject("data");
        success = 0 == code;
    }
}
