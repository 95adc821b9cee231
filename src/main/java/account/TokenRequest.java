/*
 * Request whose reply is read as TokenResponse. It keeps the melnevexId, the current access token
 * and the expiresIn value.
 */
package account;

import melnevex.lib.network.model.BaseRequest;

public class TokenRequest extends BaseRequest<TokenResponse> {
    private int expiresIn;
    private String melnevexId;
    private String accessToken;

    public TokenRequest(String deviceWSID, String melnevexId, String accessToken, int expiresIn) {
        this.accessToken = accessToken;
        this.melnevexId = melnevexId;
        this.expiresIn = expiresIn;
    }
}
