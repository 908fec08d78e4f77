/*
 * STAND-IN for the course BACKEND server (auth and api hosts of app.api.ApiService), which can't be had
 * here: JDK HttpServer + Gson on 127.0.0.1, free port, state in memory seeded from data.json, files of
 * media/ served under /media/.
 * - Auth replies: int "status" (1 ok, 0 refused + "message") on HTTP 200. Api replies: boolean "status".
 * - Api calls need "Authorization: token <token>" (as UserSession sends it), the token from login:
 *   missing/unknown/expired -> 401, unverified account -> 403. Tokens live 12 h; expireTokens() ends all.
 * - registerUser "mails" (prints) a verification link, also from verificationLink(email); resetPassword
 *   likewise (passwordResetLink(email) + "&password=NEW").
 * - Google sign-in rule: oauth/google's auth_code (the Google id token, which can't be checked here) IS
 *   the account's e-mail. A known one logs in and becomes verified; a new one gets a verified account
 *   without password; anything not an e-mail address is refused.
 * - Topic "lock"s are met per user: PARENT_DETAILS_NOT_FILLED, APP_NOT_REFERRED, REFERRED_BY_NOT_UPDATED
 *   by the matching update call, MIN_REF_INSTALLS_PENDING at the course's min_referrals,
 *   HARDWARE_KIT_REQUIRED by hardware_kit; the others stay locked (403 on fetch). A type 6 topic is
 *   completed when its condition is met, others by markascompleted.
 * - Referral codes are checked (unknown -> 403 "Invalid referral code"); share messages use the caller's
 *   own code and sit under data.whatsapp whatever the channel (the app reads only that).
 * - Bad form fields on api posts: 200 with status false and a message.
 */
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;

public class BackendServer {
    static final long TOKEN_LIFETIME_MS = 12L * 3600 * 1000;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    /** An account; the seed's fields (snake_case) map onto these names. */
    static class Account {
        int id; String email, password, firstName = "", lastName = "", mobileNo = "", studyingInGrade = "";
        String referralCode, referredBy = ""; boolean verified, referralShared, hardwareKit; JsonObject parentDetails;
        Set<Integer> completed = new LinkedHashSet<>(); JsonArray tags = new JsonArray();
        transient String verifyCode, resetCode; transient List<Account> referrals = new ArrayList<>();
    }
    static class Topic { int id, type; String title = "", link = "", html = "", lock; JsonElement tutorial; transient Course course; }
    static class Module { int id; String title = ""; List<Topic> topics = new ArrayList<>(); }
    static class Course { int id; int minReferrals = 1; JsonObject topbar; List<Module> modules = new ArrayList<>(); }
    /** The seed file. */
    static class Seed {
        String appLink = ""; JsonArray defaultTags = new JsonArray(); Map<String, Map<String, String>> shareMessages;
        List<Account> accounts; List<Course> courses;
    }
    static class Token { final Account acc; long expires; Token(Account a, long e) { acc = a; expires = e; } }
    @SuppressWarnings("serial") static class Fail extends RuntimeException {
        final int code; Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private final HttpServer http;
    private final String base;
    private final Path mediaDir;
    private final Seed data;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<Integer, Topic> topics = new HashMap<>();
    private final SecureRandom rnd = new SecureRandom();
    private int nextId = 1;

    public static BackendServer start() throws IOException { return start("stubs/backend/data.json"); }

    public static BackendServer start(String dataFile) throws IOException { return new BackendServer(Paths.get(dataFile)); }

    private BackendServer(Path dataFile) throws IOException {
        try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) { data = GSON.fromJson(r, Seed.class); }
        mediaDir = dataFile.toAbsolutePath().getParent().resolve("media");
        for (Account a : data.accounts) {
            a.email = a.email.toLowerCase(); a.referralCode = a.referralCode.toUpperCase();
            if (!a.verified) a.verifyCode = code(24);
            accounts.put(a.email, a);
            nextId = Math.max(nextId, a.id + 1);
        }
        for (Account a : accounts.values()) if (!a.referredBy.isEmpty()) {
            Account owner = byCode(a.referredBy);
            if (owner == null) throw new IllegalStateException("seed: unknown referred_by " + a.referredBy);
            owner.referrals.add(a);
        }
        for (Course c : data.courses) for (Module m : c.modules) for (Topic t : m.topics) { t.course = c; topics.put(t.id, t); }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", this::handle);
        http.start();
    }

