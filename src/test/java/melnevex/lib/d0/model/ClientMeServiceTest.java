/*
 * Tests that the current session held by the ClientMeService singleton sets the sign-in state, the
 * client id, the shared ApiConstants.ACCESS_TOKEN and the token on requests. setUp logs in a guest
 * with an empty AuthorInfo before every test, so whatever an earlier test left in the singleton is
 * replaced. One test saves a session, reads it back through AppPreferences and replays it with
 * restoreSession. Another starts a local HTTP server that records the Authorization header of a
 * single ping made through a SessionApiService subclass.
 */
package melnevex.lib.d0.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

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

import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.payment.SessionApiService;
import melnevex.lib.preferences.AppPreferences;

/**
 * The current session (kept by AccountManager) gives the clients their token, and a stored session
 * comes back at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientMeServiceTest {
    private Application app;
    private HttpServer server;
    /**
     * Volatile because the server's handler thread writes it and the test thread reads it after
     * the call returns.
     */
    private volatile String authorization;

    /**
     * A one-endpoint Retrofit interface; "ping" resolves against the client's base URL, which ends
     * in a slash.
     */
    interface Ping {
        @GET("ping")
        Single<ResponseBody> ping();
    }

    /**
     * The test reads service straight after construction, so it relies on the superclass having
     * called initialService by the time the constructor returns.
     */
    static class PingClient extends SessionApiService {
        Ping service;
        final String url;

        PingClient(Context context, String url) {
            super(context);
            this.url = url;
        }

        @Override
        protected String getServiceUrl() {
            // url is assigned only after super(context) runs, so any call made during the
            // superclass constructor sees null and gets the fallback address.
            return url != null ? url : "http://127.0.0.1/";
        }

        @Override
        protected void initialService(Retrofit retrofit) {
            service = retrofit.create(Ping.class);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Config is initialised with the application before login, because the login is the first
        // use of ClientMeService.
        MelnevexConfig.getInstance().init(app);
        // Resets the singleton to a guest, which theGuestIsNotSignedIn checks directly.
        ClientMeService.getInstance().login(new UserSession("Guest"), new AuthorInfo(), false);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Builds a token whose numeric id becomes the client id; for example, 42 is read back as "42".
     */
    private static AuthorInfo token(String access, int numericId) {
        AuthorInfo token = new AuthorInfo();
        token.setAccessToken(access);
        token.setMelnevexNumericId(numericId);
        return token;
    }

    @Test
    public void theGuestIsNotSignedIn() {
        assertFalse(ClientMeService.getInstance().getSession().isLoggedIn());
        // A guest has an empty client id and an empty shared access token, not null.
        assertEquals("", ClientMeService.getInstance().getClientId());
        assertEquals("", ApiConstants.ACCESS_TOKEN);
    }

    @Test
    public void aStoredSessionIsRestoredWithItsToken() throws Exception {
        ClientMeService.getInstance().saveSession(new UserSession("reader@shop.example"), token("abc", 42), true, true);
        // The app's start reads the stored session back and replays it (FragmentTabs.restoreUserSession).
        UserSession restored = AppPreferences.getObToken(app);

        // The restored copy comes from preferences and not from memory, so this shows the saved
        // fields survive the round trip.
        ClientMeService.getInstance().restoreSession(restored, restored.getToken(), true, false);

        assertTrue(ClientMeService.getInstance().getSession().isLoggedIn());
        assertEquals("abc", ClientMeService.getInstance().getUserContext().getToken().getAccessToken());
        assertEquals("42", ClientMeService.getInstance().getClientId());
        // ACCESS_TOKEN is a shared static, so any request made after the restore sees "abc".
        assertEquals("abc", ApiConstants.ACCESS_TOKEN);
    }

    @Test
    public void requestsCarryTheCurrentSessionsToken() throws IOException {
        // Port 0 lets the system pick a free port, which is read back from getAddress when the URL
        // is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The header is stored before the reply is sent, so it is set by the time blockingGet
            // returns.
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            byte[] bytes = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The session is saved before the client is built, and the request is expected to carry
        // this token.
        ClientMeService.getInstance().saveSession(new UserSession("reader@shop.example"), token("abc", 42), true, false);

        new PingClient(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/").service.ping().blockingGet();

        // The session token goes out in the form Token token="<access>", with the value in quotes.
        assertEquals("Token token=\"abc\"", authorization);
    }
}
