/*
 * Stand-in for the game's server (not part of this project). It listens on 127.0.0.2, port 80 for
 * http and 443 for https (the key store that the build makes), where stubs/hosts points every host
 * name that the code uses. Each area of the server registers its paths with route(); a request is
 * answered by the route of its whole path, or else of the path less its leading segments
 * ("td/user/login", then "user/login", then "login"). Every request is recorded.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    public static final String ADDRESS = "127.0.0.2";

    /** Answers one path: a JSONObject or a String, sent as it is. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String host;
        public final String path;
        public final Map<String, String> params;

        Request(String host, String path, Map<String, String> params) {
            this.host = host;
            this.path = path;
            this.params = params;
        }

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    private static final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Every request, oldest first. */
    public static final List<Request> requests = new CopyOnWriteArrayList<>();
    /** Hosts whose requests are dropped without an answer, as an unreachable server's would be. */
    public static final Set<String> downHosts = ConcurrentHashMap.newKeySet();
    private static boolean started;

    private StubServer() {
    }

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0);
        http.createContext("/", StubServer::answer);
        http.start();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.createContext("/", StubServer::answer);
        https.start();
        started = true;
    }

    public static void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Forgets the recorded requests and the hosts that are down. */
    public static void reset() {
        requests.clear();
        downHosts.clear();
    }

    /** The usual answer: errno, errmsg and data, with any further top-level keys. */
    public static JSONObject answer(int errno, String errmsg, JSONObject data) throws Exception {
        return new JSONObject().put("errno", errno).put("errmsg", errmsg)
                .put("data", data == null ? new JSONObject() : data);
    }

    public static JSONObject ok(JSONObject data) throws Exception {
        return answer(0, "", data);
    }

    private static SSLContext tls() throws Exception {
        KeyStore store = KeyStore.getInstance("JKS");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void answer(HttpExchange exchange) {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "");
            if (downHosts.contains(host)) {
                exchange.close();
                return;
            }
            String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
            Map<String, String> params = new ConcurrentHashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            Request request = new Request(host, path, params);
            requests.add(request);
            Route route = null;
            for (String key = path; route == null && key != null; ) {
                route = routes.get(key);
                int slash = key.indexOf('/');
                key = slash < 0 ? null : key.substring(slash + 1);
            }
            Object body = route == null ? answer(404, "no such path: " + path, null) : route.handle(request);
            byte[] bytes = String.valueOf(body).getBytes(StandardCharsets.UTF_8);
            boolean page = body instanceof String;
            exchange.getResponseHeaders().set("Content-Type",
                    (page ? "text/html" : "application/json") + "; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    private static void parse(String form, Map<String, String> into) throws Exception {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
