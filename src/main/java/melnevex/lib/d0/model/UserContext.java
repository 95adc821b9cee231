package melnevex.lib.d0.model;

import android.text.TextUtils;

import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.data.model.customer.ApiPathConfig;

/**
 * A signed-in (or guest) user as the clients see them: the session object and the token the
 * requests carry. ClientMeService holds the current one; a screen can build another for a user it
 * manages (with that user's token).
 *
 * @param <T> the session type
 */
public class UserContext<T> {

    private final T session;
    private final AuthorInfo token;
    private final boolean loggedIn;
    private ApiPathConfig config;

    /** A context for a user with a token (counts as signed in while the token has an access token). */
    public UserContext(T session, AuthorInfo token) {
        this(session, token, true);
    }

    public UserContext(T session, AuthorInfo token, boolean loggedIn) {
        this.session = session;
        this.token = token != null ? token : new AuthorInfo();
        this.loggedIn = loggedIn;
    }

    /** The service paths this context's calls use (the app's own, see ClientMeService.getApiClient()). */
    public void setConfig(ApiPathConfig config) {
        this.config = config;
    }

    public ApiPathConfig getConfig() {
        return config;
    }

    /** The session. The screens ask for it under the names below, which all return it. */
    public T getAccount() {
        return session;
    }

    public T getSession() {
        return session;
    }

    public T getUser() {
        return session;
    }

    public T getUserSession() {
        return session;
    }

    public T getUserInfo() {
        return session;
    }

    public T getUserData() {
        return session;
    }

    public T getCurrentUser() {
        return session;
    }

    public T getCurrentSession() {
        return session;
    }

    public T getProfile() {
        return session;
    }

    public T getMe() {
        return session;
    }

    /** What the audio playback log records for this user (see AudioSettings). */
    public AudioSettings getAudioSettings() {
        return new AudioSettings(session instanceof UserSession ? (UserSession) session : null);
    }

    /** The token the requests carry (an empty one for a guest). */
    public AuthorInfo getToken() {
        return token;
    }

    public AuthorInfo getAuthorInfo() {
        return token;
    }

    /** Signed in: marked so, and the token has an access token. */
    public boolean isLoggedIn() {
        return loggedIn && !TextUtils.isEmpty(token.getAccessToken());
    }

    public boolean isSignedIn() {
        return isLoggedIn();
    }
}
