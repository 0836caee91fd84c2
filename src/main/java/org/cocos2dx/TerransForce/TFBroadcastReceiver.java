/*
 * Copies the serializable extra stored under TerransForce.SER_KEY from the received intent into a
 * new intent for TFNotifitionService, then starts that service.
 */
package org.cocos2dx.TerransForce;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm that TerransForce sets for a local notification and hands its message to
 * TFNotifitionService, which posts it.
 */
public class TFBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, TFNotifitionService.class);
        // Passed on unchecked, so a missing extra reaches the service as null.
        service.putExtra(TerransForce.SER_KEY, intent.getSerializableExtra(TerransForce.SER_KEY));
        context.startService(service);
    }
}
