/*
 * Replacement service-desk server (a stand-in for the real server, which can't be had here). It answers the
 * REST contract that the app's tasks call (the routes in Routes.java, under /api/, each answering the JSON
 * that the app's task classes read) from an in-memory store that is loaded from
 * stubs/server/seed.json: credentials and account states are checked, session tokens are issued and then
 * required, lists are filtered by the user, the request's criteria and paging, and every change is kept in the
 * store. It runs in-process on 127.0.0.1 for the tests and the start (AppStart).
 */
package co.dordavel.asdk.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServiceDeskServer {
    public static final String API = "/api/v8.6";
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** The store: the seed's collections, changed by the requests. Tests may read and change it. */
    public final JsonObject store;
    public final Map<String, Integer> sessions = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    private String host;

    /** A failure answered with its status and body. */
    public static class Fail extends RuntimeException {
        final int status;
        final Object body;

        Fail(int status, Object body) {
            super(String.valueOf(body));
            this.status = status;
            this.body = body;
        }
    }

    /** One request as the handlers see it. */
    public static class Req {
        public String method;
        public Map<String, String> path = new HashMap<>();
        public Map<String, String> query = new HashMap<>();
        public Map<String, String> form = new HashMap<>();
        public Map<String, byte[]> formFiles = new HashMap<>();
        public String body;
        public JsonObject user;

        public int id(String name) {
            return Integer.parseInt(path.get(name));
        }

        public JsonElement json() {
            return JsonParser.parseString(body == null || body.isEmpty() ? "null" : body);
        }

        /** The value of a Field/Value pair of the body, or null; fields apply in the order sent, so the last one given wins. */
        public String field(String name) {
            String value = null;
            for (JsonElement e : json().getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("Field").getAsString().equalsIgnoreCase(name))
                    value = o.get("Value").isJsonNull() ? null : o.get("Value").getAsString();
            }
            return value;
        }
    }

    interface Handler {
        Object handle(Req req) throws Exception;
    }

    private static class Route {
        String method;
        Pattern pattern;
        List<String> names = new ArrayList<>();
        boolean open;
        Handler handler;
    }

    public ServiceDeskServer() throws IOException {
        store = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (String name : new String[]{"logo.png", "header.png"})
            files.put("/files/" + name, Files.readAllBytes(Paths.get("stubs/server/files/" + name)));
        Routes.register(this);
    }

    /** Registers a handler; open routes need no session. */
    void on(String method, String template, boolean open, Handler handler) {
        Route route = new Route();
        route.method = method;
        route.open = open;
        route.handler = handler;
        Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(template);
        StringBuffer regex = new StringBuffer();
        while (m.find()) {
            route.names.add(m.group(1));
            m.appendReplacement(regex, "([^/]*)");
        }
        m.appendTail(regex);
        route.pattern = Pattern.compile(regex.toString());
        routes.add(route);
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        // The seed's attachments: their content is served under /files/{record id}/{name}.
        for (String collection : new String[]{"items", "tasks"})
            for (JsonElement record : list(collection))
                for (JsonElement f : record.getAsJsonObject().getAsJsonArray("Files")) {
                    JsonObject file = f.getAsJsonObject();
                    String path = "/files/" + i(record.getAsJsonObject(), "Id") + "/" + s(file, "Name");
                    files.put(path, s(file, "Content").getBytes(StandardCharsets.UTF_8));
                    file.addProperty("Url", host + path);
                    file.remove("Content");
                }
        return host;
    }

    public void stop() {
        server.stop(0);
    }

    public String host() {
        return host;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getRawPath();
            byte[] file = files.get(path);
            if (file != null) {
                out = file;
                type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
            } else {
                Object result = dispatch(exchange, path);
                boolean page = result instanceof String && ((String) result).startsWith("<html");
                out = (page ? (String) result : GSON.toJson(result)).getBytes(StandardCharsets.UTF_8);
                if (page) type = "text/html";
            }
        } catch (Fail f) {
            status = f.status;
            out = GSON.toJson(f.body).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            out = GSON.toJson(String.valueOf(e)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Object dispatch(HttpExchange exchange, String path) throws Exception {
        Req req = new Req();
        req.method = exchange.getRequestMethod();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null)
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) req.query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        byte[] raw = read(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data"))
            parseMultipart(req, raw, contentType.substring(contentType.indexOf("boundary=") + 9));
        else
            req.body = new String(raw, StandardCharsets.UTF_8);
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!route.method.equals(req.method) || !m.matches()) continue;
            for (int i = 0; i < route.names.size(); i++) req.path.put(route.names.get(i), m.group(i + 1));
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            Integer userId = token == null ? null : sessions.get(token);
            if (userId != null) req.user = byId("users", userId);
            if (!route.open && req.user == null) throw new Fail(401, "InvalidSession");
            return route.handler.handle(req);
        }
        throw new Fail(404, "NotFound");
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** Splits a multipart/form-data body into its text fields and files. */
    private static void parseMultipart(Req req, byte[] raw, String boundary) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (fileName.find()) {
                req.form.put(name.group(1), fileName.group(1));
                req.formFiles.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                req.form.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    // ---- store helpers ----

    public JsonArray list(String name) {
        return store.getAsJsonArray(name);
    }

    public JsonObject byId(String collection, int id) {
        for (JsonElement e : list(collection))
            if (e.getAsJsonObject().get("Id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    public JsonObject found(String collection, int id) {
        JsonObject o = byId(collection, id);
        if (o == null) throw new Fail(404, "NotFound");
        return o;
    }

    public int nextId(String collection) {
        int max = 0;
        for (JsonElement e : list(collection)) max = Math.max(max, e.getAsJsonObject().get("Id").getAsInt());
        return max + 1;
    }

    public String setting(String key) {
        JsonElement value = store.getAsJsonObject("settings").get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString().replace("{host}", host);
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int i(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static boolean has(JsonArray array, int value) {
        for (JsonElement e : array) if (e.getAsInt() == value) return true;
        return false;
    }

    static JsonObject pair(String field, Object value) {
        JsonObject o = new JsonObject();
        o.addProperty("Field", field);
        o.addProperty("Value", String.valueOf(value));
        return o;
    }

    static JsonObject combo(int id, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", id);
        o.addProperty("Value", value);
        return o;
    }

    static String netDate(long millis) {
        return "/Date(" + millis + ")/";
    }

    /** Copies the named members of o, or null when o is null. */
    static JsonObject pick(JsonObject o, String... keys) {
        if (o == null) return null;
        JsonObject copy = new JsonObject();
        for (String key : keys) copy.add(key, o.has(key) ? o.get(key) : JsonNull.INSTANCE);
        return copy;
    }

    public String newSession(int userId) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, userId);
        return token;
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < keyValues.length; k += 2) m.put((String) keyValues[k], keyValues[k + 1]);
        return m;
    }
}
