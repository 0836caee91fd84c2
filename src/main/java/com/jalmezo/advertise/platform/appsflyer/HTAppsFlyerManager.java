/*
 * Logs AppsFlyer in-app events for game milestones. applicationInit reads the on/off switch and
 * dev key from the JSON config and initialises the library. onCreate starts it with the activity's
 * application and keeps the context, and the event methods pass that stored context to logEvent.
 * Every method returns early when AppsFlyer is off. Each event sends userid under the SCORE
 * parameter name, and onLogin and onRegister also set it as the customer user ID first. Level
 * events fire only for levels listed in the JSON, the tutorial event fires only at the configured
 * guide level, and purchases carry revenue, currency, payType and orderID.
 */
package com.jalmezo.advertise.platform.appsflyer;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.jalmezo.platform.common.DALJSONHelper;
import com.jalmezo.platform.common.DALLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HTAppsFlyerManager {
    private static HTAppsFlyerManager manager;
    /**
     * Set by onCreate and passed to each logEvent call; it is null before onCreate.
     */
    private Context mContext;
    private boolean isAppsFlyerEnable = false; // 这个变量用来屏蔽AppsFlyer需要的所有方法
    /**
     * Dev key read in applicationInit and given to AppsFlyerLib.init.
     */
    private String apps_token = "";

    public static HTAppsFlyerManager getInstance() {
        if(manager == null) {
            manager = new HTAppsFlyerManager();
        }
        return manager;
    }

    public void applicationInit(Context context, JSONObject contextJson) {
        // Only a value of exactly 1 turns AppsFlyer off.
        int is_close = DALJSONHelper.getInt(contextJson, "appsflyer_event_is_close");
        if(is_close == 1) {
            DALLog.e("appsflyer_event_is_close");
            isAppsFlyerEnable = false;
            return;
        }else {
            DALLog.e("appsflyer_event_is_open");
            isAppsFlyerEnable = true;
            int is_debug = DALJSONHelper.getInt(contextJson, "appsflyer_event_is_debug");
            // The debug flag only produces a log line; no SDK setting changes.
            if(is_debug == 1) {
                DALLog.e("appsflyer_is_debug");
            }

            // init takes a conversion listener, but every callback here ignores its result.
            AppsFlyerConversionListener mConversionListener = new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> conversionData) {
                }
                @Override
                public void onConversionDataFail(String errorMessage) {
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> attributionData) {
                }

                @Override
                public void onAttributionFailure(String errorMessage) {
                }
            };
            apps_token = DALJSONHelper.getString(contextJson, "appsflyer_token");
            AppsFlyerLib.getInstance().init(apps_token, mConversionListener, context);
        }
    }

    public void onCreate(Context context) {
        if (!isAppsFlyerEnable) {
            return;
        }
        DALLog.e("appsflyer_event_onCreate");
        mContext = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        AppsFlyerLib.getInstance().start(((Activity)context).getApplication());
    }

    public void onCreateRole(HashMap<String, Object> contextInfo) {
        if (!isAppsFlyerEnable) {
            return;
        }
        DALLog.e("appsflyer_event_onCreateRole");

        String eventName = "af_create_role";
        Map<String, Object> createRoleEvent = new HashMap<String, Object>();
        // userid travels under the SCORE parameter name, as in every event this class sends.
        createRoleEvent.put(AFInAppEventParameterName.SCORE, contextInfo.get("userid").toString());

        AppsFlyerLib.getInstance().logEvent(mContext, eventName,
                createRoleEvent);
    }

    public void onLevelUp(JSONObject contextJson, HashMap<String, Object> contextInfo) {
        if (!isAppsFlyerEnable) {
            return;
        }
        DALLog.e("appsflyer_event_onLevelUp");

        // levels is a comma-separated list of level numbers taken from the JSON config.
        String levels = DALJSONHelper.getString(contextJson, "levels");
        String cur_level = contextInfo.get("newLevel").toString();
        Map<String, Object> levelup = new HashMap();
        levelup.put(AFInAppEventParameterName.SCORE, contextInfo.get("userid").toString());

        // With no levels configured nothing is logged. newLevel is read before this check, so a
        // missing newLevel still throws first.
        if(levels == null || levels.isEmpty()) {
            return;
        }
        // Items are compared as exact strings with no trimming. For example, levels "10,20,30"
        // with newLevel "20" logs af_level_achieved_20 with LEVEL "20", but levels "10, 20" yields
        // " 20", which never matches.
        String[] levelList = levels.split(",");
        for (String level : levelList) {
            if (cur_level.equals(level)) {
                String eventName = "af_level_achieved_" + level;
                DALLog.e("appsflyer_event_complete_onFinishGuide");
                levelup.put(AFInAppEventParameterName.LEVEL, level);

                AppsFlyerLib.getInstance().logEvent(mContext, eventName,
                        levelup);
                // Stops at the first match, so a level listed twice is logged once.
                return;
            }
        }
    }

    public void onFinishGuide(JSONObject contextJson, HashMap<String, Object> contextInfo) {
        if (!isAppsFlyerEnable) {
            return;
        }
        int finished_guide_level = DALJSONHelper.getInt(contextJson, "finish_guide_level", -1);
        // Parsed as an int, so a non-numeric newLevel throws before mContext is checked.
        int finish_level = Integer.parseInt(contextInfo.get("newLevel").toString());

        if(mContext != null) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // LEVEL is sent here as an int, whereas onLevelUp sends it as a string.
            eventValue.put(AFInAppEventParameterName.LEVEL, finish_level);
            eventValue.put(AFInAppEventParameterName.SCORE, contextInfo.get("userid").toString());

            if (finished_guide_level > 0) {
                // Example: finish_guide_level 3 with newLevel 3 logs TUTORIAL_COMPLETION. A
                // missing key gives -1, which never logs.
                if (finish_level == finished_guide_level) {
                    DALLog.e("appsflyer_event_complete_onFinishGuide");
                    AppsFlyerLib.getInstance().logEvent(mContext, AFInAppEventType.TUTORIAL_COMPLETION,
                            eventValue);
                }
            }
        }
    }

    public void onLogin(HashMap<String, Object> contextInfo) {
        if(!isAppsFlyerEnable) {
            return;
        }
        DALLog.e("appsflyer_event_onLogin");
        // The customer user ID is set before the login event is logged.
        AppsFlyerLib.getInstance().setCustomerUserId(contextInfo.get("userid").toString());

        Map<String, Object> loginEvent = new HashMap<String, Object>();
        loginEvent.put(AFInAppEventParameterName.SCORE, contextInfo.get("userid").toString());
        AppsFlyerLib.getInstance().logEvent(mContext, AFInAppEventType.LOGIN, loginEvent);
    }
    public void onRegister(HashMap<String, Object> contextInfo) {
        if (!isAppsFlyerEnable) {
            return;
        }
        DALLog.e("appsflyer_event_onRegister");
        // The customer user ID is set before the registration event is logged.
        AppsFlyerLib.getInstance().setCustomerUserId(contextInfo.get("userid").toString());

        Map<String, Object> registerEvent = new HashMap<String, Object>();
        registerEvent.put(AFInAppEventParameterName.SCORE, contextInfo.get("userid").toString());
        AppsFlyerLib.getInstance().logEvent(mContext, AFInAppEventType.COMPLETE_REGISTRATION, registerEvent);
    }

    public void onPay(HashMap<String, Object> contextInfo) {
        if (!isAppsFlyerEnable) {
            return;
        }

        // amount must be a boxed Double, or the cast throws ClassCastException.
        double money = (double)contextInfo.get("amount");
        String currency = contextInfo.get("currency").toString();
        // payType becomes the purchase's content type and orderID its content ID; both keys must
        // be present.
        String productName = contextInfo.get("payType").toString();
        String transactionID = contextInfo.get("orderID").toString();

        DALLog.e("appsflyer_event_onPay :" + money + " " + currency);


        Map<String, Object> purchase = new HashMap<String, Object>();
        purchase.put(AFInAppEventParameterName.REVENUE, money);
        purchase.put(AFInAppEventParameterName.CONTENT_TYPE, productName);
        purchase.put(AFInAppEventParameterName.CONTENT_ID, transactionID);
        purchase.put(AFInAppEventParameterName.CURRENCY, currency);

        // Before onCreate there is no context, so the purchase is written to DALLog as an error
        // and not sent.
        if(mContext != null) {
            AppsFlyerLib.getInstance().logEvent(mContext, AFInAppEventType.PURCHASE, purchase);
        } else {
            DALLog.e("appsflyer purchase error : context null");
        }
    }
}
