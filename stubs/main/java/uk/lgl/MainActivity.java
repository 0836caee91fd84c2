/*
 * Stand-in for an overlay menu library: Start does nothing here.
 */
package uk.lgl;

import android.content.Context;

public class MainActivity {
    public static void Start(Context context) {
    }
}
