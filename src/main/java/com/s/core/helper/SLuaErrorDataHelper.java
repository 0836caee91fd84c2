/*
 * Process-wide SQLite store of message texts with insert, query and delete. The message text is
 * itself the primary key, so it also identifies the row to delete.
 */
package com.s.core.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's error reports that could not be sent yet, kept in SQLite until they are.
 */
public final class SLuaErrorDataHelper extends SQLiteOpenHelper {
    private static final String TABLE = "lua_error";
    private static SLuaErrorDataHelper sInstance;

    private SLuaErrorDataHelper(Context context) {
        super(context, "s_lua_error.db", null, 1);
    }

    public static synchronized SLuaErrorDataHelper getInstance(Context context) {
        if (null == sInstance) {
            // Holding the application context keeps the singleton from retaining an activity.
            sInstance = new SLuaErrorDataHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A text primary key makes duplicates impossible and lets delete match on the text alone.
        db.execSQL("CREATE TABLE " + TABLE + " (message TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Keeps the message once, however often it is added. */
    public synchronized void insert(String message) {
        ContentValues values = new ContentValues();
        values.put("message", message);
        // CONFLICT_IGNORE turns a duplicate insert into a no-op instead of an error.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public synchronized void delete(String message) {
        // Removes the row whose text matches exactly; a message with no row changes nothing.
        getWritableDatabase().delete(TABLE, "message = ?", new String[]{message});
    }

    /**
     * Returns a snapshot list in no guaranteed order; an empty table gives an empty list, never
     * null.
     */
    public synchronized List<String> query() {
        List<String> messages = new ArrayList<String>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"message"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                messages.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return messages;
    }
}
