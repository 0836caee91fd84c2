/*
 * Passes share requests to the plugin that SPluginManager holds for SBasePluginShare. The one
 * lazily created instance is registered under SIShareFinal through its parent's constructor.
 */
package com.zaltevel.framework.share;

import com.s.core.common.SLog;
import com.s.core.plugin.SPluginManager;
import com.s.core.plugin.share.SBasePluginShare;
import com.s.core.plugin.share.SIShareFinal;
import com.zaltevel.framework.SpadeSDKModule;

import java.util.Map;

/**
 * The game's door to the share plugin: hands it a share request, and, as the module held under
 * SIShareFinal, hands its results (0 success with "socialId", 1 failure) to the game's listener.
 */
public final class SpadeSDKShare extends SpadeSDKModule {
    private static SpadeSDKShare sInstance;

    private SpadeSDKShare() {
        super(SIShareFinal.class);
    }

    public static synchronized SpadeSDKShare getInstance() {
        if (null == sInstance) {
            sInstance = new SpadeSDKShare();
        }
        return sInstance;
    }

    /**
     * The plugin is looked up on every call. With none loaded, the request is logged and dropped,
     * and nothing in this method reports back to the listener.
     */
    public void doShare(Map<String, Object> data, int socialId) {
        SBasePluginShare plugin = (SBasePluginShare) SPluginManager.getInstance()
                .getPluginByClass(SBasePluginShare.class);
        if (null != plugin) {
            plugin.doShare(data, socialId);
        } else {
            SLog.e("未加载分享插件");
        }
    }
}
