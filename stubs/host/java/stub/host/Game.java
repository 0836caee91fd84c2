/*
 * The host's part: starts the game as the system and the engine would. It starts the server
 * stand-in, launches TerransForce the way SplashActivity does, and calls init(desc, id) as the
 * engine does when it loads.
 */
package stub.host;

import org.cocos2dx.TerransForce.TerransForce;
import org.cocos2dx.TerransForce.ZaltevelSdkManager;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.server.CoreRoutes;
import stub.server.DalRoutes;
import stub.server.StubServer;

public final class Game {
    /** The function id the engine registers for the SDK's results. */
    public static final int FUNCTION_ID = 1;

    private Game() {
    }

    /** Starts the server stand-in with every area's paths. */
    public static void startServer() throws Exception {
        StubServer.start();
        CoreRoutes.install();
        DalRoutes.install();
    }

    /** Launches the game activity, created, started and resumed, with the SDK initialised. */
    public static ActivityController<TerransForce> launch() throws Exception {
        startServer();
        ShadowZaltevelSdkManager.calls.clear();
        TerransForce.CallFromSplash = true;
        ActivityController<TerransForce> game = Robolectric.buildActivity(TerransForce.class).setup();
        ZaltevelSdkManager.init("game", FUNCTION_ID);
        Loop.until(() -> true);
        return game;
    }
}
