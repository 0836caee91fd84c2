/*
 * Stand-in for the game server's SDK paths under the app's short name (not part of this project):
 * "login" verifies an account platform login (the uid and token that DalRoutes issued), a Google
 * id token or a Facebook access token (those that googleToken/facebookToken issued, as the sign-in
 * services would) and answers with the game's user, or with a newer version or the protection when
 * a test asks; "activate" takes an activation code; "affiche" and "customer" are the notice and
 * customer service pages. It keeps its users in memory.
 */
package stub.server;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

public final class SdkRoutes {
    /** The game's user of one platform account. */
    public static final class User {
        public String uid, token, puid;
        public boolean activated;
    }

    /** The game's users by platform account uid. */
    public static final Map<String, User> users = new ConcurrentHashMap<>();
    /** Google id tokens and Facebook access tokens that the sign-in services issued: token to user id. */
    private static final Map<String, String> googleTokens = new ConcurrentHashMap<>();
    private static final Map<String, String> facebookTokens = new ConcurrentHashMap<>();
    /** The platform accounts of third-party users: "google:sub" or "facebook:id" to uid. */
    private static final Map<String, String> thirdParty = new ConcurrentHashMap<>();
    /** Unused activation codes; with requireActivation, a user logs in only once activated. */
    public static final Set<String> activationCodes = ConcurrentHashMap.newKeySet();
    public static volatile boolean requireActivation;
    /** A login is answered with a newer version that is not forced (30002), or with the protection (40000). */
    public static volatile boolean newVersion, protect;
    /** The protection's cancel action: 0 goes on, 1 fails the login, 2 exits. */
    public static volatile int protectCancel;
    /** 1 turns the anti-addiction check on for the game. */
    public static volatile int antiAddiction;
    /** The notices that the "affiche" page lists. */
    public static final List<String> notices = new CopyOnWriteArrayList<>();
    private static final AtomicBoolean expireOnce = new AtomicBoolean();
    private static final Random random = new Random();
    private static int nextUid = 90000;

    private SdkRoutes() {
    }

    public static synchronized void reset() {
        users.clear();
        googleTokens.clear();
        facebookTokens.clear();
        thirdParty.clear();
        activationCodes.clear();
        notices.clear();
        requireActivation = false;
        newVersion = false;
        protect = false;
        protectCancel = 0;
        antiAddiction = 0;
        expireOnce.set(false);
    }

    /** An id token that Google issued for the account sub. */
    public static String googleToken(String sub) {
        // This stub's token is a random hex string behind a fixed prefix, and login() accepts it
        // only by looking it up in googleTokens. A real Google id token is a JWT signed by Google,
        // whose claims, sub among them, are read only after its signature is checked.
        String token = "gid." + Long.toHexString(random.nextLong());
        googleTokens.put(token, sub);
        return token;
    }

    /** An access token that Facebook issued for the user id. */
    public static String facebookToken(String id) {
        String token = "fb." + Long.toHexString(random.nextLong());
        facebookTokens.put(token, id);
        return token;
    }

    /** The next login is answered with errno 30000 (login token timed out). */
    public static void expireNextLogin() {
        expireOnce.set(true);
    }

    public static void install() {
        StubServer.route("yhdzz/login", SdkRoutes::login);
        StubServer.route("yhdzz/activate", r -> {
            User user = users.get(r.get("puid"));
            if (user == null || !user.uid.equals(r.get("uid")) || !activationCodes.remove(r.get("cardno"))) {
                return StubServer.answer(1, "Wrong activation code.", null);
            }
            user.activated = true;
            return StubServer.ok(null);
        });
        StubServer.route("yhdzz/affiche", r -> "<html><body><h1>Notices (" + r.get("lang") + ")</h1><ul>"
                + notices.stream().map(n -> "<li>" + n + "</li>").collect(Collectors.joining()) + "</ul></body></html>");
        StubServer.route("yhdzz/customer", r -> "<html><body><h1>Customer service</h1><p>User " + r.get("uid")
                + ", role " + r.get("role_name") + " (" + r.get("role_id") + ") on server " + r.get("sid")
                + "</p></body></html>");
    }

    private static JSONObject login(StubServer.Request r) throws Exception {
        if (expireOnce.getAndSet(false)) {
            return StubServer.answer(30000, "Login token timed out.", null);
        }
        String from = r.get("from");
        DalRoutes.Account account;
        JSONObject sdkUser = null;
        if ("zaltevel".equals(from)) {
            account = DalRoutes.accounts.get(r.get("uid"));
            if (account == null || account.token.isEmpty() || !account.token.equals(r.get("token"))) {
                return StubServer.answer(1002, "Please log in again.", null);
            }
        } else {
            boolean google = "google".equals(from);
            String id = (google ? googleTokens : facebookTokens).get(google ? r.get("id_token") : r.get("access_token"));
            if (id == null || (!google && !id.equals(r.get("id")))) {
                return StubServer.answer(1002, "Invalid " + from + " token.", null);
            }
            String uid = thirdParty.get(from + ":" + id);
            boolean register = uid == null;
            account = register ? DalRoutes.add(from + "_" + id, "", "", "", google ? r.get("account_name") : r.get("email"))
                    : DalRoutes.accounts.get(uid);
            thirdParty.put(from + ":" + id, account.uid);
            sdkUser = DalRoutes.login(account).getJSONObject("data")
                    .put("is_register", register ? 1 : 0).put("reg_type", google ? "6" : "5");
        }
        if (account.lock == 2) {
            return StubServer.answer(1002, "The account was deleted.", null);
        }
        User user = users.get(account.uid);
        boolean isNew = user == null;
        if (isNew) {
            user = new User();
            user.uid = String.valueOf(nextUid++);
            user.puid = account.uid;
            users.put(account.uid, user);
        }
        user.token = Long.toHexString(random.nextLong());
        JSONObject data = new JSONObject().put("uid", user.uid).put("puid", account.uid).put("pfid", 1)
                .put("token", user.token).put("is_new_user", isNew ? 1 : 0).put("anti_addiction", antiAddiction)
                .put("islock", account.lock).put("lock_time", account.lockTime);
        if (sdkUser != null) {
            data.put("sdk", new JSONObject().put("user", sdkUser));
        }
        if (requireActivation && !user.activated) {
            data.put("activate", new JSONObject().put("status", 1).put("title", "Activation")
                    .put("message", "Enter your activation code."));
        }
        if (newVersion) {
            return StubServer.answer(30002, "Version 2.0 is out.|Update now?", data).put("is_update_by_self", 0)
                    .put("open_type", 0).put("vcode", 2).put("vname", "2.0")
                    .put("updateurl", "https://gameserver.example/update.apk").put("isforce", 0);
        }
        if (protect) {
            return StubServer.answer(40000, "Protect your account.", data).put("popout_type", 0).put("cancel_act", protectCancel)
                    .put("dl_url", "https://gameserver.example/protect");
        }
        return StubServer.ok(data);
    }
}
