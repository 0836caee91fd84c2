/*
 * Robolectric tests of how login, role, level and purchase calls fan out to four ad and
 * attribution SDKs: Adjust, Facebook app events, Kochava and AppsFlyer. setUp launches the game
 * and empties every SDK's recorded lists, so each test sees only its own events. received flattens
 * those records into one list of strings per platform, always in that order, so a whole expected
 * picture is checked with one assertEquals. The last test shows that the *_is_close settings
 * silence every platform and Adjust's lifecycle as well.
 */
package org.cocos2dx.TerransForce;

import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.jalmezo.advertise.DALAdvertiseManager;
import com.jalmezo.platform.common.DALFileReader;
import com.kochava.android.tracker.EventParameters;
import com.kochava.android.tracker.EventType;
import com.kochava.android.tracker.Feature;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stub.host.Game;
import stub.server.PayRoutes;
import stub.server.SdkRoutes;

import static org.junit.Assert.assertEquals;

/** The ad platforms as the game's jobs reach them, with the settings that ship (ht_proxy_config.json). */
@RunWith(RobolectricTestRunner.class)
public class ZaltevelSdkManagerAdTest {
    /**
     * Kept as the controller rather than the activity so tests can drive pause and resume.
     */
    private ActivityController<TerransForce> game;

    @Before
    public void setUp() throws Exception {
        game = Game.launch();
        Adjust.getTrackedEvents().clear();
        Adjust.getLifecycle().clear();
        AppEventsLogger.getLoggedEvents().clear();
        Feature.getStandardEvents().clear();
        Feature.getCustomEvents().clear();
        Feature.getLinkedIdentities().clear();
        AppsFlyerLib.getInstance().getLoggedEvents().clear();
    }

    /** Every event that each platform received: Adjust, Facebook, Kochava, AppsFlyer. */
    private static List<List<String>> received() {
        List<String> adjust = new ArrayList<>(), facebook = new ArrayList<>(), kochava = new ArrayList<>(), appsFlyer = new ArrayList<>();
        // Each entry is the event name followed by its parameter map. Facebook parameters are
        // copied into a TreeMap, and AppsFlyer values are wrapped in one, so keys print sorted,
        // for example {from=google, userid=...}. This keeps the expected strings stable.
        Adjust.getTrackedEvents().forEach(e -> adjust.add(e.getEventToken() + e.getPartnerParameters()));
        for (AppEventsLogger.Event e : AppEventsLogger.getLoggedEvents()) {
            Map<String, Object> params = new TreeMap<>();
            for (String key : e.parameters.keySet()) {
                params.put(key, e.parameters.get(key));
            }
            facebook.add(e.name + params);
        }
        // Kochava entries come in a fixed order: linked identities first, then standard events as
        // type and user id, then custom events as their two fields.
        Feature.getLinkedIdentities().forEach(i -> kochava.add("identity" + i));
        Feature.getStandardEvents().forEach(e -> kochava.add(e.getType() + " " + e.getUserId()));
        Feature.getCustomEvents().forEach(e -> kochava.add(e[0] + " " + e[1]));
        // Each AppsFlyer entry ends with the customer user id that was set when the event was
        // logged.
        AppsFlyerLib.getInstance().getLoggedEvents().forEach(e -> appsFlyer.add(e.name + new TreeMap<>(e.values) + " " + e.customerUserId));
        return Arrays.asList(adjust, facebook, kochava, appsFlyer);
    }

    private static List<String> list(String... events) {
        return Arrays.asList(events);
    }

    /** A new Google user: the platform registers the account, the game logs it in. */
    private static SdkRoutes.User googleUser() {
        // A Google account is handed in before google_login_btn is clicked on server 1's login
        // page, and result 1 is awaited. The single user registered in SdkRoutes is then returned.
        GoogleSignIn.handInAccount(new GoogleSignInAccount("g-7", "gina@gmail.example", "Gina", SdkRoutes.googleToken("g-7")));
        PlatformHost.loginPage("1", "google_login_btn");
        PlatformHost.resultsUntil(1);
        return SdkRoutes.users.values().iterator().next();
    }

    @Test
    public void aNewGoogleUserIsLoggedInAndRegisteredOnEachPlatform() {
        // A new registration sends both login and registration events. Login events carry uid and
        // registration events carry puid.
        SdkRoutes.User user = googleUser();
        String uid = user.uid, puid = user.puid;
        assertEquals(Arrays.asList(
                list("adjreg01{uid=" + puid + "}"),
                list("fb_event_complete_login{userid=" + uid + "}", "fb_mobile_complete_registration{from=google, userid=" + puid + "}"),
                list("identity{userid=" + uid + "}", "RegistrationComplete " + puid, "Kochava_event_complete_login " + uid),
                list("af_login{af_score=" + uid + "} " + uid, "af_complete_registration{af_score=" + puid + "} " + puid)), received());
    }

