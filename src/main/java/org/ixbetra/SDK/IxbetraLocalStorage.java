/*
 * Keeps string key-value pairs in one SQLite table, with get, set and remove calls shaped like Web
 * Storage. init opens or creates the database and must run before the other methods, which all use
 * the shared static connection. Each of those catches and prints any exception, so a call before
 * init, or a database error, changes nothing, and getItem then returns an empty string.
 */
package org.ixbetra.SDK;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/*
 * 本模块用于本地存储，接口仿照Web Storage API。
 */
public class IxbetraLocalStorage {
    /**
     * Set only by init together with mDatabase; calling init again replaces both.
     */
    private static IxbetraLocalStorage.DBOpenHelper mDBOpendHelper;
    private static SQLiteDatabase mDatabase;
    private static final String DATABASE_NAME = "ixbetra.sqlite";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "data";
	
	private final static String TAG = "[IxbetraSDK]";
    
    private static class DBOpenHelper extends SQLiteOpenHelper {
        DBOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // key is the primary key, so each key holds at most one row.
            String SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(key TEXT PRIMARY KEY,value TEXT);";
            db.execSQL(SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	// Only logs; the table and its rows are left as they are when the version rises.
        	Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        }
    }
    
    public static String getItem(final String key) {
        String value = null;
        try {
            // Binds the key as a parameter rather than splicing it into the SQL.
            Cursor cursor = mDatabase.rawQuery("select value from " + TABLE_NAME + " where key=?", new String[] { key });
            while (cursor.moveToNext()) {
                // Keeps the first row and stops at a second one, logging an error.
                if (value != null) {
                	Log.e(TAG, "The key contains more than one value.");
                	break;
                }
                value = cursor.getString(cursor.getColumnIndex("value"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing key and a failed query both give an empty string, so callers cannot tell them
        // apart from a stored empty value.
        if (value == null) {
        	value = "";
        }
        return value;
    }

    public static void init(Context context) {
    	mDBOpendHelper = new DBOpenHelper(context);
    	mDatabase = mDBOpendHelper.getWritableDatabase();
    }

    public static void removeItem(final String key) {
        try {
            // Removing a key that is not stored deletes no rows and raises no error.
            mDatabase.execSQL("delete from " + TABLE_NAME + " where key=?", new Object[] { key });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setItem(final String key, final String value) {
        try {
            // replace into inserts the pair or overwrites the row already using that key.
            mDatabase.execSQL("replace into " + TABLE_NAME + "(key,value)values(?,?)", new Object[] { key, value });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
