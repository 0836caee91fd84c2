/*
 * Static wrappers that forward a user id, custom key/value pairs, log lines and error messages to
 * the Firebase Crashlytics singleton. init only stores the activity and prints a marker, and no
 * other call depends on it.
 */
package org.cocos2dx.TerransForce;

import android.app.Activity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashlyticsLuaManager {
    private static Activity mActivity;

    public static void init(Activity context){
        mActivity = context;
        System.out.println("-----CrashlyticsLuaManager init----");
    }

    
    public static void setUserId(String userId){
        FirebaseCrashlytics.getInstance().setUserId(userId);
    }
    
    
    public static void setCustomKey(String key, String value){
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    /**
     * Wraps the message in a new Exception, so Crashlytics records a non-fatal whose stack trace
     * starts here.
     */
    public static void recordException(String msg){
        FirebaseCrashlytics.getInstance().recordException(new Exception(msg));
    }

	public static void log(String logstring){
		FirebaseCrashlytics.getInstance().log(logstring);
	}
}
