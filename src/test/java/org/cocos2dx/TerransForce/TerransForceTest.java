/*
 * Robolectric tests that drive a launched TerransForce activity through its static entry points
 * and check the Android effects those calls leave behind: alarms and notifications, copied files,
 * content observers, web views, Crashlytics state, screen orientation and keep-screen-on. setUp
 * launches a fresh game before each test and keeps the shadow of its NotificationManager, which
 * lastText and several tests read. Many calls post their work to the main looper, so tests idle
 * that looper before they inspect views or started services. Results sent to the game arrive
 * asynchronously, so tests wait with Loop.until on the recorded ShadowZaltevelSdkManager calls
 * before indexing into them.
 */
package org.cocos2dx.TerransForce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.google.firebase.MyFirebaseMessagingService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.ixbetra.SDK.share.SUserInfo;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import stub.host.Game;
import stub.host.Loop;
import stub.host.ShadowZaltevelSdkManager;

@RunWith(RobolectricTestRunner.class)
public class TerransForceTest {
    /**
     * The activity under test, which aLibraryLeftInSharedStorageIsNotLoaded replaces with a second
     * launch so that startup runs again once the file is in place.
     */
    private TerransForce game;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        game = Game.launch().get();
        // Holding the shadow lets tests list and count the posted notifications in order.
        notifications = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private String lastText() {
        // The shadow lists notifications in the order they were posted, so the last index is the
        // newest one. With nothing posted, the index is -1 and get throws
        // IndexOutOfBoundsException.
        Notification posted = notifications.getAllNotifications().get(notifications.size() - 1);
        return posted.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void pushMessageSetsAnAlarmWhoseReceiverPostsTheNotification() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        // A 60-second delay with a last argument of 1 gives a one-shot alarm: its interval is 0
        // and its trigger time is the current time plus 60 000 ms.
        TerransForce.pushMessage("energy is full", 60, 1);
        ShadowAlarmManager.ScheduledAlarm once = alarms.getNextScheduledAlarm();
        assertEquals(0, once.getIntervalMs());
        assertEquals(org.robolectric.shadows.ShadowSystem.currentTimeMillis() + 60_000, once.getTriggerAtMs());

        // The alarm's PendingIntent is fired by hand and the looper is idled so the receiver runs
        // and asks to start TFNotifitionService. Robolectric only records that start request, so
        // the service is built and started explicitly before its notification text is checked.
        once.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(game.getApplication()).getNextStartedService();
        assertEquals(TFNotifitionService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(TFNotifitionService.class, start).create().startCommand(0, 1);
        assertEquals("energy is full", lastText());

        // A last argument of 3 makes the 30-second message repeat, with an interval equal to its
        // 30 000 ms delay. Only two alarms are listed because getNextScheduledAlarm already took
        // the first one off the list. The next alarm is the 30-second one, since it is due before
        // the 90-second one.
        TerransForce.pushMessage("daily reward", 30, 3);
        TerransForce.pushMessage("chest is ready", 90, 1);
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(30_000, alarms.getNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void aLibraryLeftInSharedStorageIsNotLoaded() throws Exception {
        // With storage mounted, the game sees the shared directory as available, and the relaunch
        // below repeats startup with the file already in place.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File shared = new File(Environment.getExternalStorageDirectory(), "playmore/" + game.getPackageName() + "/TFDebug");
        assertTrue(shared.mkdirs());
        // Only an ELF header is written, which is enough for a check that the file exists. The
        // assertion shows that startup does not copy the file into the private libs directory.
        Files.write(new File(shared, "libTerransForceUpdate.so").toPath(), new byte[]{0x7f, 'E', 'L', 'F'});
        game = Game.launch().get();
        assertFalse(new File(game.getDir("libs", 0), "libTerransForceUpdate.so").exists());
    }

    @Test
    public void localTimerIsPostedAndCancelledByItsText() {
        // A time given as a numeric millisecond string is accepted with return value 0 and posts
        // one notification whose tap intent opens TerransForce.
        assertEquals(0, CCPushHelper.setLocalTimer("1700000000000", "come back"));
        assertEquals(1, notifications.size());
        Intent tap = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(TerransForce.class.getName(), tap.getComponent().getClassName());
        // A time that is not a number is rejected with -1.
        assertEquals(-1, CCPushHelper.setLocalTimer("soon", "bad timer"));
        // Cancelling matches the notification by its text, here with an empty first argument, and
        // removes the one posted above, so the count drops from 1 to 0.
        assertEquals(0, CCPushHelper.cancelLocalTimer("", "come back"));
        assertEquals(0, notifications.size());
    }

    @Test
    public void firebaseDataAndNotificationMessagesArePostedOnTheirChannels() {
        // A data message takes its title, body and channel from plain extras keys, so the
        // notification goes to the channel it names.
        Bundle data = new Bundle();
        data.putString("from", "sender");
        data.putString("title", "Event");
        data.putString("body", "starts now");
        data.putString("channel", "events");
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent().putExtras(data)).create().startCommand(0, 1);
        assertEquals("events", notifications.getAllNotifications().get(0).getChannelId());
        assertEquals("starts now", lastText());

        // A notification message uses the gcm.notification.* keys and names no channel, so it
        // lands on game_notice. lastText shows that its body became the text.
        Bundle note = new Bundle();
        note.putString("gcm.notification.title", "News");
        note.putString("gcm.notification.body", "new hero");
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent().putExtras(note)).create().startCommand(0, 2);
        assertEquals("game_notice", notifications.getAllNotifications().get(0).getChannelId());
        assertEquals("new hero", lastText());
    }

    @Test
    public void resultsReachTheGameUnderTheRegisteredFunctionId() throws Exception {
        // Function id 7 is registered to receive results. The back key then produces result 99
        // under that id. Each clientToLua call is delivered as JSON with an action and, when
        // given, params. Null params are left out, so close yields {"action":"close"} with result
        // 22.
        ZaltevelSdkManager.init("again", 7);
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ZaltevelSdkManager.clientToLua("openShop", new JSONObject().put("id", 3));
        ZaltevelSdkManager.clientToLua("close", null);
        // All three deliveries are asynchronous, so the test waits for all of them before it reads
        // them by index.
        Loop.until(() -> ShadowZaltevelSdkManager.calls.size() == 3);
        ShadowZaltevelSdkManager.Call back = ShadowZaltevelSdkManager.calls.get(0);
        assertEquals(7, back.functionId);
        assertEquals(99, back.result);
        assertEquals("{\"action\":\"openShop\",\"params\":{\"id\":3}}", ShadowZaltevelSdkManager.calls.get(1).msg);
        assertEquals(22, ShadowZaltevelSdkManager.calls.get(2).result);
        assertEquals("{\"action\":\"close\"}", ShadowZaltevelSdkManager.calls.get(2).msg);
    }

    @Test
    public void luaToClientKeepsTheInviteCodeAndTurnsScreenshotWatchingOnAndOff() {
        // The code field of the JSON is stored in the shared SUserInfo singleton.
        ZaltevelSdkManager.luaToClient("InvitationCode", "{\"code\":\"K7Q2\"}");
        assertEquals("K7Q2", SUserInfo.getInstance().getRoleInviteCode());
        android.net.Uri images = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // enabled 1 registers one content observer on external images, and enabled 0 unregisters
        // it, so the count goes from 1 back to 0.
        ZaltevelSdkManager.luaToClient("setScreenshotShareEnabled", "{\"enabled\":1}");
        assertEquals(1, shadowOf(game.getContentResolver()).getContentObservers(images).size());
        // The action name matches whatever its case, since the upper-case spelling reaches the
        // same switch.
        ZaltevelSdkManager.luaToClient("SETSCREENSHOTSHAREENABLED", "{\"enabled\":0}");
        assertEquals(0, shadowOf(game.getContentResolver()).getContentObservers(images).size());
    }

    @Test
    public void webViewIsShownLoadsRedirectsToLuaAndIsRemoved() {
        // The view is added on the main thread, so the looper is idled before the decor view is
        // searched. The third argument becomes the width and the second the top margin of its
        // LinearLayout params.
        TFWebView.displayWebView(10, 20, 300, 200);
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = findWebView(game.getWindow().getDecorView());
        assertEquals(300, web.getLayoutParams().width);
        assertEquals(20, ((android.widget.LinearLayout.LayoutParams) web.getLayoutParams()).topMargin);

        TFWebView.updateURL("https://en.platform.example/event");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://en.platform.example/event", shadowOf(web).getLastLoadedUrl());

        // A registered redirect URL is intercepted (true) and reported to Lua as
        // OverrideUrlLoading. Any other URL is let through (false) and reported as Not
        // OverrideUrlLoading. luaCalls is cleared first so that indexes 0 and 1 hold exactly these
        // two reports.
        TFWebView.AddRedirectUrl("game://close");
        Cocos2dxHelper.luaCalls.clear();
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "game://close"));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://x.example/"));
        assertEquals("OverrideUrlLoading", Cocos2dxHelper.luaCalls.get(0)[0]);
        assertEquals("Not OverrideUrlLoading", Cocos2dxHelper.luaCalls.get(1)[0]);

