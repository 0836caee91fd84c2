/*
 * Stand-in for the account platform's part of the game's server (not part of this project):
 * "stat/active" and the "user/..." paths that the DAL screens post. It keeps accounts, passwords,
 * the codes it "sends" by SMS or e-mail (code()), login tokens and deletion locks in memory.
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class DalRoutes {
    /** One account; lock is 0 (none), 1 (deletion pending since lockTime) or 2 (deleted). */
    public static final class Account {
        public String uid, username, password, countryCode = "", mobile = "", email = "";
        public String time = "", token = "", qltoken = "";
        public int lock;
        public long lockTime;
    }

    public static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Random random = new Random();
    private static int nextUid = 1000;

    private DalRoutes() {
    }

    /** The code last "sent" to a phone ("82-01012345678") or an e-mail address, or null. */
    public static String code(String to) {
        return codes.get(to);
    }

    public static synchronized void reset() {
        accounts.clear();
        codes.clear();
    }

    /** An account made on the server's side, as if registered earlier; returns it. */
    public static synchronized Account add(String username, String password, String countryCode, String mobile, String email) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.username = username;
        account.password = password;
        account.countryCode = countryCode;
        account.mobile = mobile;
        account.email = email;
        accounts.put(account.uid, account);
        return account;
    }

    public static void install() {
        StubServer.route("stat/active", r -> StubServer.ok(new JSONObject().put("contact", "support@platform.example").put("is_show_float", 1)
                .put("login_info", new JSONArray().put(id(2)).put(id(5)).put(id(6)).put(id(9)))
                .put("login_area", new JSONArray().put(area("82", 0)).put(area("1", 1)).put(area("86", 0)))));
        StubServer.route("user/reg", r -> {
            if (find("username", r.get("username")) != null) {
                return StubServer.answer(1, "The account exists.", null);
            }
            return login(add(r.get("username"), r.get("password"), "", "", ""));
        });
        StubServer.route("user/login", r -> password(find("username", r.get("username")), r.get("password")));
        StubServer.route("user/mobilelogin", r -> password(find("mobile", phone(r)), r.get("password")));
        StubServer.route("user/emaillogin", r -> password(find("email", r.get("email")), r.get("password")));
        StubServer.route("user/quicklogin", r -> {
            Account a = accounts.get(r.get("uid"));
            boolean valid = a != null && !a.qltoken.isEmpty() && a.qltoken.equals(r.get("qltoken")) && a.time.equals(r.get("ltime"));
            return valid ? login(a) : StubServer.answer(1002, "Please log in again.", null);
        });
        StubServer.route("user/sendsms", r -> send(phone(r), find("mobile", phone(r)), r.get("type")));
        StubServer.route("user/sendemail", r -> send(r.get("email"), find("email", r.get("email")), r.get("type")));
        StubServer.route("user/mobilereg", r -> register(phone(r), r));
        StubServer.route("user/emailreg", r -> register(r.get("email"), r));
        StubServer.route("user/resetpasswd", r -> reset(phone(r), find("mobile", phone(r)), r));
        StubServer.route("user/resetpasswdbyemail", r -> reset(r.get("email"), find("email", r.get("email")), r));
        StubServer.route("user/bindmobile", r -> bind(phone(r), r));
        StubServer.route("user/bindemail", r -> bind(r.get("email"), r));
        StubServer.route("user/destroy", DalRoutes::destroy);
    }

    private static JSONObject id(int id) throws Exception {
        return new JSONObject().put("id", id);
    }

    private static JSONObject area(String code, int recommend) throws Exception {
        return new JSONObject().put("country_code", code).put("recommend", recommend);
    }

    private static String phone(StubServer.Request r) {
        return r.get("country_code") + "-" + r.get("mobile");
    }

    /** The live account whose "username", "mobile" (code-number) or "email" is that value. */
    private static Account find(String by, String value) {
        for (Account a : accounts.values()) {
            String key = by.equals("username") ? a.username : by.equals("mobile") ? a.countryCode + "-" + a.mobile : a.email;
            if (a.lock != 2 && !value.isEmpty() && value.equals(key)) {
                return a;
            }
        }
        return null;
    }

    static synchronized JSONObject login(Account a) throws Exception {
        a.time = String.valueOf(System.currentTimeMillis() / 1000);
        a.token = Long.toHexString(random.nextLong());
        a.qltoken = Long.toHexString(random.nextLong());
        JSONObject data = new JSONObject().put("uid", a.uid).put("username", a.username).put("account_name", a.username)
                .put("mobile", a.mobile).put("country_code", a.countryCode).put("email", a.email)
                .put("time", a.time).put("token", a.token).put("ltime", a.time).put("qltoken", a.qltoken);
        return StubServer.ok(data);
    }

    private static JSONObject password(Account a, String password) throws Exception {
        if (a == null) {
            return StubServer.answer(1001, "No such account.", null);
        }
        return a.password.equals(password) ? login(a) : StubServer.answer(1003, "Wrong password.", null);
    }

    /** A registration needs a free address; a reset needs an account; a binding a free address. */
    private static JSONObject send(String to, Account owner, String type) throws Exception {
        if ("resetpasswd".equals(type) ? owner == null : owner != null) {
            return StubServer.answer(1004, owner == null ? "No such account." : "It is in use.", null);
        }
        codes.put(to, String.format("%06d", random.nextInt(1000000)));
        return StubServer.answer(0, "The code was sent.", null);
    }

    private static boolean codeOk(String to, StubServer.Request r) {
        return !r.get("vercode").isEmpty() && r.get("vercode").equals(codes.remove(to));
    }

    private static JSONObject register(String to, StubServer.Request r) throws Exception {
        if (!codeOk(to, r)) {
            return StubServer.answer(1005, "Wrong code.", null);
        }
        boolean byMail = r.get("mobile").isEmpty();
        if (find(byMail ? "email" : "mobile", to) != null) {
            return StubServer.answer(1004, "It is in use.", null);
        }
        String name = (byMail ? "e" : "m") + Long.toHexString(random.nextLong() & 0xffffffL);
        return login(add(name, r.get("password"), r.get("country_code"), r.get("mobile"), r.get("email")));
    }

    private static JSONObject reset(String to, Account a, StubServer.Request r) throws Exception {
        if (a == null || !codeOk(to, r)) {
            return StubServer.answer(1005, "Wrong code.", null);
        }
        a.password = r.get("password");
        return login(a);
    }

    private static JSONObject bind(String to, StubServer.Request r) throws Exception {
        Account a = accounts.get(r.get("uid"));
        if (a == null || !a.username.equals(r.get("username")) || !codeOk(to, r)) {
            return StubServer.answer(1005, "Wrong code.", null);
        }
        if (r.get("mobile").isEmpty()) {
            a.email = r.get("email");
        } else {
            a.countryCode = r.get("country_code");
            a.mobile = r.get("mobile");
        }
        if (!r.get("password").isEmpty()) {
            a.password = r.get("password");
        }
        return login(a);
    }

    /** islock 1 asks for deletion in 7 days, 0 takes it back, 2 deletes now. */
    private static synchronized JSONObject destroy(StubServer.Request r) throws Exception {
        Account a = accounts.get(r.get("uid"));
        if (a == null || a.lock == 2 || !a.qltoken.equals(r.get("dtoken")) || !a.time.equals(r.get("dtime"))) {
            return StubServer.answer(1002, "Please log in again.", null);
        }
        int lock = Integer.parseInt(r.get("islock"));
        a.lock = lock;
        a.lockTime = lock == 1 ? System.currentTimeMillis() / 1000 + 7 * 86400 : 0;
        String[] messages = {"Deletion cancelled.", "The account will be deleted in 7 days.", "The account was deleted."};
        return StubServer.answer(0, messages[lock], new JSONObject().put("lock_time", a.lockTime));
    }
}
