/*
 * Replaces the SPluginManager singleton's plugin list with a single RecordingPlatform for each
 * test and restores the list afterwards. The tests then drive that plugin through the wrapper and
 * facade classes. The first test follows init, pause, activity result, login and release into the
 * plugin, and checks that the facade's logged-in state follows the plugin's user. The second
 * checks that a function the plugin adds of its own can be called by name, while doLogin, toString
 * and unknown names cannot.
 */
package com.s.core.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.s.core.plugin.platform.SBasePluginPlatform;
import com.zaltevel.framework.SPluginWrapper;
import com.zaltevel.framework.platform.SpadeSDKPlatform;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SPluginManagerTest {
    /** A platform plugin that records what reaches it. */
    public static class RecordingPlatform extends SBasePluginPlatform {
        /**
         * Each hook appends its name, so the order of this list is the order in which calls
         * reached the plugin.
         */
        final List<String> calls = new ArrayList<String>();
        /**
         * user is what getUser returns. It stays null until a test sets it, and while it is null
         * the facade reports the game as not logged in.
         */
        Map<String, String> user;

        @Override public boolean hasPlatformUserCenter() { return false; }
        @Override public String getPlatformKey() { return "recording"; }
        @Override public String getPlatformSDKVersion() { return "9.9"; }
        @Override public Map<String, String> getCustomRequestParams() { return null; }
        @Override public Map<String, String> getUser() { return user; }
        /**
         * super.init has to run so that getActivity returns the activity passed in.
         */
        @Override public void init(Activity activity) { super.init(activity); calls.add("init"); }
        @Override public void doLogin() { calls.add("doLogin"); }
        @Override protected void onPause() { calls.add("onPause"); }
        @Override protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) { calls.add("onActivityResult " + requestCode); }
        @Override protected void release() { calls.add("release"); }
        /**
         * This is not an override but a public method of the plugin's own, and it is the one
         * callFunction may reach by name.
         */
        public void destroyAccount() { calls.add("destroyAccount"); }
    }

    private final RecordingPlatform plugin = new RecordingPlatform();
    private List<SPlugin> loaded;

    /** The manager is one for the whole run: its plugins are put aside here and back after. */
    @Before
    public void onlyTheRecordingPlugin() throws Exception {
        // A copy is taken because the live list is cleared here and refilled in restorePlugins.
        loaded = new ArrayList<SPlugin>(plugins());
        plugins().clear();
        SPluginManager.getInstance().add(plugin);
    }

    @After
    public void restorePlugins() throws Exception {
        plugins().clear();
        plugins().addAll(loaded);
    }

    @SuppressWarnings("unchecked")
    private static List<SPlugin> plugins() throws Exception {
        // plugins is private, so reflection is used to reach the live list the manager works on.
        Field field = SPluginManager.class.getDeclaredField("plugins");
        field.setAccessible(true);
        return (List<SPlugin>) field.get(SPluginManager.getInstance());
    }

    @Test
    public void initLifecycleCallsAndReleaseReachThePlugin() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        assertSame(plugin, SPluginManager.getInstance().getPluginByClass(SBasePluginPlatform.class));

        SPluginManager.getInstance().init(activity);
        // SPluginWrapper's static hooks forward these calls to the loaded plugin.
        SPluginWrapper.onPause();
        SPluginWrapper.onActivityResult(5, 0, null);
        SpadeSDKPlatform.getInstance().doLogin();
        // This is read before user is set, so it shows the state while getUser still returns null.
        boolean loggedIn = SpadeSDKPlatform.getInstance().isLogined();
        plugin.user = Collections.singletonMap("userId", "u1");
        SPluginManager.getInstance().release();

        assertSame(activity, plugin.getActivity());
        assertFalse(loggedIn);
        assertTrue(SpadeSDKPlatform.getInstance().isLogined());
        assertEquals("[init, onPause, onActivityResult 5, doLogin, release]", plugin.calls.toString());
    }

    @Test
    public void onlyThePluginsOwnFunctionsCanBeCalledByName() {
        SpadeSDKPlatform platform = SpadeSDKPlatform.getInstance();

        assertTrue(platform.isFunctionSupported("destroyAccount"));
        assertFalse(platform.isFunctionSupported("doLogin"));
        assertFalse(platform.isFunctionSupported("toString"));
        assertFalse(platform.isFunctionSupported("noSuchFunction"));
        platform.callFunction("destroyAccount");
        // doExit never reaches the plugin, so only destroyAccount appears in calls.
        platform.callFunction("doExit");

        assertEquals("[destroyAccount]", plugin.calls.toString());
    }
}
