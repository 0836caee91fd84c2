/*
 * Checks two SQLite helpers on the Robolectric application context. SNetworkConfigHelper keeps one
 * row per host name, replaces that row on update, and clean empties the table. SLuaErrorDataHelper
 * stores each error text only once and deletes rows by their exact text.
 */
package com.s.core.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.s.core.entity.SNetConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLiteHelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aHostKeepsOnlyItsLastDiagnosisUntilCleaned() {
        SNetworkConfigHelper helper = SNetworkConfigHelper.getInstance(context);
        // The helper is a shared instance, so rows from earlier runs are cleaned first to make the
        // counts exact.
        helper.clean();
        helper.update(config("a.example", 30));
        helper.update(config("b.example", 10));
        // This second a.example update replaces the first, which leaves two rows. query returns
        // them in their toString form.
        helper.update(config("a.example", 5));

        assertEquals(2, helper.query().size());
        assertTrue(helper.query().contains(config("a.example", 5).toString()));
        helper.clean();
        assertTrue(helper.query().isEmpty());
    }

    @Test
    public void anErrorIsKeptOnceAndDeletedByItsText() {
        SLuaErrorDataHelper helper = SLuaErrorDataHelper.getInstance(context);
        // The quotes and the SQL in this text must be stored and matched as plain data.
        String error = "attempt to index 'x' (a nil value); DROP TABLE lua_error; --\"";
        helper.insert(error);
        helper.insert(error);
        helper.insert("other");

        assertEquals(1, helper.query().stream().filter(error::equals).count());
        helper.delete(error);
        assertEquals("[other]", helper.query().toString());
        // Removes the last row so that later tests start without it.
        helper.delete("other");
    }

    private static SNetConfig config(String host, long connectTime) {
        SNetConfig config = new SNetConfig();
        config.hostName = host;
        config.connectTime = connectTime;
        return config;
    }
}
