/*
 * An abstract base that SPluginManager creates and calls. init stores the activity that
 * getActivity returns, so getActivity gives null until init has run. Each lifecycle method is
 * called from the manager's method of the same name, and release is called from the manager's
 * release.
 */
package com.s.core.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Base of every plugin: keeps the activity given at init and receives the activity's lifecycle
 * from SPluginManager. The lifecycle hooks do nothing here; a plugin overrides those it needs.
 */
public abstract class SPlugin {
    private Activity activity;

    public void init(Activity activity) {
        this.activity = activity;
    }

    protected Activity getActivity() {
        return activity;
    }

    /** The plugin's tag within its kind. */
    public abstract int getTag();

    protected void onWindowFocusChanged(boolean hasFocus) {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onConfigurationChanged(Configuration newConfig) {
    }

    protected void onDestroy() {
    }

    protected void onNewIntent(Intent intent) {
    }

    protected void onPause() {
    }

    protected void onRestart() {
    }

    protected void onResume() {
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    protected void onBackPressed() {
    }

    protected void onSaveInstanceState(Bundle outState) {
    }

    protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Called by SPluginManager.release. Empty here, like the lifecycle hooks above.
     */
    protected void release() {
    }
}
