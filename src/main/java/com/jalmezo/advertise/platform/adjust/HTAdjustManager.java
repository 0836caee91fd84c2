/*
 * Turns game events into Adjust events. applicationInit reads the on/off switch, app token and
 * sandbox flag from the JSON config and starts the SDK, and the other methods report game events
 * and lifecycle changes. Event tokens are not stored: onFinishGuide, onRegister and onPay each
 * read theirs from the JSON passed to that call. Every method returns early when Adjust is
 * disabled or was never configured, and onResume and onPause forward the activity lifecycle to the
 * SDK.
 */
package com.jalmezo.advertise.platform.adjust;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.jalmezo.platform.common.DALJSONHelper;
import com.jalmezo.platform.common.DALLog;

import java.util.HashMap;

import org.json.JSONObject;

public class HTAdjustManager {
    private static HTAdjustManager manager;
    private boolean isAdjustEnable = false; // 这个变量用来屏蔽adjust需要的所有方法

    /**
     * Creates the shared instance on the first call; later calls return the same one.
     */
    public static HTAdjustManager getInstance() {
        if(manager == null) {
            manager = new HTAdjustManager();
        }
        return manager;
    }

    public void applicationInit(Context context, JSONObject contextJson) {
        // Only a value of exactly 1 turns Adjust off.
        int is_close = DALJSONHelper.getInt(contextJson, "adjust_is_close");
        if(is_close == 1) {
            DALLog.e("adjust_is_close");
            isAdjustEnable = false;
            return;
        }else {
            DALLog.e("adjust_is_open");
            isAdjustEnable = true;
            String environment;
            // One flag chooses both the sandbox environment and verbose logging. Any value other
            // than 1 means production with the default log level.
            int adjust_isDevEnv = DALJSONHelper.getInt(contextJson, "adjust_debug_enabled");

            if (adjust_isDevEnv == 1) {
                environment = AdjustConfig.ENVIRONMENT_SANDBOX;
            } else {
                environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
            }
            AdjustConfig config = new AdjustConfig(context, DALJSONHelper.getString(contextJson, "adjust_app_token"), environment);
            if(adjust_isDevEnv == 1) {
                DALLog.e("adjust_is_debug");
                config.setLogLevel(LogLevel.VERBOSE);
            }
            // Starts the SDK once at application init; the later onResume and onPause calls rely
            // on it.
            Adjust.onCreate(config);
        }
    }

    public void onCreateRole(HashMap<String, Object> contextInfo) {
        if(!isAdjustEnable) {
            return;
        }

    }

    public void onLevel(HashMap<String, Object> contextInfo) {
        if(!isAdjustEnable) {
            return;
        }

    }

    public void onFinishGuide(JSONObject contextJson, HashMap<String, Object> contextInfo) {
        if(!isAdjustEnable) {
            return;
        }

        int finished_guide_level = DALJSONHelper.getInt(contextJson, "finish_guide_level", -1);
        // newLevel must parse as an int; otherwise NumberFormatException is thrown before any
        // event is built.
        int finish_level = Integer.parseInt(contextInfo.get("newLevel").toString());

        if (finished_guide_level > 0) {
            // Example: with finish_guide_level 5, newLevel 5 tracks the guide event tagged with
            // uid, and newLevel 6 tracks nothing.
            if (finish_level == finished_guide_level) {
                DALLog.e("adjust onFinishGuide");
                AdjustEvent guideFinishEvent = new AdjustEvent(DALJSONHelper.getString(contextJson, "adjust_event_token_guide_finish"));
                guideFinishEvent.addPartnerParameter("uid", contextInfo.get("userid").toString());
                Adjust.trackEvent(guideFinishEvent);
            }
        }
    }

    public void onLogin(JSONObject contextJson, HashMap<String, Object> contextInfo) {
        if(!isAdjustEnable) {
            return;
        }

    }
    public void onRegister(JSONObject contextJson, HashMap<String, Object> contextInfo) {
        if (!isAdjustEnable) {
            return;
        }

        DALLog.e("adjust onRegister");

        AdjustEvent createAccountEvent = new AdjustEvent(DALJSONHelper.getString(contextJson, "adjust_event_token_create_account"));
        createAccountEvent.addPartnerParameter("uid", contextInfo.get("userid").toString());
        Adjust.trackEvent(createAccountEvent);
    }

    public void onPay(JSONObject contextJson, HashMap<String, Object> contextInfo) {
        if(!isAdjustEnable) {
            return;
        }

        // amount must be a boxed Double; the cast from Object throws ClassCastException for an
        // Integer.
        double money = (double)contextInfo.get("amount");
        String currency = contextInfo.get("currency").toString();

        DALLog.e("adjust onPay :" + money + " " + currency);

        AdjustEvent purchaseEvent = new AdjustEvent(DALJSONHelper.getString(contextJson, "adjust_event_token_pay_success"));
        // Revenue keeps full double precision here, unlike the float price that Kochava receives.
        purchaseEvent.setRevenue(money, currency);
        Adjust.trackEvent(purchaseEvent);
    }

    /**
     * Pairs with onPause. Both return early when Adjust is off, so the activity can call them
     * unconditionally.
     */
    public void onResume() {
        if(!isAdjustEnable) {
            return;
        }
        DALLog.e("adjust onResume");
        Adjust.onResume();
    }

    public void onPause() {
        if(!isAdjustEnable) {
            return;
        }
        DALLog.e("adjust onPause");
        Adjust.onPause();
    }

}
