/*
 * Wraps the Facebook fields in a FacebookAuthBody and adds a refresh token; both start null and
 * are set through plain setters.
 */
package melnevex.lib.data.model.request;

/**
 * The body of the sign-in with a Facebook token.
 */
public class FacebookRequest {

    private FacebookAuthBody facebookAuth;
    private String refreshToken;

    public FacebookAuthBody getFacebookAuth() {
        return facebookAuth;
    }

    /**
     * Stores the reference, not a copy.
     */
    public void setFacebookAuth(FacebookAuthBody facebookAuth) {
        this.facebookAuth = facebookAuth;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
