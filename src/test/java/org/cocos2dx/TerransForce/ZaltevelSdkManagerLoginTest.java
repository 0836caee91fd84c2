/*
 * Robolectric tests of logging in through the platform's own screens: account, Google and Facebook
 * sign-in, cancellation, password reset, email binding, server switching and token retry. setUp
 * builds the host and registers one account on DalRoutes. Tests then drive the login pages and
 * read the result codes sent to the game, the users in SdkRoutes, the saved account table and
 * StubServer.requests. In these tests a first login reports 101 then 1, a cancel reports 2 and a
 * logout reports 3.
 */
package org.cocos2dx.TerransForce;

import android.app.Activity;
import android.view.KeyEvent;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.jalmezo.platform.DalHost;
import com.jalmezo.platform.activity.DALPhoneNumBindingActivity;
import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.activity.DALQuickLoginActivity;
import com.jalmezo.platform.common.DALDBHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stub.host.Loop;
import stub.server.DalRoutes;
import stub.server.SdkRoutes;
import stub.server.StubServer;

import static org.cocos2dx.TerransForce.PlatformHost.logIn;
import static org.cocos2dx.TerransForce.PlatformHost.loginPage;
import static org.cocos2dx.TerransForce.PlatformHost.resultsUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZaltevelSdkManagerLoginTest {
    private DalRoutes.Account alice;

    @Before
    public void setUp() throws Exception {
        new PlatformHost();
        // Registered fresh before each test, with the password and email that logIn and the reset
        // test use.
        alice = DalRoutes.add("alice", "secret1", "", "", "alice@mail.example");
    }

    /** The request of the SDK or platform path last sent, which must have gone to that host. */
    private static StubServer.Request sent(String path, String host) {
        // Keeps the last request whose path ends with the given path and asserts that it went to
        // the given host. If none matched, last stays null and reading last.host throws
        // NullPointerException.
        StubServer.Request last = null;
        for (StubServer.Request request : StubServer.requests) {
            last = request.path.endsWith(path) ? request : last;
        }
        assertEquals(path, host, last.host);
        return last;
    }

    @Test
    public void aPlatformAccountLogsInToTheGameOnce() {
        // startGame is false until a login has gone through.
        assertFalse(ZaltevelSdkManager.startGame());
        logIn(loginPage("1", "login_btn_linerLayout"), alice);

        // After the login, the SDK user's id and token and the new-player flag "1" are readable.
        assertEquals("the destroy state, then the login alone", Arrays.asList(101, 1), resultsUntil(1));
        SdkRoutes.User user = SdkRoutes.users.get(alice.uid);
        assertEquals(user.uid, ZaltevelSdkManager.getuserid());
        assertEquals(user.token, ZaltevelSdkManager.gettoken());
        assertEquals("1", ZaltevelSdkManager.isNewPlayer());
        assertTrue(ZaltevelSdkManager.startGame());
        assertTrue(ZaltevelSdkManager.isLogined());
    }

    @Test
    public void serversThreeAndFourUseTheirHostsKeysAndAccountTablesAndLoginOutSwitches() {
        // Server 3 sends the tw app key, logs in through the tw host and saves the account in the
        // local table.
        logIn(loginPage("3", "login_btn_linerLayout"), alice);
        resultsUntil(1);
        assertEquals("appkey-tw-0001", sent("stat/active", "api-tw.gameserver.example").get("appkey"));
        sent("yhdzz/login", "api-tw.gameserver.example");
        assertEquals(alice.uid, DALDBHelper.getInstance().query().get(0).userId);

        // Logging out to server 4 sends 3 and clears startGame. The kr table is empty, so each
        // server keeps its own saved accounts, and the next login repeats 101 then 1.
        ZaltevelSdkManager.loginOut("4");
        resultsUntil(3);
        assertFalse(ZaltevelSdkManager.startGame());
        assertTrue("the kr table holds no account", DALDBHelper.getInstance().query().isEmpty());
        logIn(loginPage("4", "login_btn_linerLayout"), alice);
        assertEquals(Arrays.asList(101, 1, 3, 101, 1), resultsUntil(1));
        assertEquals("appkey-kr-0001", sent("stat/active", "api-kr.gameserver.example").get("appkey"));
        sent("yhdzz/login", "api-kr.gameserver.example");
    }

    @Test
    public void aClosedLoginPageAndACancelledGoogleSignInFailAndTheNextSignsIn() {
        // Back on the login page cancels with 2. A Google click with no account handed in also
        // cancels with 2. Once an account is handed in, the third attempt registers a new player
        // and saves its email.
        ZaltevelSdkManager.login("en", "1");
        PlatformHost.screen(DALPlatformLoginActivity.class).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList(2), resultsUntil(2));
        loginPage("1", "google_login_btn");
        assertEquals(Arrays.asList(2, 2), resultsUntil(2));

        GoogleSignIn.handInAccount(new GoogleSignInAccount("g-7", "gina@gmail.example", "Gina", SdkRoutes.googleToken("g-7")));
        loginPage("1", "google_login_btn");
        assertEquals(Arrays.asList(2, 2, 101, 1), resultsUntil(1));
        assertEquals("1", ZaltevelSdkManager.isNewPlayer());
        assertEquals("gina@gmail.example", DALDBHelper.getInstance().query().get(0).email);
    }

    @Test
    public void aPasswordResetCancelsTheLoginAndTheNewPasswordLogsInNext() {
        Activity login = loginPage("1", "login_btn_linerLayout");
        // Resetting the password from the open login page cancels that login with 2. The next
        // login goes through the quick-login popup's switch button to the full login page, where
        // logIn succeeds.
        DalHost.resetByEmail(login, alice.email, "new-pass1");
        assertEquals("the cancel", Arrays.asList(2), resultsUntil(2));

        ZaltevelSdkManager.login("en", "1");
        DalHost.quickLoginPopup().getContentView().findViewById(com.jalmezo.platform.R.id.dal_quick_switch_bt).performClick();
        login = PlatformHost.screen(DALPlatformLoginActivity.class);
        logIn(login, alice);
        assertEquals(Arrays.asList(2, 101, 1), resultsUntil(1));
        assertEquals(SdkRoutes.users.get(alice.uid).uid, ZaltevelSdkManager.getuserid());
    }

    @Test
    public void theFacebookButtonSignsIn() throws Exception {
        // The email Facebook returns is stored with the saved account.
        LoginManager.handInAccount(SdkRoutes.facebookToken("f-9"), new JSONObject().put("id", "f-9").put("name", "Finn")
                .put("email", "finn@fb.example"));
        loginPage("1", "facebook_login_btn");
        assertEquals(Arrays.asList(101, 1), resultsUntil(1));
        assertEquals("finn@fb.example", DALDBHelper.getInstance().query().get(0).email);
    }

    @Test
    public void aFacebookAccountWithoutEmailBindsTheTypedAddressTrimmed() throws Exception {
        // With no email from Facebook, the binding screen opens. The typed address ends with a
        // space, the code DalRoutes issues for the address is typed back, and the address is
        // stored trimmed.
        LoginManager.handInAccount(SdkRoutes.facebookToken("f-8"), new JSONObject().put("id", "f-8").put("name", "Fay"));
        loginPage("1", "facebook_login_btn");
        resultsUntil(1);
        Activity bind = PlatformHost.screen(DALPhoneNumBindingActivity.class);
        DalHost.click(bind, "binding_btn");
        DalHost.type(bind, "dal_phone_num_input_et", "fay@mail.example ");
        DalHost.type(bind, "dal_password_et", "secret9");
        DalHost.type(bind, "re_password_et", "secret9");
        DalHost.click(bind, "dal_get_code_btn");
        // The code is issued asynchronously, so the test waits for it, and the binding screen
        // finishing marks the binding as done.
        Loop.until(() -> DalRoutes.code("fay@mail.example") != null);
        DalHost.type(bind, "dal_code_et", DalRoutes.code("fay@mail.example"));
        DalHost.click(bind, "phone_confirm_btn");
        Loop.until(bind::isFinishing);
        assertEquals("fay@mail.example", DALDBHelper.getInstance().query().get(0).email);
    }

    @Test
    public void aTimedOutLoginTokenIsRetriedOnceWithTheSavedAccount() {
        // The next login token expires. After the quick-login screen and 3100 ms, the saved
        // account retries once, giving two yhdzz/login requests and a single success.
        SdkRoutes.expireNextLogin();
        logIn(loginPage("1", "login_btn_linerLayout"), alice);
        DalHost.next(DALQuickLoginActivity.class);
        DalHost.later(3100);

        assertEquals(Arrays.asList(101, 1), resultsUntil(1));
        assertEquals(2, StubServer.requests.stream().filter(r -> r.path.equals("yhdzz/login")).count());
        assertEquals(SdkRoutes.users.get(alice.uid).uid, ZaltevelSdkManager.getuserid());
    }
}
