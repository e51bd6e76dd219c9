// Stand-in for the app's server (ApiEndpoints.apiBase): a small working shop server on a free loopback port.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's server can't be had, so this answers the endpoints the app calls, from state in
 * memory ({@link ShopState}) seeded from {@code stubs/server/data.json}.
 *
 * <pre>
 * ShopServer server = new ShopServer();
 * String base = server.start();            // e.g. http://127.0.0.1:41234
 * System.setProperty("api.base", base);    // before ApiEndpoints loads
 * ...
 * server.lastSmsCode("13800000000");
 * server.state().user("13800000000").audit;
 * server.stop();
 * </pre>
 *
 * Calls are form-encoded (or multipart) POSTs to {@code base + path}; each answer is
 * {@code {"status","msg","result"}} (see {@link Reply}). Pictures are served under
 * {@code /files/}: stored uploads ({@code /files/upload/…}) and drawn placeholders
 * ({@code /files/img/WxH/rrggbb/name.png}); a picture suffix such as {@code !desc} is ignored.
 */
public final class ShopServer {

    /** One endpoint: answers a call with the state locked. */
    public interface Endpoint {
        Reply answer(Request req, ShopState state);
    }

    /** A call as it came in, kept for tests. */
    public static final class Call {
        public final String path;
        public final Map<String, String> params;
        public final int status;

        Call(String path, Map<String, String> params, int status) {
            this.path = path;
            this.params = params;
            this.status = status;
        }

        @Override
        public String toString() {
            return path + " " + params + " -> " + status;
        }
    }

    private static final Pattern IMG = Pattern.compile("/files/img/(\\d+)x(\\d+)/([0-9a-fA-F]{6})/[^/]+");
    private static ShopServer shared;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final Map<String, Boolean> needsLogin = new LinkedHashMap<>();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    private final Map<String, byte[]> drawn = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    private HttpServer http;
    private ExecutorService executor;
    private ShopState state;
    private String base;

    public ShopServer() {
        AccountEndpoints.register(this);
        CommEndpoints.register(this);
        MallEndpoints.register(this);
        GoodsEndpoints.register(this);
        CategoryEndpoints.register(this);
        CartEndpoints.register(this);
        OrderEndpoints.register(this);
        AfterSaleEndpoints.register(this);
        CheckoutEndpoints.register(this);
        AddressEndpoints.register(this);
        InformationEndpoints.register(this);
        PersonalEndpoints.register(this);
        BrandEndpoints.register(this);
        WalletEndpoints.register(this);
        CouponEndpoints.register(this);
        FavoriteEndpoints.register(this);
        ImEndpoints.register(this);
        QiugouEndpoints.register(this);
        CampaignEndpoints.register(this);
        BlackCardEndpoints.register(this);
        SampleEndpoints.register(this);
        ManageEndpoints.register(this);
        BuyNowEndpoints.register(this);
        PresaleEndpoints.register(this);
        EventListEndpoints.register(this);
        SceneEndpoints.register(this);
        AppStoreEndpoints.register(this);
        DynamicEndpoints.register(this);
        MakerEndpoints.register(this);
        AdEndpoints.register(this);
    }

    /**
     * One server for the whole class loader, started on first use; it also sets the system
     * property {@code api.base} to its base URL, so ApiEndpoints (if not loaded yet) points at it.
     */
    public static synchronized ShopServer shared() {
        if (shared == null) {
            shared = new ShopServer();
            shared.start();
        }
        System.setProperty("api.base", shared.baseUrl());
        return shared;
    }

    /** Adds an endpoint; with login true a call without a valid token is answered 301. */
    public void route(String path, boolean login, Endpoint endpoint) {
        endpoints.put(path, endpoint);
        needsLogin.put(path, login);
    }

    /** Starts on a free port of 127.0.0.1 with fresh state from the data file; answers the base URL. */
    public String start() {
        return start(0);
    }

    public synchronized String start(int port) {
        if (http != null) {
            return base;
        }
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            base = "http://127.0.0.1:" + http.getAddress().getPort();
            state = new ShopState(base, ShopState.readSeed());
        } catch (IOException e) {
            if (http != null) {
                http.stop(0);
                http = null;
            }
            throw new IllegalStateException("stub server: " + e.getMessage(), e);
        }
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            private int n;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stubserver-" + (++n));
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (RuntimeException | IOException e) {
                    System.err.println("stubserver: " + exchange.getRequestURI() + " failed");
                    e.printStackTrace();
                    send(exchange, 500, "text/plain; charset=utf-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
        http.start();
        return base;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /** e.g. "http://127.0.0.1:41234", no trailing slash (null before start). */
    public String baseUrl() {
        return base;
    }

    /** The state; lock it ({@code synchronized (server.state())}) when changing it while the app runs. */
    public ShopState state() {
        return state;
    }

    /** The SMS code last sent to this mobile and not used yet, or null. */
    public String lastSmsCode(String mobile) {
        synchronized (state) {
            return state.lastSmsCode(mobile);
        }
    }

    /** Every call answered so far, oldest first. */
    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** The paths this server answers. */
    public List<String> paths() {
        return new ArrayList<>(endpoints.keySet());
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        if (path.startsWith("/files/")) {
            serveFile(ex, path);
            return;
        }
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) {
            System.err.println("stubserver: no endpoint " + path);
            calls.add(new Call(path, Collections.<String, String>emptyMap(), 404));
            JsonObject o = new Reply(404, "没有这个接口: " + path, null).toJson();
            send(ex, 404, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String query = ex.getRequestURI().getRawQuery();
        if (query == null && "GET".equals(ex.getRequestMethod())) {
            query = ImEndpoints.headerFields(ex.getRequestHeaders());
        }
        Request req = Request.parse(ex.getRequestMethod(), path, query,
                ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
        Reply reply;
        synchronized (state) {
            req.user = state.userByToken(req.token());
            if (needsLogin.get(path) && req.user == null) {
                reply = state.expiredSessions.contains(req.token()) ? Reply.sessionInvalid("登录已过期") : Reply.notLoggedIn();
            } else {
                reply = endpoint.answer(req, state);
            }
        }
        calls.add(new Call(path, req.params(), reply.status));
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply.toJson()).getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        int bang = path.indexOf('!');
        if (bang >= 0) {
            path = path.substring(0, bang);
        }
        byte[] bytes = null;
        String type = "application/octet-stream";
        Matcher m = IMG.matcher(path);
        if (m.matches()) {
            int w = Math.min(2000, Math.max(1, Integer.parseInt(m.group(1))));
            int h = Math.min(2000, Math.max(1, Integer.parseInt(m.group(2))));
            int rgb = Integer.parseInt(m.group(3), 16);
            String key = w + "x" + h + "/" + rgb;
            bytes = drawn.get(key);
            if (bytes == null) {
                bytes = Png.framed(w, h, rgb);
                drawn.put(key, bytes);
            }
            type = "image/png";
        } else {
            ShopState.Upload up;
            synchronized (state) {
                up = state.uploads.get(path.substring("/files/".length()));
            }
            if (up != null) {
                bytes = up.bytes;
                if (up.contentType != null && !up.contentType.isEmpty()) {
                    type = up.contentType;
                }
            }
        }
        if (bytes == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, -1);
        } else {
            send(ex, 200, type, bytes);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /** Runs alone: {@code java stubserver.ShopServer [port]}; prints the base URL and serves until stopped. */
    public static void main(String[] args) throws InterruptedException {
        ShopServer server = new ShopServer();
        String url = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(url);
        System.out.flush();
        Thread.currentThread().join();
    }
}
