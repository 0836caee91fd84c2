package org.cocos2dx.TerransForce;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.jalmezo.platform.DalHost;
import com.jalmezo.platform.activity.DALQuickLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import stub.host.Loop;
import stub.host.ShadowZaltevelSdkManager;
import stub.server.DalRoutes;
import stub.server.PayRoutes;
import stub.server.SdkRoutes;
import stub.server.StubServer;

import static org.cocos2dx.TerransForce.PlatformHost.resultsUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZaltevelSdkManagerPayTest {

    @Before
    public void setUp() throws Exception {
        // BillingClient keeps static state between tests, so it is reset before the SKU that pay
        // buys is added.
        BillingClient.reset();
        BillingClient.addSku("gem60", BillingClient.SkuType.INAPP, "$5.99");
        // A new PlatformHost comes first and then loggedIn; enterGame is left to each test, so a
        // pay can also be tried before it.
        new PlatformHost();
        PlatformHost.loggedIn();
    }

    private static void enterGame() {
        // Sets the role that pay needs; a pay without it is refused by the SDK, as
        // theSdkRefusesAPayBeforeEnterGameAndAPriceOfZero checks.
        ZaltevelSdkManager.enterGame("7", "Seven", "r1", "Rin", "3", "0", "", "0", "0");
    }

    private static void pay(String price) {
        // Always buys gem60, the one SKU set up; only the price varies, and "0" is refused by the
        // SDK before any order reaches the server.
        ZaltevelSdkManager.pay("gem60", "", "", price, "1", "0", "Gems", "10", "ext", "r1", "Rin", "7", "Seven", "", "3", "0", "100");
    }

    private static String lastMessage() {
        List<ShadowZaltevelSdkManager.Call> calls = ShadowZaltevelSdkManager.calls;
        // Throws if nothing was recorded yet; callers only use it after resultsUntil or Loop.until
        // has waited for results.
        return calls.get(calls.size() - 1).msg;
    }

    /** The order numbers of the verifications that the server received, in order. */
    private static List<String> verified() {
        // Each request to a path ending in /pay counts as one verification; the order matters, as
        // the next-pay test expects the first order's number before the second's.
        return StubServer.requests.stream().filter(r -> r.path.endsWith("/pay")).map(r -> r.get("order_number"))
                .collect(Collectors.toList());
    }

    /** A pay whose verification is lost: the server's host goes down once the order was received. */
    private static PayRoutes.Order payWithVerificationLost() throws Exception {
        BillingClient.setPaying(true);
        pay("6");
        // Unlike Loop.until, this wait has no timeout; it makes the host go down only after the
        // server already holds the order.
        while (StubServer.requests.stream().noneMatch(r -> r.path.endsWith("/order"))) {
            Thread.sleep(5);
        }
        StubServer.downHosts.add("api-en.gameserver.example");
        resultsUntil(6);
        assertEquals("{code=-3001, message=Network error, please check your connection.}", lastMessage());
        // The purchase stays owned, not consumed, because its verification never reached the
        // server; both callers rely on that.
        assertEquals(1, BillingClient.getOwnedPurchases().size());
        return PayRoutes.lastOrder();
    }

    @Test
    public void aPaidPurchaseIsVerifiedConsumedAndReported() {
        enterGame();
        BillingClient.setPaying(true);
        pay("5.99");
        assertEquals(Arrays.asList(101, 1, 5), resultsUntil(5));
        PayRoutes.Order order = PayRoutes.lastOrder();
        assertTrue(order.paid);
        // Exactly one verification, for this order, and the purchase is consumed afterwards.
        assertEquals(Arrays.asList(order.orderNo), verified());
        assertTrue(BillingClient.getOwnedPurchases().isEmpty());
    }

    @Test
    public void billingLeftUnpaidFails() {
        enterGame();
        pay("5.99");
        assertEquals(Arrays.asList(101, 1, 6), resultsUntil(6));
        assertEquals("{code=-3001, message=Purchase failed.}", lastMessage());
        // Without setPaying(true) the order still exists on the server, but it is not paid and
        // never verified.
        assertFalse(PayRoutes.lastOrder().paid);
        assertTrue(verified().isEmpty());
    }

    @Test
    public void theSdkRefusesAPayBeforeEnterGameAndAPriceOfZero() {
        pay("5.99");
        // The first pay is refused because enterGame was not called; the compared messages are the
        // SDK's own texts and must match exactly.
        resultsUntil(6);
        assertEquals("{code=-3001, message=角色信息为空，未调用setRoleInfo?}", lastMessage());
        enterGame();
        pay("0");
        // Each refused pay adds one entry, so the list ends with two 6s.
        assertEquals(Arrays.asList(101, 1, 6, 6), resultsUntil(6));
        assertEquals("{code=-3001, message=支付信息中productPrice必须大于0}", lastMessage());
        // Neither refused pay created an order on the server.
        assertTrue(StubServer.requests.stream().noneMatch(r -> r.path.endsWith("/order")));
    }

    /** The server's order dialog once shown, after its button was tapped: the button's text. */
    private static String answerOrderDialog(String message) {
        // Waits until the newest alert dialog carries exactly this message; an earlier dialog with
        // another text does not count.
        Loop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        Button button = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        // The label is read after the click, so the caller checks which button text the server's
        // dialog used.
        button.performClick();
        return button.getText().toString();
    }

    @Test
    public void anOrderRefusedByTheServerEndsAtItsDialogAndAClosedPayReportsTheFailure() {
        enterGame();
        BillingClient.setPaying(true);
        // With the SDK users cleared, the server refuses the first order and its dialog asks to
        // log in again.
        SdkRoutes.users.clear();
        pay("5.99");
        assertEquals("OK", answerOrderDialog("Please log in again."));
        // Only the second pay adds a result: the list has a single 6, so the first pay ended at
        // its dialog without one.
        PayRoutes.closed = true;
        pay("5.99");
        assertEquals("Continue the game", answerOrderDialog("Purchases are closed for maintenance."));
        assertEquals(Arrays.asList(101, 1, 6), resultsUntil(6));
        assertEquals("{code=30010, message=Purchases are closed for maintenance.}", lastMessage());
        // No stored order belongs to this user, since both pays were refused.
        assertTrue(PayRoutes.orders.values().stream().noneMatch(o -> o.uid.equals(ZaltevelSdkManager.getuserid())));
        assertTrue(verified().isEmpty());
    }

    @Test
    public void aLostVerificationIsSentAgainAtTheNextStartAndTheStillOwnedPurchaseIsThenRefused() throws Exception {
        enterGame();
        PayRoutes.Order order = payWithVerificationLost();
        assertFalse(order.paid);

        // The account is taken before the new PlatformHost and put back after it, so the same user
        // can log in again.
        DalRoutes.Account bob = DalRoutes.accounts.values().iterator().next();
        new PlatformHost();
        // The new start sends the lost verification by itself, and the order becomes paid with no
        // pay call.
        Loop.until(() -> order.paid);
        DalRoutes.accounts.put(bob.uid, bob);
        ZaltevelSdkManager.login("en", "1");
        DalHost.next(DALQuickLoginActivity.class);
        DalHost.later(3100);
        resultsUntil(1);
        enterGame();
        // After enterGame, the purchase that is still owned is handled: the server answers that it
        // was paid already, and the purchase ends up consumed.
        resultsUntil(6);
        assertEquals("{code=-3001, message=The order was paid already.}", lastMessage());
        assertTrue(BillingClient.getOwnedPurchases().isEmpty());
    }

    @Test
    public void aPurchaseNeverConsumedIsVerifiedBeforeTheNextPay() throws Exception {
        enterGame();
        PayRoutes.Order first = payWithVerificationLost();
        // With the host back, the next pay first verifies the purchase left owned and then runs
        // its own.
        StubServer.downHosts.clear();
        pay("6");
        // Waits for five calls, so the second order exists before lastOrder reads it.
        Loop.until(() -> ShadowZaltevelSdkManager.calls.size() == 5);
        PayRoutes.Order second = PayRoutes.lastOrder();
        // The left-over purchase and the new one each add a 5.
        assertEquals(Arrays.asList(101, 1, 6, 5, 5), resultsUntil(5));
        assertEquals(Arrays.asList(first.orderNo, second.orderNo), verified());
        assertTrue(first.paid && second.paid);
        assertTrue(BillingClient.getOwnedPurchases().isEmpty());
    }

    @Test
    public void aWebPayAnswerOpensThePage() {
        enterGame();
        BillingClient.setPaying(true);
        PayRoutes.webPay = true;
        pay("5.99");
        // The web page opens in a plain Dialog; excluding AlertDialog keeps the server's order
        // dialogs from matching.
        Loop.until(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof AlertDialog));
        Dialog page = ShadowDialog.getLatestDialog();
        // The WebView is the first child of the dialog's content view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://api-en.gameserver.example/yhdzz/webpay?orderno=" + PayRoutes.lastOrder().orderNo,
                shadowOf(web).getLastLoadedUrl());
        // No verification is sent when the pay goes through the web page.
        assertTrue(verified().isEmpty());
    }
}
