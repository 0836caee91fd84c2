/*
 * Checks SplashActivity's start-up under Robolectric, with the main looper advanced by hand. It
 * shows a storage dialog first, and PermissionDialog then answers the system permission request.
 * If storage is granted, the TerransForce activity starts after the splash delay and the splash
 * finishes. If it is denied, a missing-permission dialog shows and nothing starts. TipsActivity
 * returns to the splash either on back or on a tap on its content.
 */
package org.cocos2dx.TerransForce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.en.datealive.gp.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.host.PermissionDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /** The storage dialog is confirmed and the system's permission request answered. */
    private SplashActivity answerStorage(boolean allow) {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The title tells the storage dialog apart from any other alert dialog.
        assertEquals(splash.getString(R.string.permissions_dialog_title), shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the click, so the permission request exists before it is
        // answered.
        shadowOf(Looper.getMainLooper()).idle();
        PermissionDialog.answer(splash, allow);
        return splash;
    }

    @Test
    public void grantedStorageStartsTheGameAfterTheSplash() {
        // Cleared first, so that the assertion below proves the splash set it.
        TerransForce.CallFromSplash = false;
        SplashActivity splash = answerStorage(true);
        // Nothing has started at 1400 ms, but after 100 ms more the game has, so the delay lies
        // between 1.4 and 1.5 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TerransForce.class.getName(), next.getComponent().getClassName());
        assertTrue(TerransForce.CallFromSplash);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedStorageShowsTheMissingPermissionDialog() {
        SplashActivity splash = answerStorage(false);
        AlertDialog missing = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.permissions_dialog_miss_msg), shadowOf(missing).getMessage().toString());
        // Two seconds is past the splash delay, so after a denial the game does not start at all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void tipsGoBackToTheSplashOnBackAndOnTap() {
        // Runs the same checks twice, first using back and then tapping the first child of the
        // content view.
        for (boolean tap : new boolean[]{false, true}) {
            TipsActivity tips = Robolectric.setupActivity(TipsActivity.class);
            if (tap) {
                ((ViewGroup) tips.findViewById(android.R.id.content)).getChildAt(0).performClick();
            } else {
                tips.onBackPressed();
            }
            // The return to the splash does not happen at once, and 100 ms of idling lets it run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(SplashActivity.class.getName(),
                    shadowOf(tips).getNextStartedActivity().getComponent().getClassName());
            assertTrue(tips.isFinishing());
        }
    }
}
