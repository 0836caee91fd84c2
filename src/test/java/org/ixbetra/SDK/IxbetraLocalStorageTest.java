/*
 * Checks IxbetraLocalStorage after init with the application: setItem replaces an earlier value,
 * and getItem gives an empty string, not null, for a key that is missing or removed.
 */
package org.ixbetra.SDK;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IxbetraLocalStorageTest {
    @Test
    public void setReplaceGetRemove() {
        IxbetraLocalStorage.init(RuntimeEnvironment.getApplication());
        IxbetraLocalStorage.setItem("volume", "3");
        IxbetraLocalStorage.setItem("volume", "7");
        assertEquals("7", IxbetraLocalStorage.getItem("volume"));
        assertEquals("", IxbetraLocalStorage.getItem("missing"));
        IxbetraLocalStorage.removeItem("volume");
        assertEquals("", IxbetraLocalStorage.getItem("volume"));
    }
}
