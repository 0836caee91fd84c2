/*
 * Turns game events into Kochava standard or custom events. applicationInit reads the on/off
 * switch, app GUID and debug flag from the JSON config, and onCreate then builds the tracker from
 * the GUID. Every event method returns early unless the manager is enabled. All of them except
 * onLevel also need the tracker, so events that arrive before onCreate are dropped without error.
 * Each event reads userid from the map, and onPay reads amount and currency instead.
 */
package com.jalmezo.advertise.platform.Kochava;

import android.content.Context;
import android.os.Bundle;

import com.kochava.android.tracker.EventParameters;
import com.kochava.android.tracker.EventType;
import com.kochava.android.tracker.Feature;
import com.jalmezo.platform.common.DALJSONHelper;
import com.jalmezo.platform.common.DALLog;

import java.util.HashMap;

import org.json.JSONObject;

public class HTKochavaManager {
    private static HTKochavaManager manager;
    /**
     * Set only by applicationInit, so every method is a no-op until configuration has run.
     */
    private boolean isKochavaEnable = false;
    /**
     * Created in onCreate and null until then; each event method checks it before use.
     */
    private Feature kTracker;
    /**
     * App GUID read in applicationInit and handed to the tracker in onCreate.
     */
    private String guid;

    /**
     * Creates the shared instance on the first call; later calls return the same one.
     */
    public static HTKochavaManager getInstance() {
        if(manager == null) {
            manager = new HTKochavaManager();
        }
        return manager;
    }
    
    public void applicationInit(Context context, JSONObject contextJson) {
        // Only a value of exactly 1 disables Kochava; any other value read here enables it.
        int is_close_kochava = DALJSONHelper.getInt(contextJson, "Kochava_event_is_close");
        if(is_close_kochava == 1) {
            DALLog.e("Kochava_event_is_close");
            isKochavaEnable = false;
            return;
        }else {
            DALLog.e("Kochava_event_is_open");
            isKochavaEnable = true;
            guid = DALJSONHelper.getString(contextJson, "Kochava_event_guid");
            int is_enable_debug = DALJSONHelper.getInt(contextJson, "Kochava_event_is_debug");
            if(is_enable_debug == 1) {
                DALLog.e("Kochava_event_is_debug");
                // Debug output is switched on through a static call, before any tracker exists.
                Feature.enableDebug(true);
            }
        }
    }

    public void onCreate(Context context) {
        if (!isKochavaEnable) {
            return;
        }

        DALLog.e("Kochava_event_kTracker_created");
        HashMap<String, Object> kochavaInitialization = new HashMap<>();
        kochavaInitialization.put(Feature.INPUTITEMS.KOCHAVA_APP_ID, guid); // Mandatory item, unique to the application.

        kTracker = new Feature(context, kochavaInitialization);
    }

    public void onFinishGuide(JSONObject contextJson, HashMap<String, Object> contextInfo) {
        if (!isKochavaEnable) {
            return;
        }
        if(kTracker != null) {
            // -1 is the default when "finish_guide_level" is absent. Any value of 0 or less turns
            // off the tutorial event.
            int finished_guide_level = DALJSONHelper.getInt(contextJson, "finish_guide_level", -1);
            // newLevel must parse as an int; a non-numeric value throws NumberFormatException
            // before any event is sent.
            int finish_level = Integer.parseInt(contextInfo.get("newLevel").toString());
            Bundle initBundle = new Bundle();
            initBundle.putString("userid", contextInfo.get("userid").toString());

            if (finished_guide_level > 0) {
                // Example: with finish_guide_level 8, newLevel 8 sends TutorialComplete and
                // newLevel 9 sends nothing.
                if (finish_level == finished_guide_level) {
                    DALLog.e("Kochava_event_\uff1a onFinishGuide");
                    EventParameters normal =
                            new EventParameters(EventType.TutorialComplete);
                    normal.userId(contextInfo.get("userid").toString());
                    kTracker.eventStandard(normal);
                }
            }

            // Levels 15, 30 and 50 are fixed here and are checked on every call, whatever the
            // guide level is. So newLevel 15 sends the custom level event even when no guide level
            // is configured.
            if (finish_level == 15) {
                DALLog.e("facebook_event_logger\uff1a fb_event_complete_level_15");
                kTracker.event("Kochava_event_achieve_level15", contextInfo.get("userid").toString());
            }
            if (finish_level == 30) {
                DALLog.e("facebook_event_logger\uff1a fb_event_complete_level_30");
                kTracker.event("Kochava_event_achieve_level30", contextInfo.get("userid").toString());
            }
            if (finish_level == 50) {
                DALLog.e("facebook_event_logger\uff1a fb_event_complete_level_50");
                kTracker.event("Kochava_event_achieve_level50", contextInfo.get("userid").toString());
            }
        }
    }

    public void onCreateRole(HashMap<String, Object> contextInfo) {
        if (!isKochavaEnable) {
            return;
        }
        if(kTracker != null) {
            DALLog.e("Kochava_event_create_role");
            kTracker.event("Kochava_event_create_role", contextInfo.get("userid").toString());
        }
    }
    public void onLevel(JSONObject contextJson, HashMap<String, Object> contextInfo) {
        if (!isKochavaEnable) {
            return;
        }
    }
    public void onLogin(HashMap<String, Object> contextInfo) {
        if (!isKochavaEnable) {
            return;
        }
        if(kTracker != null) {
            DALLog.e("Kochava_event_complete_login");
            HashMap<String,String> customDictionary = new HashMap<String,String>();
            customDictionary.put("userid",contextInfo.get("userid").toString());
            // Passes userid as an identity link before the login event is logged.
            kTracker.linkIdentity(customDictionary);
            kTracker.event("Kochava_event_complete_login", contextInfo.get("userid").toString());
        }
    }

    public void onPay(HashMap<String, Object> contextInfo) {
        if (!isKochavaEnable) {
            return;
        }
        if(kTracker != null) {
            // amount must be a boxed Double. An Integer throws ClassCastException, and a missing
            // key throws NullPointerException.
            double money = (double)contextInfo.get("amount");
            String currency = contextInfo.get("currency").toString();

            EventParameters purchase =
                    new EventParameters(EventType.Purchase);
            // Narrowed to float for the price field. For example, 16777217.0 becomes 16777216.0.
            purchase.price((float)money);
            purchase.currency(currency);
            kTracker.eventStandard(purchase);

            DALLog.e("Kochava_event_onPay :" + (float)money + " " + currency);
        }
    }

    public void onRegister(HashMap<String, Object> contextInfo) {
        if (!isKochavaEnable) {
            return;
        }
        if(kTracker != null) {
            DALLog.e("Kochava_event_onRegister");
            EventParameters registration =
                    new EventParameters(EventType.RegistrationComplete);
            registration.userId(contextInfo.get("userid").toString());
            kTracker.eventStandard(registration);
        }
    }

}
