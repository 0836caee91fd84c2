/*
 * Stand-in for the game engine's native side of ZaltevelSdkManager (the engine is not part of this
 * build): a Robolectric shadow that records each callBack the game would receive.
 */
package stub.host;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.cocos2dx.TerransForce.ZaltevelSdkManager")
public class ShadowZaltevelSdkManager {
    /** One callBack the game received: function id, result code and message. */
    public static final class Call {
        public final int functionId;
        public final int result;
        public final String msg;

        Call(int functionId, int result, String msg) {
            this.functionId = functionId;
            this.result = result;
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "callBack(" + functionId + ", " + result + ", " + msg + ")";
        }
    }

    public static final List<Call> calls = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void callBack(int functionId, int result, String msg) {
        calls.add(new Call(functionId, result, msg));
    }

    @Implementation
    protected static void updatecallBack() {
    }

    /** The last result code received, or -1. */
    public static int lastResult() {
        return calls.isEmpty() ? -1 : calls.get(calls.size() - 1).result;
    }
}
