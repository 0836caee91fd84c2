/*
 * Queries the external images table for a row whose DATA column equals the path, and builds the
 * content uri from that row's _ID. Failing that, it inserts a new row for a file that exists.
 */
package org.ixbetra.SDK.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Finds the media store's content uri of an image file.
 */
public class BitmapUtil {
    /** The image's content uri, adding the file to the media store if needed; null if there is none. */
    public static Uri getImageContentUri(Context context, String filePath) {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = context.getContentResolver().query(images, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{filePath}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // For example, _ID 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
                return Uri.withAppendedPath(images, String.valueOf(cursor.getLong(0)));
            }
        }
        // A path with neither a matching row nor a file on disk yields null rather than a new row.
        if (filePath == null || !new File(filePath).exists()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        return context.getContentResolver().insert(images, values);
    }
}
