/*
 * Round-trips one diagnosis through JSON: toString writes fixed keys and the String constructor
 * reads the same keys back, so the two key sets must stay in step.
 */
package com.s.core.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a network diagnosis found for one host; stored and reported as the JSON of toString().
 * Times are in milliseconds, -1 when the step failed.
 */
public final class SNetConfig {
    public String hostName = "";
    public String ip = "";
    public String netType = "";
    public long dnsTime = -1;
    public long connectTime = -1;

    public SNetConfig() {
    }

    public SNetConfig(String report) {
        try {
            JSONObject json = new JSONObject(report);
            hostName = json.optString("host", "");
            ip = json.optString("ip", "");
            netType = json.optString("net_type", "");
            dnsTime = json.optLong("dns_time", -1);
            connectTime = json.optLong("connect_time", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("host", hostName).put("ip", ip).put("net_type", netType)
                    .put("dns_time", dnsTime).put("connect_time", connectTime).toString();
        } catch (JSONException e) {
            // The keys are fixed non-null literals, so the checked exception is rethrown unchecked
            // rather than declared.
            throw new IllegalStateException(e);
        }
    }
}
