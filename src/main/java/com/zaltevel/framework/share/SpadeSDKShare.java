package com.zaltevel.framework.share;

import com.s.core.common.SLog;
import com.s.core.module.SModule;
import com.s.core.module.SModuleManager;
import com.s.core.plugin.SPluginManager;
import com.s.core.plugin.share.SBasePluginShare;
import com.s.core.plugin.share.SIShareFinal;
import com.zaltevel.framework.SpadeSDKListener;

import java.util.Map;

/**
 * The game's door to the share plugin: hands it a share request, and, as the module held under
 * SIShareFinal, hands its results (0 success with "socialId", 1 failure) to the game's listener.
 */
public final class SpadeSDKShare implements SModule {
    private static SpadeSDKShare sInstance;
    private SpadeSDKListener listener;

    private SpadeSDKShare() {
        SModuleManager.getInstance().register(SIShareFinal.class, this);
    }

    public static synchronized SpadeSDKShare getInstance() {
        if (null == sInstance) {
            sInstance = new SpadeSDKShare();
        }
        return sInstance;
    }

    public void setListener(SpadeSDKListener listener) {
        this.listener = listener;
    }

    @Override
    public void _callback(int code, Map<String, String> result) {
        if (null != listener) {
            listener.onCallBack(code, result);
        } else {
            SLog.w("SpadeSDKShare未设置监听, 丢弃回调 " + code);
        }
    }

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
