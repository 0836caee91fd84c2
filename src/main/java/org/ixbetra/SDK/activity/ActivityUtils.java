/*
 * Starts WebActivity from the given activity, passing the page address under the "url" extra
 * without any check on it.
 */
package org.ixbetra.SDK.activity;

import android.app.Activity;
import android.content.Intent;

import com.s.plugin.platform.activity.WebActivity;

/**
 * Opens a page inside the game.
 */
public class ActivityUtils {
    public static void startActivity(Activity activity, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}
