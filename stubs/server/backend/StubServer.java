// Part of the stand-in for the app's backend, which can't be reached from here.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.Map.Entry;

/**
 * A small HTTP server on 127.0.0.1 that answers the app's API calls from in-memory state.
 *
 * <ul>
 * <li>API: form POSTs (GET with a query string works too) to {@code /provider/api/v1/<path>},
 *     answered with JSON {@code {"success":..,"message":..,"data":..}} by the {@link Endpoint}
 *     registered for the path; an unknown path gives 404 {@code {"success":false,"message":"unknown endpoint"}}.
 *     The Authorization header and the access_token field are ignored. Null members are left out
 *     of the JSON.</li>
 * <li>Files: GET {@code /files/<name>} serves {@code <seed>/files/<name>} (png, jpg, mp3, wav, html);
 *     anything else, or a name outside that folder, gives 404.</li>
 * <li>Seed folder: system property {@code sydeto.seed}, default {@code stubs/seed} relative to the
 *     working directory; state starts from {@code <seed>/seed.json} (see {@link Store}).</li>
 * <li>File placeholders: any JSON string value of the form {@code "file:NAME"} (in seed.json, in
 *     stored state, or in an endpoint's answer) is rewritten to {@code http://127.0.0.1:PORT/files/NAME}
 *     as the answer is sent, so data never names the port. Write image fields as a placeholder, a
 *     real URL, or null; never "".</li>
 * </ul>
 *
 * Tests: {@code StubServer s = StubServer.start(0); ... s.baseUrl() ... s.store() ... s.stop();}
 */
public final class StubServer {

    public static final String API_PREFIX = "/provider/api/v1/";
    public static final String FILES_PREFIX = "/files/";
    public static final String FILE_PLACEHOLDER = "file:";
    /** Store state key of the files uploaded to the server (name → bytes), served under /files/ too. */
    public static final String UPLOADS = "uploads";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /** Starts on {@code port} (0 = a free port) with the default seed folder. */
    public static StubServer start(int port) {
        return start(port, defaultSeedDir());
    }

    /** Starts on {@code port} (0 = a free port) with state loaded from {@code seedDir}. */
    public static StubServer start(int port, Path seedDir) {
        StubServer s = new StubServer(port, Store.load(seedDir));
        s.registerAreas();
        s.http.start();
        return s;
    }

    /** The folder named by system property sydeto.seed, else stubs/seed in the working directory. */
    public static Path defaultSeedDir() {
        return Paths.get(System.getProperty("sydeto.seed", "stubs/seed")).toAbsolutePath();
    }

    private StubServer(int port, Store store) {
        this.store = store;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot bind 127.0.0.1:" + port, e);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Each area registers its endpoints here. */
    private void registerAreas() {
        CoreEndpoints.register(this);
        NewsEndpoints.register(this);
        ObjectCommentEndpoints.register(this);
        TalkEndpoints.register(this);
        MineEndpoints.register(this);
        ArticleEndpoints.register(this);
        AudioEndpoints.register(this);
    }

    /** Registers (or replaces) the endpoint for {@code path}, e.g. "get-user-token". */
    public void post(String path, Endpoint e) {
        endpoints.put(path, e);
    }

    public int port() { return http.getAddress().getPort(); }

    /** http://127.0.0.1:PORT/provider/api/v1/ */
    public String baseUrl() { return "http://127.0.0.1:" + port() + API_PREFIX; }

    /** http://127.0.0.1:PORT/files/NAME */
    public String fileUrl(String name) { return "http://127.0.0.1:" + port() + FILES_PREFIX + name; }

    public Store store() { return store; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---------------------------------------------------------------- answers

    public static Map<String, Object> ok(Object data) {
        return ok("ok", data);
    }

    public static Map<String, Object> ok(String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", true);
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    public static Map<String, Object> fail(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", false);
        m.put("message", message);
        return m;
    }

    // ---------------------------------------------------------------- http

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(FILES_PREFIX)) {
                serveFile(ex, path.substring(FILES_PREFIX.length()));
                return;
            }
            String name = path.startsWith(API_PREFIX) ? path.substring(API_PREFIX.length()) : null;
            Endpoint e = name == null ? null : endpoints.get(name);
            if (e == null) {
                sendJson(ex, 404, fail("unknown endpoint"));
                return;
            }
            Request r = Request.read(ex, name, store, this);
            Object answer;
            try {
                answer = e.handle(r);
            } catch (Exception err) {
                err.printStackTrace();
                sendJson(ex, 500, fail("server error: " + err));
                return;
            }
            sendJson(ex, 200, answer);
        } catch (RuntimeException | IOException err) {
            err.printStackTrace();
            throw err;
        } finally {
            ex.close();
        }
    }

    private void sendJson(HttpExchange ex, int status, Object answer) throws IOException {
        JsonElement tree = placeFiles(gson.toJsonTree(answer));
        byte[] body = gson.toJson(tree).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, status, body);
    }

    /** Rewrites every "file:NAME" string in the tree to its served URL. */
    private JsonElement placeFiles(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (Entry<String, JsonElement> m : o.entrySet()) {
                m.setValue(placeFiles(m.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, placeFiles(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith(FILE_PLACEHOLDER)) {
                return new JsonPrimitive(fileUrl(s.substring(FILE_PLACEHOLDER.length())));
            }
        }
        return e;
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] uploaded = store.<Map<String, byte[]>>state(UPLOADS, ConcurrentHashMap::new).get(name);
        if (uploaded != null && ex.getRequestMethod().equals("GET")) {
            ex.getResponseHeaders().set("Content-Type", contentType(name));
            send(ex, 200, uploaded);
            return;
        }
        Path dir = store.seedDir().resolve("files").toAbsolutePath().normalize();
        Path file = dir.resolve(name).normalize();
        boolean readable = !name.isEmpty() && file.startsWith(dir) && Files.isRegularFile(file);
        if (!readable || !ex.getRequestMethod().equals("GET")) {
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", contentType(name));
        send(ex, 200, Files.readAllBytes(file));
    }

    static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---------------------------------------------------------------- command line

    /** Runs until killed: {@code java backend.StubServer [port]} (default 8080). */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port);
        System.out.println("seed: " + s.store().seedDir());
        System.out.println(s.baseUrl());
        new CountDownLatch(1).await();
    }
}
