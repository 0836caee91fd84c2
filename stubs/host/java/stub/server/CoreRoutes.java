/*
 * Stand-in for the game server's SDK core paths (not part of this project): the statistics events,
 * whose "init" answer carries the server's switches, and the network and error reports. It keeps
 * what it receives in memory.
 */
package stub.server;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CoreRoutes {
    /** The switches that the "init" event answers with (1 on, 0 off). */
    public static final Map<String, Integer> switches = new ConcurrentHashMap<>();
    /** The statistics events received: their parameters, "label" among them. */
    public static final List<Map<String, String>> events = new CopyOnWriteArrayList<>();
    /** The last network report of each host. */
    public static final Map<String, Map<String, String>> networkReports = new ConcurrentHashMap<>();
    /** The game's errors received, in order. */
    public static final List<String> luaErrors = new CopyOnWriteArrayList<>();

    private CoreRoutes() {
    }

    public static void install() {
        reset();
        StubServer.route("statistics", request -> {
            events.add(request.params);
            JSONObject data = new JSONObject();
            if ("init".equals(request.get("label"))) {
                for (String name : new String[]{"use_spare_url", "clean_history_request", "network_report_enable"}) {
                    data.put(name, switches.getOrDefault(name, 0));
                }
            }
            return StubServer.ok(data);
        });
        StubServer.route("report/network", request -> {
            if (request.get("host").isEmpty()) {
                return StubServer.answer(1, "host missing", null);
            }
            networkReports.put(request.get("host"), request.params);
            return StubServer.ok(null);
        });
        StubServer.route("report/lua_error", request -> {
            if (request.get("message").isEmpty()) {
                return StubServer.answer(1, "message missing", null);
            }
            luaErrors.add(request.get("message"));
            return StubServer.ok(null);
        });
    }

    /** Forgets what was received and turns every switch off. */
    public static void reset() {
        switches.clear();
        events.clear();
        networkReports.clear();
        luaErrors.clear();
    }
}
