/*
 * Checks that a client built on BaseApiService sends its next request to whatever Content API URL
 * is saved at that moment. A JDK HttpServer on a free loopback port records the path of every
 * request. pointContentApiAt saves a custom entry into ServiceUrlPrefs, the client pings, and then
 * a second entry is saved and the same client pings again. setUp runs MelnevexConfig init before
 * any URL is read.
 */
package melnevex.lib.payment;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import io.reactivex.Single;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.http.GET;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.debug.url.model.UrlEntry;
import melnevex.lib.preferences.ServiceUrlPrefs;
import melnevex.lib.service.UrlService;

/**
 * A client made on one base URL sends its next request to the URL the setting names once the
 * setting changes.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseApiServiceUrlTest {
    private HttpServer server;
    /**
     * Written by the server's handler thread and read by the test thread after blockingGet
     * returns, so it is volatile to make the latest path visible.
     */
    private volatile String requestPath;
    private Application app;
    /**
     * The system picks this port because setUp binds port 0, and pointContentApiAt needs it to
     * build the saved URL.
     */
    private int port;

    interface Ping {
        @GET("ping")
        Single<ResponseBody> ping();
    }

    /**
     * getServiceUrl reads UrlService's current Content API URL, and initialService creates Ping on
     * the Retrofit it receives; the test uses service straight after construction, so it expects
     * initialService to have run by then.
     */
    static class PingClient extends BaseApiService {
        Ping service;

        PingClient(Context context) {
            super(context);
        }

        @Override
        protected String getServiceUrl() {
            return UrlService.getUrlContentApiService();
        }

        @Override
        protected void initialService(Retrofit retrofit) {
            service = retrofit.create(Ping.class);
        }
    }

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        MelnevexConfig.getInstance().init(app);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path is answered with 200 and a "{}" body; only the path is checked, so the body
        // just has to let the call complete.
        server.createContext("/", exchange -> {
            requestPath = exchange.getRequestURI().getPath();
            byte[] bytes = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        port = server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void aChangedSettingMovesTheNextRequest() {
        pointContentApiAt("/first");
        PingClient client = new PingClient(app);

        client.service.ping().blockingGet();
        assertEquals("/first/ping", requestPath);

        pointContentApiAt("/second");
        // Same client instance with no rebuild, so the new path proves the URL is looked up again
        // rather than fixed at construction.
        client.service.ping().blockingGet();
        assertEquals("/second/ping", requestPath);
    }

    private void pointContentApiAt(String path) {
        // Each call saves a JSON map holding only the Content API entry, in the same form
        // UrlServiceTest uses, with the URL built from the live server port.
        UrlEntry entry = new UrlEntry(UrlService.KEY_CONTENT_API, "Content API",
                "http://127.0.0.1:" + port + path, UrlEntry.TYPE_CUSTOM, true);
        ServiceUrlPrefs.Companion.saveUrls(app, new Gson().toJson(Collections.singletonMap(UrlService.KEY_CONTENT_API, entry)));
    }
}
