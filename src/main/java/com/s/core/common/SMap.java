/*
 * String map that silently drops any entry whose key or value is null, both when copying another
 * map and on put, so the result can go into a request form as is.
 */
package com.s.core.common;

import java.util.HashMap;
import java.util.Map;

/**
 * A string map that leaves out null keys and values, so it can go into a request as it is.
 */
public final class SMap {
    private final Map<String, String> map = new HashMap<String, String>();

    public SMap() {
    }

    public SMap(Map<String, String> propertys) {
        if (null != propertys) {
            for (Map.Entry<String, String> entry : propertys.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    public void put(String key, String value) {
        if (null != key && null != value) {
            map.put(key, value);
        }
    }

    public Map<String, String> getMap() {
        return map;
    }
}
