package melnevex.lib.d0.model;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;

import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.ookbeeme.service.audioapi.AudioHelper;
import melnevex.lib.service.UrlService;

/**
 * The current user's session for the whole app: who is signed in (or the guest) and the token the
 * clients put on their requests (Authorization: Token token="..."; the global-test flag of the
 * token adds the Melnevex(-Me)-Flags header). Sign-in saves a session here, sign-out puts the guest
 * back, and the app's start restores the session that was stored (AppPreferences) with
 * {@link #restoreSession}.
 *
 * <p>The screens ask for the current session under several names (getSession, getAccount,
 * getProfile, ...); each returns the same {@link UserContext}.
 */
public final class ClientMeService {

    /** The preferences file and key where AppPreferences keeps the session (JSON). */
    private static final String SESSION_PREFS = "ob token";
    private static final String SESSION_KEY = "ob_token_key";
    private static final String GUEST = "Guest";

    private static final ClientMeService INSTANCE = new ClientMeService();

    private volatile UserContext<UserSession> userContext;
    private ApiClient apiClient;

    private ClientMeService() {
    }

    public static ClientMeService getInstance() {
        return INSTANCE;
    }

    public static ClientMeService instance() {
        return INSTANCE;
    }

    // ---- the current session ----

    /** The current user; the guest (not signed in, empty token) until a session is saved. */
    public UserContext<UserSession> getUserContext() {
        UserContext<UserSession> context = userContext;
        if (context == null) {
            synchronized (this) {
                if (userContext == null) {
                    AuthorInfo token = new AuthorInfo();
                    userContext = new UserContext<>(new UserSession(GUEST), token, false);
                }
                context = userContext;
            }
        }
        return context;
    }

    public UserContext<UserSession> getSession() {
        return getUserContext();
    }

    public UserContext<UserSession> getAccount() {
        return getUserContext();
    }

    public UserContext<UserSession> getProfile() {
        return getUserContext();
    }

    public UserContext<UserSession> getAuth() {
        return getUserContext();
    }

    public UserContext<UserSession> getAuthSession() {
        return getUserContext();
    }

    public UserContext<UserSession> getMe() {
        return getUserContext();
    }

    public UserContext<UserSession> getState() {
        return getUserContext();
    }

    public UserContext<UserSession> getUserManager() {
        return getUserContext();
    }

    public UserContext<UserSession> getSessionManager() {
        return getUserContext();
    }

    public UserContext<UserSession> getUserSession() {
        return getUserContext();
    }

    public UserContext<UserSession> getUserModule() {
        return getUserContext();
    }

    public UserContext<UserSession> getUserInfo() {
        return getUserContext();
    }

    public UserContext<UserSession> getProfileService() {
        return getUserContext();
    }

    /**
     * Makes a session the current one: the token is set on it, and the clients send it from the
     * next request on. {@code loggedIn} false makes it a guest session. With {@code persist} the
     * session is also stored where the app's start reads it back (AppPreferences' session);
     * the sign-in screens store it themselves and pass false.
     */
    public synchronized void saveSession(UserSession session, AuthorInfo token, boolean loggedIn, boolean persist) {
        AuthorInfo sessionToken = token != null ? token : new AuthorInfo();
        session.setToken(sessionToken);
        userContext = new UserContext<>(session, sessionToken, loggedIn);
        ApiConstants.setLoggedIn(loggedIn);
        ApiConstants.ACCESS_TOKEN = loggedIn && sessionToken.getAccessToken() != null ? sessionToken.getAccessToken() : "";
        if (persist) {
            Context context = MelnevexConfig.getInstance().getContext();
            if (context != null) {
                context.getSharedPreferences(SESSION_PREFS, Context.MODE_PRIVATE).edit()
                        .putString(SESSION_KEY, session.toJson().toString()).apply();
            }
        }
    }

    public void saveSession(UserSession session, AuthorInfo token, boolean loggedIn) {
        saveSession(session, token, loggedIn, false);
    }

    /** Starts a session (a guest one when {@code loggedIn} is false); it is not stored. */
    public void login(UserSession session, AuthorInfo token, boolean loggedIn) {
        saveSession(session, token, loggedIn, false);
    }

    /** Makes a stored session the current one again (app start). */
    public void restoreSession(UserSession session, AuthorInfo token, boolean loggedIn, boolean persist) {
        saveSession(session, token, loggedIn, persist);
    }

    // ---- ids ----

    /** The signed-in user's numeric id as text, "" for the guest (analytics user id). */
    public String getClientId() {
        UserContext<UserSession> context = getUserContext();
        if (!context.isLoggedIn()) {
            return "";
        }
        int id = context.getToken().getMelnevexNumericId();
        return id > 0 ? String.valueOf(id) : String.valueOf(context.getToken().getUserId());
    }

    public String getAnalyticsUserId() {
        return getClientId();
    }

    // ---- services ----

    /** The service set bound to the shop's base URL, made on first use. */
    public synchronized ApiClient getApiClient() {
        if (apiClient == null) {
            try {
                apiClient = new ApiClient(new URL(UrlService.getBaseUrl()));
            } catch (MalformedURLException e) {
                throw new IllegalStateException("bad base URL " + UrlService.getBaseUrl(), e);
            }
        }
        return apiClient;
    }

    /** The audio helper of the service set. */
    public AudioHelper getAudioHelper() {
        return getApiClient().getAudioService2();
    }
}
