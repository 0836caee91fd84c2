/*
 * Receives each result the SDK reports, as a numeric type with its string data.
 */
package com.zaltevel.framework;

import java.util.Map;

/**
 * The game's receiver of the SDK's results: the result's type and its data.
 */
public interface SpadeSDKListener {
    void onCallBack(int type, Map<String, String> result);
}
