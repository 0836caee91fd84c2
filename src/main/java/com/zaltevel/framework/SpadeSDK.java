/*
 * Entry point of the SDK, a lazily created singleton whose constructor loads all plugins and
 * creates the platform and share singletons. init stores the app parameters and then initializes
 * the plugin manager, after a phone-state permission grant when one is needed. Most setters write
 * into the shared SDataCenter. reportNetworkData and reportClientEvent read rows stored by
 * SNetworkConfigHelper and SLuaErrorDataHelper and send them through SAnalytics, using the Context
 * saved by init, so init must run before either report.
 */
package com.zaltevel.framework;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zaltevel.framework.platform.SpadeSDKPlatform;
import com.zaltevel.framework.share.SpadeSDKShare;
import com.s.core.analytics.SAnalytics;
import com.s.core.common.SConsts;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SUtils;
import com.s.core.entity.SAppInfo;
import com.s.core.entity.SNetConfig;
import com.s.core.helper.SLuaErrorDataHelper;
import com.s.core.helper.SNetworkConfigHelper;
import com.s.core.plugin.SPluginManager;
import com.s.netease.LDNetDiagnoService.LDNetDiagnoListener;
import com.s.netease.LDNetDiagnoService.LDNetDiagnoService;
import com.s.xx.permissions.PermissionListener;
import com.s.xx.permissions.SPermission;

import java.util.List;
import java.util.Map;

/**
 * 核心中心
 */
public final class SpadeSDK {

    public static final int NETWORK_REQUEST_SUCCESS = 0;
    public static final int NETWORK_REQUEST_TIMEOUT = -1;
    public static final int NETWORK_INFO_GET_SUCCESS = 1;
    public static final int NETWORK_INFO_GET_FAILURE = 2;

    /**
     * Set by init and used by both report methods for the database helpers and analytics calls.
     */
    private Context context;

    /*
     * sington class for SpadeSDK
     */
    private SpadeSDK() {
        SPluginManager.getInstance().loadAllPlugins();
        SpadeSDKPlatform.getInstance();
        SpadeSDKShare.getInstance();
    }

    private static SpadeSDK sInstance = null;

    /**
     * The first call builds the instance, which loads every plugin; later calls return that same
     * object.
     */
    public static final SpadeSDK getInstance() {
        if (sInstance == null) {
            sInstance = new SpadeSDK();
        }
        return sInstance;
    }

    /**
     * 获取SDK版本
     */
    public final String getSDKVersion() {
        return SConsts.getSDKVersion();
    }

