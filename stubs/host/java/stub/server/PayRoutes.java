/*
 * Stand-in for the game server's pay paths under the app's short name (not part of this project):
 * "order" makes an order for a game user (its number, and under "sdk" the Google product, type,
 * amount and the user's jwt, or a web pay page when webPay is set; errno 30010 while closed is set),
 * "webpay" is that page, and "pay" verifies a Google purchase of an order: the purchase JSON must
 * carry its signature, the order's product and number, and the order must be unpaid. Orders are
 * kept in memory for as long as the server runs, so a client's next start still finds them.
 */
package stub.server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class PayRoutes {
    /** One order of a game user. */
    public static final class Order {
        public String orderNo, uid, sku;
        public double amount;
        public boolean paid;
    }

    /** The orders by number. */
    public static final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** The jwt of each game user (by uid) that the orders hand out. */
    private static final Map<String, String> jwts = new ConcurrentHashMap<>();
    /** Test hooks: pay is closed (errno 30010); orders are paid on the web pay page. */
    public static volatile boolean closed, webPay;
    private static final Random random = new Random();
    private static long nextOrder = System.currentTimeMillis() % 1000000 * 1000;

    private PayRoutes() {
    }

    /** Registers the paths; the hooks are off again, the orders stay. */
    public static void install() {
        closed = false;
        webPay = false;
        StubServer.route("yhdzz/order", PayRoutes::order);
        StubServer.route("yhdzz/webpay", r -> {
            Order order = orders.get(r.get("orderno"));
            return "<html><body><h1>Pay</h1><p>" + (order == null ? "No such order." : "Order " + order.orderNo
                    + ": " + order.amount + (order.paid ? " (paid)" : "")) + "</p></body></html>";
        });
        StubServer.route("yhdzz/pay", PayRoutes::pay);
    }

    /** The order last made, or null. */
    public static Order lastOrder() {
        return orders.values().stream().max((a, b) -> Long.compare(Long.parseLong(a.orderNo), Long.parseLong(b.orderNo))).orElse(null);
    }

    private static synchronized JSONObject order(StubServer.Request r) throws Exception {
        if (closed) {
            return StubServer.answer(30010, "Purchases are closed for maintenance.", null).put("title", "Notice");
        }
        boolean known = SdkRoutes.users.values().stream().anyMatch(u -> u.uid.equals(r.get("uid")));
        double amount = r.get("amount").isEmpty() ? 0 : Double.parseDouble(r.get("amount"));
        if (!known || amount <= 0 || r.get("cp_sku").isEmpty()) {
            return StubServer.answer(1, known ? "Invalid product." : "Please log in again.", null).put("title", "Notice");
        }
        Order order = new Order();
        order.orderNo = String.valueOf(++nextOrder);
        order.uid = r.get("uid");
        order.sku = r.get("cp_sku");
        order.amount = amount;
        orders.put(order.orderNo, order);
        String jwt = jwts.computeIfAbsent(order.uid, uid -> "jwt." + uid + "." + Long.toHexString(random.nextLong()));
        JSONObject sdk = new JSONObject().put("sku", order.sku).put("type", 0).put("amount", amount).put("jwt", jwt);
        if (webPay) {
            String base = "https://" + r.host + "/" + r.path.substring(0, r.path.length() - "order".length());
            sdk.put("use_web_pay", 1).put("web_pay_url", base + "webpay?orderno=" + order.orderNo);
        }
        return StubServer.ok(new JSONObject().put("orderno", order.orderNo).put("sid", r.get("psid")).put("sdk", sdk));
    }

    private static synchronized JSONObject pay(StubServer.Request r) throws Exception {
        Order order = orders.get(r.get("order_number"));
        if (order == null) {
            return StubServer.answer(1, "No such order.", null);
        }
        if (order.paid) {
            return StubServer.answer(2, "The order was paid already.", null);
        }
        String json = r.get("original_json");
        // As the signature, this stub accepts the Base64 SHA-256 digest of original_json, which
        // involves no key. Google Play instead signs a purchase's JSON with an RSA key
        // (SHA1withRSA), and that signature is checked against the app's public key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
        JSONObject purchase = json.startsWith("{") ? new JSONObject(json) : new JSONObject();
        if (!Base64.getEncoder().encodeToString(digest).equals(r.get("signature")) || !order.sku.equals(purchase.optString("productId"))
                || !order.orderNo.equals(purchase.optString("obfuscatedProfileId"))) {
            return StubServer.answer(3, "The purchase does not match the order.", null);
        }
        order.paid = true;
        return StubServer.ok(new JSONObject().put("orderno", order.orderNo).put("amount", order.amount));
    }
}
