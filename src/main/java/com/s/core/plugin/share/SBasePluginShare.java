/*
 * An abstract SPlugin for share plugins. The three doShare overloads take the share data with no
 * target, with one target id or with several. Here each only writes a debug log line, and getTag
 * returns 0.
 */
package com.s.core.plugin.share;

import com.s.core.common.SLog;
import com.s.core.plugin.SPlugin;

import java.util.Map;

/**
 * Base for share plugins. The doShare hooks only log the call; a share plugin overrides them.
 */
public abstract class SBasePluginShare extends SPlugin {
    public abstract String getShareSDKVersion();

    public void doShare(Map<String, Object> data) {
        SLog.d(getClass().getName() + "->doShare data:" + data);
    }

    public void doShare(Map<String, Object> data, int socialId) {
        SLog.d(getClass().getName() + "->doShare data:" + data + " socialId:" + socialId);
    }

    public void doShare(Map<String, Object> data, int[] socialIds) {
        // Arrays.toString logs the ids' values rather than the array reference.
        SLog.d(getClass().getName() + "->doShare data:" + data + " socialIds:" + java.util.Arrays.toString(socialIds));
    }

    @Override
    public int getTag() {
        return 0;
    }
}
