/*
 * The start (README): runs the app under Robolectric, its host here, as a user would, and prints
 * what each step shows. Run it with `mvn -B -q test -Dtest=Launch`.
 */
package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.cocos2dx.TerransForce.SplashActivity;
import org.cocos2dx.TerransForce.TerransForce;
import org.cocos2dx.TerransForce.ZaltevelSdkManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Launch {
    private static void say(String line) {
        System.out.println("[start] " + line);
    }

    @Test
    public void start() throws Exception {
        Game.startServer();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        say("SplashActivity is on screen with the splash image");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        say("dialog \"" + shadowOf(ask).getTitle() + "\": " + shadowOf(ask).getMessage());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        say("the system asks for storage; the user allows it");
        PermissionDialog.answer(splash, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        say("1.5 s later SplashActivity starts " + next.getComponent().getClassName()
                + " (CallFromSplash=" + TerransForce.CallFromSplash + ") and finishes: " + splash.isFinishing());

        Robolectric.buildActivity(TerransForce.class, next).setup();
        say(ZaltevelSdkManager.init("game", Game.FUNCTION_ID));
        Loop.until(() -> true);
        say("TerransForce is on screen; the SDK version is " + ZaltevelSdkManager.getSDKVersion());
        for (ShadowZaltevelSdkManager.Call call : ShadowZaltevelSdkManager.calls) {
            say("the game receives " + call);
        }
    }
}
