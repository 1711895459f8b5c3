/*
 * Routes are installed by register into a map keyed by method and path, and every handler is a
 * static synchronized method, so the in-memory accounts, reset codes and outbox are touched by one
 * request at a time under the class lock. Each handler calls load first, which reads both data
 * files once, hashes seeded passwords with fresh salts and gives unverified seeded users a
 * six-character code. Reply texts come from msg, which formats the stored text for a key, or the
 * key itself when none is stored. JSON bodies are built by obj from alternating name and value
 * arguments.
 */
package stubbackend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stub backend routes of the account screens: sign-up, e-mail verification, sign-in, forgotten and
 * changed passwords and the profile name. Accounts live in memory, seeded from
 * data/account_users.json; reply texts and shapes are in data/account_replies.json. Passwords are
 * kept as salted SHA-256 hashes; API keys are issued with the user by register, login (a refused
 * unverified sign-in too) and change_password, and revoked by a password change or reset. E-mails
 * the real service would send (verification and reset codes) go to an in-memory outbox, readable
 * at GET /api/auth/outbox.
 */
final class AccountRoutes {
    private AccountRoutes() {}

    /** How long a password reset code stays valid. */
    private static final long RESET_TTL_MILLIS = 60 * 60 * 1000L;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String EMAIL_PATTERN = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";

    private static final class Account {
        long id;
        String username, name, email, salt, hash, verificationCode;
        boolean verified;
        final Set<String> apiKeys = new HashSet<>();
    }

    private record ResetCode(long userId, long expiresAt) {}

    private static boolean loaded;
    private static long nextId;
    private static final Map<Long, Account> USERS = new LinkedHashMap<>();
    private static final Map<String, ResetCode> RESET_CODES = new HashMap<>();
    private static final List<JSONObject> OUTBOX = new ArrayList<>();
    private static JSONObject messages;

    static void register(Map<String, StubBackend.Handler> routes) {
        routes.put("POST /api/auth/register", AccountRoutes::register);
        routes.put("POST /api/auth/login", AccountRoutes::login);
        routes.put("POST /api/auth/send_verification_code", AccountRoutes::sendVerificationCode);
        routes.put("GET /api/auth/verify", AccountRoutes::verify);
        routes.put("POST /api/auth/forgot_password", AccountRoutes::forgotPassword);
        routes.put("POST /analytics/index.php/plus/change_password", AccountRoutes::resetPassword);
        routes.put("POST /api/auth/change_password", AccountRoutes::changePassword);
        routes.put("POST /api/auth/profile", AccountRoutes::profile);
        routes.put("GET /api/auth/outbox", AccountRoutes::outbox);
    }

    // ---------------------------------------------------------------- routes

    private static synchronized StubBackend.Resp register(StubBackend.Req r) throws IOException {
        load();
        String name = field(r, "name"), email = field(r, "email"), password = field(r, "password");
        JSONObject errors = new JSONObject();
        if (name.isEmpty()) addError(errors, "name", msg("field_required", "name"));
        else if (name.length() > 255) addError(errors, "name", msg("name_length"));
        if (email.isEmpty()) addError(errors, "email", msg("field_required", "email"));
        else if (!email.matches(EMAIL_PATTERN)) addError(errors, "email", msg("email_invalid"));
        else if (byEmail(email) != null) addError(errors, "email", msg("email_taken"));
        if (password.isEmpty()) addError(errors, "password", msg("field_required", "password"));
        else if (password.length() < 8 || password.length() > 32) addError(errors, "password", msg("password_length"));
        else if (!password.equals(r.form().getOrDefault("password_confirmation", ""))) {
            addError(errors, "password", msg("password_confirmation"));
        }
        if (errors.length() > 0) {
            return reply(422, obj("message", msg("invalid_data"), "errors", errors));
        }
        Account a = new Account();
        a.id = nextId++;
        a.name = name;
        a.email = email;
        a.username = uniqueUsername(email.substring(0, email.indexOf('@')));
        setPassword(a, password);
        USERS.put(a.id, a);
        sendVerificationMail(a);
        return reply(200, obj("success", true, "message", msg("registered"), "data", user(a, newApiKey(a))));
    }

