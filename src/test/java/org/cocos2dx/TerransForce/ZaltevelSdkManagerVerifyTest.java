/*
 * Tests of the dialogs the login verification shows after a DAL account logs in, each one switched
 * on by an SdkRoutes flag before the login. Every test adds alice to the server and logs in
 * through the login page. It then waits for a dialog whose message matches exactly, taps a button
 * and compares the results. Repeated dialogs must be new objects, which tells them apart from the
 * dialog just answered.
 */
package org.cocos2dx.TerransForce;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.jalmezo.platform.DalHost;
import com.jalmezo.platform.activity.DALQuickLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stub.host.Loop;
import stub.server.DalRoutes;
import stub.server.SdkRoutes;

import static org.cocos2dx.TerransForce.PlatformHost.logIn;
import static org.cocos2dx.TerransForce.PlatformHost.loginPage;
import static org.cocos2dx.TerransForce.PlatformHost.resultsUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/** The login verification's dialogs: activation, a newer version and the protection. */
@RunWith(RobolectricTestRunner.class)
public class ZaltevelSdkManagerVerifyTest {
    /**
     * The activation dialog's message; every activation dialog, the first and the repeated ones,
     * must carry it.
     */
    private static final String ACTIVATE = "Enter your activation code.";

    @Before
    public void setUp() throws Exception {
        // Flags that a test sets after this take effect at the login that follows.
        new PlatformHost();
    }

    private static void logInWithTheServersAnswer() {
        // Adds alice to the server's accounts and logs in as her through the page's
        // login_btn_linerLayout button.
        logIn(loginPage("1", "login_btn_linerLayout"), DalRoutes.add("alice", "secret1", "", "", "alice@mail.example"));
    }

    /** The verification's dialog with that message, once it shows. */
    private static AlertDialog dialog(String message) {
        // Besides the message, the dialog must be showing, so a dismissed dialog with the same
        // text is not taken.
        Loop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static AlertDialog confirmCode(AlertDialog dialog, String code) {
        ((EditText) shadowOf(dialog).getView()).setText(code);
        // Confirming a code that is refused replaces the dialog, so the one waited for next must
        // be a different object.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog again = dialog(ACTIVATE);
        assertNotSame(dialog, again);
        return again;
    }

    @Test
    public void activationAsksAgainForAnEmptyOrWrongCodeAndLogsInWithTheRightOne() {
        SdkRoutes.requireActivation = true;
        SdkRoutes.activationCodes.add("CODE-7");
        logInWithTheServersAnswer();

        AlertDialog dialog = confirmCode(dialog(ACTIVATE), "");
        // An empty code is refused with a toast before the wrong-code case is tried.
        assertEquals("激活码输入不能为空", ShadowToast.getTextOfLatestToast());
        dialog = confirmCode(dialog, "CODE-0");
        assertEquals("Wrong activation code.", ShadowToast.getTextOfLatestToast());
        ((EditText) shadowOf(dialog).getView()).setText("CODE-7");
        // The right code is confirmed directly, not through confirmCode, because no new activation
        // dialog follows it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList(101, 1), resultsUntil(1));
    }

    @Test
    public void aCancelledActivationExitsThePlatform() {
        SdkRoutes.requireActivation = true;
        logInWithTheServersAnswer();
        dialog(ACTIVATE).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancelling activation ends with result 100 instead of a login result.
        assertEquals("the platform's exit", Arrays.asList(101, 100), resultsUntil(100));
    }

    @Test
    public void aNewerVersionThatIsNotForcedCanBeSkipped() {
        SdkRoutes.newVersion = true;
        logInWithTheServersAnswer();
        // The message holds two parts joined by "|"; the negative button skips the update and the
        // login goes on.
        dialog("Version 2.0 is out.|Update now?").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("one result, the dialog's", Arrays.asList(101, 1), resultsUntil(1));
    }

    @Test
    public void theProtectionsOkOpensItsPage() {
        SdkRoutes.protect = true;
        logInWithTheServersAnswer();
        dialog("Protect your account.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList(101, 2), resultsUntil(2));
        // OK on the protection dialog starts an ACTION_VIEW intent for the protection page.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://gameserver.example/protect", page.getDataString());
    }

    @Test
    public void aProtectionWhoseCancelFailsTheLoginAsksAgainAtTheRetriedLogin() {
        SdkRoutes.protect = true;
        // With protectCancel at 1, the first cancel fails the login and the login is retried.
        SdkRoutes.protectCancel = 1;
        logInWithTheServersAnswer();
        AlertDialog first = dialog("Protect your account.");
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The retried login goes through the quick-login screen.
        DalHost.next(DALQuickLoginActivity.class);
        DalHost.later(3100);
        AlertDialog again = dialog("Protect your account.");
        assertNotSame(first, again);
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Each login adds its own 101, and only the second cancel ends with a result.
        assertEquals("each login's state, then one failure", Arrays.asList(101, 101, 2), resultsUntil(2));
    }
}
