package melnevex.lib.data.model.request;

/**
 * The body that renews an access token.
 */
public class RenewTokenRequest {

    private String refreshToken;

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
