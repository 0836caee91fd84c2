/*
 * Subclasses of this activity show no title bar and turn with the device's sensor, within
 * landscape when DALDataCenter's direction is Landscape and within portrait for any other
 * direction, including an unset one.
 */
package com.jalmezo.platform.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.jalmezo.platform.api.DALOverSeasSDK;
import com.jalmezo.platform.common.DALDataCenter;

/**
 * Base of the platform's screens: no title bar, turned the way DALOverSeasSDK.init was told.
 */
public class DALBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and any setContentView in a subclass.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(DALDataCenter.getInstance().mDirection == DALOverSeasSDK.DALPlatformDirection.Landscape
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
