/*
 * Stand-in for the cocos2d-x engine's helper. CallLuaHandle keeps what the game's Lua side would
 * receive, so that it can be read back.
 */
package org.cocos2dx.lib;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxHelper {
    public static final List<String[]> luaCalls = new ArrayList<>();

    public static void CheckVersion(Context context) {
    }

    public static void CallLuaHandle(String handle, String value) {
        luaCalls.add(new String[]{handle, value});
    }
}
