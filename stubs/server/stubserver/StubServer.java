/*
 * A plain stand-in for the app's game server, for local runs and tests.
 *
 * It answers the app's Retrofit calls (one POST path per APPApi method) on 127.0.0.1 with in-memory
 * state freshly seeded from seed.json (GameState does the work), serves uploaded deposit slips and
 * the seeded images under GET /uploads/file/<name> and the chart pages under GET /chart/<game_id>
 * and /chart/starline, and needs only the JDK's HTTP server and Gson.
 *
 *   StubServer server = StubServer.start(0);   // 0 = any free port
 *   AppConstent.baseUrl = server.baseUrl();    // "http://127.0.0.1:<port>/"
 *   ...
 *   server.stop();
 *
 * Standalone: java -cp <classes>:<gson.jar> stubserver.StubServer [port]   (default port 8080)
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final GameState state;
    private final Map<String, Function<Map<String, String>, JsonObject>> api;

    private StubServer(HttpServer http, ExecutorService pool) {
        this.http = http;
        this.pool = pool;
        this.state = GameState.fromSeed(baseUrl());
        this.api = state.api();
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with state freshly seeded from seed.json. */
    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            });
            http.setExecutor(pool);
            StubServer server = new StubServer(http, pool);
            http.createContext("/", server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The stand-in's SMS: the OTP last sent to this mobile, as that phone would read it. */
    public String sentOtp(String mobile) {
        return state.sentOtp(mobile);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server running at " + server.baseUrl());
        Thread.currentThread().join(); // the server threads are daemons: keep the JVM alive
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            String chart = "GET".equals(method) && path.startsWith("/chart/") ? state.chartPage(path.substring(7)) : null;
            if ("GET".equals(method) && path.startsWith("/uploads/file/")) {
                serveUpload(ex, path.substring("/uploads/file/".length()));
            } else if (chart != null) {
                send(ex, 200, "text/html; charset=utf-8", chart.getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equals(method) && path.equals("/editfundpayment")) {
                sendJson(ex, 200, editFundPayment(ex));
            } else if ("POST".equals(method) && api.containsKey(path.substring(1))) {
                sendJson(ex, 200, api.get(path.substring(1)).apply(jsonParams(readAll(ex.getRequestBody()))));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject err = new JsonObject();
            err.addProperty("status", "false");
            err.addProperty("msg", "Internal server error");
            sendJson(ex, 500, err);
        } finally {
            ex.close();
        }
    }

    /** A JSON object body as key → text; numbers and booleans become text, arrays/objects their JSON. */
    private static Map<String, String> jsonParams(byte[] body) {
        Map<String, String> params = new HashMap<>();
        JsonElement root;
        try {
            root = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return params; // not JSON: treated as an empty request
        }
        if (root == null || !root.isJsonObject()) return params;
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            if (v == null || v.isJsonNull()) continue;
            params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return params;
    }

    private JsonObject editFundPayment(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = Multipart.boundary(type);
        if (boundary == null) return GameState.fail("Expected multipart/form-data");
        Map<String, Multipart.Part> parts = Multipart.parse(readAll(ex.getRequestBody()), boundary);
        Multipart.Part slip = parts.get("payment_slip");
        Multipart.Part id = parts.get("fund_request_id");
        String fundRequestId = id == null ? "" : id.text().trim().replaceAll("^\"(.*)\"$", "$1"); // lenient: a JSON string too
        return state.editFundPayment(fundRequestId,
                slip == null ? null : slip.filename, slip == null ? null : slip.data);
    }

    private void serveUpload(HttpExchange ex, String name) throws IOException {
        Path file = GameState.uploadDir().resolve(name);
        // The seeded images (banners, receipts) ship beside the seed data.
        InputStream seeded = Files.isRegularFile(file) ? null : StubServer.class.getResourceAsStream("/stubserver/uploads/" + name);
        if (!name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*") || (!Files.isRegularFile(file) && seeded == null)) {
            send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        send(ex, 200, type == null ? "application/octet-stream" : type,
                seeded == null ? Files.readAllBytes(file) : readAll(seeded));
    }

    private static void sendJson(HttpExchange ex, int code, JsonObject reply) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) buf.write(chunk, 0, n);
        return buf.toByteArray();
    }
}
