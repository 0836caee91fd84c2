/*
 * Keeps saved accounts in one SQLite database, with one table per server region, all sharing a
 * twelve-column layout keyed by uid. setCurrentTable picks the table that query, update and
 * deleteUser act on, and each of those first recreates that table if it is missing. update
 * replaces on uid, and query orders by rowid, so re-saving an account moves it to the end of the
 * list. Every public method locks the instance.
 */
package com.jalmezo.platform.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalmezo.platform.model.DALDBUser;
import com.jalmezo.platform.model.DALUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts saved on the device, one table for each region of the game's servers
 * (setCurrentTable). A saved account is replaced by its newer login, so query() lists the most
 * recent one last.
 */
public class DALDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "dal_users.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_PREFIX = "dal_user";

    private static DALDBHelper mInstance = null;

    private final Context mAppContext;
    /**
     * Each instance keeps its own current table, starting at the default one, so a helper that
     * getInstance rebuilds goes back to the default table.
     */
    private String mTable = TABLE_PREFIX;

    private DALDBHelper(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        mAppContext = appContext;
    }

    /** Opens on the context that DALOverSeasSDK.init stored. */
    public static synchronized DALDBHelper getInstance() {
        // DALDataCenter must already hold a context; otherwise this line throws.
        Context app = DALDataCenter.getInstance().mContext.getApplicationContext();
        // When the stored context's application context differs from the one the helper was built
        // on, a new helper replaces it.
        if (mInstance == null || mInstance.mAppContext != app) {
            mInstance = new DALDBHelper(app);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only the default table exists when the database is first made; region tables are created
        // later, when first used.
        createTable(db, TABLE_PREFIX);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static void createTable(SQLiteDatabase db, String table) {
        // IF NOT EXISTS makes this call cheap to repeat, which is why every data method makes it
        // first. The table name is joined into the SQL text, so only names reduced by
        // setCurrentTable or the prefix itself reach it.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (uid TEXT PRIMARY KEY, username TEXT, account TEXT,"
                + " mobile TEXT, email TEXT, country_code TEXT, time TEXT, token TEXT, ltime TEXT, ltoken TEXT,"
                + " password TEXT, is_third TEXT)");
    }

    /**
     * Makes the region's table the current one (created when new) and returns its name; a region
     * name keeps only its letters, digits and underscores.
     */
    public synchronized String setCurrentTable(String region) {
        // Example: "EU-West 2" lowercases to "eu-west 2", and dropping the dash and space gives
        // "euwest2" and the table "dal_user_euwest2". Null, or a name such as "--" that reduces to
        // nothing, gives the default table.
        String suffix = region == null ? "" : region.toLowerCase().replaceAll("[^a-z0-9_]", "");
        mTable = suffix.isEmpty() ? TABLE_PREFIX : TABLE_PREFIX + "_" + suffix;
        createTable(getWritableDatabase(), mTable);
        return mTable;
    }

    /** The saved accounts of the current table, oldest login first; empty when none. */
    public synchronized List<DALDBUser> query() {
        List<DALDBUser> users = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        createTable(db, mTable);
        // Ordering by rowid follows the order of saving. A replace deletes the old row and inserts
        // a new one, so the account last saved comes last.
        Cursor cursor = db.query(mTable, null, null, null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                DALDBUser user = new DALDBUser();
                user.userId = text(cursor, "uid");
                user.userName = text(cursor, "username");
                user.account = text(cursor, "account");
                user.mobile = text(cursor, "mobile");
                user.email = text(cursor, "email");
                user.countryCode = text(cursor, "country_code");
                user.time = text(cursor, "time");
                user.token = text(cursor, "token");
                user.ltime = text(cursor, "ltime");
                user.ltoken = text(cursor, "ltoken");
                user.password = text(cursor, "password");
                user.isThird = text(cursor, "is_third");
                users.add(user);
            }
        } finally {
            cursor.close();
        }
        return users;
    }

    /**
     * Saves the user (copied into dbUser, whose password goes with it) as the most recent account,
     * replacing the user's earlier entry.
     */
    public synchronized void update(DALDBUser dbUser, DALUser user) {
        // The fields are copied before the id check, so dbUser takes them even when nothing is
        // saved. Its own password is left as it was and is written with the row.
        dbUser.userId = user.userId;
        dbUser.userName = user.userName;
        dbUser.account = user.account;
        dbUser.mobile = user.mobile;
        dbUser.email = user.email;
        dbUser.countryCode = user.countryCode;
        dbUser.time = user.time;
        dbUser.token = user.token;
        dbUser.ltime = user.ltime;
        dbUser.ltoken = user.ltoken;
        dbUser.isThird = user.isThird;
        // uid is the primary key that lets a later login replace this row, so a user without one
        // is logged and not written.
        if (DALUtils.isNullOrEmpty(dbUser.userId)) {
            DALLog.e("DALDBHelper update: user without id");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("uid", dbUser.userId);
        values.put("username", dbUser.userName);
        values.put("account", dbUser.account);
        values.put("mobile", dbUser.mobile);
        values.put("email", dbUser.email);
        values.put("country_code", dbUser.countryCode);
        values.put("time", dbUser.time);
        values.put("token", dbUser.token);
        values.put("ltime", dbUser.ltime);
        values.put("ltoken", dbUser.ltoken);
        values.put("password", dbUser.password);
        values.put("is_third", dbUser.isThird);
        SQLiteDatabase db = getWritableDatabase();
        createTable(db, mTable);
        db.insertWithOnConflict(mTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void deleteUser(String userId) {
        SQLiteDatabase db = getWritableDatabase();
        createTable(db, mTable);
        // A null id is matched as "", which update never writes, so that call deletes nothing.
        db.delete(mTable, "uid = ?", new String[]{userId == null ? "" : userId});
    }

    /**
     * getColumnIndexOrThrow throws when the column is absent, and getString gives null for a NULL
     * cell, so fields that were never set come back null.
     */
    private static String text(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
