/*
 * requestWithPath wraps its arguments in an SRequest and send builds the form: common device and
 * app parameters, overlaid with the caller's. A cached thread pool runs the blocking HTTP call. On
 * a connection failure, the worker may move SDataCenter to the next spare URL and loop, while an
 * HTTP error status stops at once. answer then records keepable requests with SRequestCacheManager
 * and posts the outcome to the listener on the main thread. The spare-URL cursor is shared by all
 * requests, so it only moves under the data center's lock.
 */
package com.s.core.network;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.s.core.common.SConsts;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.helper.SDevicesHelper;
import com.s.core.helper.SPackageInfoHelper;
import com.s.core.language.SLanguage;
import com.s.core.notification.SNotificationCenter;
import com.s.core.plugin.SPluginManager;
import com.s.core.plugin.platform.SBasePluginPlatform;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's requests to the game's server: apiURL + shortName + "/" + path, with the app's common
 * parameters and the platform plugin's own, sent off the main thread and answered on it. Method 1
 * is a GET, any other a form POST. When a request finds no server while spare URLs are in use, the
 * SDK moves to the next spare URL, posts "spare_url_changed" with its index and tries again there.
 */
public final class SHttpUtils {
    public static final int METHOD_GET = 1;
    /**
     * Any method other than METHOD_GET is sent as a POST.
     */
    public static final int METHOD_POST = 2;
    /**
     * Timeouts are in milliseconds: 10 s to connect and 15 s between reads, so an unreachable host
     * can cost about 10 s before a spare URL is tried.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 15000;
    /**
     * A cached pool gives each concurrent request its own thread and reuses idle ones, so requests
     * never queue behind one another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private SHttpUtils() {
    }

    /**
     * Shorthand for a request that is not kept on failure.
     */
    public static SRequest requestWithPath(Context context, int method, String path,
            Map<String, String> params, SRequestListenner listener) {
        return requestWithPath(context, method, path, params, listener, false);
    }

    /**
     * @param keep true keeps the request when it fails, for SRequestCacheManager.startAll to send
     *             again
     */
    public static SRequest requestWithPath(Context context, int method, String path,
            Map<String, String> params, SRequestListenner listener, boolean keep) {
        // The request is returned at once, before any network work, while the answer arrives later
        // through the listener.
        SRequest request = new SRequest(method, path, params, listener, keep);
        send(context, request);
        return request;
    }

