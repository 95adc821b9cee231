/*
 * Tests BaseRequest handling through SubmitMessageReadJsonRequest against a local server that
 * returns a fixed status and body. A 400 error body is parsed into ApiError, a 200 body into
 * SubmitMessageReadCore, and a 401 goes to onTokenExpired instead of onError. The server records
 * the Authorization header so the format of the sent token can be checked. The assertions come
 * straight after execute, so they rely on the callback having run by the time it returns.
 */
package melnevex.lib.network.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.ookbeeme.services.message.SubmitMessageReadCore;
import melnevex.lib.ookbeeme.services.message.SubmitMessageReadJsonRequest;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {
    private HttpServer server;
    /**
     * Volatile because the server's handler thread writes it and the test thread reads it.
     */
    private volatile String authorization;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void errorBodyIsReadIntoApiError() throws Exception {
        // The error fields sit under an "error" object, and each one maps to an ApiError getter.
        String url = serve(400, "{\"error\":{\"message\":\"Message not found\",\"code\":4040,\"reason\":\"missing\"}}");
        Recorder recorder = new Recorder();

        new SubmitMessageReadJsonRequest(url, SubmitMessageReadCore.class, "tok").execute(recorder);

        assertNull(recorder.result);
        assertEquals("Message not found", recorder.error.getMessage());
        assertEquals(4040, recorder.error.getCode());
        assertEquals("missing", recorder.error.getReason());
        // The token passed to the request is sent as "Bearer tok".
        assertEquals("Bearer tok", authorization);
    }

    @Test
    public void replyIsReadIntoTheResponseClass() throws Exception {
        // A success body wraps the result in "data", which is read through getData.
        String url = serve(200, "{\"apiVersion\":\"1\",\"data\":{\"isSuccess\":true,\"userMessage\":\"read\"}}");
        Recorder recorder = new Recorder();

        new SubmitMessageReadJsonRequest(url, SubmitMessageReadCore.class, "tok").execute(recorder);

        assertNull(recorder.error);
        assertTrue(recorder.result.getData().isSuccess());
        assertEquals("read", recorder.result.getData().getUserMessage());
    }

    @Test
    public void unauthorizedReplyReportsAnExpiredToken() throws Exception {
        String url = serve(401, "{}");
        Recorder recorder = new Recorder();

        new SubmitMessageReadJsonRequest(url, SubmitMessageReadCore.class, "old").execute(recorder);

        // On a 401 the callback receives the status as the text "401".
        assertEquals("401", recorder.expiredToken);
        // A 401 does not also go to onError.
        assertNull(recorder.error);
    }

    private String serve(final int status, final String body) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The handler answers every path, so "/messages/read" only gives the request a realistic
        // URL.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/messages/read";
    }

    /**
     * Each field stays null until its callback runs; onCachingBody also fills result, so result
     * alone does not show which of the two paths produced it.
     */
    private static class Recorder implements ApiCallback<SubmitMessageReadCore> {
        SubmitMessageReadCore result;
        ApiError error;
        String expiredToken;

        @Override
        public void onComplete(SubmitMessageReadCore result) {
            this.result = result;
        }

        @Override
        public void onCachingBody(SubmitMessageReadCore result) {
            this.result = result;
        }

        @Override
        public void onError(ApiError error) {
            this.error = error;
        }

        @Override
        public void onTokenExpired(String message) {
            expiredToken = message;
        }
    }
}
