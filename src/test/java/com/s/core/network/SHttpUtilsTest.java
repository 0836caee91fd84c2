/*
 * Runs SHttpUtils.requestWithPath against the stub server with CoreRoutes installed. Before each
 * test, SDataCenter is set to a primary API URL and one spare, with spares off. The listener
 * records each answer as text, or as "failure" plus the code, and it asserts that successes arrive
 * on the main looper. The tests cover the form and common parameters sent, an error answer passed
 * on as success text, a move to the spare URL when the primary is down, and a kept request that
 * failed being resent by SRequestCacheManager.
 */
package com.s.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.s.core.common.SDataCenter;
import com.s.core.entity.SAppInfo;
import com.s.core.entity.SHttpEntityBase;
import com.s.core.notification.SNotification;
import com.s.core.notification.SNotificationCenter;
import com.s.core.notification.SNotificationListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.host.Loop;
import stub.server.CoreRoutes;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SHttpUtilsTest {
    private static final String PRIMARY = "http://api-primary.example/";
    private static final String SPARE = "http://api-spare.example/";
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> answers = new ArrayList<String>();

    private final SRequestListenner listener = new SRequestListenner() {
        @Override
        public void onSuccess(String response) {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            answers.add(response);
        }

        @Override
        public void onFailure(int code, String message) {
            answers.add("failure " + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        CoreRoutes.install();
        StubServer.reset();
        // SDataCenter is shared across tests, so every field the tests rely on is set again here.
        SDataCenter.getInstance().setAppInfo(new SAppInfo(Collections.singletonMap("shortName", "yhdzz")));
        SDataCenter.getInstance().setApiURL(PRIMARY);
        SDataCenter.getInstance().setSpareURLs(new String[]{SPARE});
        SDataCenter.getInstance().setUseSpareURL(false);
    }

    @Test
    public void postsTheFormWithTheCommonParametersAndAnswersOnTheMainThread() {
        // The path gets the app's shortName in front of it, so the server sees yhdzz/statistics on
        // the primary host.
        SHttpUtils.requestWithPath(context, SHttpUtils.METHOD_POST, "statistics", Collections.singletonMap("label", "role"), listener);
        Loop.until(() -> !answers.isEmpty());

        StubServer.Request request = StubServer.requests.get(0);
        assertEquals("api-primary.example", request.host);
        assertEquals("yhdzz/statistics", request.path);
        assertEquals("role", request.get("label"));
        // SHttpUtils added imei, even though the caller passed only label.
        assertFalse(request.get("imei").isEmpty());
        assertTrue(new SHttpEntityBase(answers.get(0)).success);
    }

    @Test
    public void anErrorAnswerIsHandedOnForTheCallerToRead() {
        // This route answers with errno 1, yet the text still comes through onSuccess. The caller
        // reads the code from it, as the parse below does.
        SHttpUtils.requestWithPath(context, SHttpUtils.METHOD_POST, "report/lua_error", null, listener);
        Loop.until(() -> !answers.isEmpty());

        assertEquals(1, new SHttpEntityBase(answers.get(0)).code);
    }

    @Test
    public void aRequestThatFindsNoServerMovesToTheSpareURL() {
        final List<Object> changes = new ArrayList<Object>();
        SNotificationCenter.getInstance().add("spare_url_changed", new SNotificationListener() {
            @Override
            public void onNotificationReceived(SNotification notification) {
                changes.add(notification.userObject);
            }
        });
        // Spares are switched on before the primary is taken down. With them off, the request
        // would fail as it does in the last test.
        SDataCenter.getInstance().setUseSpareURL(true);
        StubServer.downHosts.add("api-primary.example");

        SHttpUtils.requestWithPath(context, SHttpUtils.METHOD_POST, "statistics", Collections.singletonMap("label", "x"), listener);
        Loop.until(() -> !answers.isEmpty());

        assertTrue(new SHttpEntityBase(answers.get(0)).success);
        // The first recorded request is on the spare host, so the down primary recorded none.
        assertEquals("api-spare.example", StubServer.requests.get(0).host);
        assertEquals(SPARE, SDataCenter.getInstance().getApiURL());
        // The change is announced once, with 0 as its user object.
        assertEquals("[0]", changes.toString());
    }

    @Test
    public void aKeptRequestThatFailedIsSentAgainByStartAll() {
        StubServer.downHosts.add("api-primary.example");
        // The trailing true keeps the request so it can be sent again, but the caller still gets
        // failure -1 straight away.
        SHttpUtils.requestWithPath(context, SHttpUtils.METHOD_POST, "statistics", Collections.singletonMap("label", "kept"), listener, true);
        Loop.until(() -> !answers.isEmpty());
        assertEquals("[failure -1]", answers.toString());

        StubServer.downHosts.clear();
        // init and then startAll resend what was kept, and the stub server's events show the
        // original label.
        SRequestCacheManager.getInstance().init(context);
        SRequestCacheManager.getInstance().startAll();
        Loop.until(() -> !CoreRoutes.events.isEmpty());
        assertEquals("kept", CoreRoutes.events.get(0).get("label"));

        // The kept request leaves the s_request_cache preferences once it is sent, so the test
        // waits until they are empty.
        Loop.until(() -> context.getSharedPreferences("s_request_cache", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
