// Stand-in for the school portal web API: a small working replacement that answers the endpoints the app
// calls (dispatching on the "api/<name>" part of the query, whatever the host), on records held in memory
// and seeded from the data files in stubs/server/seed/.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

public class PortalServer {
    public static final String SEED = "stubs/server/seed";
    static final Gson GSON = new Gson();

    /** Tables of records, each record a map of the JSON keys the app's models read. */
    public final Map<String, List<Map<String, Object>>> db;
    final Map<String, Function<Map<String, String>, Object>> api = new HashMap<>();
    final File uploads;
    private HttpServer http;
    private int nextId = 100000;

    /** Reads every .json file of the seed folder; records of one table from several files are joined. */
    public PortalServer(File seed) throws IOException {
        db = new LinkedHashMap<>();
        File[] files = seed.listFiles((dir, name) -> name.endsWith(".json"));
        java.util.Arrays.sort(files);
        for (File f : files) {
            Map<String, List<Map<String, Object>>> tables = GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8),
                    new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() {}.getType());
            tables.forEach((name, records) -> table(name).addAll(records));
        }
        uploads = Files.createTempDirectory("portal-uploads").toFile();
        File[] seeded = new File(seed, "uploads").listFiles();
        if (seeded != null) for (File f : seeded) Files.copy(f.toPath(), new File(uploads, f.getName()).toPath());
        AccountApi.register(this);
        TeacherApi.register(this);
        StudentApi.register(this);
        ParentApi.register(this);
        SchoolAdminApi.register(this);
        InventoryApi.register(this);
        ProductRegisterApi.register(this);
        DaycareApi.register(this);
        GalleryApi.register(this);
        TransportApi.register(this);
    }

    /** Starts on the given port (0 picks a free one) and returns the base URL to give `stubs.server`. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    void on(String name, Function<Map<String, String>, Object> handler) {
        api.put(name, handler);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type = "application/json";
        if (path.startsWith("/uploads/")) {
            File f = new File(uploads, path.substring("/uploads/".length()));
            out = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
            type = "application/octet-stream";
            ex.sendResponseHeaders(f.isFile() ? 200 : 404, out.length == 0 ? -1 : out.length);
        } else {
            String name = apiName(ex.getRequestURI().getRawQuery());
            Map<String, String> p = params(ex);
            Function<Map<String, String>, Object> h = api.get(name);
            Object reply;
            synchronized (this) {
                reply = h == null ? fail("Unknown api " + name) : h.apply(p);
            }
            out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
        }
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static String apiName(String query) {
        if (query == null) return "";
        int i = query.indexOf("api/");
        String rest = i < 0 ? query : query.substring(i + 4);
        int end = rest.indexOf('&');
        return (end < 0 ? rest : rest.substring(0, end)).replaceAll("/$", "");
    }

    private Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = readAll(ex.getRequestBody());
        if (ct.startsWith("multipart/form-data")) {
            multipart(body, ct.substring(ct.indexOf("boundary=") + 9), p);
        } else if (ct.contains("json")) {
            JsonObject o = GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return p;
    }

    /** Text parts become params; a file part is saved under uploads and its param holds the file's name. */
    private void multipart(byte[] body, String boundary, Map<String, String> p) throws IOException {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = between(head, "name=\"");
            String file = between(head, "filename=\"");
            if (name == null) continue;
            if (file != null) {
                String saved = (nextId++) + "_" + new File(file).getName();
                Files.write(new File(uploads, saved).toPath(), value.getBytes(StandardCharsets.ISO_8859_1));
                p.put(name, saved);
            } else {
                p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String between(String s, String start) {
        int i = s.indexOf(start);
        return i < 0 ? null : s.substring(i + start.length(), s.indexOf('"', i + start.length()));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- helpers the endpoint classes share; synchronized like the handlers, so a test reads whole replies ----

    public synchronized List<Map<String, Object>> table(String name) {
        return db.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized List<Map<String, Object>> find(String table, Predicate<Map<String, Object>> match) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> r : table(table)) if (match.test(r)) found.add(r);
        return found;
    }

    public synchronized Map<String, Object> first(String table, String key, Object value) {
        for (Map<String, Object> r : table(table)) if (String.valueOf(value).equals(str(r, key))) return r;
        return null;
    }

    public synchronized Map<String, Object> insert(String table, Map<String, Object> record) {
        record.put("id", String.valueOf(nextId++));
        table(table).add(record);
        return record;
    }

    static String str(Map<String, Object> r, String key) {
        Object v = r.get(key);
        return v == null ? "" : v instanceof Double && (Double) v % 1 == 0 ? String.valueOf(((Double) v).longValue()) : v.toString();
    }

    public String uploadUrl(String file) {
        return "http://school-portal.example/uploads/" + file;
    }

    static Map<String, Object> ok(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "1");
        m.put("message", message);
        return m;
    }

    static Map<String, Object> fail(String message) {
        Map<String, Object> m = ok(message);
        m.put("status", "0");
        return m;
    }

    /** A success reply that carries one value under the key. */
    static Map<String, Object> reply(String key, Object value) {
        Map<String, Object> r = ok("");
        r.put(key, value);
        return r;
    }

    /** Starts the server on its own: `java ... server.PortalServer [port]`. */
    public static void main(String[] args) throws IOException {
        PortalServer s = new PortalServer(new File(SEED));
        System.out.println("School portal stand-in at " + s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8085));
    }
}