    @Test
    public void aNewRoleAndTheGuideLevelReachEachPlatform() {
        String uid = PlatformHost.loggedIn().uid;
        // Only the role entered with 1 as the sixth argument (r2) produces create-role events.
        // Level 9 sends nothing, while level 10 sends tutorial completion everywhere plus
        // af_level_achieved_10 and Adjust's adjguide1.
        ZaltevelSdkManager.enterGame("7", "Seven", "r1", "Rin", "3", "0", "", "0", "0");
        ZaltevelSdkManager.enterGame("7", "Seven", "r2", "Ray", "1", "1", "", "0", "0");
        ZaltevelSdkManager.GameLevelChanged(9);
        ZaltevelSdkManager.GameLevelChanged(10);
        assertEquals(Arrays.asList(
                list("adjguide1{uid=" + uid + "}"),
                list("fb_event_complete_login{userid=" + uid + "}", "fb_event_create_role{roleId=r2, roleLevel=1, roleName=Ray, userid=" + uid + "}",
                        "fb_event_complete_tutorial{userid=" + uid + "}"),
                list("identity{userid=" + uid + "}", "TutorialComplete " + uid, "Kochava_event_complete_login " + uid, "Kochava_event_create_role " + uid),
                list("af_login{af_score=" + uid + "} " + uid, "af_create_role{af_score=" + uid + "} " + uid,
                        "af_tutorial_completion{af_level=10, af_score=" + uid + "} " + uid,
                        "af_level_achieved_10{af_level=10, af_score=" + uid + "} " + uid)), received());
    }

    @Test
    public void aPaidPurchaseReachesEachPlatform() {
        PlatformHost.loggedIn();
        ZaltevelSdkManager.enterGame("7", "Seven", "r1", "Rin", "3", "0", "", "0", "0");
        // The billing client is reset and given one in-app SKU priced $5.99 with paying switched
        // on, so the purchase completes. Results are then awaited up to 5.
        BillingClient.reset();
        BillingClient.addSku("gem60", BillingClient.SkuType.INAPP, "$5.99");
        BillingClient.setPaying(true);
        ZaltevelSdkManager.pay("gem60", "", "", "5.99", "1", "0", "Gems", "10", "ext", "r1", "Rin", "7", "Seven", "", "3", "0", "100");
        PlatformHost.resultsUntil(5);
        String orderNo = PayRoutes.lastOrder().orderNo;
        // Revenue and currency follow the SKU, 5.99 USD, on Adjust, on Kochava (as a float) and on
        // AppsFlyer. The Facebook purchase is read at index 1 because another logged event comes
        // before it.
        assertEquals(list("adjpay01{}"), received().get(0));
        assertEquals(Arrays.asList(5.99, "USD"), Arrays.asList(Adjust.getTrackedEvents().get(0).getRevenue(),
                Adjust.getTrackedEvents().get(0).getCurrency()));
        AppEventsLogger.Event purchase = AppEventsLogger.getLoggedEvents().get(1);
        assertEquals(Arrays.asList("fb_mobile_purchase", 5.99), Arrays.asList(purchase.name, purchase.valueToSum));
        EventParameters kochava = Feature.getStandardEvents().get(0);
        assertEquals(Arrays.asList(EventType.Purchase, 5.99f, "USD"), Arrays.asList(kochava.getType(), kochava.getPrice(), kochava.getCurrency()));
        // af_content_id is the order number recorded by PayRoutes, and the customer user id is the
        // game's user id.
        assertEquals("af_purchase{af_content_id=" + orderNo + ", af_content_type=googlePay, af_currency=USD, af_revenue=5.99} "
                + ZaltevelSdkManager.getuserid(), received().get(3).get(1));
    }

    @Test
    public void adjustFollowsTheGameActivitysPauseAndResume() {
        // Pausing and resuming the activity reaches Adjust's lifecycle calls in that order.
        game.pause().resume();
        assertEquals(Arrays.asList("pause", "resume"), Adjust.getLifecycle());
    }

    @Test
    public void aClosedPlatformReceivesNothing() throws Exception {
        // The shipped settings are read, each platform's close flag is set to 1, and the ad
        // manager is re-initialised with them before anything is triggered. A full login, role,
        // level and lifecycle run must then leave all four lists and the Adjust lifecycle empty.
        JSONObject settings = new DALFileReader().getSDKOriginData(RuntimeEnvironment.getApplication());
        for (String close : new String[]{"adjust_is_close", "facebook_event_is_close", "Kochava_event_is_close", "appsflyer_event_is_close"}) {
            settings.put(close, 1);
        }
        DALAdvertiseManager.getInstance().applicationInit(RuntimeEnvironment.getApplication(), settings);
        googleUser();
        ZaltevelSdkManager.enterGame("7", "Seven", "r2", "Ray", "1", "1", "", "0", "0");
        ZaltevelSdkManager.GameLevelChanged(10);
        game.pause().resume();
        List<String> none = list();
        assertEquals(Arrays.asList(none, none, none, none), received());
        assertEquals(none, Adjust.getLifecycle());
    }
}
