/*
 * Small working replacement (the float ball library is not served by a registry): a drawable
 * of the app found by its resource name, or null when there is none.
 */
package com.huxq17.floatball.libarary.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class BackGroudSeletor {
    public static Drawable getDrawableFromRes(String name, Context context) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        }
        return id == 0 ? null : context.getDrawable(id);
    }
}
