/*
 * A request goes through four steps. requestParams merges the common fields under the caller's,
 * send makes the blocking HTTP call on a shared thread pool and moves back to the main handler,
 * then answer parses the JSON through the overridable onParse, or fail reports an error. A
 * transport failure on an API URL resends the same parameters to the next spare URL, and this
 * repeats until the spares run out. Each instance owns one entity that every answer writes into.
 */
package com.jalmezo.platform.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALDevice;
import com.jalmezo.platform.common.DALJSONHelper;
import com.jalmezo.platform.common.DALLog;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.notification.DALNotificationCenter;
import com.s.core.network.SHttpUtils;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a form to the platform's server off the main thread and answers on the main thread:
 * onParse reads errno, errmsg and data into mHttpEntity, then the listener gets it. Every request
 * carries the app key, channel, language and device of DALDataCenter beside the caller's
 * parameters. When an API request gets no answer while spare URLs are in use, the API URL moves to
 * the next spare, "spare_url_changed" is posted with its index and the request goes there.
 */
public class DALHttpRequestParser {
    /**
     * A cached pool shared by all parsers starts threads as needed, so requests made together do
     * not queue behind one another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * This same object, not a copy, goes to the listener, so a second request on one parser writes
     * over what the first listener received.
     */
    protected DALHttpEntity mHttpEntity = new DALHttpEntity();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void post(String url, Map<String, String> params, DALRequestListener listener) {
        post(url, params, false, listener);
    }

    /** showError: the parser shows the failure itself, for callers that only log it. */
    public void post(String url, Map<String, String> params, boolean showError, DALRequestListener listener) {
        send(true, url, params, showError, listener);
    }

    public void get(String url, Map<String, String> params, DALRequestListener listener) {
        send(false, url, params, false, listener);
    }

    /** Fills mHttpEntity from the server's answer; subclasses read "data" after this. */
    protected void onParse(JSONObject response) {
        // Only an errno of 0 counts as success; -1 is the value passed for a missing errno.
        mHttpEntity.isCompleted = DALJSONHelper.getInt(response, "errno", -1) == 0;
        mHttpEntity.message = DALJSONHelper.getString(response, "errmsg", "");
        mHttpEntity.dataObject = DALJSONHelper.getJSONObject(response, "data");
    }

    private Map<String, String> requestParams(Map<String, String> params) {
        DALDataCenter dataCenter = DALDataCenter.getInstance();
        Map<String, String> all = new HashMap<>();
        // appkey is sent only when set, while channel is always sent, as "" when unset.
        if (!DALUtils.isNullOrEmpty(dataCenter.mAppKey)) {
            all.put("appkey", dataCenter.mAppKey);
        }
        all.put("channel", dataCenter.mChannelId == null ? "" : dataCenter.mChannelId);
        all.put("lang", dataCenter.mLanguage);
        all.put("guid", DALDevice.getGuid());
        all.put("gaid", DALDevice.getGAID());
        // The caller's entries go in last, so a caller's "lang" or "channel" replaces the common
        // value.
        if (params != null) {
            all.putAll(params);
        }
        // Nulls from the caller, the language or the device ids are sent as "".
        all.replaceAll((name, value) -> value == null ? "" : value);
        return all;
    }

    private void send(final boolean isPost, final String url, Map<String, String> params,
                      final boolean showError, final DALRequestListener listener) {
        // The parameters are built on the calling thread before the worker starts, so they hold
        // DALDataCenter's values at the moment of the call.
        final Map<String, String> all = requestParams(params);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String text = null;
                Exception failure = null;
                try {
                    text = SHttpUtils.execute(isPost ? SHttpUtils.METHOD_POST : SHttpUtils.METHOD_GET, url, all);
                } catch (Exception e) {
                    failure = e;
                }
                final String answer = text;
                final Exception error = failure;
                // Both outcomes are handled on the main thread, so listeners, toasts and spare-URL
                // changes all run there.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            DALLog.e("request failed, url=" + url + ", " + error);
                            // Only an exception moves to a spare URL; a reply that is not JSON or
                            // has a nonzero errno does not.
                            String spareUrl = moveToSpareURL(url);
                            if (spareUrl != null) {
                                // The merged map from the first try is passed again as the
                                // caller's parameters, so the retry sends the same values.
                                send(isPost, spareUrl, all, showError, listener);
                            } else {
                                fail(new DALError(DALError.NETWORK_ERROR, networkMessage()), showError, listener);
                            }
                            return;
                        }
                        answer(answer, showError, listener);
                    }
                });
            }
        });
    }

    private void answer(String text, boolean showError, DALRequestListener listener) {
        JSONObject response;
        try {
            // A null or non-JSON body is reported as a network error, without trying a spare URL.
            response = new JSONObject(text);
        } catch (Exception e) {
            fail(new DALError(DALError.NETWORK_ERROR, networkMessage()), showError, listener);
            return;
        }
        onParse(response);
        // With showError on, a refused request shows the server's message as a toast, and the
        // listener still gets onCompleted.
        if (showError && !mHttpEntity.isCompleted) {
            showMessage(mHttpEntity.message);
        }
        if (listener != null) {
            listener.onCompleted(mHttpEntity);
        }
    }

    private void fail(DALError error, boolean showError, DALRequestListener listener) {
        if (showError) {
            showMessage(error.message);
        }
        if (listener != null) {
            listener.onFailed(error);
        }
    }

    /**
     * Toasts need the stored context; with no context, or an empty message, nothing is shown.
     */
    private static void showMessage(String message) {
        Context context = DALDataCenter.getInstance().mContext;
        if (context != null && !DALUtils.isNullOrEmpty(message)) {
            DALUtils.doShowToast(context, message);
        }
    }

    private static String networkMessage() {
        Context context = DALDataCenter.getInstance().mContext;
        // Without a stored context a fixed English text is used; a missing resource gives "".
        return context == null ? "network error" : DALUtils.getStringByR(context, "dal_network_error");
    }

    /**
     * The same request on the next spare API URL, or null when the URL is no API URL, spare URLs
     * are not in use or none is left.
     */
    private static String moveToSpareURL(String url) {
        DALDataCenter dataCenter = DALDataCenter.getInstance();
        String[] spares = dataCenter.getSpareApiURLs();
        String api = dataCenter.getApiURL();
        // Example: with api "A/", spares ["A/", "B/"] and url "A/user/login", the index becomes 1
        // and the request goes to "B/user/login".
        if (!dataCenter.isUseSpareURL() || spares == null || api == null || !url.startsWith(api)) {
            return null;
        }
        // An API URL that is not in the list gives -1 + 1 = 0, so the first spare is tried. After
        // the last spare, the index equals the length and null ends the retries.
        int index = Arrays.asList(spares).indexOf(api) + 1;
        if (index >= spares.length) {
            return null;
        }
        // The index, URL and changed flag are stored before the notification, so listeners read
        // the new state.
        dataCenter.setSpareApiURLIndex(index);
        dataCenter.setApiURL(spares[index]);
        dataCenter.setApiUrlChanged(true);
        DALNotificationCenter.getInstance().postNotification(dataCenter.KEY_SPARE_URL_CHANGED, index);
        return spares[index] + url.substring(api.length());
    }
}
