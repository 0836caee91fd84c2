/*
 * Static helpers that report device and network facts: the Android ID, a random GUID kept in
 * preferences, the Wi-Fi IP and MAC, the connection class and the screen size. They also hold the
 * advertising ID, which is fetched in the background. All of them use the Context taken from
 * DALDataCenter when the class loads. Most getters catch their failures and return "", null or
 * "unknown" instead of throwing. getGAID returns "" until the task started by taskInit has
 * finished.
 */
package com.jalmezo.platform.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;

public class DALDevice {
	/**
	 * Written from the background thread in doInBackground and again on the main thread in
	 * onPostExecute.
	 */
	private static String gaid = "";
    /**
     * Read only once, when the class loads, so a later change to DALDataCenter.mContext is not
     * picked up. If it is null then, the getters fall back to their default values.
     */
    private static Context mContext = DALDataCenter.getInstance().mContext;


    public static String getAndroidId() {
        String devId = "";
        try {
            // A null context ends up in this catch, so the result is "" rather than an exception.
            devId = android.provider.Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }

        return devId;
    }

    /**
     * 获取谷歌广告ID
     */
    public static String getGAID(){
    	return gaid;
    }
    
    public static String getGuid(){
        String oguidStr = "";
        try {
            // The GUID is generated once, written with a synchronous commit, and read back from
            // the same preferences file on later launches.
            SharedPreferences msp = mContext.getSharedPreferences("oversea_sdk_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = msp.edit();

            oguidStr = msp.getString("guid", "");
            // An empty stored value counts as missing, so a new UUID replaces it.
            if(oguidStr.equals("")) {
                UUID oguidNew = UUID.randomUUID();
                oguidStr = oguidNew.toString();
                editor.putString("guid", oguidStr);
                editor.commit();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return oguidStr;
    }

    public static String getIPAddress() {
        String ipAddress = null;
        try {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            // The address comes as an int and is turned into dotted text by intToIp.
            ipAddress = intToIp(wifiManager.getConnectionInfo().getIpAddress());
        } catch (Exception e) {
        }
        return ipAddress;
    }

    public static String getMacAddress() {
        String macAddr = null;
        try {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macAddr = wifiInfo.getMacAddress();
        } catch (Exception e) {
        }

        return macAddr;
    }

    public static String getNetworkType() {
        String netType = "unknown";
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // With no active or connected network the result stays "unknown".
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = "wifi";
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    String type = networkInfo.getSubtypeName();
                    switch (networkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            netType = "2g";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            netType = "3g";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netType = "4g";
                            break;
                        default:
                            // Other mobile subtypes are looked up by name: these three names count
                            // as "3g", and any other name is returned unchanged.
                            if (type.equalsIgnoreCase("TD-SCDMA") || type.equalsIgnoreCase("WCDMA") || type.equalsIgnoreCase("CDMA2000")) {
                                netType = "3g";

                            } else {
                                netType = type;
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }

        return netType;
    }

    public static String getPhoneNumber() {
        // Always returns an empty string and never reads the device.
        return "";
    }

    public static String getResolution() {

        if(mContext == null) {
            DALLog.e("\u83b7\u53d6\u8bbe\u5907\u5c4f\u5e55\u5c3a\u5bf8 Context\u4e3a\u7a7a");

            return "";
        }
        else {
            // The cast means the stored context must be an Activity, and this cast sits outside
            // any try.
            Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();

            return width + "*" + height;
        }
    }

    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }

	/**
	 * Starts a one-off background lookup and returns at once. gaid keeps its old value until
	 * onPostExecute runs.
	 */
	public static void taskInit() {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>(){
			@Override
			protected String doInBackground(Void... params) {
				try {
					// If this fails, gaid keeps its previous value, and that value is what gets
					// returned and assigned again in onPostExecute.
					gaid = AdvertisingIdClient.getAdvertisingIdInfo(mContext.getApplicationContext())
									.getId();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return gaid;
			}
			@Override
			protected void onPostExecute(String result){
				// Runs on the main thread after the background lookup and logs the value.
				gaid = result;
				DALLog.i("gaid=" + gaid);
			}
		};
		
		// If the task cannot be started, the exception is printed and gaid stays as it was.
		try {
			task.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
