/*
 * Stand-in for the cocos2d-x engine's soft keyboard helper: the engine's view is not resized here.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class KeyboardHeight {
    public static void assistActivity(Activity activity) {
    }
}
