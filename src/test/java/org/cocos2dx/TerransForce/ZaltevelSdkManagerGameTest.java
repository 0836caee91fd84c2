/*
 * Robolectric tests of the game-facing ZaltevelSdkManager calls: role entry and its statistics
 * events, anti-addiction and account-deletion answers, the exit dialog, the pages the platform
 * opens, and fixed platform facts. Statistics events are read from CoreRoutes.events by label,
 * after waiting until enough have arrived. Opened pages are read from the activities the
 * application started, as nextUrl takes them.
 */
package org.cocos2dx.TerransForce;

import android.content.DialogInterface;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;
import com.huxq17.floatball.libarary.FloatBallManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import stub.host.Loop;
import stub.host.ShadowZaltevelSdkManager;
import stub.server.CoreRoutes;
import stub.server.SdkRoutes;

import static org.cocos2dx.TerransForce.PlatformHost.resultsUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZaltevelSdkManagerGameTest {
    /**
     * Created fresh for each test; its game activity holds the float ball that is clicked below.
     */
    private PlatformHost host;

    @Before
    public void setUp() throws Exception {
        host = new PlatformHost();
    }

    /** The statistics event of that label that the server received as the count-th. */
    private static Map<String, String> event(String label, int count) {
        // Waits until at least count events carry that label, then skips count - 1 of them, so
        // count 2 returns the second matching event.
        Loop.until(() -> CoreRoutes.events.stream().filter(e -> label.equals(e.get("label"))).count() >= count);
        return CoreRoutes.events.stream().filter(e -> label.equals(e.get("label"))).skip(count - 1).findFirst().get();
    }

    private static String nextUrl() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An explicit intent to an activity carries the page in its url extra, while an implicit
        // view intent carries it as its data.
        return intent.getComponent() != null ? intent.getStringExtra("url") : intent.getDataString();
    }

    @Test
    public void enterGameChecksTheRoleSendsRoleEventsAndShowsTheFloatBallWithTheCustomerPage() {
        SdkRoutes.User user = PlatformHost.loggedIn();
        // An empty second argument is rejected with a toast. The retry with a name subscribes to
        // the Firebase topic named by the first argument, and the role event checked is the second
        // one with that label.
        ZaltevelSdkManager.enterGame("6", "", "r1", "Rin", "3", "1", "", "0", "0");
        Loop.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("角色信息->区服名为空", ShadowToast.getTextOfLatestToast());

        ZaltevelSdkManager.enterGame("7", "Seven", "r1", "Rin", "3", "1", "", "0", "0");
        Loop.until(() -> FirebaseMessaging.getInstance().getSubscribedTopics().contains("7"));
        Map<String, String> role = event("role", 2);
        assertEquals(Arrays.asList("r1", "Seven", "3", "1", user.uid),
                Arrays.asList(role.get("roleid"), role.get("psname"), role.get("level"), role.get("isnew"), role.get("uid")));
        ZaltevelSdkManager.GameLevelChanged(4);
        assertEquals("4", event("gamelevelchange", 1).get("rolelevel"));
        ZaltevelSdkManager.roleNameChanged("Rina");
        assertEquals("Rina", event("rolenamechange", 1).get("rolename"));

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Clicking the float ball opens the customer page, whose query holds uid, server id, the
        // renamed role, the role id and the language.
        host.game.getWindow().getDecorView().findViewWithTag(FloatBallManager.VIEW_TAG).performClick();
        String url = nextUrl();
        assertTrue(url, url.startsWith("https://api-en.gameserver.example/yhdzz/customer?"));
        assertTrue(url, url.contains("&uid=" + user.uid + "&sid=7&role_name=Rina&role_id=r1&lang=en"));
    }

    @Test
    public void antiAddictionAndAccountDeletionAnswerTheGame() {
        // With SdkRoutes.antiAddiction at 1, the last message the game receives is 2, and the
        // certification event's is_adult is 2 as well.
        SdkRoutes.antiAddiction = 1;
        PlatformHost.loggedIn();
        ZaltevelSdkManager.doAntiAddicationQuery();
        resultsUntil(9);
        assertEquals("2", ShadowZaltevelSdkManager.calls.get(ShadowZaltevelSdkManager.calls.size() - 1).msg);
        assertEquals("2", event("certification", 1).get("is_adult"));

        // destroyAccount answers with status 1 and a time, and destroyAccountCancel answers with
        // status 0 and time 0. The counts 4 and 5 include the results received earlier.
        ZaltevelSdkManager.isFunctionSupported("destroyAccount");
        Loop.until(() -> ShadowZaltevelSdkManager.calls.size() == 4);
        assertTrue(ShadowZaltevelSdkManager.calls.get(3).msg.startsWith("{\"sdkAccountStatus\":\"1\",\"sdkAccountTime\":\"1"));
        ZaltevelSdkManager.isFunctionSupported("destroyAccountCancel");
        Loop.until(() -> ShadowZaltevelSdkManager.calls.size() == 5);
        assertEquals("{\"sdkAccountStatus\":\"0\",\"sdkAccountTime\":\"0\"}", ShadowZaltevelSdkManager.calls.get(4).msg);
    }

    @Test
    public void loginExitOpensTheGamesExitDialogWhoseConfirmExits() {
        // Confirming the exit dialog sends result 100 and nothing else.
        ZaltevelSdkManager.loginExit();
        Loop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList(100), resultsUntil(100));
    }

    @Test
    public void thePagesOpenOnceLoggedIn() {
        // The call made before login, and whatever login itself starts, are cleared, so the checks
        // below see only calls made once logged in.
        ZaltevelSdkManager.showAnnouncement();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        PlatformHost.loggedIn();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        ZaltevelSdkManager.showAnnouncement();
        assertTrue(nextUrl().startsWith("https://api-en.gameserver.example/yhdzz/affiche?pfid=1&vname="));
        ZaltevelSdkManager.contactCustomerService();
        assertTrue(nextUrl().contains("/yhdzz/affiche?pfid=1"));
        ZaltevelSdkManager.inviteComments();
        // The rating page is a fixed http store link carrying the package id.
        assertEquals("http://play.google.com/store/apps/details?id=com.en.datealive.gp", nextUrl());
        ZaltevelSdkManager.openUrl("https://www.example.com/news");
        assertEquals("https://www.example.com/news", nextUrl());
    }

    @Test
    public void theGameReadsThePlatformsFacts() {
        // Fixed values from the shipped settings: the platform id, the test-package flag and the
        // channel SDK version. The SDK version is the one SConsts reports.
        assertEquals(Arrays.asList("80101", "0", "4.2"), Arrays.asList(ZaltevelSdkManager.getplatformId(),
                ZaltevelSdkManager.isTestPackage(), ZaltevelSdkManager.getChannelSDKVersion()));
        assertEquals(com.s.core.common.SConsts.getSDKVersion(), ZaltevelSdkManager.getSDKVersion());
    }
}
