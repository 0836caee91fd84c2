/*
 * Process-wide singleton holding the SDK's runtime settings: app info, the current API base URL,
 * the spare URLs with a cursor into them, and several flags. SHttpUtils reads the API URL and app
 * info for every request. When a host cannot be reached, it locks this object to advance the
 * spare-URL cursor and swap the API URL, which is why those accessors are synchronized on it.
 * setAppInfo must run before any request, because request URLs and common parameters dereference
 * getAppInfo().
 */
package com.s.core.common;

import android.content.Context;

import com.s.core.entity.SAppInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's settings: app info, the API and spare URLs, and the flags the game and the server set.
 */
public final class SDataCenter {
    /** The platform SDK parameters that ship with the app. */
    private static final String SDK_PARAMS_FILE = "ht_proxy_config.json";

    /**
     * Created lazily in getInstance; the class-level lock makes creation happen once even when
     * first callers race.
     */
    private static SDataCenter sInstance;

    private SAppInfo appInfo;
    private String apiURL;
    private String[] spareURLs;
    /** Index into spareURLs of the URL in use; -1 while apiURL is the first one. */
    private int spareURLIndex = -1;
    private boolean debug;
    private boolean overseas;
    /**
     * While false, a failed request never moves to a spare URL, whatever spareURLs holds.
     */
    private boolean useSpareURL;
    private boolean netReportEnabled;
    private int certificationColor;

    private SDataCenter() {
    }

    public static synchronized SDataCenter getInstance() {
        if (null == sInstance) {
            sInstance = new SDataCenter();
        }
        return sInstance;
    }

    public SAppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(SAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public synchronized String getApiURL() {
        return apiURL;
    }

    public synchronized void setApiURL(String apiURL) {
        this.apiURL = apiURL;
    }

    public synchronized String[] getSpareURLs() {
        return spareURLs;
    }

    public synchronized void setSpareURLs(String[] spareURLs) {
        this.spareURLs = spareURLs;
        // Resetting the cursor to -1 makes the next failure move to the new list's first entry,
        // index 0.
        this.spareURLIndex = -1;
    }

    public synchronized int getSpareURLIndex() {
        return spareURLIndex;
    }

    public synchronized void setSpareURLIndex(int spareURLIndex) {
        this.spareURLIndex = spareURLIndex;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isOverseas() {
        return overseas;
    }

    public void setOverseas(boolean overseas) {
        this.overseas = overseas;
    }

    public synchronized boolean isUseSpareURL() {
        return useSpareURL;
    }

    public synchronized void setUseSpareURL(boolean useSpareURL) {
        this.useSpareURL = useSpareURL;
    }

    public boolean isNetReportEnabled() {
        return netReportEnabled;
    }

    public void setNetReportEnabled(boolean netReportEnabled) {
        this.netReportEnabled = netReportEnabled;
    }

    public void setCertificationColor(int color) {
        this.certificationColor = color;
    }

    /**
     * The platform SDK parameters from assets/ht_proxy_config.json; an empty object when the file
     * is missing or is not JSON.
     */
    public JSONObject getPlatformSDKParams(Context context) {
        try {
            return new JSONObject(readAsset(context, SDK_PARAMS_FILE));
        } catch (Exception e) {
            // Any failure, including a missing asset, ends here, so callers such as
            // getShareSDKParams can chain opt calls without a null check.
            SLog.e("读取" + SDK_PARAMS_FILE + "失败: " + e);
            return new JSONObject();
        }
    }

    /**
     * The share list ("share" in the same file): one object with a socialId per share SDK.
     */
    public JSONArray getShareSDKParams(Context context) {
        // optJSONArray returns null when "share" is absent or is not an array, so callers must
        // check for null.
        return getPlatformSDKParams(context).optJSONArray("share");
    }

    /**
     * Reads the whole asset into memory in 4 KB chunks and decodes it as UTF-8; the stream is
     * closed even when reading throws, and any exception passes to the caller.
     */
    private static String readAsset(Context context, String name) throws Exception {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
