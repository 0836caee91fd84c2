/*
 * Singleton registry mapping a class key to one module. A later register for the same key replaces
 * the earlier module, getModule returns null for unknown keys, and a null key or module makes the
 * ConcurrentHashMap throw.
 */
package com.s.core.module;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds, for each key (a plugin kind such as SIPlatformFinal), the module that receives its results.
 */
public final class SModuleManager {
    private static SModuleManager sInstance;
    private final Map<Class<?>, SModule> modules = new ConcurrentHashMap<Class<?>, SModule>();

    private SModuleManager() {
    }

    public static synchronized SModuleManager getInstance() {
        if (null == sInstance) {
            sInstance = new SModuleManager();
        }
        return sInstance;
    }

    public void register(Class<?> key, SModule module) {
        modules.put(key, module);
    }

    public SModule getModule(Class<?> key) {
        return modules.get(key);
    }
}
