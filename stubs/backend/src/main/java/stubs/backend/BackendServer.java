/*
 * Stand-in for the app's own shop backend (catalog, content, library, audio, user/account, purchase,
 * message, push, news-feed and lending services), which cannot be had. A small HTTP server of the
 * JDK on a loopback port; every answer is computed from in-memory state seeded from
 * shop-seed.json and from what the app itself sends. See README-urls.md for the path prefix of
 * each service base URL.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** Fixed hosts named by the app's code; their requests are routed to the service named here. */
    static final Map<String, String> HOSTS = Map.ofEntries(
            Map.entry("accounts-service.example", "tk"),
            Map.entry("library-service.example", "userlibrary"),
            Map.entry("user-service.example", "account"),
            Map.entry("learning-api.example", "courses"),
            Map.entry("courses.api.example", "courses"),
            Map.entry("corporate.api.example", "courses"),
            Map.entry("courses.example", "courses"),
            Map.entry("corporate.courses.example", "courses"),
            Map.entry("catalog.api.example", "catalog"),
            Map.entry("userpurchaselog.example", "purchaselog"),
            Map.entry("billing.example", "billing"),
            Map.entry("charging.example", "billing"),
            Map.entry("api.feedservice.example", "feed"));

    /**
     * Services whose clients' Retrofit paths start with "/" (CatalogApi, UserLibraryRepo,
     * UserCorporateApi): such a path replaces the path of the base URL, so the service prefix is
     * lost. A path that begins with no service name is tried on these services in this order,
     * with the whole path, as a fixed host's path is.
     */
    static final List<String> ROOT_SERVICES = List.of("catalog", "userlibrary", "account");

    private final HttpServer server;
    final Store store;
    final Content content;
    private final Map<String, Router> routers = new HashMap<>();

    private BackendServer(HttpServer server, Store store, Content content) {
        this.server = server;
        this.store = store;
        this.content = content == null ? new Content(store) : content;
        this.content.register(this);
        AccountRoutes.register(this);
        ShopRoutes.register(this);
        LibraryRoutes.register(this);
        MiscRoutes.register(this);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
    }

    /** Starts a plain HTTP server on 127.0.0.1; port 0 takes any free port. */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            return new BackendServer(http, Store.load(), null);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend stand-in on port " + port, e);
        }
    }

    /**
     * Starts an HTTPS server on 127.0.0.1 with the stand-in's own certificate from a PKCS12 key
     * store, for the https hosts the app's code names. It shares this server's state and files.
     */
    public BackendServer startHttps(int port, String keyStorePath, char[] password) {
        try (InputStream in = new FileInputStream(keyStorePath)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            return new BackendServer(https, store, content);
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the backend stand-in over https on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The fixed hosts the app's code names, which this server routes by Host (its certificate names them). */
    public static java.util.Set<String> fixedHosts() {
        return HOSTS.keySet();
    }

    /** For tests: whether the user with the e-mail owns the item (bought, claimed, redeemed or subscribed). */
    public boolean owns(String email, String itemCode) {
        Store.Item it = store.item(itemCode);
        return it != null && store.owns(store.userByEmail(email), it);
    }

    /** For tests: the codes of the plans and trials active for the user with the e-mail. */
    public java.util.List<String> activePlans(String email) {
        synchronized (store) {
            Store.User u = store.userByEmail(email);
            return u == null ? java.util.List.of() : u.packages();
        }
    }

    /** For tests: the user with the e-mail holds the shop's plans with these codes, from now for their days. */
    public void subscribed(String email, String... planCodes) {
        synchronized (store) {
            Store.User u = store.userByEmail(email);
            for (String code : planCodes) {
                Store.Plan plan = store.plans.get(code);
                Store.Grant g = new Store.Grant();
                g.code = plan.code;
                g.planId = plan.id;
                g.permissionLevel = plan.permissionLevel;
                g.disney = plan.disney;
                g.since = java.time.Instant.now();
                g.until = g.since.plus(plan.days, java.time.temporal.ChronoUnit.DAYS);
                u.grants.add(g);
            }
        }
    }

    /** For tests: the user with the e-mail belongs to the corporate group with this id and name. */
    public void corporate(String email, int id, String name) {
        synchronized (store) {
            store.userByEmail(email).corporate = obj("id", id, "name", name);
        }
    }

    /** For tests: the codes the user with the e-mail follows. */
    public java.util.List<String> follows(String email) {
        synchronized (store) {
            Store.User u = store.userByEmail(email);
            java.util.List<String> out = new java.util.ArrayList<>();
            if (u != null) u.follows.values().forEach(out::addAll);
            return out;
        }
    }

    /** For tests: the user with the e-mail started today's free reading the given seconds ago. */
    public void startedFreeReading(String email, int secondsAgo) {
        synchronized (store) {
            Store.User u = store.userByEmail(email);
            store.freemiumStart(u);
            u.freemiumStarted = java.time.Instant.now().minusSeconds(secondsAgo);
        }
    }

    /** For tests: the shop sends its app's users a message, shown at start, that points at the item with this code. */
    public void message(String title, String body, String itemCode) {
        synchronized (store) {
            int id = store.messages.stream().mapToInt(m -> m.get("id").getAsInt()).max().orElse(0) + 1;
            store.messages.add(obj("id", id, "title", title, "body", body, "date", Store.now(), "autoDisplay", true, "target", itemCode));
        }
    }

    /** For tests: the course with this code has no lessons yet. */
    public void withoutLessons(String courseCode) {
        synchronized (store) {
            store.item(courseCode).chapters.clear();
        }
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    /** Usage: BackendServer [port] [httpsPort keyStore.p12 password] */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer http = start(port);
        System.out.println("http://127.0.0.1:" + http.port() + "/");
        if (args.length > 3) {
            BackendServer https = http.startHttps(Integer.parseInt(args[1]), args[2], args[3].toCharArray());
            System.out.println("https://127.0.0.1:" + https.port() + "/");
            // https.proxyHost=127.0.0.1 https.proxyPort=<this port> points the app's fixed https hosts here
            System.out.println("CONNECT 127.0.0.1:" + ConnectTunnel.start(0, https.port()).port());
        }
    }

    // ---------------------------------------------------------------- routing

    Router router(String service) {
        return routers.computeIfAbsent(service, s -> new Router());
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req req = new Req(this, ex);
            Object out = null;
            for (String service : req.service != null ? List.of(req.service) : ROOT_SERVICES) {
                Router router = routers.get(service);
                out = router == null ? null : router.dispatch(req);
                if (out != null) break;
            }
            if (out == null) {
                throw new ApiException(404, 404, "No such endpoint: " + ex.getRequestMethod() + " " + ex.getRequestURI(), "NotFound");
            }
            resp = out instanceof Resp ? (Resp) out : Resp.json(200, out);
        } catch (ApiException e) {
            resp = Resp.json(e.status, error(e.code, e.getMessage(), e.reason));
        } catch (RuntimeException e) {
            resp = Resp.json(500, error(500, String.valueOf(e), "ServerError"));
        }
        ex.getResponseHeaders().set("Content-Type", resp.type);
        byte[] body = resp.body;
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(resp.status, -1);
        } else {
            ex.sendResponseHeaders(resp.status, body.length == 0 ? -1 : body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    /** The error body the app's ApiError(JSONObject) reads: {"error":{"code","message","reason"}}. */
    static JsonObject error(int code, String message, String reason) {
        JsonObject err = obj("code", code, "message", message, "reason", reason);
        return obj("apiVersion", "1.0", "traceId", UUID.randomUUID().toString(), "error", err);
    }

    /** The common envelope of the BaseResponse models: {"apiVersion","traceId","data"}. */
    static JsonObject envelope(Object data) {
        return obj("apiVersion", "1.0", "traceId", UUID.randomUUID().toString(), "data", data);
    }

    /** {"data":{"items":[...]}} — the ListWrapper shape. */
    static JsonObject items(List<?> list) {
        return envelope(obj("items", list));
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], tree(kv[i + 1]));
        }
        return o;
    }

    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object o : (List<?>) v) a.add(tree(o));
            return a;
        }
        return GSON.toJsonTree(v);
    }

    /** One route table per service; a pattern is a path with {name} segments and an optional trailing ** . */
    static final class Router {
        private final List<Object[]> routes = new ArrayList<>();

        Router on(String method, String pattern, Function<Req, Object> fn) {
            StringBuilder re = new StringBuilder();
            List<String> names = new ArrayList<>();
            String p = pattern.startsWith("/") ? pattern.substring(1) : pattern;
            Matcher m = Pattern.compile("\\{(\\w+)}|\\*\\*|[^{*]+").matcher(p);
            while (m.find()) {
                if (m.group(1) != null) {
                    names.add(m.group(1));
                    re.append("([^/]+)");
                } else if (m.group().equals("**")) {
                    names.add("rest");
                    re.append("(.*)");
                } else {
                    re.append(Pattern.quote(m.group()));
                }
            }
            routes.add(new Object[]{method, Pattern.compile(re + "/?"), names, fn});
            return this;
        }

        @SuppressWarnings("unchecked")
        Object dispatch(Req req) {
            for (Object[] r : routes) {
                if (!r[0].equals(req.method) && !("GET".equals(r[0]) && "HEAD".equals(req.method))) continue;
                Matcher m = ((Pattern) r[1]).matcher(req.path);
                if (!m.matches()) continue;
                List<String> names = (List<String>) r[2];
                for (int i = 0; i < names.size(); i++) {
                    req.params.put(names.get(i), decode(m.group(i + 1)));
                }
                return ((Function<Req, Object>) r[3]).apply(req);
            }
            return null;
        }
    }

    static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- request / response

    static final class ApiException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final int code;
        final String reason;

        ApiException(int status, int code, String message, String reason) {
            super(message);
            this.status = status;
            this.code = code;
            this.reason = reason;
        }
    }

    static ApiException notFound(String what) {
        return new ApiException(404, 404, what + " not found", "NotFound");
    }

    static ApiException badRequest(String message) {
        return new ApiException(400, 400, message, "BadRequest");
    }

    static ApiException forbidden(String message, String reason) {
        return new ApiException(403, 403, message, reason);
    }

    static final class Resp {
        final int status;
        final String type;
        final byte[] body;

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Resp json(int status, Object body) {
            return new Resp(status, "application/json; charset=utf-8",
                    GSON.toJson(tree(body)).getBytes(StandardCharsets.UTF_8));
        }

        static Resp bytes(String type, byte[] body) {
            return new Resp(200, type, body);
        }
    }

    static final class Req {
        final BackendServer server;
        final String method;
        /** The service named by the host or the first path segment; null for a root path (ROOT_SERVICES). */
        final String service;
        /** The path within the service, without a leading slash. */
        final String path;
        final String base;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> params = new HashMap<>();
        final HttpExchange ex;
        final byte[] bytes;
        private JsonElement body;

        Req(BackendServer server, HttpExchange ex) throws IOException {
            this.server = server;
            this.ex = ex;
            this.method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            String hostName = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            String scheme = server.server instanceof HttpsServer ? "https://" : "http://";
            String raw = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            if (raw.startsWith("/")) raw = raw.substring(1);
            String fixed = HOSTS.get(hostName);
            // Links go back to the host the app used, except from the fixed hosts, which serve
            // one service each: those links name the stand-in's own loopback address.
            this.base = scheme + (host == null || fixed != null ? "127.0.0.1:" + server.port() : host) + "/";
            if (fixed != null) {
                service = fixed;
                path = raw;
            } else {
                int slash = raw.indexOf('/');
                String first = slash < 0 ? raw : raw.substring(0, slash);
                boolean prefixed = server.routers.containsKey(first);
                service = prefixed ? first : null;
                path = prefixed ? (slash < 0 ? "" : raw.substring(slash + 1)) : raw;
            }
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                    query.put(k.toLowerCase(), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            bytes = ex.getRequestBody().readAllBytes();
            if (bytes.length > 0) {
                String text = new String(bytes, StandardCharsets.UTF_8).trim();
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                boolean json = text.startsWith("{") || text.startsWith("[") || text.startsWith("\"");
                if (!json && type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    JsonObject form = new JsonObject();
                    for (String pair : text.split("&")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0) form.addProperty(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                    }
                    body = form;
                } else {
                    try {
                        body = JsonParser.parseString(text);
                    } catch (RuntimeException e) {
                        body = new com.google.gson.JsonPrimitive(text);
                    }
                }
            }
        }

        String p(String name) {
            return params.get(name);
        }

        int pInt(String name) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (NumberFormatException e) {
                throw badRequest("not a number: " + params.get(name));
            }
        }

        String q(String name, String def) {
            String v = query.get(name.toLowerCase());
            return v == null || v.isEmpty() ? def : v;
        }

        int qInt(String name, int def) {
            try {
                return Integer.parseInt(q(name, String.valueOf(def)).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        JsonObject body() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        JsonElement rawBody() {
            return body;
        }

        /** Body string member, or "" */
        String b(String name) {
            JsonElement e = body().get(name);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /** The access token of the request: the Authorization header, else a tokenContext in the body. */
        String token() {
            String auth = header("Authorization");
            if (auth != null) {
                Matcher m = Pattern.compile("token=\"?([^\"]+)\"?").matcher(auth);
                if (m.find()) return m.group(1);
                if (auth.startsWith("Bearer ")) return auth.substring(7).trim();
            }
            JsonElement ctx = body().get("tokenContext");
            if (ctx != null && ctx.isJsonObject() && ctx.getAsJsonObject().has("tokenKey")) {
                String t = ctx.getAsJsonObject().get("tokenKey").getAsString();
                return "Guest".equals(t) ? null : t;
            }
            return null;
        }

        /** The signed-in user, or null for a guest; an expired or unknown token is a 401. */
        Store.User user() {
            String t = token();
            return t == null || t.isEmpty() ? null : server.store.userForToken(t);
        }

        /** The signed-in user, or null for a guest or a token that is no longer valid. */
        Store.User optionalUser() {
            try {
                return user();
            } catch (ApiException e) {
                return null;
            }
        }

        Store.User requireUser() {
            Store.User u = user();
            if (u == null) throw new ApiException(401, 401, "Sign in first", "Unauthorized");
            return u;
        }

        /** The signed-in user, who must be the one the path names. */
        Store.User requireUser(String pathUserId) {
            Store.User u = requireUser();
            if (pathUserId != null && !pathUserId.equals(String.valueOf(u.id))) {
                throw forbidden("The token belongs to another user", "Forbidden");
            }
            return u;
        }

        /** An absolute URL on this server for a service path. */
        String url(String service, String path) {
            return base + service + "/" + path;
        }
    }
}
