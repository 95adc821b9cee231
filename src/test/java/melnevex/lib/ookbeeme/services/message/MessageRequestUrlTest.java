/*
 * Checks that GetNotificationsInfoJsonRequest, given null as its first argument, builds its
 * address from the user-API entry saved in ServiceUrlPrefs. The test saves a custom UrlEntry under
 * UrlService.KEY_USER_API that points at a local server, runs the request, and checks the path and
 * query the server received and the bearer Authorization header.
 */
package melnevex.lib.ookbeeme.services.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.debug.url.model.UrlEntry;
import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.preferences.ServiceUrlPrefs;
import melnevex.lib.service.UrlService;

@RunWith(RobolectricTestRunner.class)
public class MessageRequestUrlTest {
    private HttpServer server;
    /**
     * Both recorded values are volatile because the server's handler thread writes them and the
     * test thread reads them.
     */
    private volatile String requestUri;
    private volatile String authorization;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void theNotificationRequestGoesToTheUserApiTheSettingNames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MelnevexConfig.getInstance().init(app);
        // Both the config and BaseRequest are initialised with the application before any request
        // is built.
        BaseRequest.init(app);
        int port = serve("{\"data\":{}}");
        // The saved base URL ends in "/users", and the request's own path is appended to it.
        UrlEntry entry = new UrlEntry(UrlService.KEY_USER_API, "User API",
                "http://127.0.0.1:" + port + "/users", UrlEntry.TYPE_CUSTOM, true);
        // The saved setting is a Gson JSON map from the service key to its UrlEntry.
        ServiceUrlPrefs.Companion.saveUrls(app, new Gson().toJson(Collections.singletonMap(UrlService.KEY_USER_API, entry)));
        Recorder recorder = new Recorder();

        // Of the arguments after the token, none shows up in the query the server receives.
        new GetNotificationsInfoJsonRequest(null, "ME_102", "tok", 10, "0").execute(recorder);

        assertNull(recorder.error);
        // Expected path: the saved "/users" followed by "/me/notifications", with only
        // allNotification=1 as the query.
        assertEquals("/users/me/notifications?allNotification=1", requestUri);
        assertEquals("Bearer tok", authorization);
    }

    private int serve(final String body) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The URI's toString keeps the query string, so the assertion sees it.
            requestUri = exchange.getRequestURI().toString();
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    /**
     * Only error is asserted; token expiry is ignored, and result is only stored.
     */
    private static class Recorder implements ApiCallback<GetNotificationsCore> {
        GetNotificationsCore result;
        ApiError error;

        @Override
        public void onComplete(GetNotificationsCore result) {
            this.result = result;
        }

        @Override
        public void onCachingBody(GetNotificationsCore result) {
            this.result = result;
        }

        @Override
        public void onError(ApiError error) {
            this.error = error;
        }

        @Override
        public void onTokenExpired(String message) {
        }
    }
}
