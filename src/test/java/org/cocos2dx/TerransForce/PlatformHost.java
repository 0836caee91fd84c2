package org.cocos2dx.TerransForce;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;

import com.jalmezo.platform.DalHost;
import com.jalmezo.platform.activity.DALPlatformLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stub.host.Loop;
import stub.host.ShadowZaltevelSdkManager;
import stub.server.CoreRoutes;
import stub.server.DalRoutes;
import stub.server.SdkRoutes;
import stub.server.StubServer;

import static com.jalmezo.platform.DalHost.click;
import static com.jalmezo.platform.DalHost.view;
import static org.robolectric.Shadows.shadowOf;

/** The game as it drives the SDK in tests: a fresh SDK, the game activity started, the server. */
final class PlatformHost {
    private static final String[] SINGLETONS = {"com.zaltevel.framework.SpadeSDK.sInstance",
            "com.zaltevel.framework.platform.SpadeSDKPlatform.sInstance", "com.zaltevel.framework.share.SpadeSDKShare.sInstance",
            "com.s.core.plugin.SPluginManager.sInstance", "com.s.core.module.SModuleManager.sInstance",
            "com.s.core.common.SDataCenter.sInstance", "com.s.core.notification.SNotificationCenter.sInstance",
            "com.s.core.network.SRequestCacheManager.sInstance", "com.jalmezo.platform.api.DALOverSeasSDK.mInstance",
            "com.jalmezo.platform.common.DALDataCenter.mInstance", "com.jalmezo.platform.common.DALDBHelper.mInstance",
            "com.jalmezo.platform.notification.DALNotificationCenter.mInstance", "com.s.google.HTGoogle.mGoogle",
            "com.s.google.HTGooglePay.instance", "com.s.facebook.HTFaceBook.mInstance",
            "com.s.facebook.HTFacebookLoginController.facebook", "org.cocos2dx.TerransForce.ZaltevelSdkManager.zaltevelPlatformId"};
    final TerransForce game;

    PlatformHost() throws Exception {
        reset();
        TerransForce.CallFromSplash = true;
        game = Robolectric.buildActivity(TerransForce.class).setup().get();
        ZaltevelSdkManager.init("game", 1);
    }

    /** A fresh SDK and server, before the game starts. */
    static void reset() throws Exception {
        for (String name : SINGLETONS) {
            set(name, null);
        }
        set("org.cocos2dx.TerransForce.ZaltevelSdkManager._isLogin", false);
        set("org.cocos2dx.TerransForce.ZaltevelSdkManager.isLoginEnable", true);
        StubServer.start();
        CoreRoutes.install();
        DalRoutes.install();
        SdkRoutes.install();
        DalRoutes.reset();
        SdkRoutes.reset();
        StubServer.reset();
        ShadowZaltevelSdkManager.calls.clear();
        // an installed app is signed; Robolectric's package has no signature
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082")};
    }

    private static void set(String name, Object value) throws Exception {
        int dot = name.lastIndexOf('.');
        Field field = Class.forName(name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The game's login on that server, up to the login page with the terms accepted. */
    static Activity loginPage(String serverId, String button) {
        ZaltevelSdkManager.login("en", serverId);
        Activity login = screen(DALPlatformLoginActivity.class);
        click(login, button);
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
        Loop.until(() -> {
            while ((next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next[0].getComponent() != null && type.getName().equals(next[0].getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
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
        resultsUntil(1);
        return SdkRoutes.users.get(account.uid);
    }

    /** The result codes that the game received, waiting until the last one is this code. */
    static List<Integer> resultsUntil(int code) {
        Loop.until(() -> ShadowZaltevelSdkManager.lastResult() == code);
        List<Integer> results = new ArrayList<>();
        for (ShadowZaltevelSdkManager.Call call : ShadowZaltevelSdkManager.calls) {
            results.add(call.result);
        }
        return results;
    }
}
