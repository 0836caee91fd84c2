/*
 * Registers each subclass instance with SModuleManager under a key class as soon as it is
 * constructed. Every _callback it then receives is passed to the listener the game has set.
 */
package com.zaltevel.framework;

import com.s.core.common.SLog;
import com.s.core.module.SModule;
import com.s.core.module.SModuleManager;

import java.util.Map;

/**
 * A facade of the SDK held by SModuleManager under its key: it hands the results given for that key
 * to the game's listener.
 */
public abstract class SpadeSDKModule implements SModule {
    private SpadeSDKListener listener;

    protected SpadeSDKModule(Class<?> key) {
        SModuleManager.getInstance().register(key, this);
    }

    public void setListener(SpadeSDKListener listener) {
        this.listener = listener;
    }

    @Override
    public void _callback(int code, Map<String, String> result) {
        if (null != listener) {
            listener.onCallBack(code, result);
        } else {
            // With no listener set, the result is only logged as a warning and then dropped. Set
            // the listener before results can arrive.
            SLog.w(getClass().getSimpleName() + "未设置监听, 丢弃回调 " + code);
        }
    }
}
