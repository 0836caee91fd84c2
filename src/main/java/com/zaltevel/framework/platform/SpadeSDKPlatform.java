/*
 * Gives the game one lazily created instance. It forwards login, payment, role, exit,
 * account-switch and anti-addiction calls to the plugin that SPluginManager holds for
 * SBasePluginPlatform. Because the instance is registered under SIPlatformFinal, results for that
 * key go to the game's listener. Each call looks the plugin up again; when none is loaded, the
 * call logs an error and does nothing, or returns null or false. Functions outside the base class
 * can be tested for and called by name through reflection.
 */
package com.zaltevel.framework.platform;

import com.s.core.common.SLog;
import com.s.core.plugin.SPluginManager;
import com.s.core.plugin.platform.SBasePluginPlatform;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.zaltevel.framework.SpadeSDKModule;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * The game's door to the platform plugin: forwards its calls to the plugin, and, as the module
 * held under SIPlatformFinal, hands the plugin's results to the game's listener.
 */
public final class SpadeSDKPlatform extends SpadeSDKModule {
    private static SpadeSDKPlatform sInstance;

    private SpadeSDKPlatform() {
        // Registering under SIPlatformFinal is what routes that key's results to this module's
        // listener.
        super(SIPlatformFinal.class);
    }

    /**
     * Synchronized so that concurrent first calls create, and so register, only one instance.
     */
    public static synchronized SpadeSDKPlatform getInstance() {
        if (null == sInstance) {
            sInstance = new SpadeSDKPlatform();
        }
        return sInstance;
    }

    /**
     * Looked up again on every call and never kept in a field, so a missing plugin is logged by
     * each call that needs it.
     */
    private SBasePluginPlatform getPlugin() {
        SBasePluginPlatform plugin = (SBasePluginPlatform) SPluginManager.getInstance()
                .getPluginByClass(SBasePluginPlatform.class);
        if (null == plugin) {
            SLog.e("未加载平台插件");
        }
        return plugin;
    }

    public void doLogin() {
        SBasePluginPlatform plugin = getPlugin();
        if (null != plugin) {
            plugin.doLogin();
        }
    }

    public void doPay(Map<String, String> payInfo) {
        SBasePluginPlatform plugin = getPlugin();
        if (null != plugin) {
            plugin.doPay(payInfo);
        }
    }

    public void setRoleInfo(Map<String, String> roleInfo) {
        SBasePluginPlatform plugin = getPlugin();
        if (null != plugin) {
            plugin.setRoleInfo(roleInfo);
        }
    }

    public void doExit() {
        SBasePluginPlatform plugin = getPlugin();
        if (null != plugin) {
            plugin.doExit();
        }
    }

    public void doAccountSwitch() {
        SBasePluginPlatform plugin = getPlugin();
        if (null != plugin) {
            plugin.doAccountSwitch();
        }
    }

    public void doAntiAddictionQuery() {
        SBasePluginPlatform plugin = getPlugin();
        if (null != plugin) {
            plugin.doAntiAddictionQuery();
        }
    }

    public void onRoleNameUpdate(String newRoleName) {
        SBasePluginPlatform plugin = getPlugin();
        if (null != plugin) {
            plugin.onRoleNameUpdate(newRoleName);
        }
    }

    public void onRoleLevelUpgrade(int newRoleLevel) {
        SBasePluginPlatform plugin = getPlugin();
        if (null != plugin) {
            plugin.onRoleLevelUpgrade(newRoleLevel);
        }
    }

    public String getPlatformSDKVersion() {
        SBasePluginPlatform plugin = getPlugin();
        // Null both when no plugin is loaded and when the plugin itself returns null.
        return null != plugin ? plugin.getPlatformSDKVersion() : null;
    }

    /** The plugin has a user. */
    public boolean isLogined() {
        SBasePluginPlatform plugin = getPlugin();
        // False when no plugin is loaded, so a missing plugin reads the same as having no
        // logged-in user.
        return null != plugin && null != plugin.getUser();
    }

    /** The plugin has a public method of this name, without arguments, that the base lacks. */
    public boolean isFunctionSupported(String name) {
        return null != findFunction(name);
    }

    public void callFunction(String name) {
        Method method = findFunction(name);
        if (null == method) {
            SLog.e("平台不支持方法: " + name);
            return;
        }
        try {
            // The plugin is looked up once more here, after findFunction has already found it
            // non-null. Any exception from invoke is logged and swallowed, including one thrown by
            // the called function.
            method.invoke(getPlugin());
        } catch (Exception e) {
            SLog.e("调用平台方法失败: " + name + " " + e);
        }
    }

    /**
     * Returns null for any name the base class has as a public no-argument method, so forwarded
     * members such as "doExit" can't be reached by name. getMethod also sees inherited public
     * methods, so a name like "toString" from Object is refused at the first lookup too. Only
     * names the base lacks reach the second lookup on the plugin's own class.
     */
    private Method findFunction(String name) {
        SBasePluginPlatform plugin = getPlugin();
        if (null == plugin || null == name) {
            return null;
        }
        try {
            SBasePluginPlatform.class.getMethod(name);
            return null;
        } catch (NoSuchMethodException e) {
            // not a member of the base: the plugin's own function, if it has it
        }
        try {
            return plugin.getClass().getMethod(name);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
