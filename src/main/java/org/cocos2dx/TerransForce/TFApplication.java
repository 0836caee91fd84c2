/*
 * Runs once for the process before any activity. It reads the SDK settings with DALFileReader and
 * passes them, together with the application, to DALAdvertiseManager's applicationInit.
 */
package org.cocos2dx.TerransForce;

import android.app.Application;

import com.jalmezo.advertise.DALAdvertiseManager;
import com.jalmezo.platform.common.DALFileReader;

/**
 * The app's start: hands the SDK settings (ht_proxy_config.json) to the ad platforms before any
 * activity runs, as DALAdvertiseManager.applicationInit asks.
 */
public class TFApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        DALAdvertiseManager.getInstance().applicationInit(this, new DALFileReader().getSDKOriginData(this));
    }
}
