/*
 * Checks that SModuleManager routes results to the right facade. A result passed to the module
 * registered for SIPlatformFinal reaches the listener set on SpadeSDKPlatform, and one passed to
 * the SIShareFinal module reaches SpadeSDKShare's listener. In both cases the type and the map
 * arrive unchanged.
 */
package com.s.core.module;

import static org.junit.Assert.assertEquals;

import com.s.core.plugin.platform.SIPlatformFinal;
import com.s.core.plugin.share.SIShareFinal;
import com.zaltevel.framework.SpadeSDKListener;
import com.zaltevel.framework.platform.SpadeSDKPlatform;
import com.zaltevel.framework.share.SpadeSDKShare;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SModuleManagerTest {
    @Test
    public void eachKindOfResultReachesItsFacadesListener() {
        final List<String> results = new ArrayList<String>();
        SpadeSDKPlatform.getInstance().setListener(new SpadeSDKListener() {
            @Override
            public void onCallBack(int type, Map<String, String> result) {
                results.add("platform " + type + " " + result);
            }
        });
        SpadeSDKShare.getInstance().setListener(new SpadeSDKListener() {
            @Override
            public void onCallBack(int type, Map<String, String> result) {
                results.add("share " + type + " " + result);
            }
        });

        // _callback is called directly, as a plugin would call it.
        SModuleManager.getInstance().getModule(SIPlatformFinal.class)._callback(3, Collections.singletonMap("userId", "u1"));
        SModuleManager.getInstance().getModule(SIShareFinal.class)._callback(0, Collections.singletonMap("socialId", "105"));

        // The order and the prefixes show that each call reached exactly one listener and kept its
        // own type and map.
        assertEquals("[platform 3 {userId=u1}, share 0 {socialId=105}]", results.toString());
    }
}