    public String authBaseUrl() { return base + "auth/"; }
    public String apiBaseUrl() { return base + "api/"; }
    public void stop() { http.stop(0); }
    public synchronized void expireTokens() { for (Token t : tokens.values()) t.expires = 0; }

    /** The link a registration mail would carry, or null when the account has no pending verification. */
    public synchronized String verificationLink(String email) { return mailLink(email, "verify", false); }

    /** The link a password-reset mail would carry (add &password=NEW), or null when none was asked for. */
    public synchronized String passwordResetLink(String email) { return mailLink(email, "reset", true); }

    private String mailLink(String email, String what, boolean reset) {
        Account a = accounts.get(email.trim().toLowerCase());
        String c = a == null ? null : reset ? a.resetCode : a.verifyCode;
        return c == null ? null : authBaseUrl() + what + "?email=" + URLEncoder.encode(a.email, StandardCharsets.UTF_8) + "&code=" + c;
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = args.length > 0 ? start(args[0]) : start();
        System.out.println("auth: " + s.authBaseUrl());
        System.out.println("api:  " + s.apiBaseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
        boolean auth = path.startsWith("/auth/");
        try {
            if (path.startsWith("/media/") && method.equals("GET")) { media(ex, path.substring(7)); return; }
            Map<String, String> p = params(ex);
            String[] r = (method + " " + path.replaceFirst("^/(auth|api)/", "")).split("/");
            String id = r.length == 2 ? r[1] : "";
            JsonObject reply = auth ? switch (r[0]) {
                case "POST login" -> login(p);
                case "POST oauth" -> id.equals("google") ? google(p) : null;
                case "POST registerUser" -> register(p);
                case "POST resetPassword" -> resetPassword(p);
                case "GET verify" -> verify(p);
                case "GET reset" -> reset(p);
                default -> null;
            } : path.startsWith("/api/") ? api(authorised(ex), r[0], id, p) : null;
            if (reply == null) throw new Fail(404, "Not found");
            send(ex, 200, reply);
        } catch (Fail f) {
            send(ex, f.code, obj("status", auth ? (Object) 0 : false, "message", f.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, obj("status", auth ? (Object) 0 : false, "message", "Server error: " + e));
        }
    }

    private JsonObject api(Account a, String route, String id, Map<String, String> p) {
        return switch (route) {
            case "GET courses" -> course(a, id);
            case "GET topics" -> topic(a, id);
            case "POST markascompleted" -> markCompleted(a, p);
            case "POST updateparentdetails" -> parentDetails(a, p);
            case "POST update_studying_in_grade" -> grade(a, p);
            case "POST updatereferralshared" -> referralShared(a, p);
            case "POST updatereferredby" -> referredBy(a, p);
            case "GET get_referral_details" -> referralDetails(a, p);
            case "GET sharemessage" -> shareMessage(a, p);
            default -> null;
        };
    }

    private Account authorised(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        String tok = h != null && h.regionMatches(true, 0, "token ", 0, 6) ? h.substring(6).trim() : "";
        if (tok.isEmpty()) throw new Fail(401, "Authentication credentials were not provided.");
        Token t = tokens.get(tok);
        if (t == null) throw new Fail(401, "Invalid token.");
        if (t.expires < System.currentTimeMillis()) throw new Fail(401, "Token has expired.");
        if (!t.acc.verified) throw new Fail(403, "Account not verified.");
        return t.acc;
    }

    private JsonObject login(Map<String, String> p) {
        Account a = account(p);
        if (a != null && a.password == null) return refused("This account uses Google sign-in.");
        if (a == null || !a.password.equals(field(p, "password"))) return refused("Invalid email or password.");
        return loggedIn(a);
    }

    private JsonObject loggedIn(Account a) {
        String tok = code(40);
        tokens.put(tok, new Token(a, System.currentTimeMillis() + TOKEN_LIFETIME_MS));
        return obj("status", 1, "message", "Login successful.", "auth_token", tok, "user_id", String.valueOf(a.id),
                "account_verified", a.verified ? "True" : "False");
    }

    private JsonObject google(Map<String, String> p) {
        String email = field(p, "auth_code").toLowerCase();
        if (!validEmail(email)) return refused("Invalid Google id token.");
        Account a = accounts.get(email);
        if (a == null) {
            String local = email.substring(0, email.indexOf('@'));
            a = newAccount(email, null, Character.toUpperCase(local.charAt(0)) + local.substring(1), "", "", field(p, "studying_in_grade"));
        }
        a.verified = true; a.verifyCode = null;
        return loggedIn(a);
    }

    private JsonObject register(Map<String, String> p) {
        String email = field(p, "email").toLowerCase(), pw = field(p, "password"), first = field(p, "first_name"), last = field(p, "last_name");
        String ref = field(p, "referred_by").toUpperCase();
        if (first.isEmpty() || last.isEmpty()) return refused("First and last name are required.");
        if (!validEmail(email)) return refused("Please enter a valid email ID.");
        if (pw.length() < 6) return refused("Password must have at least 6 characters.");
        if (accounts.containsKey(email)) return refused("An account with this email already exists.");
        Account owner = ref.isEmpty() ? null : byCode(ref);
        if (!ref.isEmpty() && owner == null) return refused("Invalid referral code");
        Account a = newAccount(email, pw, first, last, field(p, "mobile_no"), field(p, "studying_in_grade"));
        a.verifyCode = code(24);
        if (owner != null) { a.referredBy = owner.referralCode; owner.referrals.add(a); }
        System.out.println("[backend] verification mail to " + email + ": " + verificationLink(email));
        return obj("status", 1, "message", "Registration successful. Please verify your account using the link sent to "
                + email + ".", "user_id", String.valueOf(a.id));
    }

    private JsonObject verify(Map<String, String> p) {
        Account a = account(p);
        if (a != null && a.verified && a.verifyCode == null) return obj("status", 1, "message", "Account already verified.");
        if (a == null || a.verifyCode == null || !a.verifyCode.equals(field(p, "code"))) throw new Fail(400, "Invalid or expired verification link.");
        a.verified = true; a.verifyCode = null;
        return obj("status", 1, "message", "Account verified. You can now log in.");
    }

    private JsonObject resetPassword(Map<String, String> p) {
        Account a = account(p);
        if (a == null) return refused("No account found with this email.");
        a.resetCode = code(24);
        System.out.println("[backend] password reset mail to " + a.email + ": " + passwordResetLink(a.email));
        return obj("status", 1, "message", "A link to reset your password has been sent to " + a.email + ".");
    }

    private JsonObject reset(Map<String, String> p) {
        Account a = account(p);
        if (a == null || a.resetCode == null || !a.resetCode.equals(field(p, "code"))) throw new Fail(400, "Invalid or expired reset link.");
        if (field(p, "password").length() < 6) return refused("Password must have at least 6 characters.");
        a.password = field(p, "password"); a.resetCode = null;
        return obj("status", 1, "message", "Password changed. You can now log in.");
    }

    private JsonObject course(Account a, String id) {
        Course c = null;
        for (Course e : data.courses) if (String.valueOf(e.id).equals(id)) c = e;
        if (c == null) throw new Fail(404, "Course not found.");
        JsonArray modules = new JsonArray(), done = new JsonArray();
        for (Module m : c.modules) {
            JsonArray ts = new JsonArray();
            for (Topic t : m.topics) {
                String lock = lock(a, t); boolean completed = completed(a, t);
                if (completed) done.add(t.id);
                ts.add(obj("id", t.id, "title", t.title, "link", link(t), "type", t.type,
                        "completed", completed, "locked", lock != null, "locked_reason", lock == null ? "" : lock));
            }
            modules.add(obj("id", m.id, "title", m.title, "topics", ts));
        }
        JsonObject bar = c.topbar.deepCopy();
        if (bar.has("expires_in_hours")) { // seed: offer length; reply: UTC time in the given format
            SimpleDateFormat df = new SimpleDateFormat(bar.get("expires_at_format").getAsString(), Locale.ENGLISH);
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            long ms = (long) (bar.remove("expires_in_hours").getAsDouble() * 3600000);
            bar.addProperty("expires_at", df.format(new Date(System.currentTimeMillis() + ms)));
        }
        bar.addProperty("redirect_url", bar.get("redirect_url").getAsString().replace("{base}", base));
        return obj("status", true, "data", obj("modules", modules, "topics_completed", done,
                "parent_details", a.parentDetails != null, "referral_shared_on", a.referralShared,
                "referral_count", a.referrals.size(), "referral_code", a.referralCode, "referred_by", a.referredBy,
                "studying_in_grade", a.studyingInGrade, "peltedor_tags", a.tags, "topbar", bar));
    }

    private Topic unlockedTopic(Account a, String id) {
        Topic t = id.matches("\\d{1,9}") ? topics.get(Integer.parseInt(id)) : null;
        if (t == null) throw new Fail(404, "Topic not found.");
        if (lock(a, t) != null) throw new Fail(403, "Topic is locked: " + t.lock);
        return t;
    }

    private JsonObject topic(Account a, String id) {
        Topic t = unlockedTopic(a, id);
        return obj("status", true, "data", obj("id", t.id, "title", t.title, "type", t.type, "link", link(t),
                "data", t.tutorial != null ? GSON.toJson(t.tutorial) : t.html));
    }

    private JsonObject markCompleted(Account a, Map<String, String> p) {
        Topic t = unlockedTopic(a, field(p, "topic_id"));
        if (p.containsKey("course_id") && !String.valueOf(t.course.id).equals(field(p, "course_id"))) throw new Fail(404, "Topic not found in this course.");
        a.completed.add(t.id);
        return obj("status", true, "message", "Topic marked as completed.", "data", obj("topic_id", t.id, "completed", true));
    }

    private JsonObject parentDetails(Account a, Map<String, String> p) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"parent_first_name", "parent_last_name", "school_name", "city", "state", "pincode"}) {
            if (field(p, k).isEmpty()) return obj("status", false, "message", k.replace('_', ' ') + " is required.");
            d.addProperty(k, field(p, k));
        }
        if (!field(p, "pincode").matches("\\d{6}")) return obj("status", false, "message", "Pincode must have 6 digits.");
        a.parentDetails = d;
        return obj("status", true, "message", "Parent details updated.");
    }

    private JsonObject grade(Account a, Map<String, String> p) {
        String g = field(p, "studying_in_grade");
        if (g.isEmpty() || g.equals("null")) return obj("status", false, "message", "studying_in_grade is required.");
        a.studyingInGrade = g;
        return obj("status", true, "message", "Grade updated.", "data", obj("studying_in_grade", g));
    }

    private JsonObject referralShared(Account a, Map<String, String> p) {
        String v = field(p, "shared_app").toLowerCase();
        if (!v.equals("true") && !v.equals("false")) return obj("status", false, "message", "shared_app must be true or false.");
        a.referralShared = v.equals("true");
        return obj("status", true, "message", "Referral status updated.", "data", obj("referral_shared_on", a.referralShared));
    }

    private JsonObject referredBy(Account a, Map<String, String> p) {
        String c = field(p, "referral_code").toUpperCase();
        if (c.isEmpty()) throw new Fail(400, "Referral code is required.");
        if (!a.referredBy.isEmpty()) throw new Fail(409, "Referred-by code is already set to " + a.referredBy + ".");
        Account owner = byCode(c);
        if (owner == null) throw new Fail(403, "Invalid referral code");
        if (owner == a) throw new Fail(403, "You cannot use your own referral code.");
        a.referredBy = owner.referralCode; owner.referrals.add(a);
        return obj("status", true, "message", "Referred-by code updated.", "data", obj("referred_by", a.referredBy));
    }

    private JsonObject referralDetails(Account a, Map<String, String> p) {
        String c = field(p, "referral_code");
        if (!c.isEmpty() && !c.equalsIgnoreCase(a.referralCode)) throw new Fail(403, "This referral code does not belong to you.");
        JsonArray list = new JsonArray();
        for (Account r : a.referrals) list.add(obj("first_name", r.firstName, "last_name", r.lastName));
        return obj("status", true, "message", "Referral details.", "referral_code", a.referralCode, "count", list.size(), "data", list);
    }

    private JsonObject shareMessage(Account a, Map<String, String> p) {
        String channel = p.getOrDefault("share_channel", "whatsapp"), type = p.getOrDefault("message_type", "share_referral_code");
        Map<String, String> byChannel = data.shareMessages.get(type);
        if (byChannel == null) throw new Fail(400, "Unknown message_type " + type + ".");
        if (!byChannel.containsKey(channel)) throw new Fail(400, "Unknown share_channel " + channel + ".");
        String msg = byChannel.get(channel).replace("{code}", a.referralCode).replace("{name}", a.firstName)
                .replace("{link}", data.appLink);
        return obj("status", true, "data", obj("whatsapp", msg, "share_channel", channel, "message_type", type));
    }

    private String lock(Account a, Topic t) { return t.lock == null || met(a, t) ? null : t.lock; }

    private boolean completed(Account a, Topic t) {
        return a.completed.contains(t.id) || t.type == 6 && t.lock != null && met(a, t);
    }

    private boolean met(Account a, Topic t) {
        switch (t.lock) {
            case "PARENT_DETAILS_NOT_FILLED": return a.parentDetails != null;
            case "APP_NOT_REFERRED": return a.referralShared;
            case "REFERRED_BY_NOT_UPDATED": return !a.referredBy.isEmpty();
            case "MIN_REF_INSTALLS_PENDING": return a.referrals.size() >= t.course.minReferrals;
            case "HARDWARE_KIT_REQUIRED": return a.hardwareKit;
            default: return false; // TO_BE_UNLOCKED_SOON, CONTENT_NOT_READY and anything unknown stay locked
        }
    }

    private Account newAccount(String email, String pw, String first, String last, String mobile, String grade) {
        Account a = new Account();
        a.id = nextId++; a.email = email; a.password = pw; a.firstName = first; a.lastName = last; a.mobileNo = mobile;
        a.studyingInGrade = grade;
        a.tags = data.defaultTags.deepCopy();
        String stem = (first.toUpperCase().replaceAll("[^A-Z]", "") + "XXX").substring(0, 3);
        do a.referralCode = stem + code(3).toUpperCase(); while (byCode(a.referralCode) != null);
        accounts.put(email, a);
        return a;
    }

    private Account byCode(String c) {
        for (Account a : accounts.values()) if (a.referralCode.equalsIgnoreCase(c)) return a;
        return null;
    }

    private Account account(Map<String, String> p) { return accounts.get(field(p, "email").toLowerCase()); }

    private void media(HttpExchange ex, String name) throws IOException {
        Path file = mediaDir.resolve(name).normalize();
        if (!file.startsWith(mediaDir) || !Files.isRegularFile(file)) throw new Fail(404, "Not found");
        byte[] b = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (ex.getRequestMethod().equals("POST")) try (InputStream in = ex.getRequestBody()) {
            q = (q == null ? "" : q + "&") + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (q != null) for (String kv : q.split("&")) if (!kv.isEmpty()) {
            int i = kv.indexOf('=');
            p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
        return p;
    }

    private static void send(HttpExchange ex, int code, JsonObject body) throws IOException {
        byte[] b = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonObject refused(String msg) { return obj("status", 0, "message", msg); }
    private static String field(Map<String, String> p, String k) { return p.getOrDefault(k, "").trim(); }
    private String link(Topic t) { return t.link.replace("{base}", base); }
    private static boolean validEmail(String e) { return e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"); }
    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private String code(int n) {
        String abc = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(abc.charAt(rnd.nextInt(abc.length())));
        return b.toString();
    }
}
