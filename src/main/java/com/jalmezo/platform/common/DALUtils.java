/*
 * Static helpers that the platform's screens and requests share. Resource ids are found at run
 * time by name and type in the context's package, and 0 means none was found. Toasts and dialogs
 * are posted to the main looper so any thread may ask for them. snapshoot draws the window into a
 * bitmap and writes it as a PNG.
 */
package com.jalmezo.platform.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Pattern;

/**
 * Helpers of the account platform: resources looked up by name (the screens are built from names so
 * that the SDK's resources sit in the game's package), input checks, toasts and dialogs, and the
 * main looper.
 */
public class DALUtils {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /**
     * Six to fifteen digits, with no sign or spaces: "123456" passes, while "12345" (too short)
     * and "+123456" (plus sign) fail.
     */
    private static final Pattern PHONE = Pattern.compile("^[0-9]{6,15}$");

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /** Digits only: the country code travels apart from the number. */
    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    private static int getIdByR(Context context, String name, String type) {
        // getIdentifier gives 0 when the package has no resource of that name and type, and the
        // get...ByR helpers pass that 0 on to their callers.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutByR(Context context, String name) {
        return getIdByR(context, name, "layout");
    }

    public static int getViewByR(Context context, String name) {
        return getIdByR(context, name, "id");
    }

    public static int getAnimByR(Context context, String name) {
        return getIdByR(context, name, "anim");
    }

    public static int getDrawByR(Context context, String name) {
        return getIdByR(context, name, "drawable");
    }

    public static int getStyleByR(Context context, String name) {
        return getIdByR(context, name, "style");
    }

    /** The text of a string resource, or "" when there is none of that name. */
    public static String getStringByR(Context context, String name) {
        int id = getIdByR(context, name, "string");
        return id == 0 ? "" : context.getString(id);
    }

    /** Looks the string up through the context that DALOverSeasSDK.init stored. */
    public static String getStringByR(String name) {
        // Throws when no context has been stored yet.
        return getStringByR(DALDataCenter.getInstance().mContext, name);
    }

    public static void doRunnableOnMainLooper(Context context, Runnable runnable) {
        // The context is unused. Each call posts to a new Handler on the main looper, so the
        // runnable runs later even when called from the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void doShowToast(final Context context, final String message) {
        doRunnableOnMainLooper(context, new Runnable() {
            @Override
            public void run() {
                // A null message is turned into "" before the toast is made.
                Toast.makeText(context, message == null ? "" : message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void doShowDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        doShowDialog(context, null, message, listener);
    }

    /** A dialog that only its button closes; the button runs the listener. */
    public static void doShowDialog(final Context context, final String title, final String message,
                                    final DialogInterface.OnClickListener listener) {
        doRunnableOnMainLooper(context, new Runnable() {
            @Override
            public void run() {
                // setCancelable(false) ignores back presses and taps outside the dialog. With a
                // null listener, the button only dismisses it.
                AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                        .setCancelable(false).setPositiveButton(android.R.string.ok, listener);
                // The overload without a title passes null here, so that dialog shows no title.
                if (!isNullOrEmpty(title)) {
                    builder.setTitle(title);
                }
                builder.show();
            }
        });
    }

    /**
     * Saves what the activity shows as a PNG of that name in the app's pictures folder; false when
     * the screen cannot be drawn or written.
     */
    public static boolean snapshoot(Activity activity, String fileName) {
        try {
            View view = activity.getWindow().getDecorView().getRootView();
            // The bitmap takes the view's current size. Before layout the width or height is 0,
            // createBitmap throws, and the catch below returns false.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // Null when external storage is unavailable, which also gives false.
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null || (!dir.exists() && !dir.mkdirs())) {
                return false;
            }
            // An existing file of that name is overwritten.
            FileOutputStream out = new FileOutputStream(new File(dir, fileName));
            try {
                // PNG is lossless, so the quality value of 100 has no effect. compress's own
                // result is returned, and the stream closes even if compress throws.
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            DALLog.e("snapshoot failed: " + e);
            return false;
        }
    }
}
