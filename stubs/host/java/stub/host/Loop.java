/*
 * The host's part: runs the main looper (where Robolectric keeps the app's main thread) until a
 * condition holds, while background threads such as the network's do their work.
 */
package stub.host;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public final class Loop {
    private Loop() {
    }

    /** Idles the main looper until the condition holds; throws after the timeout. */
    public static void until(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void until(BooleanSupplier condition) {
        until(condition, 10000);
    }
}
