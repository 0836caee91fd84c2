/*
 * Test helpers that drive the TerransForce game activity and the platform login screens. A fresh
 * process comes from Game. The helpers chain together: the game asks ZaltevelSdkManager for a
 * login, screen finds the login activity among the started intents, the form is filled in, and
 * resultsUntil waits on the results that ShadowZaltevelSdkManager records. All of them share
 * static stub state rather than state on the instance.
 */
package org.cocos2dx.TerransForce;

import android.app.Activity;
import android.content.Intent;

import com.jalmezo.platform.DalHost;
import com.jalmezo.platform.activity.DALPlatformLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.host.Game;
import stub.host.Loop;
import stub.host.ShadowZaltevelSdkManager;
import stub.server.DalRoutes;
import stub.server.SdkRoutes;

import static com.jalmezo.platform.DalHost.click;
import static com.jalmezo.platform.DalHost.view;
import static org.robolectric.Shadows.shadowOf;

/** The game as it drives the SDK in tests: a fresh SDK, the game activity started, the server. */
final class PlatformHost {
    final TerransForce game;

    PlatformHost() throws Exception {
        game = Game.launch().get();
    }

    /** A fresh SDK and server, before the game starts. */
    static void reset() throws Exception {
        Game.freshProcess();
    }

    /** The game's login on that server, up to the login page with the terms accepted. */
    static Activity loginPage(String serverId, String button) {
        ZaltevelSdkManager.login("en", serverId);
        Activity login = screen(DALPlatformLoginActivity.class);
        // button names the entry on the page that is tapped first.
        click(login, button);
        // When a submit view is present, both clause boxes are ticked and then submit is tapped.
        // Otherwise the page is returned as it is.
        if (view(login, "submit") != null) {
            click(login, "clause_checkBox_one");
            click(login, "clause_checkBox_two");
            click(login, "submit");
        }
        return login;
    }

    /** The screen of that class that was started next, skipping the sign-in services' screens. */
    static <T extends Activity> T screen(Class<T> type) {
        Intent[] next = new Intent[1];
        // Started intents are taken in order until one names the class, and the others are
        // dropped. When none are left, the loop polls again.
        Loop.until(() -> {
            while ((next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next[0].getComponent() != null && type.getName().equals(next[0].getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
        // The matching intent is used to build the activity, so it gets whatever extras it was
        // started with.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** A platform account's login on the login page. */
    static void logIn(Activity login, DalRoutes.Account account) {
        DalHost.type(login, "account_et", account.email);
        DalHost.type(login, "password_et", account.password);
        click(login, "login_btn");
    }

    /** The game logged in with a new platform account, its user as the server keeps it. */
    static SdkRoutes.User loggedIn() {
        DalRoutes.Account account = DalRoutes.add("bob", "secret2", "", "", "bob@mail.example");
        logIn(loginPage("1", "login_btn_linerLayout"), account);
        // Waits until the last recorded result is 1 before the user is looked up.
        resultsUntil(1);
        // The user is looked up by the new account's uid in the server's store.
        return SdkRoutes.users.get(account.uid);
    }

    /** The result codes that the game received, waiting until the last one is this code. */
    static List<Integer> resultsUntil(int code) {
        Loop.until(() -> ShadowZaltevelSdkManager.lastResult() == code);
        List<Integer> results = new ArrayList<>();
        // Collects all recorded results in call order, not only the last one.
        for (ShadowZaltevelSdkManager.Call call : ShadowZaltevelSdkManager.calls) {
            results.add(call.result);
        }
        return results;
    }
}
