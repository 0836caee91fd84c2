/*
 * Sends login, registration and statistics requests through DALHttpRequestParser subclasses
 * against the stub server. Every listener answer goes into answers, and post takes those answers
 * out one at a time. The first test checks the form fields that are sent, and that only a refused
 * login is recorded as a NOT_LOGIN failure, while a refused registration is not. The second test
 * checks that an unreachable host is retried on a spare URL only when spares are switched on, and
 * that the move is announced once through the notification center.
 */
package com.jalmezo.platform.request;

import com.jalmezo.platform.DalHost;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.notification.DALNotificationCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.host.Loop;
import stub.server.DalRoutes;
import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DALHttpRequestParserTest {
    private static final String SPARE = "https://api-en2.gameserver.example/";
    private final List<Object> answers = new ArrayList<>();
    private final DALRequestListener listener = new DALRequestListener() {
        @Override
        public void onCompleted(DALHttpEntity entity) {
            answers.add(entity);
        }

        @Override
        public void onFailed(DALError error) {
            answers.add(error);
        }
    };
    private DalHost host;

    @Before
    public void setUp() throws Exception {
        host = new DalHost();
    }

    private Object post(DALHttpRequestParser parser, String path) {
        // Requests go to the data center's current API URL, so after a move to a spare, later
        // posts in the same test go there too.
        parser.post(DALDataCenter.getInstance().getApiURL() + path, DalHost.params("username", "ivy", "password", "nope"), listener);
        // Answers arrive asynchronously, so Loop.until drives the loop until the listener has
        // added one. remove(0) then empties the list for the next post.
        Loop.until(() -> !answers.isEmpty());
        return answers.remove(0);
    }

    @Test
    public void formCarriesTheAppKeyAndARefusedLoginIsReported() {
        // The account exists with a different password, so the login with "nope" is refused by the
        // server.
        DalRoutes.add("ivy", "secret9", "", "", "");
        DALHttpEntity entity = (DALHttpEntity) post(new DALLoginParser(), "user/login");
        assertFalse(entity.isCompleted);
        assertEquals("Wrong password.", entity.message);
        // host.failures collects the failures reported to the DalHost, and the refused login is
        // the first of them.
        assertEquals(DALError.NOT_LOGIN, host.failures.get(0).code);
        StubServer.Request sent = StubServer.requests.get(StubServer.requests.size() - 1);
        assertEquals("key-en", sent.get("appkey"));
        assertEquals("ivy", sent.get("username"));

        entity = (DALHttpEntity) post(new DALRegisterParser(), "user/reg");
        assertFalse("a refused registration is no login failure", entity.isCompleted);
        // The count is still one, because the refused registration added nothing.
        assertEquals(1, host.failures.size());
    }

    @Test
    public void unansweredRequestMovesToTheSpareUrlOnlyWhileSparesAreInUse() {
        StubServer.downHosts.add("api-en.gameserver.example");
        DALDataCenter.getInstance().setSpareApiURLs(new String[]{SPARE});
        // With spares off, the down host gives an error and the URL is left as it was.
        assertTrue("spares not in use", post(new DALNullResponeParser(), "stat/active") instanceof DALError);

        List<Object> moves = new ArrayList<>();
        DALNotificationCenter.getInstance().register("spare_url_changed", n -> moves.add(n.userObject));
        DALDataCenter.getInstance().setUseSpareURL(true);
        assertTrue(((DALHttpEntity) post(new DALNullResponeParser(), "stat/active")).isCompleted);
        // The move is announced with 0 as its user object, and the current API URL becomes the
        // spare.
        assertEquals(0, moves.get(0));
        assertEquals(SPARE, DALDataCenter.getInstance().getApiURL());

        StubServer.downHosts.add("api-en2.gameserver.example");
        // Once the spare is down too, the request fails and no second move is announced.
        assertTrue("no spare left", post(new DALNullResponeParser(), "stat/active") instanceof DALError);
        assertEquals(1, moves.size());
    }
}
