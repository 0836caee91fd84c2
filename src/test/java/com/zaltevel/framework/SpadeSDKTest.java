/*
 * Drives the SpadeSDK facade against the stub server with a Robolectric activity. setUp points the
 * SDK at the primary URL, lets init fail, and only then sets the app info that the requests need.
 * One test checks that reportNetworkData diagnoses the host, stores the result and reports it. The
 * other checks that a game Lua error kept while the server was down is sent only once and then
 * removed.
 */
package com.zaltevel.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.s.core.common.SDataCenter;
import com.s.core.entity.SAppInfo;
import com.s.core.entity.SNetConfig;
import com.s.core.helper.SLuaErrorDataHelper;
import com.s.core.helper.SNetworkConfigHelper;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.host.Loop;
import stub.server.CoreRoutes;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SpadeSDKTest {
    private static final String API = "http://api-primary.example/";
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        CoreRoutes.install();
        StubServer.reset();
        SDataCenter.getInstance().setUseSpareURL(false);
        SpadeSDK.getInstance().setApiURL(API);
        // init keeps the activity before it checks the params, which it finds missing here
        try {
            SpadeSDK.getInstance().init(activity, null);
            fail("init without params");
        } catch (RuntimeException expected) {
            // The message is compared exactly, so changing init's text breaks setUp for every test
            // here.
            assertEquals("初始化参数为空", expected.getMessage());
        }
        SDataCenter.getInstance().setAppInfo(new SAppInfo(Collections.singletonMap("shortName", "yhdzz")));
    }

    @Test
    public void reportNetworkDataDiagnosesTheHostKeepsAndReportsIt() {
        // Reporting is switched on and earlier rows are cleaned, so that query().get(0) is this
        // host's row.
        SDataCenter.getInstance().setNetReportEnabled(true);
        SNetworkConfigHelper.getInstance(activity).clean();

        SpadeSDK.getInstance().reportNetworkData(API);
        Loop.until(() -> CoreRoutes.networkReports.containsKey("api-primary.example"));

        Map<String, String> report = CoreRoutes.networkReports.get("api-primary.example");
        assertEquals("127.0.0.2", report.get("ip"));
        // The connect time is only checked to be a non-negative number, since its value depends on
        // the run.
        assertTrue(Long.parseLong(report.get("connect_time")) >= 0);
        // The stored row is a string, which SNetConfig parses back so the host name can be read.
        assertEquals("api-primary.example", new SNetConfig(SNetworkConfigHelper.getInstance(activity).query().get(0)).hostName);
    }

    @Test
    public void aGameLuaErrorKeptWhileTheServerWasDownIsSentOnce() throws Exception {
        StubServer.downHosts.add("api-primary.example");
        SpadeSDK.getInstance().reportClientEvent("gameLuaError", "boom");
        // While the server is down, the error is kept in SLuaErrorDataHelper instead of being
        // lost.
        Loop.until(() -> SLuaErrorDataHelper.getInstance(activity).query().contains("boom"));

        StubServer.downHosts.clear();
        // With the server up, reporting the same text again ends with the kept row deleted, and
        // the server logs the text only once.
        SpadeSDK.getInstance().reportClientEvent("gameLuaError", "boom");
        Loop.until(() -> SLuaErrorDataHelper.getInstance(activity).query().isEmpty());
        // The pause and a last loop pass give any late second send time to arrive before the count
        // is checked.
        Thread.sleep(300);
        Loop.until(() -> true);

        assertEquals("[boom]", CoreRoutes.luaErrors.toString());
    }
}
