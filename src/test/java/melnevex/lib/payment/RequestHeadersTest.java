/*
 * Checks the headers RequestHeaders.apply writes onto an OkHttp Request.Builder. build fixes app
 * code "ME_102", key "key-1", version "5.2" and language "th", and varies only the token, the
 * test-account flag and the token version across a signed-in user, a guest and a test account.
 */
package melnevex.lib.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import okhttp3.Request;

import org.junit.Test;

public class RequestHeadersTest {

    private static Request build(String token, boolean globalTest, int tokenVersion) {
        Request.Builder builder = new Request.Builder().url("http://127.0.0.1/x");
        // apply fills in the builder passed to it, so the headers are read back from the built
        // request.
        RequestHeaders.apply(builder, token, globalTest, "ME_102", tokenVersion, "key-1", "5.2", "th");
        return builder.build();
    }

    @Test
    public void aSignedInUserSendsTheTokenAppCodeKeyVersionAndLanguage() {
        Request request = build("abc", false, 2);

        // The token is quoted inside the scheme: "abc" becomes Token token="abc".
        assertEquals("Token token=\"abc\"", request.header("Authorization"));
        assertEquals("ME_102", request.header("Melnevex-AppCode"));
        assertEquals("key-1", request.header("Melnevex-Me-Rest-API-Key"));
        assertEquals("5.2", request.header("Melnevex-Me-App-Version"));
        // The User-Agent is derived from the version argument: "5.2" gives "MelnevexMe/5.2".
        assertEquals("MelnevexMe/5.2", request.header("User-Agent"));
        assertEquals("2", request.header("TokenVersion"));
        assertEquals("th;q=1", request.header("Accept-Language"));
        assertEquals("application/json", request.header("Content-Type"));
        assertEquals("application/json", request.header("Accept"));
        // With the test flag false the flags header is left off entirely rather than sent empty.
        assertNull(request.header("Melnevex-Me-Flags"));
    }

    @Test
    public void aGuestSendsNoAuthorizationAndNoTokenVersion() {
        // An empty token with token version 0 is the guest case; both Authorization and
        // TokenVersion must be absent, not empty.
        Request request = build("", false, 0);

        assertNull(request.header("Authorization"));
        assertNull(request.header("TokenVersion"));
    }

    @Test
    public void aTestAccountAddsTheFlagsHeader() {
        Request request = build("abc", true, 2);

        assertEquals("d", request.header("Melnevex-Me-Flags"));
    }
}
