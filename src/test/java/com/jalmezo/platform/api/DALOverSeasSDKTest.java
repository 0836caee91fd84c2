/*
 * Tests the SDK's entry points, with one phone account saved as logged in before each test. It
 * covers quick login by token and switching away from it, binding a phone number to an account
 * with none, locking and cancelling deletion, the deletion tip, and logout followed by switch.
 * Screens are reached through DalHost.next, and outcomes are read from the host's records, the
 * route accounts and the device database.
 */
package com.jalmezo.platform.api;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalmezo.platform.DalHost;
import com.jalmezo.platform.activity.DALPhoneNumBindingActivity;
import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.activity.DALUserDestroyTipActivity;
import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.model.DALAccountLockStatus;
import com.jalmezo.platform.model.DALUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.host.Loop;
import stub.server.DalRoutes;

import static com.jalmezo.platform.DalHost.click;
import static com.jalmezo.platform.DalHost.type;
import static com.jalmezo.platform.DalHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DALOverSeasSDKTest {
    private DalHost host;
    private DalRoutes.Account gina;
    private DALUser user;

    @Before
    public void setUp() throws Exception {
        host = new DalHost();
        gina = DalRoutes.add("gina", "secret7", "82", "01033334444", "");
        // savedLogin sets mUser and the database entry, so doLogin in these tests finds a saved
        // account and opens the quick login.
        user = host.savedLogin("user/mobilelogin", DalHost.params("mobile", "01033334444", "country_code", "82", "password", "secret7"));
    }

    private PopupWindow quickPopup() {
        DALOverSeasSDK.getInstance().doLogin(host.listener);
        return DalHost.quickLoginPopup();
    }

    @Test
    public void savedAccountLogsInQuicklyByItsToken() {
        PopupWindow popup = quickPopup();
        assertEquals("Welcome back, gina", ((TextView) popup.getContentView().findViewById(com.jalmezo.platform.R.id.dal_quick_title))
                .getText().toString());
        // No click is made; 3000 ms of looper time lets the quick login go on by itself.
        DalHost.later(3000);
        Loop.until(() -> !host.logins.isEmpty());
        assertEquals(gina.uid, host.logins.get(0).userId);
        // After the quick login, the database holds the route's qltoken as the saved ltoken.
        assertEquals("the new token is saved", gina.qltoken, DALDBHelper.getInstance().query().get(0).ltoken);
    }

    @Test
    public void switchingAwayFromTheQuickLoginOpensTheLoginScreen() {
        PopupWindow popup = quickPopup();
        popup.getContentView().findViewById(com.jalmezo.platform.R.id.dal_quick_switch_bt).performClick();
        Activity login = DalHost.next(DALPlatformLoginActivity.class);
        // Advancing the same 3000 ms shows that switching stopped the automatic login.
        DalHost.later(3000);
        assertTrue(host.logins.isEmpty());
        // The login screen opens filled with the saved account's phone number.
        assertEquals("01033334444", DalHost.<TextView>view(login, "account_et").getText().toString());
    }

    @Test
    public void accountWithoutPhoneOrEmailIsAskedToBindOne() {
        DalRoutes.Account hank = DalRoutes.add("hank", "secret8", "", "", "");
        host.savedLogin("user/login", DalHost.params("username", "hank", "password", "secret8"));
        // Set so that nextStepAfterLogin can open the binding screen.
        DALDataCenter.getInstance().isPhoneOpen = true;
        // Arguments 0 and 0L lead past the deletion tip, which arguments 1 and a time open in
        // later tests.
        DALOverSeasSDK.getInstance().nextStepAfterLogin(0, 0L);
        Activity bind = DalHost.next(DALPhoneNumBindingActivity.class);
        assertEquals("hank", DalHost.<TextView>view(bind, "username_tv").getText().toString());
        click(bind, "binding_btn");
        // After binding_btn, the password field stays hidden, since a number is bound to an
        // existing account.
        assertEquals("no password to bind an account", View.GONE, view(bind, "dal_password_et").getVisibility());
        type(bind, "dal_phone_num_input_et", "01055556666");
        click(bind, "dal_get_code_btn");
        // The code key starts with "82" because DalHost set that country code in the data center.
        Loop.until(() -> DalRoutes.code("82-01055556666") != null);
        type(bind, "dal_code_et", DalRoutes.code("82-01055556666"));
        click(bind, "phone_confirm_btn");
        Loop.until(bind::isFinishing);
        assertEquals("01055556666", hank.mobile);
        assertEquals("01055556666", DALDataCenter.getInstance().mUser.mobile);

        DALOverSeasSDK.getInstance().nextStepAfterLogin(0, 0L);
        // With a mobile now bound, the same call starts no screen.
        assertNull("a bound account is not asked", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void destroyAccountLocksAndCancels() {
        DALOverSeasSDK.getInstance().destroyAccount(DALAccountLockStatus.DAL_KOREA_ACCOUNT_LOCK);
        Loop.until(() -> host.destroyStates.size() == 1);
        assertEquals(1, gina.lock);
        // Lock state 1 packed with the account's lock time: 1 × 10,000,000,000 plus lockTime.
        assertEquals(10_000_000_000L + gina.lockTime, (long) host.destroyStates.get(0));
        DALOverSeasSDK.getInstance().destroyAccount(DALAccountLockStatus.DAL_KOREA_ACCOUNT_LOCK_CANCEL);
        Loop.until(() -> host.destroyStates.size() == 2);
        assertEquals(0, gina.lock);
        // Cancelling reports state 0 at time 0, which packs to 0.
        assertEquals(0L, (long) host.destroyStates.get(1));
        assertEquals("Deletion cancelled.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingTheDeletionTipAsksAnUnboundAccountToBindOnce() {
        DalRoutes.add("hank", "secret8", "", "", "");
        host.savedLogin("user/login", DalHost.params("username", "hank", "password", "secret8"));
        // State 1 with a time opens the deletion tip; cancelling the tip goes on to the binding
        // check for this unbound account.
        DALOverSeasSDK.getInstance().nextStepAfterLogin(1, 1700000000L);
        click(DalHost.next(DALUserDestroyTipActivity.class), "cancel_btn");
        DalHost.next(DALPhoneNumBindingActivity.class);
        // Only one binding screen is started after the tip is cancelled.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void destroyTipConfirmsTheDeletion() {
        DALOverSeasSDK.getInstance().nextStepAfterLogin(1, 1700000000L);
        Activity tip = DalHost.next(DALUserDestroyTipActivity.class);
        assertTrue(DalHost.<TextView>view(tip, "time_tv").getText().toString().startsWith("2023-11-1"));
        click(tip, "confirm_btn");
        Loop.until(() -> host.logouts == 1);
        // Confirming sets the route account's lock to 2, clears the saved accounts and the current
        // user, and logs out once.
        assertEquals(2, gina.lock);
        assertTrue(DALDBHelper.getInstance().query().isEmpty());
        assertNull(DALDataCenter.getInstance().mUser);
    }

    @Test
    public void logoutForgetsTheUserAndSwitchingOpensTheLoginScreen() {
        DALOverSeasSDK.getInstance().doLogout();
        assertEquals(1, host.logouts);
        assertNull(DALDataCenter.getInstance().mUser);
        DALOverSeasSDK.getInstance().doSwitchAccount();
        DalHost.next(DALPlatformLoginActivity.class);
        // doSwitchAccount logs out again, making two logouts, but the saved account stays in the
        // database.
        assertEquals(2, host.logouts);
        assertEquals(user.userId, DALDBHelper.getInstance().query().get(0).userId);
    }
}
