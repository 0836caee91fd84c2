/*
 * The start (README): runs the app under Robolectric, its host here, as a user would, and prints
 * what each step shows. Run it with `mvn -B -q test -Dtest=Launch`.
 */
package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalmezo.platform.common.DALUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.TerransForce.SplashActivity;
import org.cocos2dx.TerransForce.TerransForce;
import org.cocos2dx.TerransForce.ZaltevelSdkManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.DalRoutes;

@RunWith(RobolectricTestRunner.class)
public class Launch {
    private static void say(String line) {
        System.out.println("[start] " + line);
    }

    @Test
    public void start() throws Exception {
        Game.freshProcess();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        say("SplashActivity is on screen with the splash image");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        say("dialog \"" + shadowOf(ask).getTitle() + "\": " + shadowOf(ask).getMessage());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        say("the system asks for storage; the user allows it");
        // Unlike the system, no permission dialog is shown: PermissionDialog answers the splash's
        // pending request at once, granting every permission it names.
        PermissionDialog.answer(splash, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        say("1.5 s later SplashActivity starts " + next.getComponent().getClassName()
                + " (CallFromSplash=" + TerransForce.CallFromSplash + ") and finishes: " + splash.isFinishing());

        Robolectric.buildActivity(TerransForce.class, next).setup();
        say(ZaltevelSdkManager.init("game", Game.FUNCTION_ID));
        Loop.until(() -> true);
        say("TerransForce is on screen; the SDK version is " + ZaltevelSdkManager.getSDKVersion());

        say("the game calls login(\"en\", \"1\")");
        ZaltevelSdkManager.login("en", "1");
        Activity login = next(splash);
        say(login.getClass().getSimpleName() + " shows: " + texts(login.getWindow().getDecorView()));
        tap(login, "login_btn_linerLayout");
        say("the user taps \"Phone / e-mail login\"; the page shows: " + texts(login.getWindow().getDecorView()));
        tap(login, "clause_checkBox_one");
        tap(login, "clause_checkBox_two");
        tap(login, "submit");
        say("the user accepts both terms; the page shows: " + texts(login.getWindow().getDecorView()));
        DalRoutes.add("player", "secret1", "", "", "player@mail.example");
        ((TextView) view(login, "account_et")).setText("player@mail.example");
        ((TextView) view(login, "password_et")).setText("secret1");
        say("the user logs in as player@mail.example");
        tap(login, "login_btn");
        Loop.until(() -> ShadowZaltevelSdkManager.lastResult() == 1);
        for (ShadowZaltevelSdkManager.Call call : ShadowZaltevelSdkManager.calls) {
            say("the game receives " + call);
        }
        say("user id " + ZaltevelSdkManager.getuserid() + ", new player " + ZaltevelSdkManager.isNewPlayer());
    }

    /** The next screen started, created and shown. */
    private static Activity next(Activity any) {
        Intent[] intent = new Intent[1];
        Loop.until(() -> (intent[0] = shadowOf(any.getApplication()).getNextStartedActivity()) != null
                && intent[0].getComponent() != null);
        try {
            return Robolectric.buildActivity(Class.forName(intent[0].getComponent().getClassName())
                    .asSubclass(Activity.class), intent[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static View view(Activity screen, String id) {
        return screen.findViewById(DALUtils.getViewByR(screen, id));
    }

    private static void tap(Activity screen, String id) {
        view(screen, id).performClick();
        Loop.until(() -> true);
    }

    /** The texts a user sees on the screen. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
