/*
 * Stand-in for the answer of a Facebook Graph request: the object, or the error when none.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject object;
    private final String error;

    GraphResponse(JSONObject object, String error) {
        this.object = object;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return object;
    }

    @Override
    public String toString() {
        return "{GraphResponse: " + (object != null ? object : "error: " + error) + "}";
    }
}
