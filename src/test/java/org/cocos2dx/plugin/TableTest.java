/*
 * Tests Table's serialize and deserialize with non-ASCII keys and values and with an empty value,
 * and how deserialize treats empty, null and truncated input.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TableTest {
    @Test
    public void roundTripCountsUtf8Bytes() throws Exception {
        Table table = new Table();
        table.put("名字", "Élodie");
        table.put("k", "");
        Table back = Table.deserialize(table.serialize());
        assertEquals("Élodie", back.get("名字"));
        assertEquals("", back.get("k"));
        assertEquals(2, back.size());
        assertEquals(table, back);
    }

    @Test
    public void emptyAndShortInputs() throws Exception {
        assertEquals("", new Table().serialize());
        assertNull(Table.deserialize(""));
        assertNull(Table.deserialize(null));
        // A truncated input still yields the entries read before the cut, here one.
        Table partial = Table.deserialize("131312313456");
        assertEquals(1, partial.size());
        assertEquals("456", partial.get("123"));
    }
}
