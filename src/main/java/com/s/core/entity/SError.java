/*
 * Pairs a numeric code with a message and flattens them for the game as "code", in decimal text,
 * and "message".
 */
package com.s.core.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * An error with its code and message.
 */
public class SError extends SEntityBase {
    public int code;
    public String message;

    public SError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public Map<String, String> getPropertys() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("code", "" + code);
        map.put("message", message);
        return map;
    }
}
