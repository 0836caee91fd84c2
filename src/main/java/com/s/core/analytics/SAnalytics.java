/*
 * Static senders that post to paths on the core SDK's server through SHttpUtils.requestWithPath.
 * Statistics events merge the caller's properties with the label and can hand the parsed reply to
 * a listener. Network reports ignore success. Game errors leave or enter the SLuaErrorDataHelper
 * store depending on whether their post succeeded.
 */
package com.s.core.analytics;

import android.content.Context;

import com.s.core.common.SLog;
import com.s.core.entity.SHttpEntityBase;
import com.s.core.entity.SNetConfig;
import com.s.core.helper.SLuaErrorDataHelper;
import com.s.core.network.SHttpUtils;
import com.s.core.network.SRequestListenner;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the SDK's statistics events ("statistics", with the event's label) and its reports: a
 * network diagnosis ("report/network") and the game's errors ("report/lua_error").
 */
public final class SAnalytics {
    /**
     * The private constructor leaves only the static methods to use.
     */
    private SAnalytics() {
    }

    public static void sendData(Context context, String label, Map<String, String> propertys) {
        // Without a listener the reply is dropped.
        sendData(context, label, propertys, null);
    }

    public static void sendData(Context context, String label, Map<String, String> propertys,
            final SAnalyticsListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        // A null property map sends only the label.
        if (null != propertys) {
            params.putAll(propertys);
        }
        // The label goes in after the properties, so a "label" property is replaced by the label
        // argument.
        params.put("label", label);
        SHttpUtils.requestWithPath(context, SHttpUtils.METHOD_POST, "statistics", params, new SRequestListenner() {
            @Override
            public void onSuccess(String response) {
                // The listener hears only successes; a failure is just logged as a warning.
                if (null != listener) {
                    listener.onSuccess(new SHttpEntityBase(response));
                }
            }

            @Override
            public void onFailure(int code, String message) {
                SLog.w("统计发送失败: " + message);
            }
        });
    }

    public static void sendReportData(Context context, SNetConfig config) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("host", config.hostName);
        params.put("ip", config.ip);
        params.put("net_type", config.netType);
        // Joining with "" turns the numeric timings into strings.
        params.put("dns_time", "" + config.dnsTime);
        params.put("connect_time", "" + config.connectTime);
        SHttpUtils.requestWithPath(context, SHttpUtils.METHOD_POST, "report/network", params, new SRequestListenner() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(int code, String message) {
                SLog.w("网络报告发送失败: " + message);
            }
        });
    }

    /**
     * Sends one error of the game. One that finds no server is kept in SLuaErrorDataHelper, and
     * forgotten once a server has it.
     */
    public static void sendLuaErrorData(final Context context, final String message) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("message", message);
        SHttpUtils.requestWithPath(context, SHttpUtils.METHOD_POST, "report/lua_error", params, new SRequestListenner() {
            @Override
            public void onSuccess(String response) {
                // Deleting on success is what clears an error that was stored after an earlier
                // failure and then sent again.
                SLuaErrorDataHelper.getInstance(context).delete(message);
            }

            @Override
            public void onFailure(int code, String error) {
                // Failure keeps the message for a later send; this callback does not retry it.
                SLuaErrorDataHelper.getInstance(context).insert(message);
            }
        });
    }
}
