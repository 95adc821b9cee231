/*
 * Robolectric tests of how AccountManager keeps the signed-in session. A fresh process starts as
 * the guest. A saved session and its token come back after a restart, and an expired token stays
 * expired. Signing out removes the saved session, and the test-account flag is set only for the
 * current user. restart() nulls the singleton so the next getInstance builds a new manager.
 */
package melnevex.lib.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.d0.model.UserSession;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000, the unit of expire_time_millisec.
     */
    private static final long HOUR = 60L * 60L * 1000L;

    @Before
    public void setUp() {
        // The config gets the test application before any manager is built.
        MelnevexConfig.getInstance().init(RuntimeEnvironment.getApplication());
        restart();
    }

    /** A new process: the manager reads the session from the preferences again. */
    private static void restart() {
        ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
    }

    private static AuthorInfo token(String accessToken, long expiresAt) throws Exception {
        // The access token, the refresh token and the absolute expiry in epoch milliseconds. The
        // refresh token is derived from the access token, so the restore test can check both.
        return new AuthorInfo(new JSONObject()
                .put("access", accessToken)
                .put("refresh", "refresh-" + accessToken)
                .put("expire_time_millisec", expiresAt));
    }

    private static UserSession signIn(String user, AuthorInfo token) {
        UserSession session = new UserSession(user);
        session.setToken(token);
        // Setting the session saves it, which the restore tests rely on.
        AccountManager.getInstance().setUserSession(session);
        return session;
    }

    @Test
    public void withoutASavedSessionTheGuestIsCurrentAndNotSignedIn() {
        AccountManager manager = AccountManager.getInstance();
        assertEquals(AccountManager.GUEST, manager.getUserSession().getUserName());
        assertEquals(AccountManager.GUEST, manager.getUserId());
        assertFalse(manager.isLoggedIn());
        // The guest has no valid token, so it counts as expired.
        assertTrue(manager.isTokenExpired());
    }

    @Test
    public void aSavedSessionIsRestoredWithItsUserAndToken() throws Exception {
        long expiresAt = System.currentTimeMillis() + HOUR;
        // Expiry an hour ahead, so the token is still valid after the restart.
        signIn("reader@example.com", token("abc", expiresAt));

        restart();
        AccountManager manager = AccountManager.getInstance();
        UserSession restored = manager.getUserSession();
        assertEquals("reader@example.com", restored.getUserName());
        assertEquals("reader@example.com", manager.getUserId());
        assertEquals("abc", restored.getToken().getAccessToken());
        assertEquals("refresh-abc", restored.getToken().getRefreshToken());
        assertTrue(manager.isLoggedIn());
        assertFalse(manager.isTokenExpired());
    }

    @Test
    public void aTokenPastItsExpiryStaysExpiredAfterRestore() throws Exception {
        // Expiry one second in the past.
        signIn("reader@example.com", token("abc", System.currentTimeMillis() - 1000L));
        assertTrue(AccountManager.getInstance().isTokenExpired());

        restart();
        assertTrue(AccountManager.getInstance().isTokenExpired());
        // Signed in (the refresh can renew the token), but the token itself is no longer valid.
        assertTrue(AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void signingOutRemovesTheSavedSession() throws Exception {
        signIn("reader@example.com", token("abc", System.currentTimeMillis() + HOUR));
        AccountManager.getInstance().clearSession();
        assertFalse(AccountManager.getInstance().isLoggedIn());

        restart();
        assertEquals(AccountManager.GUEST, AccountManager.getInstance().getUserId());
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void theTestAccountFlagIsKeptOnlyForTheSignedInUser() throws Exception {
        signIn("reader@example.com", token("abc", System.currentTimeMillis() + HOUR));
        // A user other than the signed-in one leaves the flag unset.
        AccountManager.getInstance().setUserTest("someone.else@example.com", true);
        assertFalse(AccountManager.getInstance().getUserSession().getToken().isGlobalTest());

        // For the signed-in user the flag is set and survives a restart.
        AccountManager.getInstance().setUserTest("reader@example.com", true);
        restart();
        assertTrue(AccountManager.getInstance().getUserSession().getToken().isGlobalTest());
    }
}
