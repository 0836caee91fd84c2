/*
 * Holds one request's method, path, parameters, listener and keep flag, and turns it to and from
 * JSON text. The id, a random UUID made for each new instance, is the key SRequestCacheManager
 * stores the text under, so toJSON and fromJSON both carry it unchanged. Only id, method, path and
 * params travel in the JSON. The listener is never written, so a request read back has none.
 */
package com.s.core.network;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * One request of SHttpUtils: its method, path and parameters, and, for a request that is kept when
 * it fails, the id it is kept under.
 */
public final class SRequest {
    String id = UUID.randomUUID().toString();
    int method;
    String path;
    Map<String, String> params = new HashMap<String, String>();
    SRequestListenner listener;
    boolean keep;

    public SRequest() {
    }

    SRequest(int method, String path, Map<String, String> params, SRequestListenner listener, boolean keep) {
        this.method = method;
        this.path = path;
        // A null map leaves params empty. Otherwise the entries are copied into this request's own
        // map, so later changes to the caller's map do not reach it.
        if (null != params) {
            this.params.putAll(params);
        }
        this.listener = listener;
        this.keep = keep;
    }

    String toJSON() throws JSONException {
        return new JSONObject().put("id", id).put("method", method).put("path", path)
                .put("params", new JSONObject(params)).toString();
    }

    static SRequest fromJSON(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        SRequest request = new SRequest();
        request.id = json.getString("id");
        request.method = json.getInt("method");
        request.path = json.getString("path");
        // A request read back is marked as kept, as it was when it was stored.
        request.keep = true;
        JSONObject params = json.getJSONObject("params");
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString reads each value as text, so a stored value that is not a string comes
            // back as its text form instead of throwing.
            request.params.put(key, params.optString(key));
        }
        return request;
    }
}