    static void send(Context context, final SRequest request) {
        // The worker captures only the application context, so a pending request does not hold on
        // to a finished activity.
        final Context appContext = context.getApplicationContext();
        // Common parameters are built on the calling thread before the task starts. The caller's
        // params are put after them, so a key in both takes the caller's value; a request passing
        // "lang" overrides the app's language code.
        final Map<String, String> form = commonParams(appContext);
        form.putAll(request.params);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String response = null;
                int code = -1;
                // The loop repeats only after an IOException for which moveToSpareURL returned
                // true. Each pass rereads the API URL, so it targets the URL just switched to.
                while (null == response) {
                    String baseURL = SDataCenter.getInstance().getApiURL();
                    // apiURL is used as a raw prefix with no separator added, so it must end with
                    // one: base B, shortName "g" and path "p" give B + "g/p".
                    String url = baseURL + SDataCenter.getInstance().getAppInfo().shortName + "/" + request.path;
                    try {
                        response = execute(request.method, url, form);
                    } catch (HttpStatusException e) {
                        code = e.status;
                        break;
                    } catch (IOException e) {
                        SLog.w("请求失败: " + url + " " + e);
                        // With spares disabled or used up, the loop ends with a null response and
                        // code -1.
                        if (!moveToSpareURL(baseURL)) {
                            break;
                        }
                    }
                }
                answer(appContext, request, response, code);
            }
        });
    }

    private static void answer(final Context context, final SRequest request, final String response, final int code) {
        // Kept requests are stored on failure and dropped after success, on the worker thread,
        // before the listener runs.
        if (request.keep) {
            if (null == response) {
                SRequestCacheManager.getInstance().keep(context, request);
            } else {
                SRequestCacheManager.getInstance().forget(context, request);
            }
        }
        // Listeners always run on the main thread, so they may touch views; a null listener drops
        // the answer after the bookkeeping above.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (null == request.listener) {
                    return;
                }
                if (null != response) {
                    request.listener.onSuccess(response);
                } else {
                    // The message is the same localized text whatever the cause; the code is the
                    // HTTP status, or -1 when no server answered.
                    request.listener.onFailure(code, SLanguage.getInstance().getLocalizedString("network_error"));
                }
            }
        });
    }

    /**
     * Moves to the next spare URL after a request to baseURL failed. If another request has moved
     * on already, the current URL is tried. False when there is no further URL to try.
     */
    private static boolean moveToSpareURL(String baseURL) {
        final SDataCenter dataCenter = SDataCenter.getInstance();
        // The URL accessors synchronize on this same object, so the check and the switch form one
        // step across worker threads.
        synchronized (dataCenter) {
            String[] spareURLs = dataCenter.getSpareURLs();
            if (!dataCenter.isUseSpareURL() || null == spareURLs) {
                return false;
            }
            // Suppose two requests fail on the same URL. The first moves the index from -1 to 0;
            // the second sees apiURL changed and retries on the new URL instead of skipping to
            // index 1.
            if (!baseURL.equals(dataCenter.getApiURL())) {
                return true;
            }
            // From index -1 the first move picks spareURLs[0], and once the last entry is in use
            // the next failure returns false, so three spare URLs allow three moves.
            final int index = dataCenter.getSpareURLIndex() + 1;
            if (index >= spareURLs.length) {
                return false;
            }
            dataCenter.setSpareURLIndex(index);
            dataCenter.setApiURL(spareURLs[index]);
            SLog.w("切换到备用域名: " + spareURLs[index]);
            // Observers get the notification, with the new index as payload, on the main thread,
            // possibly after the retry has begun.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    SNotificationCenter.getInstance().post("spare_url_changed", index);
                }
            });
            return true;
        }
    }

    /**
     * Built fresh per request, with time in Unix seconds at send time. A registered platform
     * plugin adds its key as "platform" plus its custom params, which replace common ones of the
     * same name.
     */
    private static Map<String, String> commonParams(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        SPackageInfoHelper packageInfo = new SPackageInfoHelper(context);
        // The "imei" value is the stored random id from SDevicesHelper, not a hardware identifier.
        params.put("imei", new SDevicesHelper(context).getGuid());
        params.put("vname", packageInfo.getVersionName());
        params.put("vcode", "" + packageInfo.getVersionCode());
        params.put("sdkver", SConsts.getSDKVersion());
        params.put("os", "android");
        params.put("osver", "" + Build.VERSION.RELEASE);
        params.put("model", "" + Build.MODEL);
        params.put("lang", "" + SDataCenter.getInstance().getAppInfo().language);
        params.put("time", "" + System.currentTimeMillis() / 1000);
        SBasePluginPlatform platform = (SBasePluginPlatform) SPluginManager.getInstance()
                .getPluginByClass(SBasePluginPlatform.class);
        if (null != platform) {
            params.put("platform", platform.getPlatformKey());
            Map<String, String> custom = platform.getCustomRequestParams();
            if (null != custom) {
                params.putAll(custom);
            }
        }
        return params;
    }

    /**
     * Sends the form on the calling thread (GET in the query, else POST) and returns the answer's
     * text; an HTTP error status throws.
     */
    public static String execute(int method, String url, Map<String, String> form) throws IOException {
        String query = encode(form);
        boolean get = METHOD_GET == method;
        // For GET the encoded form goes after the URL, joined with & when it already has a query:
        // path "p?x=1" with form a=b becomes "p?x=1&a=b".
        String target = get ? url + (url.contains("?") ? "&" : "?") + query : url;
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            if (!get) {
                byte[] body = query.getBytes(StandardCharsets.UTF_8);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                // Fixed-length streaming sends the body without buffering it and sets the length
                // from the UTF-8 byte count, not the character count.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            // getResponseCode performs the request; any status outside 200–299 throws
            // HttpStatusException carrying it.
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new HttpStatusException(status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads to end of stream; the body is decoded as UTF-8 whatever charset the server
            // declares.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // disconnect runs on every path, including a thrown status error.
            connection.disconnect();
        }
    }

    /**
     * Null keys or values are skipped, and URLEncoder writes spaces as '+', as form encoding
     * expects; the map's iteration order decides the parameter order.
     */
    private static String encode(Map<String, String> form) throws IOException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            if (null == entry.getKey() || null == entry.getValue()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return builder.toString();
    }

    /** A server that answered with an HTTP error status. */
    private static final class HttpStatusException extends IOException {
        final int status;

        HttpStatusException(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }
}
