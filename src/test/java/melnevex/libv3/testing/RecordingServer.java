/*
 * A loopback HTTP server for client tests, built on the JDK's com.sun.net.httpserver. A single
 * context for "/" handles every request on the server's own thread. It stores the request's
 * method, path, raw query, lower-cased headers and body in volatile fields for the test thread to
 * read, then replies with the answer registered for that exact path, or with a 404 JSON error.
 * pointAt saves a URL setting that sends the app's services to this server. await polls a
 * reference while idling the Robolectric main looper, where the client's callbacks run.
 */
package melnevex.libv3.testing;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import melnevex.lib.debug.url.model.UrlEntry;
import melnevex.lib.preferences.ServiceUrlPrefs;

import static org.robolectric.Shadows.shadowOf;

/**
 * A local HTTP server for client tests: it answers every request with the status and body set
 * for its path and keeps the last request (method, path, query, body, headers).
 */
public class RecordingServer {

    private final HttpServer server;
    /**
     * Answers are keyed by path alone, without the query, and hold {status, body}. Registering the
     * same path again replaces its earlier answer.
     */
    private final Map<String, String[]> answers = new HashMap<>();

    public volatile String method;
    public volatile String path;
    public volatile String query;
    public volatile String body;
    public volatile Map<String, String> headers;

    public RecordingServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back; backlog 0 uses the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = exchange.getRequestURI().getRawQuery();
            Map<String, String> seen = new HashMap<>();
            // Header names are lower-cased and only the first value of each is kept, so tests look
            // up keys such as "tokenversion" and "authorization".
            exchange.getRequestHeaders().forEach((name, values) -> seen.put(name.toLowerCase(), values.get(0)));
            // The map is filled first and then published in a single volatile write.
            headers = seen;
            body = read(exchange.getRequestBody());
            // A path with no registered answer gets status 404 with an error body whose code is
            // 404 and whose message is "none".
            String[] answer = answers.containsKey(path) ? answers.get(path) : new String[]{"404", "{\"error\":{\"code\":404,\"message\":\"none\"}}"};
            byte[] bytes = answer[1].getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length sent is the byte count of the UTF-8 body. The status was stored as text
            // by answer() and is parsed back here.
            exchange.sendResponseHeaders(Integer.parseInt(answer[0]), bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** The answer to requests of path. */
    public void answer(String path, int status, String json) {
        answers.put(path, new String[]{String.valueOf(status), json});
    }

    /** http://127.0.0.1:port/ followed by prefix. */
    public String url(String prefix) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + prefix;
    }

    /** Points the services named by the keys at url(prefix) through the URL setting. */
    public void pointAt(Context context, String prefix, String... keys) {
        // A LinkedHashMap keeps the entries in the order the keys were given when Gson writes
        // them.
        Map<String, UrlEntry> entries = new LinkedHashMap<>();
        for (String key : keys) {
            entries.put(key, new UrlEntry(key, key, url(prefix), UrlEntry.TYPE_CUSTOM, false));
        }
        // The entries are saved as one JSON object keyed by service key, each pointing at
        // url(prefix).
        ServiceUrlPrefs.Companion.saveUrls(context, new Gson().toJson(entries));
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the main looper until the reference is set (the callbacks answer on it), at most 10 s. */
    public static <T> T await(AtomicReference<T> reference) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about 10 s. Each round idles the main looper so posted
        // callbacks can set the reference; if none does, null is returned.
        for (int i = 0; i < 1000 && reference.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reference.get();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // Reads in 4096-byte chunks until end of stream; an empty body gives "".
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
