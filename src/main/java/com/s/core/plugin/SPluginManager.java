/*
 * A lazily made singleton whose plugin list is filled by loadAllPlugins through reflection, so
 * each class needs a no-argument constructor. init, release and each lifecycle method then call
 * the method of the same name on every plugin, in load order. The list is copy-on-write, so a
 * plugin added while a loop runs is not reached by that loop. init reaches only the plugins
 * already loaded, so loadAllPlugins runs first. Calling loadAllPlugins twice adds a second
 * instance of each plugin.
 */
package com.s.core.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.s.core.common.SLog;
import com.s.core.language.SLanguage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the plugins by class name and hands each of them the SDK's init, the activity's lifecycle
 * and the release.
 */
public final class SPluginManager {
    /** The plugins of this build, loaded in this order; one that is not built in is skipped. */
    private static final String[] PLUGIN_CLASSES = {
            "com.s.plugin.platform.SPlatformWrapper",
            "com.s.plugin.share.SShareWrapper",
    };

    private static SPluginManager sInstance;
    private final List<SPlugin> plugins = new CopyOnWriteArrayList<SPlugin>();

    private SPluginManager() {
    }

    public static synchronized SPluginManager getInstance() {
        if (null == sInstance) {
            sInstance = new SPluginManager();
        }
        return sInstance;
    }

    public void loadAllPlugins() {
        for (String className : PLUGIN_CLASSES) {
            try {
                // Throwable is caught, so a class that is missing, a class that is not an SPlugin
                // (ClassCastException) or a constructor that fails only logs a warning, and
                // loading goes on with the next name.
                add((SPlugin) Class.forName(className).getDeclaredConstructor().newInstance());
            } catch (Throwable e) {
                SLog.w("插件未加载: " + className + " (" + e + ")");
            }
        }
    }

    void add(SPlugin plugin) {
        // Duplicates are not checked; the same plugin added twice gets every call twice.
        plugins.add(plugin);
    }

    /** The first plugin that is an instance of the class, or null. */
    public SPlugin getPluginByClass(Class<?> pluginClass) {
        // When several plugins match, the one loaded first wins. Passing SPlugin.class itself
        // returns the first plugin loaded, and an empty list returns null.
        for (SPlugin plugin : plugins) {
            if (pluginClass.isInstance(plugin)) {
                return plugin;
            }
        }
        return null;
    }

    public void init(Activity activity) {
        // SLanguage gets the activity before any plugin's init runs.
        SLanguage.getInstance().init(activity);
        for (SPlugin plugin : plugins) {
            plugin.init(activity);
        }
    }

    public void release() {
        // The list is kept after release, so the same plugins still receive any later lifecycle
        // calls.
        for (SPlugin plugin : plugins) {
            plugin.release();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        for (SPlugin plugin : plugins) {
            plugin.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Every plugin sees every result, whatever the requestCode, so each plugin checks the code
     * itself.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SPlugin plugin : plugins) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (SPlugin plugin : plugins) {
            plugin.onConfigurationChanged(newConfig);
        }
    }

    public void onDestroy() {
        for (SPlugin plugin : plugins) {
            plugin.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        for (SPlugin plugin : plugins) {
            plugin.onNewIntent(intent);
        }
    }

    public void onPause() {
        for (SPlugin plugin : plugins) {
            plugin.onPause();
        }
    }

    public void onRestart() {
        for (SPlugin plugin : plugins) {
            plugin.onRestart();
        }
    }

    public void onResume() {
        for (SPlugin plugin : plugins) {
            plugin.onResume();
        }
    }

    public void onStart() {
        for (SPlugin plugin : plugins) {
            plugin.onStart();
        }
    }

    public void onStop() {
        for (SPlugin plugin : plugins) {
            plugin.onStop();
        }
    }

    /**
     * Every plugin is told in turn. The return type is void, so no plugin can mark the press as
     * handled or stop the others from being told.
     */
    public void onBackPressed() {
        for (SPlugin plugin : plugins) {
            plugin.onBackPressed();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (SPlugin plugin : plugins) {
            plugin.onSaveInstanceState(outState);
        }
    }

    /**
     * As with activity results, each plugin gets every permission answer and filters by
     * requestCode.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (SPlugin plugin : plugins) {
            plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
