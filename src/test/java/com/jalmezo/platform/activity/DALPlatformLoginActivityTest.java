/*
 * Drives the login page through DalHost as a user would. It covers the terms gate and country
 * choice, empty and wrong input, phone and e-mail registration, e-mail login, password reset by
 * phone and by e-mail, and picking or removing saved accounts on switch. Each test adds accounts
 * to DalRoutes, clicks and types by view name, and waits on the recorded logins or the latest
 * toast. It then checks the listener, the device database and the accounts held by the routes.
 */
package com.jalmezo.platform.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmezo.platform.DalHost;
import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.model.DALDBUser;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.notification.DALNotificationCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.host.Loop;
import stub.server.DalRoutes;

import static com.jalmezo.platform.DalHost.click;
import static com.jalmezo.platform.DalHost.type;
import static com.jalmezo.platform.DalHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DALPlatformLoginActivityTest {
    /**
     * Built fresh before each test, which resets the server, the data center and the SDK
     * singleton.
     */
    private DalHost host;

    @Before
    public void setUp() throws Exception {
        host = new DalHost();
    }

    private void waitForLogin() {
        Loop.until(() -> !host.logins.isEmpty());
    }

    private void waitForToast(String text) {
        // Only the latest toast is compared, so an earlier toast with this text no longer counts
        // once a later one replaces it.
        Loop.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void termsGateTheLoginButtonsThenThePickedCountryCodeLogsInByPhone() {
        // Arguments are name, password, country code, mobile and e-mail, so this account logs in
        // by phone under "82".
        DalRoutes.Account alice = DalRoutes.add("alice", "secret1", "82", "01012345678", "");
        DALOverSeasSDK().doLogin(host.listener);
        Activity login = DalHost.next(DALPlatformLoginActivity.class);
        // Clicking the login row before accepting the terms still leaves the terms panel, as the
        // next assertion checks.
        click(login, "login_btn_linerLayout");
        assertNotNull("the terms come first", view(login, "submit"));
        click(login, "clause_checkBox_one");
        click(login, "submit");
        assertNotNull("one accepted term is not enough", view(login, "submit"));
        click(login, "clause_checkBox_two");
        click(login, "submit");
        TextView code = view(login, "country_code_tv");
        // Before any pick, the shown code is "1", the default that later tests also log in under.
        assertEquals("the recommended area", "1", code.getText().toString());
        assertEquals(View.VISIBLE, view(login, "country_code_layout").getVisibility());

        click(login, "iv_down");
        // The country list is the content of the latest popup, and it offers three areas.
        ListView areas = (ListView) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(3, areas.getAdapter().getCount());
        // Position 0 selects the first row, which sets the code to "82" so it matches the
        // account's country.
        areas.performItemClick(null, 0, 0);
        assertEquals("82", code.getText().toString());

        type(login, "account_et", "01012345678");
        type(login, "password_et", "secret1");
        click(login, "login_btn");
        waitForLogin();
        assertEquals(alice.uid, host.logins.get(0).userId);
        assertEquals(alice.uid, DALDBHelper.getInstance().query().get(0).userId);
        // A successful login finishes the page after the listener and the database both hold the
        // account.
        assertTrue(login.isFinishing());
    }

    private com.jalmezo.platform.api.DALOverSeasSDK DALOverSeasSDK() {
        return com.jalmezo.platform.api.DALOverSeasSDK.getInstance();
    }

    @Test
    public void emptyFieldAndWrongPasswordShowTheirMessages() {
        // Registered under "1", the code the page shows by default, so typing the phone number
        // alone matches it.
        DalRoutes.add("alice", "secret1", "1", "01012345678", "");
        Activity login = host.firstLoginPage();
        // Checks run in order: an empty account first, then an empty password, and only then is a
        // request sent.
        click(login, "login_btn");
        assertEquals("Phone number or e-mail", ShadowToast.getTextOfLatestToast());
        type(login, "account_et", "01012345678");
        click(login, "login_btn");
        assertEquals("Please enter your password.", ShadowToast.getTextOfLatestToast());
        type(login, "password_et", "wrong-one");
        click(login, "login_btn");
        waitForToast("Wrong password.");
        // A wrong password reaches onLoginFailed with NOT_LOGIN, and no login is recorded.
        assertEquals(DALError.NOT_LOGIN, host.failures.get(0).code);
        assertTrue(host.logins.isEmpty());
    }

    @Test
    public void phoneRegistrationWithSmsCode() {
        List<Object> registered = new ArrayList<>();
        // Records the userObject of each DAL_USER_REGISTER notification; its "from" entry tells
        // how the account was made.
        DALNotificationCenter.getInstance().register("DAL_USER_REGISTER", n -> registered.add(n.userObject));
        Activity login = host.firstLoginPage();
        click(login, "phone_num_register_btn");
        type(login, "dal_phone_num_input_et", "01099998888");
        click(login, "dal_get_code_btn");
        waitForToast("The code was sent.");
        // Codes are recorded per target: a phone number as country code, dash and number, here
        // "1-01099998888", or an e-mail as is.
        type(login, "dal_code_et", DalRoutes.code("1-01099998888"));
        type(login, "dal_password_et", "secret2");
        type(login, "re_password_et", "secret2");
        click(login, "phone_confirm_btn");
        waitForLogin();
        assertEquals("01099998888", host.logins.get(0).mobile);
        assertEquals("mobile", ((Map<?, ?>) registered.get(0)).get("from"));
        assertEquals("01099998888", DALDBHelper.getInstance().query().get(0).mobile);
    }

    @Test
    public void emailRegistration() {
        Activity login = host.firstLoginPage();
        click(login, "phone_num_register_btn");
        type(login, "dal_phone_num_input_et", "new@mail.example");
        click(login, "dal_get_code_btn");
        // For an e-mail target the password is checked before any code is sent, so the first
        // request stops with the length message.
        assertEquals("the password comes before the code", "The password must have 6 to 16 characters.",
                ShadowToast.getTextOfLatestToast());
        type(login, "dal_password_et", "secret3");
        type(login, "re_password_et", "secret3");
        click(login, "dal_get_code_btn");
        waitForToast("The code was sent.");
        type(login, "dal_code_et", DalRoutes.code("new@mail.example"));
        click(login, "phone_confirm_btn");
        waitForLogin();
        assertEquals("new@mail.example", host.logins.get(0).email);
    }

    @Test
    public void emailLogin() {
        DalRoutes.Account carol = DalRoutes.add("carol", "secret4", "", "", "carol@mail.example");
        Activity login = host.firstLoginPage();
        type(login, "account_et", "carol@mail.example");
        type(login, "password_et", "secret4");
        click(login, "login_btn");
        waitForLogin();
        assertEquals(carol.uid, host.logins.get(0).userId);
    }

    @Test
    public void resetPasswordByPhoneThenByEmail() {
        DalRoutes.Account dave = DalRoutes.add("dave", "old-pass", "1", "5551234567", "dave@mail.example");
        Activity login = host.firstLoginPage();
        click(login, "forget_pwd_btn_t");
        type(login, "dal_phone_num_input_et", "5551234567");
        click(login, "dal_get_code_btn");
        waitForToast("The code was sent.");
        type(login, "dal_code_et", DalRoutes.code("1-5551234567"));
        type(login, "dal_password_et", "new-pass1");
        type(login, "re_password_et", "new-pass1");
        click(login, "phone_confirm_btn");
        waitForToast("Your password was reset.");
        // The route's account object holds the new password as soon as the reset succeeds.
        assertEquals("new-pass1", dave.password);

        // Deleted so that the saved entry awaited below can only come from the e-mail reset.
        DALDBHelper.getInstance().deleteUser(dave.uid);
        DalHost.resetByEmail(host.firstLoginPage(), "dave@mail.example", "new-pass2");
        Loop.until(() -> !DALDBHelper.getInstance().query().isEmpty());
        assertEquals("new-pass2", dave.password);
        // Neither reset reaches the login listener, though the e-mail reset does save the account.
        assertTrue("a reset is no login", host.logins.isEmpty());
    }

    @Test
    public void switchAccountListsTheSavedAccountsToPickOrForget() {
        DalRoutes.add("erin", "secret5", "82", "01011112222", "");
        DalRoutes.add("fred", "secret6", "", "", "fred@mail.example");
        // Two saved logins, with the phone account first; the e-mail account, saved last, is why
        // its address shows first.
        host.savedLogin("user/mobilelogin", DalHost.params("mobile", "01011112222", "country_code", "82", "password", "secret5"));
        String fred = host.savedLogin("user/emaillogin", DalHost.params("email", "fred@mail.example", "password", "secret6")).userId;
        com.jalmezo.platform.api.DALOverSeasSDK.getInstance().doSwitchAccount();
        Activity login = DalHost.next(DALPlatformLoginActivity.class);
        // Switching logs the current user out once before the page opens.
        assertEquals(1, host.logouts);
        TextView account = view(login, "account_et");
        assertEquals("the last login comes first", "fred@mail.example", account.getText().toString());
        click(login, "More");
        RecyclerView list = view(login, "re_view");
        // Measured and laid out by hand so the rows exist as children that can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is the phone account, so picking it fills its number.
        list.getChildAt(0).performClick();
        assertEquals("01011112222", account.getText().toString());

        click(login, "More");
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        // Row 1 is now the e-mail account, and its close button removes that account from the
        // device database.
        list.getChildAt(1).findViewById(com.jalmezo.platform.R.id.close).performClick();
        List<DALDBUser> saved = DALDBHelper.getInstance().query();
        assertEquals(1, saved.size());
        // Passes only when the one remaining entry is not the removed account.
        assertNull("fred is forgotten", fred.equals(saved.get(0).userId) ? saved.get(0) : null);

        click(login, "login_btn");
        waitForLogin();
        // The picked account logs in without a typed password.
        assertEquals("the picked account logs in by its token", "erin", host.logins.get(0).userName);
    }
}
