/*
 * Forwards game lifecycle and player events to the Facebook App Events SDK when remote config
 * allows it. One shared instance holds the on/off flag and the logger. applicationInit must run
 * first to set the flag, and onCreate then builds the logger. Each event method returns at once
 * when events are disabled and does nothing while the logger is null, so events sent before
 * onCreate are dropped, not queued.
 */
package com.jalmezo.advertise.platform.facebook;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.jalmezo.platform.common.DALJSONHelper;
import com.jalmezo.platform.common.DALLog;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;

import org.json.JSONObject;

public class HTFacebookManager {
    private static HTFacebookManager manager = null;
    private AppEventsLogger logger = null;
    private boolean isFacebookEnable = false;

    /**
     * Builds the instance on the first call and returns that same object on every later call, so
     * the flag and logger are shared by all callers.
     */
    public static HTFacebookManager getInstance() {
        if (manager == null)
            manager = new HTFacebookManager();
        return manager;
    }

    /**
     * A value of 1 under facebook_event_is_close turns events off and skips the debug setup; any
     * other value turns them on. When they are on, facebook_event_is_debug equal to 1 also enables
     * SDK debug output with app-event logging.
     */
    public void applicationInit(JSONObject jsonObject) {
        if (DALJSONHelper.getInt(jsonObject, "facebook_event_is_close") == 1) {
            DALLog.e("facebook_event_is_close");
            isFacebookEnable =false;
            return;
        } else {
            DALLog.e("facebook_event_is_open");
            isFacebookEnable =true;
        }

        if (DALJSONHelper.getInt(jsonObject, "facebook_event_is_debug") == 1) {
            DALLog.e("facebook_is_debug");
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
    }

    /**
     * Creates the logger only if applicationInit has already turned events on; otherwise the
     * logger stays null and every event method does nothing.
     */
    public void onCreate(Context context) {
        if (!isFacebookEnable)
            return;
        DALLog.e("facebook_event_logger_created");
        logger = AppEventsLogger.newLogger(context);
    }

    public void onResume(Context context) {
        if (!isFacebookEnable)
            return;
        DALLog.e("facebook onResume");
    }

    public void onPause(Context context) {
        if (!isFacebookEnable)
            return;
        DALLog.e("facebook onPause");
    }

    /**
     * Each entry of data is copied into the Bundle as a string, so every value must be non-null;
     * for example {"roleId": 7} is sent as roleId="7".
     */
    public void onCreateRole(HashMap<String, Object> data) {
        if (!isFacebookEnable)
            return;
        if (logger != null) {
            DALLog.e("facebook_event_logger： onCreateRole");
            Bundle params = new Bundle();
            for (String key : data.keySet()) {
                params.putString(key, data.get(key).toString());
            }
            logger.logEvent("fb_event_create_role", params);
        }
    }

    public void onLevel(HashMap<String, Object> data) {
        if (!isFacebookEnable)
            return;
    }

    public void onRegister(HashMap<String, Object> data) {
        if (!isFacebookEnable)
            return;
        if (logger != null) {
            DALLog.e("facebook_event_logger： onRegister");
            Bundle params = new Bundle();
            for (String key : data.keySet()) {
                params.putString(key, data.get(key).toString());
            }
            logger.logEvent("fb_mobile_complete_registration", params);
        }
    }

    public void onLogin(HashMap<String, Object> data) {
        if (!isFacebookEnable)
            return;
        if (logger != null) {
            DALLog.e("facebook_event_logger： onLogin");
            Bundle params = new Bundle();
            for (String key : data.keySet()) {
                params.putString(key, data.get(key).toString());
            }
            logger.logEvent("fb_event_complete_login", params);
        }
    }


    /**
     * amount must be stored as a Double for the cast to work, and currency must be an ISO 4217
     * code such as "USD", which Currency.getInstance requires. Both are read before the logger
     * check, so bad input fails even when no logger exists.
     */
    public void onPay(HashMap<String, Object> data) {
        if (!isFacebookEnable)
            return;
        double amount = (Double) data.get("amount");
        String currency = data.get("currency").toString();
        if (logger != null) {
            DALLog.e("fb event onPay :" + amount + " " + currency);
            logger.logPurchase(BigDecimal.valueOf(amount), Currency.getInstance(currency));
        }
    }

    /**
     * One call can log two events: the tutorial event when newLevel equals the configured
     * finish_guide_level, and a milestone event when newLevel is 20, 28, 40 or 60. For example,
     * with finish_guide_level 20 and newLevel 20, both fb_event_complete_tutorial and
     * fb_event_complete_level_20 are logged with the same userid.
     */
    public void onFinishGuide(JSONObject jsonObject, HashMap<String, Object> data) {
        if (!isFacebookEnable)
            return;
        if (logger!=null) {
            int level = DALJSONHelper.getInt(jsonObject, "finish_guide_level", -1);
            int newLevel = Integer.parseInt(data.get("newLevel").toString());
            Bundle params = new Bundle();
            params.putString("userid", data.get("userid").toString());
            // A level of 0 or below, including the -1 passed as fallback, never matches, so no
            // tutorial event is sent.
            if (level >0 && newLevel == level) {
                DALLog.e("facebook_event_logger： onFinishGuide");
                logger.logEvent("fb_event_complete_tutorial",params);
            }
            if (newLevel == 20) {
                DALLog.e("facebook_event_logger： fb_event_complete_level_20");
                logger.logEvent("fb_event_complete_level_20",params);
            }
            if (newLevel == 28) {
                DALLog.e("facebook_event_logger： fb_event_complete_level_28");
                logger.logEvent("fb_event_complete_level_28",params);
            }
            if (newLevel == 40) {
                DALLog.e("facebook_event_logger： fb_event_complete_level_40");
                logger.logEvent("fb_event_complete_level_40",params);
            }
            if (newLevel == 60) {
                DALLog.e("facebook_event_logger： fb_event_complete_level_60");
                logger.logEvent("fb_event_complete_level_60",params);
            }

        }
    }

}