        // Removal is also posted to the main thread, and after idling no WebView remains anywhere
        // in the tree.
        TFWebView.removeWebView();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(findWebView(game.getWindow().getDecorView()));
    }

    /**
     * Depth-first search that returns the first WebView in the tree, or null when there is none.
     * It is used both to find the view and to prove that it is gone.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void crashlyticsKeepsWhatLuaSends() {
        // Each Lua-facing call forwards to the FirebaseCrashlytics singleton, whose recorded state
        // is read back. recordException turns the string into a Throwable carrying that message,
        // so the last recorded exception is the one checked.
        CrashlyticsLuaManager.setUserId("u1");
        CrashlyticsLuaManager.setCustomKey("scene", "battle");
        CrashlyticsLuaManager.log("entered battle");
        CrashlyticsLuaManager.recordException("nil index");
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        assertEquals("u1", crashlytics.getUserId());
        assertEquals("battle", crashlytics.getCustomKeys().get("scene"));
        assertTrue(crashlytics.getLogs().contains("entered battle"));
        Throwable recorded = crashlytics.getRecordedExceptions().get(crashlytics.getRecordedExceptions().size() - 1);
        assertEquals("nil index", recorded.getMessage());
    }

    @Test
    public void orientationAndSleepFollowTheGame() {
        // Argument 1 maps to reverse portrait and 0 maps to landscape.
        TerransForce.setScreenOrientation(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, game.getRequestedOrientation());
        TerransForce.setScreenOrientation(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        // The keep-screen-on flag is changed on the main thread, hence the idle before each check.
        TerransForce.disableDeviceSleep(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.getWindow().getDecorView().getKeepScreenOn());
        TerransForce.disableDeviceSleep(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.getWindow().getDecorView().getKeepScreenOn());
    }
}
