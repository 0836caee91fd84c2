/*
 * A lazily made singleton that stores each kept request's JSON in a private SharedPreferences
 * file, keyed by the request id, so storing the same request again overwrites its entry and forget
 * removes only that entry. init must run before startAll, which needs the saved context, while
 * keep and forget take their own context and work without init. Writes go through apply, which
 * saves them in the background.
 */
package com.s.core.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.s.core.common.SLog;

/**
 * Keeps the requests that failed and were asked to be kept (in the app's preferences, so they
 * outlive the process) and sends them again on startAll, at the next init. A kept request is
 * forgotten once a server has answered it.
 */
public final class SRequestCacheManager {
    private static final String PREFERENCES = "s_request_cache";
    private static SRequestCacheManager sInstance;
    private Context context;

    private SRequestCacheManager() {
    }

    public static synchronized SRequestCacheManager getInstance() {
        if (null == sInstance) {
            sInstance = new SRequestCacheManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        // The application context is stored rather than the given one, so this long-lived
        // singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    /** Sends every kept request again; their answers go to no listener. */
    public void startAll() {
        if (null == context) {
            SLog.e("SRequestCacheManager未初始化");
            return;
        }
        // Each stored value is sent again through SHttpUtils.send. A value that cannot be parsed
        // is logged and skipped, and the rest are still sent.
        for (Object text : preferences(context).getAll().values()) {
            try {
                SHttpUtils.send(context, SRequest.fromJSON(String.valueOf(text)));
            } catch (Exception e) {
                SLog.e("缓存请求无法读取: " + e);
            }
        }
    }

    void keep(Context context, SRequest request) {
        try {
            preferences(context).edit().putString(request.id, request.toJSON()).apply();
        } catch (Exception e) {
            SLog.e("请求无法缓存: " + e);
        }
    }

    void forget(Context context, SRequest request) {
        preferences(context).edit().remove(request.id).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
