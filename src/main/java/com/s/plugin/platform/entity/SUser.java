/*
 * Holds the verified account that SLoginVerify fills from the login reply, and flattens it into a
 * string map through getPropertys for SEntityBase consumers.
 */
package com.s.plugin.platform.entity;

import com.s.core.entity.SEntityBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class SUser extends SEntityBase {
    public int platformId;
    public String userId;
    public String platformUserId;
    public String token;
    public int appId;
    public JSONObject extend;
    public int groupId;
    public int isNewUser;
    public String mediaId;

    @Override
    public Map<String, String> getPropertys() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("platformUserId", platformUserId);
        map.put("token", token);
        map.put("platformId", "" + platformId);
        map.put("appId", "" + appId);
        // extend is written as JSON text, or as a null value when absent.
        map.put("extend", ((null != extend) ? extend.toString() : null));
        // -1 is the "no group" value that SLoginVerify uses when groupid is absent, so the key is
        // left out; mdid is likewise added only when set.
        if (-1 != groupId) {
            map.put("groupId", "" + groupId);
        }
        if (null != mediaId) {
            map.put("mdid", mediaId);
        }
        map.put("isNewUser", "" + isNewUser);
        return map;
    }
}
