package melnevex.lib.d0.model;

import java.net.MalformedURLException;
import java.net.URL;

import melnevex.lib.account.AccountManager;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.ookbeeme.service.audioapi.AudioHelper;
import melnevex.lib.service.UrlService;

/**
 * The current user's session for the whole app: who is signed in (or the guest) and the token the
 * clients put on their requests (Authorization: Token token="..."; the global-test flag of the
 * token adds the Melnevex(-Me)-Flags header). The session itself is kept (and saved for the next
 * start) by AccountManager; sign-in saves a session here, sign-out puts the guest back, and the
 * app's start restores the session that was stored (AppPreferences) with {@link #restoreSession}.
 *
 * <p>The screens ask for the current session under several names (getSession, getAccount,
 * getProfile, ...); each returns the same {@link UserContext}.
 */
public final class ClientMeService {

    private static final ClientMeService INSTANCE = new ClientMeService();

    private ApiClient apiClient;

    private final ClientConfig config = new ClientConfig();

    private ClientMeService() {
    }

    public static ClientMeService getInstance() {
        return INSTANCE;
    }

    public static ClientMeService instance() {
        return INSTANCE;
    }

    // ---- the current session ----

    /**
     * The current user (AccountManager's session): signed in when it is not the guest and has an
     * access token.
     */
    public UserContext<UserSession> getUserContext() {
        AccountManager accounts = AccountManager.getInstance();
        UserSession session = accounts.getUserSession();
        return new UserContext<>(session, session.getToken(), accounts.isLoggedIn());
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
     * Makes a session the current one, with the token set on it: the clients send it from the
     * next request on. AccountManager keeps it and saves it for the next start (so {@code save}
     * adds nothing; the sign-in screens also store it themselves). With {@code loggedIn} false
     * the user signs out: the guest session becomes current and the saved one is removed.
     */
    public synchronized void saveSession(UserSession session, AuthorInfo token, boolean loggedIn, boolean save) {
        AuthorInfo sessionToken = token != null ? token : new AuthorInfo();
        AccountManager accounts = AccountManager.getInstance();
        if (loggedIn) {
            session.setToken(sessionToken);
            accounts.setUserSession(session);
        } else {
            accounts.clearSession();
        }
        ApiConstants.setLoggedIn(loggedIn);
        ApiConstants.ACCESS_TOKEN = loggedIn && sessionToken.getAccessToken() != null ? sessionToken.getAccessToken() : "";
    }

    public void saveSession(UserSession session, AuthorInfo token, boolean loggedIn) {
        saveSession(session, token, loggedIn, false);
    }

    /** Starts a session; with {@code loggedIn} false, the guest's (sign-out). */
    public void login(UserSession session, AuthorInfo token, boolean loggedIn) {
        saveSession(session, token, loggedIn, false);
    }

    /** Makes a stored session the current one again (app start). */
    public void restoreSession(UserSession session, AuthorInfo token, boolean loggedIn, boolean save) {
        saveSession(session, token, loggedIn, save);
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

    /** How shop items are shown (the product detail as a dialog or full screen). */
    public ClientConfig getConfig() {
        return config;
    }

    /** The audio helper of the service set. */
    public AudioHelper getAudioHelper() {
        return getApiClient().getAudioService2();
    }
}