    public final void init(final Activity activity, Map<String, String> params) {
        // The activity is kept before params is checked, so it is stored even when init then
        // throws for null params.
        this.context = activity;
        if (params == null) {
            throw new RuntimeException("初始化参数为空");
        }
        SDataCenter.getInstance().setAppInfo(new SAppInfo(params));
        // Before Android M, or for overseas games, the plugin manager starts at once. Domestic
        // games on M and later must first obtain READ_PHONE_STATE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || SDataCenter.getInstance().isOverseas()) {
            SPluginManager.getInstance().init(activity);
        } else {
            SPermission permission = new SPermission(activity);
            if (!SDataCenter.getInstance().isOverseas()) {
                // Plugin init happens only in onRequestSuccess, so if the permission is never
                // granted this path never initializes the plugin manager.
                permission.checkPermission(
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        "游戏需要获得手机权限才能正常进行游戏，请前往设置页面打开获取手机信息权限",
                        true,
                        new PermissionListener() {
                            @Override
                            public void onRequestSuccess() {
                                SPluginManager.getInstance().init(activity);
                            }
                        }
                );
            }
        }
    }

    /**
     * 设置认证颜色
     */
    public final void setCertificateColor(int color) {
        SDataCenter.getInstance().setCertificationColor(color);
    }

    /**
     * 销毁SDK
     */
    public final void release() {
        SPluginManager.getInstance().release();
    }

    /**
     * 打开调试模式
     *
     * @param debug true or false
     */
    public final void setDebug(boolean debug) {
        SDataCenter.getInstance().setDebug(debug);
    }

    /**
     * 设置是否是海外游戏
     *
     * @param overseas
     */
    public void setOverseas(boolean overseas) {
        SDataCenter.getInstance().setOverseas(overseas);
    }

    /**
     * 上报网络数据
     *
     * @param url
     */
    public void reportNetworkData(String url) {
        // Nothing is reported when the URL is empty or network reporting is turned off in
        // SDataCenter.
        if (!TextUtils.isEmpty(url) && SDataCenter.getInstance().isNetReportEnabled()) {
            try {
                List<String> reports = SNetworkConfigHelper.getInstance(context).query();
                if (reports != null && !reports.isEmpty()) {
                    for (String report : reports) {
                        SNetConfig config = new SNetConfig(report);
                        if (url.contains(config.hostName)) {
                            SAnalytics.sendReportData(context, config);
                        }
                    }
                }
            } catch (Exception e) {
                SLog.e("SNetworkDBHelper调用出错");
                e.printStackTrace();
            }
            // The diagnosis still runs when the lookup above throws, because that catch only logs.
            getNetworkInfoAndReport(url);
        }
    }

    private void getNetworkInfoAndReport(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // Diagnoses the host that SUtils.formatHost extracts from the URL. When it finishes, a
            // result with a host name is saved, then the stored rows matching the URL are sent
            // again, now including the fresh result.
            final LDNetDiagnoService netDiagnoService =
                    new LDNetDiagnoService(context,
                            SUtils.formatHost(url), // 设置要诊断的域名
                            new LDNetDiagnoListener() {
                                @Override
                                public void OnNetDiagnoFinished(SNetConfig config) {
                                    if (!TextUtils.isEmpty(config.hostName)) {
                                        SNetworkConfigHelper.getInstance(context).update(config);
                                    }

                                    if (url != null) {
                                        List<String> reports = SNetworkConfigHelper
                                                .getInstance(context).query();
                                        if (reports != null && reports.size() > 0) {
                                            for (String report : reports) {
                                                SNetConfig cfg = new SNetConfig(report);
                                                if (url.contains(cfg.hostName)) {
                                                    SAnalytics.sendReportData(context, cfg);
                                                }
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void OnNetDiagnoUpdated(String log) {
                                }
                            });

            // JNI trace is turned off before execute starts the diagnosis; results come back only
            // through the listener above.
            netDiagnoService.setIfUseJNICTrace(false);
            netDiagnoService.execute(); // 执行诊断
        } catch (Exception e) {
            SLog.e("LDNetDiagnoService调用出错");
            e.printStackTrace();
        }
    }

    /**
     * 报错日志
     *
     * @param reportType
     * @param message
     */
    public void reportClientEvent(String reportType, String message) {
        // Every stored Lua error row is sent on each call, whatever the reportType. The message
        // itself is sent only for gameLuaError when no stored row equals it. For example, with
        // stored rows A and B, message B sends A and B, while message C sends A, B and C.
        try {
            boolean exists = false;
            List<String> reports = SLuaErrorDataHelper.getInstance(context).query();
            if (reports != null && reports.size() > 0) {
                for (String report : reports) {
                    // A null reportType throws here or at the check below, before anything is
                    // sent, and the catch swallows it.
                    if (reportType.equals("gameLuaError") && report.equals(message)) {
                        exists = true;
                    }
                    SAnalytics.sendLuaErrorData(context, report);
                }
            }
            if (reportType.equals("gameLuaError") && !exists) {
                SAnalytics.sendLuaErrorData(context, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setApiURL(String url) {
        SDataCenter.getInstance().setApiURL(url);
    }

    public void setSpareURLs(String[] urls) {
        SDataCenter.getInstance().setSpareURLs(urls);
    }
}
