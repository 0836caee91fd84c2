/*
 * Static forwarders that pass Activity lifecycle callbacks, activity results, new intents, back
 * presses, saved state and permission responses to the shared SPluginManager. A host Activity can
 * relay each event with one call. No state is kept here: every method fetches
 * SPluginManager.getInstance() at call time and passes its arguments on unchanged.
 */
package com.zaltevel.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.s.core.plugin.SPluginManager;

/**
 * Final and made only of static methods, so callers use it without creating an instance.
 */
public final class SPluginWrapper {

    public static final void onWindowFocusChanged(boolean hasFocus) {
        SPluginManager.getInstance().onWindowFocusChanged(hasFocus);
    }

    public static final void onActivityResult(int requestCode, int resultCode, Intent data) {
        SPluginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static final void onConfigurationChanged(Configuration newConfig) {
        SPluginManager.getInstance().onConfigurationChanged(newConfig);
    }

    public static final void onDestroy() {
        SPluginManager.getInstance().onDestroy();
    }

    public static final void onNewIntent(Intent intent) {
        SPluginManager.getInstance().onNewIntent(intent);
    }

    public static final void onPause() {
        SPluginManager.getInstance().onPause();
    }

    public static final void onRestart() {
        SPluginManager.getInstance().onRestart();
    }

    public static final void onResume() {
        SPluginManager.getInstance().onResume();
    }

    public static final void onStart() {
        SPluginManager.getInstance().onStart();
    }

    public static final void onStop() {
        SPluginManager.getInstance().onStop();
    }

    public static final void onBackPressed() {
        SPluginManager.getInstance().onBackPressed();
    }

    public static final void onSaveInstanceState(Bundle outState) {
        SPluginManager.getInstance().onSaveInstanceState(outState);
    }

    /**
     * The request code and both arrays go to the plugin manager exactly as the system delivered
     * them, so it can pair each grant result with its permission.
     */
    public static final void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        SPluginManager.getInstance().onRequestPermissionsResult(requestCode,
                permissions, grantResults);
    }

}