    private static synchronized StubBackend.Resp login(StubBackend.Req r) throws IOException {
        load();
        String email = field(r, "email"), password = r.form().getOrDefault("password", "");
        if (email.isEmpty() || password.isEmpty()) {
            return reply(422, obj("error", msg("field_required", email.isEmpty() ? "email" : "password"),
                    "error_code", "VALIDATION_ERROR"));
        }
        Account a = byEmail(email);
        if (a == null || !a.hash.equals(hash(a.salt, password))) {
            return reply(403, obj("error", msg("invalid_credentials"), "error_code", "INVALID_CREDENTIALS"));
        }
        if (!a.verified) {
            // The app stores this user as signed in, and opens verification with its id.
            return reply(403, obj("error", msg("not_verified"), "error_code", "ACCOUNT_NOT_VERIFIED",
                    "data", user(a, newApiKey(a))));
        }
        return reply(200, obj("success", true, "data", user(a, newApiKey(a))));
    }

    private static synchronized StubBackend.Resp sendVerificationCode(StubBackend.Req r) throws IOException {
        load();
        Account a = byId(field(r, "id"));
        if (a == null) return reply(422, obj("error", msg("user_not_found")));
        if (a.verified) return reply(422, obj("error", msg("already_verified")));
        sendVerificationMail(a);
        return reply(200, obj("success", true, "message", msg("code_sent")));
    }

    /** The link in the verification e-mail: ?id=&code=. */
    private static synchronized StubBackend.Resp verify(StubBackend.Req r) throws IOException {
        load();
        Account a = byId(r.query().getOrDefault("id", ""));
        String code = r.query().getOrDefault("code", "");
        if (a == null || a.verified || a.verificationCode == null || !a.verificationCode.equals(code)) {
            return reply(422, obj("error", a != null && a.verified ? msg("already_verified") : msg("code_wrong")));
        }
        a.verified = true;
        a.verificationCode = null;
        return reply(200, obj("success", true, "message", msg("verified")));
    }

    private static synchronized StubBackend.Resp forgotPassword(StubBackend.Req r) throws IOException {
        load();
        String email = field(r, "email");
        if (email.isEmpty()) return reply(422, obj("error", msg("field_required", "email")));
        Account a = byEmail(email);
        if (a == null) return reply(422, obj("error", msg("email_not_found")));
        // A new code replaces any earlier one of the same account.
        RESET_CODES.values().removeIf(c -> c.userId() == a.id);
        String code = randomCode(8);
        RESET_CODES.put(code, new ResetCode(a.id, System.currentTimeMillis() + RESET_TTL_MILLIS));
        mail(a, "Reset your password", code);
        return reply(200, obj("success", true, "message", msg("reset_sent")));
    }

    /** Password reset with the e-mailed code; the app reads a JSON array: non-empty = done. */
    private static synchronized StubBackend.Resp resetPassword(StubBackend.Req r) throws IOException {
        load();
        if (r.query().getOrDefault("key", "").isEmpty()) return StubBackend.Resp.json(403, "[]");
        String code = field(r, "token"), password = r.form().getOrDefault("password", "");
        ResetCode rc = RESET_CODES.get(code);
        if (rc != null && rc.expiresAt() < System.currentTimeMillis()) {
            RESET_CODES.remove(code);
            rc = null;
        }
        Account a = rc == null ? null : USERS.get(rc.userId());
        if (a == null || password.length() < 8 || password.length() > 32) {
            return StubBackend.Resp.json(422, "[]");
        }
        RESET_CODES.remove(code);
        setPassword(a, password);
        a.apiKeys.clear();
        JSONArray done = new JSONArray().put(obj("id", a.id, "email", a.email, "status", "password_reset"));
        return StubBackend.Resp.json(200, done.toString());
    }

    private static synchronized StubBackend.Resp changePassword(StubBackend.Req r) throws IOException {
        load();
        Account a = byApiKey(r);
        if (a == null) return reply(403, obj("error", "TOKEN_NOT_MATCH"));
        String oldPassword = r.form().getOrDefault("old_password", "");
        String password = r.form().getOrDefault("password", "");
        if (!a.hash.equals(hash(a.salt, oldPassword))) return reply(422, obj("error", msg("old_password_wrong")));
        if (password.length() < 8 || password.length() > 32) return reply(422, obj("error", msg("password_length")));
        if (!password.equals(r.form().getOrDefault("password_confirmation", ""))) {
            return reply(422, obj("error", msg("password_confirmation")));
        }
        setPassword(a, password);
        // Every earlier key stops working; the caller gets a fresh one.
        a.apiKeys.clear();
        return reply(200, obj("success", "yes", "data", user(a, newApiKey(a))));
    }

    private static synchronized StubBackend.Resp profile(StubBackend.Req r) throws IOException {
        load();
        Account a = byApiKey(r);
        if (a == null) return reply(403, obj("error", "TOKEN_NOT_MATCH"));
        String name = field(r, "name"), email = field(r, "email");
        if (name.isEmpty()) return reply(422, obj("error", msg("field_required", "name")));
        if (!email.isEmpty() && !email.equalsIgnoreCase(a.email)) return reply(422, obj("error", msg("email_locked")));
        a.name = name;
        return reply(200, obj("success", true, "data", user(a, null)));
    }

