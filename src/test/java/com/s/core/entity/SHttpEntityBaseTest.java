/*
 * Checks how SHttpEntityBase parses a response text. errno, errmsg and data fill code, message and
 * jsonData, the whole object stays in jsonResponse, and errno 0 means success.
 */
package com.s.core.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SHttpEntityBaseTest {
    @Test
    public void readsErrnoMessageDataAndTheOtherTopLevelKeys() {
        SHttpEntityBase ok = new SHttpEntityBase("{\"errno\":0,\"errmsg\":\"\",\"data\":{\"uid\":\"42\"},\"title\":\"T\"}");
        // A nonzero errno gives success false, while code and message still carry the values.
        SHttpEntityBase refused = new SHttpEntityBase("{\"errno\":30010,\"errmsg\":\"closed\",\"data\":{}}");

        assertTrue(ok.success);
        assertEquals("42", ok.jsonData.optString("uid"));
        assertEquals("T", ok.jsonResponse.optString("title"));
        assertFalse(refused.success);
        assertEquals(30010, refused.code);
        assertEquals("closed", refused.message);
    }

    @Test
    public void aTextThatIsNoAnswerIsAFailure() {
        // Text that is not JSON, or null, gives success false. Non-JSON text also gives code -1
        // and no jsonData.
        SHttpEntityBase page = new SHttpEntityBase("<html>502</html>");
        SHttpEntityBase nothing = new SHttpEntityBase(null);

        assertFalse(page.success);
        assertEquals(-1, page.code);
        assertNull(page.jsonData);
        assertFalse(nothing.success);
    }
}
