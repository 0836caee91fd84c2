/*
 * Parses the game's init map into typed fields. Numeric entries that are missing or empty become
 * 0, and a non-numeric one makes the constructor throw NumberFormatException.
 */
package com.s.core.entity;

import android.text.TextUtils;

import java.util.Map;

/**
 * The game's app info from the init map. direction 1 is portrait; language and marketingArea are
 * codes that the platform maps (language 2 is English).
 */
public final class SAppInfo {
    public String name;
    public String shortName;
    public int direction;
    public int language;
    public int marketingArea;

    public SAppInfo(Map<String, String> params) {
        name = params.get("name");
        shortName = params.get("shortName");
        direction = toInt(params.get("direction"));
        language = toInt(params.get("language"));
        marketingArea = toInt(params.get("marketingArea"));
    }

    private static int toInt(String value) {
        // Trimming lets padded values such as " 1 " parse.
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
    }
}