    /** Stub only: the e-mails sent since start (optionally to one address), oldest first. */
    private static synchronized StubBackend.Resp outbox(StubBackend.Req r) throws IOException {
        load();
        String to = r.query().getOrDefault("email", "");
        JSONArray list = new JSONArray();
        for (JSONObject m : OUTBOX) {
            if (to.isEmpty() || m.optString("to").equalsIgnoreCase(to)) list.put(m);
        }
        return reply(200, obj("data", list));
    }

    // ---------------------------------------------------------------- store

    private static void load() throws IOException {
        if (loaded) return;
        try {
            messages = new JSONObject(StubBackend.readData("account_replies.json")).getJSONObject("messages");
            JSONObject seed = new JSONObject(StubBackend.readData("account_users.json"));
            JSONArray users = seed.getJSONArray("users");
            long maxId = 0;
            for (int i = 0; i < users.length(); i++) {
                JSONObject u = users.getJSONObject(i);
                Account a = new Account();
                a.id = u.getLong("id");
                a.username = u.getString("username");
                a.name = u.getString("name");
                a.email = u.getString("email");
                a.verified = u.optBoolean("verified", true);
                setPassword(a, u.getString("password"));
                if (!a.verified) a.verificationCode = randomCode(6);
                USERS.put(a.id, a);
                maxId = Math.max(maxId, a.id);
            }
            nextId = Math.max(seed.optLong("next_id", maxId + 1), maxId + 1);
        } catch (JSONException e) {
            throw new IOException("bad account data file", e);
        }
        loaded = true;
    }

    private static Account byEmail(String email) {
        for (Account a : USERS.values()) {
            if (a.email.equalsIgnoreCase(email)) return a;
        }
        return null;
    }

    private static Account byId(String id) {
        try {
            return USERS.get(Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The id of the account holding this API key, or null; the content routes know users by it. */
    static synchronized String userIdForApiKey(String key) throws IOException {
        load();
        for (Account a : USERS.values()) {
            if (key != null && !key.isEmpty() && a.apiKeys.contains(key)) return String.valueOf(a.id);
        }
        return null;
    }

    /** The app sends its API key as the form field X-API-KEY. */
    private static Account byApiKey(StubBackend.Req r) {
        String key = field(r, "X-API-KEY");
        if (key.isEmpty()) return null;
        for (Account a : USERS.values()) {
            if (a.apiKeys.contains(key)) return a;
        }
        return null;
    }

    private static String uniqueUsername(String base) {
        String clean = base.toLowerCase().replaceAll("[^a-z0-9._-]", "");
        if (clean.isEmpty()) clean = "user";
        String candidate = clean;
        for (int n = 2; ; n++) {
            boolean taken = false;
            for (Account a : USERS.values()) taken |= a.username.equals(candidate);
            if (!taken) return candidate;
            candidate = clean + n;
        }
    }

    private static void setPassword(Account a, String password) {
        a.salt = randomCode(16);
        a.hash = hash(a.salt, password);
    }

    private static String hash(String salt, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String newApiKey(Account a) {
        String key = randomCode(40);
        a.apiKeys.add(key);
        return key;
    }

    private static String randomCode(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return sb.toString();
    }

    private static void sendVerificationMail(Account a) {
        a.verificationCode = randomCode(6);
        mail(a, "Verify your account", a.verificationCode);
    }

    private static void mail(Account a, String subject, String code) {
        OUTBOX.add(obj("to", a.email, "subject", subject, "code", code, "user_id", a.id));
        StubBackend.log("mail to " + a.email + ": " + subject);
    }

    // ---------------------------------------------------------------- JSON

    private static JSONObject user(Account a, String token) {
        JSONObject u = obj("id", a.id, "username", a.username, "name", a.name, "email", a.email);
        if (token != null) put(u, "token", token);
        return u;
    }

    private static String field(StubBackend.Req r, String name) {
        return r.form().getOrDefault(name, "").trim();
    }

    private static String msg(String key, Object... args) {
        return String.format(messages.optString(key, key), args);
    }

    private static void addError(JSONObject errors, String field, String text) {
        try {
            errors.put(field, errors.optJSONArray(field) == null ? new JSONArray().put(text) : errors.getJSONArray(field).put(text));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static StubBackend.Resp reply(int status, JSONObject body) {
        return StubBackend.Resp.json(status, body.toString());
    }
}
