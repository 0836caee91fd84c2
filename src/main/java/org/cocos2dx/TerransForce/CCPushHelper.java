/*
 * Static helpers for local notifications. init(activity) stores the activity, setLocalTimer posts
 * a notification keyed by its text's hash, and cancelLocalTimer or cancelAllLocalTimer remove
 * notifications. The stored activity must be set before any of these three calls; otherwise the
 * null dereference is caught and the call returns -1. The push, tag, silent-time, account,
 * messaging and analytics entry points have empty bodies or return fixed values (-1, an empty
 * string or null).
 */
package org.cocos2dx.TerransForce;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.en.datealive.gp.R;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class CCPushHelper {

	/**
	 * Context for every notification call; only init(Cocos2dxActivity) assigns it.
	 */
	protected static Cocos2dxActivity mCocos2dxActivity;
	protected static Context gContext;

	public static void setPushSwitchState(boolean enable){

	}

	public static int setSilentTime(int beginHour, int beginMinute, int endHour, int endMinute){
		return -1;
	}

	public static int delSilentTime(){
		return -1;
	}

	public static void setTags(String tagString) {
	}

	public static void delTags(String tagString) {
	}

	public static void setDebugMode(boolean enable) {
	}

	public static void init(Cocos2dxActivity activity, String appKey, String channel, boolean isProduction) {
	}

	public static String getSDKVersion() {

		return "";
	}

	public static void init(Cocos2dxActivity currentActivity)
    {
        mCocos2dxActivity = currentActivity;
    }

	/**
	 * Posts the notification now, not at the given time: timer is parsed as a long and used only
	 * as the timestamp shown through setWhen. The id is text.hashCode(), so posting the same text
	 * again replaces the earlier notification, and cancelLocalTimer with that text finds it. A
	 * non-numeric timer such as "abc" throws NumberFormatException, which is caught and gives -1;
	 * success gives 0.
	 */
	public static int setLocalTimer(String timer, String text)
    {
		try{
			NotificationManager manager = (NotificationManager) mCocos2dxActivity.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent notificationIntent = new Intent(mCocos2dxActivity, TerransForce.class);
			// Tapping opens TerransForce; with request code 0 and flags 0, every notification from
			// here shares one PendingIntent.
			PendingIntent contentIntent = PendingIntent.getActivity(mCocos2dxActivity, 0,
					notificationIntent, 0);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(mCocos2dxActivity);
			builder
					.setContentTitle(text)
					.setContentText(text)
					.setSmallIcon(R.mipmap.ic_launcher)
					.setDefaults(
							Notification.DEFAULT_ALL)
					.setContentIntent(contentIntent)
					.setAutoCancel(true)
					.setWhen(Long.parseLong(timer));
		 
			Notification notification = builder.build();
			manager.notify(text.hashCode(), notification);
			return 0;
		}
		catch (Exception ex)
		{
			android.util.Log.d("CCPush", ex.getMessage());
			return -1;
		}
    }

    /**
     * Removes every notification this app has posted, not only those from setLocalTimer.
     */
    public static int cancelAllLocalTimer()
    {
		try{
			NotificationManager manager = (NotificationManager) mCocos2dxActivity.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancelAll();
			return 0;
		}
		catch (Exception ex)
		{
			android.util.Log.d("CCPush", ex.getMessage());
			return -1;
		}
    }

    /**
     * Only text matters: its hashCode is the id setLocalTimer used. The timer argument is ignored.
     */
    public static int cancelLocalTimer(String timer, String text)
    {
		try{
			NotificationManager manager = (NotificationManager) mCocos2dxActivity.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(text.hashCode());
			return 0;
		}
		catch (Exception ex)
		{
			android.util.Log.d("CCPush", ex.getMessage());
			return -1;
		}
    }

	public static void setDebugModeForAnalytics(boolean debugEnabled) {
	}

	public static void executeAnalytics(String eventName, HashMap<String, Object> eventValues){
	}

	public static void executeAnalytics(String eventName){
	}

	public static void setAccount(String account) {
	}

	public static void delAccount() {
	}

	public static void init(Cocos2dxActivity activity, boolean isProduction){
	}

	public static void init(Cocos2dxActivity activity, String appKey, String channel){
	}

	public static JSONObject getParams(Intent intent){
		return null;
	}

	public static int sendImMessage(String messageName, String account, String msgToSend, String msgId) {
		return -1;
	}

	/**
	 * Pairs an analytics event id with its parameter map; the constructor and setter keep the
	 * given map reference rather than a copy.
	 */
	static class AnalyticsBean {
		private String eventId;
		private HashMap<String, Object> params;

		public AnalyticsBean(String eventId, HashMap<String, Object> params) {
			this.eventId = eventId;
			this.params = params;
		}

		public String getEventId() {
			return eventId;
		}

		public void setEventId(String eventId) {
			this.eventId = eventId;
		}

		public HashMap<String, Object> getParams() {
			return params;
		}

		public void setParams(HashMap<String, Object> params) {
			this.params = params;
		}


	}

}
