/*
 * The host's part: starts the game as the system and the engine would. A fresh process has no
 * SDK state left from an earlier run (Robolectric keeps statics between tests), an installed,
 * signed package and the server stand-in; the game activity is launched the way SplashActivity
 * does, and init(desc, id) is called as the engine does when it loads.
 */
package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import com.android.billingclient.api.BillingClient;

import java.lang.reflect.Field;

import org.cocos2dx.TerransForce.TerransForce;
import org.cocos2dx.TerransForce.ZaltevelSdkManager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.CoreRoutes;
import stub.server.DalRoutes;
import stub.server.PayRoutes;
import stub.server.SdkRoutes;
import stub.server.StubServer;

public final class Game {
    /** The function id the engine registers for the SDK's results. */
    public static final int FUNCTION_ID = 1;
    private static final String[] SINGLETONS = {"com.zaltevel.framework.SpadeSDK.sInstance",
            "com.zaltevel.framework.platform.SpadeSDKPlatform.sInstance", "com.zaltevel.framework.share.SpadeSDKShare.sInstance",
            "com.s.core.plugin.SPluginManager.sInstance", "com.s.core.module.SModuleManager.sInstance",
            "com.s.core.common.SDataCenter.sInstance", "com.s.core.notification.SNotificationCenter.sInstance",
            "com.s.core.network.SRequestCacheManager.sInstance", "com.jalmezo.platform.api.DALOverSeasSDK.mInstance",
            "com.jalmezo.platform.common.DALDataCenter.mInstance", "com.jalmezo.platform.common.DALDBHelper.mInstance",
            "com.jalmezo.platform.notification.DALNotificationCenter.mInstance", "com.s.google.HTGoogle.mGoogle",
            "com.s.google.HTGooglePay.instance", "com.s.facebook.HTFaceBook.mInstance",
            "com.s.facebook.HTFacebookLoginController.facebook", "org.cocos2dx.TerransForce.ZaltevelSdkManager.zaltevelPlatformId"};

    private Game() {
    }

    /** Starts the server stand-in with every area's paths. */
    public static void startServer() throws Exception {
        StubServer.start();
        CoreRoutes.install();
        DalRoutes.install();
        SdkRoutes.install();
        PayRoutes.install();
    }

    /** A new process of the installed app, with a fresh server stand-in. */
    public static void freshProcess() throws Exception {
        // Unlike a real new process, where every static starts over, only the fields listed here
        // and just below are cleared; any other static keeps its value from an earlier test.
        for (String name : SINGLETONS) {
            set(name, null);
        }
        set("org.cocos2dx.TerransForce.ZaltevelSdkManager._isLogin", false);
        set("org.cocos2dx.TerransForce.ZaltevelSdkManager.isLoginEnable", true);
        for (String name : new String[]{"userid", "token", "platformUserId", "custom"}) {
            set("org.cocos2dx.TerransForce.ZaltevelSdkManager." + name, "");
        }
        set("org.cocos2dx.TerransForce.ZaltevelSdkManager.isNewUser", "0");
        BillingClient.setPaying(false);
        startServer();
        DalRoutes.reset();
        SdkRoutes.reset();
        StubServer.reset();
        ShadowZaltevelSdkManager.calls.clear();
        // an installed app is signed; Robolectric's package has no signature
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082")};
    }

    /** Launches the game activity in a fresh process, created, started and resumed, with the SDK initialised. */
    public static ActivityController<TerransForce> launch() throws Exception {
        freshProcess();
        TerransForce.CallFromSplash = true;
        ActivityController<TerransForce> game = Robolectric.buildActivity(TerransForce.class).setup();
        ZaltevelSdkManager.init("game", FUNCTION_ID);
        Loop.until(() -> true);
        return game;
    }

    private static void set(String name, Object value) throws Exception {
        int dot = name.lastIndexOf('.');
        Field field = Class.forName(name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
        field.setAccessible(true);
        field.set(null, value);
    }
}
