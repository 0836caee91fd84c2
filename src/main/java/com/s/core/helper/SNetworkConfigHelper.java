/*
 * Process-wide SQLite table keyed by host that keeps one JSON report per host. update replaces a
 * host's row, query returns all report texts, and clean empties the table.
 */
package com.s.core.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.s.core.entity.SNetConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The last network diagnosis of each host, kept in SQLite to be reported.
 */
public final class SNetworkConfigHelper extends SQLiteOpenHelper {
    private static final String TABLE = "net_config";
    private static SNetworkConfigHelper sInstance;

    private SNetworkConfigHelper(Context context) {
        super(context, "s_network_config.db", null, 1);
    }

    public static synchronized SNetworkConfigHelper getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new SNetworkConfigHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The host primary key is what makes CONFLICT_REPLACE overwrite a host's row instead of
        // adding rows.
        db.execSQL("CREATE TABLE " + TABLE + " (host TEXT PRIMARY KEY, report TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the diagnosis in place of the host's earlier one. */
    public synchronized void update(SNetConfig config) {
        ContentValues values = new ContentValues();
        values.put("host", config.hostName);
        values.put("report", config.toString());
        // Two updates for host "a.example" leave one row holding the second report.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Every stored diagnosis, as SNetConfig's JSON text. */
    public synchronized List<String> query() {
        // The texts come back exactly as SNetConfig.toString wrote them, so new SNetConfig(text)
        // rebuilds each.
        List<String> reports = new ArrayList<String>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"report"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                reports.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return reports;
    }

    /**
     * Deletes every row regardless of host.
     */
    public synchronized void clean() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
