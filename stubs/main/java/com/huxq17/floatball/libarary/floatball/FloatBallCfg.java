/*
 * Small working replacement (the float ball library is not served by a registry): the ball's
 * size, icon, place on the screen and whether it hides half into the edge.
 */
package com.huxq17.floatball.libarary.floatball;

import android.graphics.drawable.Drawable;

public class FloatBallCfg {
    public final int size;
    public final Drawable icon;
    public final Gravity gravity;
    public boolean hideHalfLater = true;

    public enum Gravity {
        /**
         * Only LEFT_CENTER exists here; the library's Gravity also has top, bottom and right-edge
         * places.
         */
        LEFT_CENTER(android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL);

        public final int value;

        Gravity(int value) {
            this.value = value;
        }
    }

    public FloatBallCfg(int size, Drawable icon, Gravity gravity) {
        this.size = size;
        this.icon = icon;
        this.gravity = gravity;
    }

    public void setHideHalfLater(boolean hideHalfLater) {
        this.hideHalfLater = hideHalfLater;
    }
}
