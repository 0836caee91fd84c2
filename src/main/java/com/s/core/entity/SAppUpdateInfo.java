/*
 * Update announcement whose getPropertys flattens it into strings for the game: numbers become
 * decimal text and isForce becomes "1" or "0", while null text fields stay null in the map.
 */
package com.s.core.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * A new version of the game that the login answer announces.
 */
public final class SAppUpdateInfo extends SEntityBase {
    public int versionCode;
    public String versionName;
    public String title;
    public String content;
    public String url;
    public boolean isForce;

    @Override
    public Map<String, String> getPropertys() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("versionCode", "" + versionCode);
        map.put("versionName", versionName);
        map.put("title", title);
        map.put("content", content);
        map.put("url", url);
        map.put("isForce", isForce ? "1" : "0");
        return map;
    }
}
