// A stand-in for the Peltedor stories service, which can't be had here. It is a small plain-JDK
// HTTP server on 127.0.0.1 (a free port) that keeps its state in memory, seeded from
// stubs/stories/groups.json, and answers the calls the app's data layer makes:
//   POST stories/{token}  device-info body -> {"story_groups":[...], "ad":{...}}, groups filtered
//                         by the body's user.segments
//   POST init/{token}     device-info body -> the config {"test_devices":[...], "update_time":ms}
//   POST events/{token}   device-info body with "payload" -> recorded, answers {}
//   GET  html/{name}.html HTML templates from stubs/stories/html/ ({key} placeholders)
//   GET  media/{file}     images and video from stubs/stories/media/
//   GET  templates/{name}.json  the items a template group's "source" points at
// "{base}" anywhere in the data is answered as this server's base URL.
package stories;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class StoriesServer {
    private static final String DEFAULT_DATA = "stubs/stories/groups.json";
    private static final Pattern SAFE_NAME = Pattern.compile("[A-Za-z0-9_-][A-Za-z0-9_.-]*");
    private static final String JSON = "application/json; charset=utf-8";

    private final Path dir;
    private final JsonObject data;
    private final HttpServer server;
    private final ExecutorService executor;
    private final List<JsonObject> events = new ArrayList<>();
    private int storyRequests;
    private volatile boolean failing;

    private StoriesServer(Path dataFile) throws IOException {
        dir = dataFile.toAbsolutePath().getParent();
        JsonElement root = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        if (!root.isJsonObject() || !root.getAsJsonObject().has("story_groups")) {
            throw new IOException(dataFile + ": expected an object with \"story_groups\"");
        }
        data = root.getAsJsonObject();
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stories-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static StoriesServer start(String dataFile) throws IOException {
        return new StoriesServer(Paths.get(dataFile));
    }

    public static StoriesServer start() throws IOException {
        return start(DEFAULT_DATA);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String storiesUrl() { return baseUrl() + "stories/{token}"; }

    public String initUrl() { return baseUrl() + "init/{token}"; }

    public String eventsUrl() { return baseUrl() + "events/{token}"; }

    public String htmlUrl() { return baseUrl() + "html/{html}.html"; }

    /** The event bodies received so far, oldest first (copies). */
    public synchronized List<JsonObject> events() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject event : events) copy.add(event.deepCopy());
        return copy;
    }

    /** How many stories calls have been answered, failed ones (HTTP 500) included. */
    public synchronized int storyRequests() {
        return storyRequests;
    }

    /** Renames a group, as a change the service made since the app's last load. */
    public synchronized void setGroupTitle(String groupId, String title) {
        for (JsonElement groupElement : data.getAsJsonArray("story_groups")) {
            JsonObject group = groupElement.getAsJsonObject();
            if (group.get("group_id").getAsString().equals(groupId)) {
                group.addProperty("title", title);
                return;
            }
        }
        throw new IllegalArgumentException("no story group " + groupId);
    }

    /** While true the stories call answers HTTP 500. */
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StoriesServer server = start(args.length > 0 ? args[0] : DEFAULT_DATA);
        System.out.println("stories stand-in at " + server.baseUrl());
        System.out.println("  stories " + server.storiesUrl());
        System.out.println("  init    " + server.initUrl());
        System.out.println("  events  " + server.eventsUrl());
        System.out.println("  html    " + server.htmlUrl());
        // The server's dispatcher thread keeps the JVM running until it is killed.
    }

    // ---- requests ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String[] parts = ex.getRequestURI().getPath().split("/", -1);
            String method = ex.getRequestMethod();
            if (parts.length != 3 || !parts[0].isEmpty() || parts[2].isEmpty()) {
                send(ex, 404, JSON, error("not found"));
                return;
            }
            String what = parts[1], arg = parts[2];
            boolean post = method.equals("POST"), get = method.equals("GET") || method.equals("HEAD");
            switch (what) {
                case "stories":
                case "init":
                case "events":
                    if (!post) { send(ex, 405, JSON, error("use POST")); return; }
                    JsonObject body = readJson(ex);
                    if (body == null) { send(ex, 400, JSON, error("the body must be a JSON object")); return; }
                    if (what.equals("stories")) stories(ex, body);
                    else if (what.equals("init")) init(ex);
                    else {
                        synchronized (this) { events.add(body); }
                        send(ex, 200, JSON, "{}");
                    }
                    return;
                case "html":
                case "media":
                case "templates":
                    if (!get) { send(ex, 405, JSON, error("use GET")); return; }
                    if (!SAFE_NAME.matcher(arg).matches()) { send(ex, 404, JSON, error("not found")); return; }
                    if (what.equals("html") && arg.endsWith(".html")) file(ex, dir.resolve("html").resolve(arg));
                    else if (what.equals("media")) file(ex, dir.resolve("media").resolve(arg));
                    else if (what.equals("templates") && arg.endsWith(".json")) template(ex, arg.substring(0, arg.length() - 5));
                    else send(ex, 404, JSON, error("not found"));
                    return;
                default:
                    send(ex, 404, JSON, error("not found"));
            }
        } catch (RuntimeException e) {
            send(ex, 500, JSON, error(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private void stories(HttpExchange ex, JsonObject body) throws IOException {
        Set<String> userSegments = userSegments(body);
        String reply;
        synchronized (this) {
            storyRequests++;
            if (failing) {
                reply = null;
            } else {
                JsonArray groups = new JsonArray();
                for (JsonElement group : data.getAsJsonArray("story_groups")) {
                    if (visible(group.getAsJsonObject(), userSegments)) groups.add(group);
                }
                JsonObject out = new JsonObject();
                out.add("story_groups", groups);
                if (data.has("ad")) out.add("ad", data.get("ad"));
                reply = out.toString();
            }
        }
        if (reply == null) send(ex, 500, JSON, error("stories are failing (setFailing)"));
        else send(ex, 200, JSON, withBase(reply));
    }

    /**
     * The user's segments from the body's user.segments, or null when the body sends none (JSON
     * null or absent): the app sends null when it filters by segments itself (dynamic
     * segmentation), so then every group is answered.
     */
    private static Set<String> userSegments(JsonObject body) {
        JsonElement user = body.get("user");
        if (user == null || !user.isJsonObject()) return null;
        JsonElement segments = user.getAsJsonObject().get("segments");
        if (segments == null || !segments.isJsonArray()) return null;
        Set<String> out = new HashSet<>();
        for (JsonElement segment : segments.getAsJsonArray()) {
            if (segment.isJsonPrimitive()) out.add(segment.getAsString());
        }
        return out;
    }

    /** A group without segments is for everyone; one with segments needs a segment in common. */
    private static boolean visible(JsonObject group, Set<String> userSegments) {
        JsonElement segments = group.get("segments");
        if (userSegments == null || segments == null || !segments.isJsonArray() || segments.getAsJsonArray().size() == 0) {
            return true;
        }
        for (JsonElement segment : segments.getAsJsonArray()) {
            if (userSegments.contains(segment.getAsString())) return true;
        }
        return false;
    }

    private void init(HttpExchange ex) throws IOException {
        JsonObject config;
        synchronized (this) {
            JsonElement stored = data.get("config");
            config = stored != null && stored.isJsonObject() ? stored.getAsJsonObject().deepCopy() : new JsonObject();
        }
        if (!config.has("test_devices")) config.add("test_devices", new JsonArray());
        config.add("update_time", new JsonPrimitive(System.currentTimeMillis()));
        send(ex, 200, JSON, withBase(config.toString()));
    }

    private void template(HttpExchange ex, String name) throws IOException {
        String reply;
        synchronized (this) {
            JsonElement templates = data.get("templates");
            JsonElement items = templates != null && templates.isJsonObject() ? templates.getAsJsonObject().get(name) : null;
            reply = items != null ? items.toString() : null;
        }
        if (reply == null) send(ex, 404, JSON, error("no template " + name));
        else send(ex, 200, JSON, withBase(reply));
    }

    private void file(HttpExchange ex, Path path) throws IOException {
        if (!Files.isRegularFile(path)) {
            send(ex, 404, JSON, error("not found"));
            return;
        }
        String name = path.getFileName().toString();
        String type = name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".json") ? JSON
                : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(path));
    }

    // ---- helpers ----

    private String withBase(String text) {
        return text.replace("{base}", baseUrl());
    }

    private static JsonObject readJson(HttpExchange ex) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        InputStream in = ex.getRequestBody();
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        try {
            JsonElement parsed = JsonParser.parseString(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static String error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", message);
        return reply.toString();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
