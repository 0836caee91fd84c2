/*
 * Checks that SNotificationCenter delivers a post only to the listeners of that key, once per
 * listener even when a listener was added twice. The user object is passed along, or null when the
 * post gives none.
 */
package com.s.core.notification;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SNotificationCenterTest {
    @Test
    public void postReachesTheListenersOfItsKeyOnce() {
        final List<String> heard = new ArrayList<String>();
        SNotificationListener listener = new SNotificationListener() {
            @Override
            public void onNotificationReceived(SNotification notification) {
                heard.add(notification.key + "=" + notification.userObject);
            }
        };
        SNotificationCenter.getInstance().add("test_a", listener);
        // Adding the same listener again for test_a must not make it hear test_a twice.
        SNotificationCenter.getInstance().add("test_a", listener);
        SNotificationCenter.getInstance().add("test_b", listener);

        SNotificationCenter.getInstance().post("test_a", 7);
        // No listener is added for test_c, so this post reaches nobody.
        SNotificationCenter.getInstance().post("test_c", 8);
        SNotificationCenter.getInstance().post("test_b");

        assertEquals("[test_a=7, test_b=null]", heard.toString());
    }
}
