/*
 * Prepares each test. It starts and resets StubServer and DalRoutes, builds a live Activity, and
 * points DALDataCenter at API with country code "82". It then clears the SDK singleton by
 * reflection and inits the SDK with listeners that record logins, failures, logouts and destroy
 * states in public fields. Static helpers find views by resource name and drive the Robolectric
 * main looper, so tests click and type as a user would.
 */
package com.jalmezo.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalmezo.platform.api.DALOverSeasSDK;
import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALLoginListener;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.model.DALDBUser;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.request.DALLoginParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.host.Loop;
import stub.server.DalRoutes;
import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The game's side of the account platform in tests: an activity that inits the SDK, its listeners. */
public final class DalHost {
    public static final String API = "https://api-en.gameserver.example/";

    public final Activity activity;
    public final List<DALUser> logins = new ArrayList<>();
    public final List<DALError> failures = new ArrayList<>();
    /**
     * Each destroy callback is packed as state × 10,000,000,000 plus time. For example, state 1 at
     * time 1700000000 is stored as 11700000000, and state 0 at time 0 is stored as 0.
     */
    public final List<Long> destroyStates = new ArrayList<>();
    public int logouts;
    public final DALLoginListener listener = new DALLoginListener() {
        @Override
        public void onLoginCompleted(DALUser user) {
            logins.add(user);
        }

        @Override
        public void onLoginFailed(DALError error) {
            failures.add(error);
        }
    };

    public DalHost() throws Exception {
        StubServer.start();
        DalRoutes.install();
        DalRoutes.reset();
        StubServer.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DALDataCenter center = DALDataCenter.getInstance();
        center.reset();
        center.setApiURL(API);
        center.setSpareApiURLs(null);
        center.setUseSpareURL(false);
        center.mCountryCode = "82";
        // The SDK keeps its instance in the static mInstance. Nulling it makes getInstance build a
        // fresh one, so no listener or state from an earlier test carries over.
        java.lang.reflect.Field single = DALOverSeasSDK.class.getDeclaredField("mInstance");
        single.setAccessible(true);
        single.set(null, null);
        DALOverSeasSDK sdk = DALOverSeasSDK.getInstance();
        sdk.init(activity, DALOverSeasSDK.DALPlatformDirection.Landscape, "key-en");
        sdk.setLoginListener(listener);
        sdk.setLogoutListener(() -> logouts++);
        sdk.setDestroyStateListener((state, time) -> destroyStates.add(state * 10_000_000_000L + time));
    }

    /** The screen that was started last, created and shown. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent[] intent = new Intent[1];
        // Runs the loop until some activity has been started. The one-slot array lets the lambda
        // hand back the intent it found.
        Loop.until(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        // Built from the captured intent so its extras reach the screen, and taken through setup
        // so its views exist.
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /** The first-login page as doLogin opens it once the terms are accepted. */
    public Activity firstLoginPage() {
        DALOverSeasSDK.getInstance().doLogin(listener);
        Activity login = next(com.jalmezo.platform.activity.DALPlatformLoginActivity.class);
        // When login_btn_linerLayout is found, the clauses are clicked and submitted, so callers
        // get the page past the terms.
        if (view(login, "login_btn_linerLayout") != null) {
            click(login, "clause_text");
            click(login, "clause_checkBox_one");
            click(login, "clause_checkBox_two");
            click(login, "submit");
        }
        return login;
    }

    /** A password reset by e-mail on the login page's "forgot password" form. */
    public static void resetByEmail(Activity login, String email, String password) {
        click(login, "forget_pwd_btn_t");
        type(login, "dal_phone_num_input_et", email);
        type(login, "dal_password_et", password);
        type(login, "re_password_et", password);
        click(login, "dal_get_code_btn");
        // Waits until DalRoutes has recorded a code for this address, then types the code as a
        // user would.
        Loop.until(() -> DalRoutes.code(email) != null);
        type(login, "dal_code_et", DalRoutes.code(email));
        click(login, "phone_confirm_btn");
    }

    /** The quick-login screen that was started next, once its popup shows. */
    public static PopupWindow quickLoginPopup() {
        next(com.jalmezo.platform.activity.DALQuickLoginActivity.class);
        // Advances the looper 200 ms so that a popup posted with up to that much delay is showing
        // before it is read.
        later(200);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** An account that logged in earlier and was saved on the device. */
    public DALUser savedLogin(String path, Map<String, String> params) {
        DALUser[] user = new DALUser[1];
        // onFailed does nothing, so a failed login shows up only as Loop.until never being
        // satisfied.
        new DALLoginParser().post(API + path, params, new DALRequestListener() {
            @Override
            public void onCompleted(DALHttpEntity entity) {
                user[0] = (DALUser) entity.object;
            }

            @Override
            public void onFailed(DALError error) {
            }
        });
        Loop.until(() -> user[0] != null);
        // Setting mUser and writing the user to the device database make later SDK calls see this
        // account as logged in and saved.
        DALDataCenter.getInstance().mUser = user[0];
        DALDBHelper.getInstance().update(new DALDBUser(), user[0]);
        return user[0];
    }

    public static Map<String, String> params(String... pairs) {
        Map<String, String> map = new HashMap<>();
        // Arguments are read as key then value. An odd count throws ArrayIndexOutOfBoundsException
        // on the last key. For example, params("a", "1", "b", "2") gives {a=1, b=2}.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    public static <V extends View> V view(Activity screen, String id) {
        // findViewById returns null when the page lacks the view, and firstLoginPage relies on
        // that to detect the terms panel.
        return screen.findViewById(DALUtils.getViewByR(screen, id));
    }

    public static void click(Activity screen, String id) {
        view(screen, id).performClick();
        // Idles the main looper after the click, so work it posted, such as a toast or a started
        // screen, has run before the next step.
        idle();
    }

    public static void type(Activity screen, String id, String text) {
        DalHost.<TextView>view(screen, id).setText(text);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void later(long millis) {
        // Moves the looper's clock forward by the given time and runs the tasks that fall due.
        // idle runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
