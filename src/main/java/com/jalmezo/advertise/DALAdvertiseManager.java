/*
 * Routes each game event and activity lifecycle callback to the Adjust, Facebook, Kochava and
 * AppsFlyer wrapper singletons, each of which keeps its own enabled flag and SDK state.
 * applicationInit has to run first, because that is where each wrapper reads its switch and
 * credentials from the JSON config. onCreate then builds the Kochava tracker and starts AppsFlyer.
 * Not every callback reaches every wrapper: level changes go only to AppsFlyer, resume and pause
 * go only to Adjust, and role creation and login skip Adjust. Callbacks whose JSON argument
 * carries per-event settings, such as the guide level or Adjust event tokens, pass it along with
 * the map of user data.
 */
package com.jalmezo.advertise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalmezo.advertise.platform.Kochava.HTKochavaManager;
import com.jalmezo.advertise.platform.adjust.HTAdjustManager;
import com.jalmezo.advertise.platform.appsflyer.HTAppsFlyerManager;
import com.jalmezo.advertise.platform.facebook.HTFacebookManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 海外推广接口
 */
public class DALAdvertiseManager {

    /**
     * Shared instance, created lazily by getInstance; the private constructor keeps callers from
     * making their own.
     */
    private static DALAdvertiseManager manager;

    private DALAdvertiseManager(){

    }

    public static DALAdvertiseManager getInstance(){
        if (manager == null){
            manager = new DALAdvertiseManager();
        }
        return manager;
    }

    /**
     * Each wrapper decides here whether it is on, and a wrapper left off turns every later call
     * into a no-op. Facebook receives only the JSON, not the context.
     */
    public void applicationInit(Context context, JSONObject contextInfo){

        HTAdjustManager.getInstance().applicationInit(context, contextInfo);
        HTFacebookManager.getInstance().applicationInit(contextInfo);
        HTKochavaManager.getInstance().applicationInit(context, contextInfo);
        HTAppsFlyerManager.getInstance().applicationInit(context, contextInfo);
    }

    public void onCreateRole(HashMap<String, Object> contextInfo){
        // facebook
        HTFacebookManager.getInstance().onCreateRole(contextInfo);

        // kochava
        HTKochavaManager.getInstance().onCreateRole(contextInfo);
        // appsflyer
        HTAppsFlyerManager.getInstance().onCreateRole(contextInfo);
    }

    /**
     * Forwards to AppsFlyer alone, which logs a level event only when newLevel appears in the
     * JSON's comma-separated levels list.
     */
    public void onLevel(JSONObject json, HashMap<String, Object> contextInfo){
        // appsflyer
        HTAppsFlyerManager.getInstance().onLevelUp(json, contextInfo);
    }

    /**
     * statistic the finished guide event
     */
    public void onFinishGuide(JSONObject json, HashMap<String, Object> contextInfo) {
        // adjust
        HTAdjustManager.getInstance().onFinishGuide(json, contextInfo);
        // facebook
        HTFacebookManager.getInstance().onFinishGuide(json, contextInfo);
        // kochava
        HTKochavaManager.getInstance().onFinishGuide(json, contextInfo);
        // appsflyer
        HTAppsFlyerManager.getInstance().onFinishGuide(json, contextInfo);
    }

    /**
     * Must follow applicationInit and must receive an Activity, because AppsFlyer casts the
     * context to one. Kochava events sent before this call are dropped, because its tracker does
     * not exist yet.
     */
    public void onCreate(Context context) {
        // facebook
        HTFacebookManager.getInstance().onCreate(context);
        // kochava
        HTKochavaManager.getInstance().onCreate(context);
        // appsflyer
        HTAppsFlyerManager.getInstance().onCreate(context);
    }

    public void onStart(Context context) {

    }

    public void onRestart(Context context) {
    }

    /**
     * Resume and pause feed Adjust's session tracking. Apart from onCreate, the other wrappers
     * take no lifecycle calls.
     */
    public void onResume(Context context) {
        // adjust
        HTAdjustManager.getInstance().onResume();
    }

    public void onPause(Context context) {
        // adjust
        HTAdjustManager.getInstance().onPause();
    }

    public void onStop(Context context) {

    }

    public void onDestroy(Context context) {
    }

    public void onLogin(HashMap<String, Object> contextInfo) {
        // facebook
        HTFacebookManager.getInstance().onLogin(contextInfo);
        // kochava
        HTKochavaManager.getInstance().onLogin(contextInfo);
        // appsflyer
        HTAppsFlyerManager.getInstance().onLogin(contextInfo);
    }

    /**
     * Only Adjust takes the JSON, because it reads its account-creation event token from it. Every
     * wrapper reads userid from the map.
     */
    public void onRegister(JSONObject json, HashMap<String, Object> contextInfo) {
        // adjust
        HTAdjustManager.getInstance().onRegister(json, contextInfo);
        // facebook
        HTFacebookManager.getInstance().onRegister(contextInfo);
        // kochava
        HTKochavaManager.getInstance().onRegister(contextInfo);
        // appsflyer
        HTAppsFlyerManager.getInstance().onRegister(contextInfo);
    }



    /**
     * The map must hold amount as a boxed Double, because the Adjust, Kochava and AppsFlyer
     * wrappers cast it straight to double. It must also hold currency, and AppsFlyer additionally
     * needs payType and orderID.
     */
    public void onPay(JSONObject contextJson, HashMap<String, Object> contextInfo) {
        // adjust
        HTAdjustManager.getInstance().onPay(contextJson, contextInfo);
        // facebook
        HTFacebookManager.getInstance().onPay(contextInfo);
        // kochava
        HTKochavaManager.getInstance().onPay(contextInfo);
        // appsflyer
        HTAppsFlyerManager.getInstance().onPay(contextInfo);
    }



    public void trackEventWithValue(String event, String value) {

    }

    public void trackEvent(String event) {

    }

    public void trackEventWithValues(String event, double value, Bundle bundle) {

    }



    public void onNewIntent(Context context) {

    }

    public void onReceive(Context context, Intent intent) {

    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }
}
